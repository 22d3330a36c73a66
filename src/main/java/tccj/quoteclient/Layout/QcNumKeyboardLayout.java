/*
 * An on-screen numeric keypad that types into an EditText the caller supplies. initializeKeyboar
 * must be called with the inflated key view and the input box before any key works. Each digit or
 * prefix key appends its text, moves the caret to the end and refreshes which keys are enabled.
 * The enabled state is read from the shared KeyShowHelper.instance flags. The letter key hands
 * control to the search activity by posting a message to its handler, so the parent context must
 * be a QcStockSearchActivity.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.os.Message;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import tccj.quoteclient.Activity.QcStockSearchActivity;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.KeyShowHelper;

/*
 **************************************************************
 *类说明  ：数字键盘
 **************************************************************
 */
public class QcNumKeyboardLayout extends LinearLayout {
	/**
	 * Set only by initializeKeyboar; every key listener writes to whatever this holds when the key
	 * is pressed.
	 */
	protected EditText m_editInput; // 输入框
	/**
	 * Held as a plain Context but cast to QcStockSearchActivity when the keys are wired.
	 */
	protected Context m_contextParent = null; // 外部上下文

	protected Button m_btn0; // 0
	protected Button m_btn1; // 1
	protected Button m_btn2; // 2
	protected Button m_btn3; // 3
	protected Button m_btn4; // 4
	protected Button m_btn5; // 5
	protected Button m_btn6; // 6
	protected Button m_btn7; // 7
	protected Button m_btn8; // 8
	protected Button m_btn9; // 9
	protected Button m_btnDel; // 删除

	/**
	 * These keys append a whole multi-digit string in one press.
	 */
	protected Button m_btn000; // 000
	protected Button m_btn600; // 600
	protected Button m_btn601; // 601
	protected Button m_btn002; // 002
	protected Button m_btnChar; // 字母

	public QcNumKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_contextParent = context;
	}

	public QcNumKeyboardLayout(Context context) {
		super(context);
		m_contextParent = context;
	}

	// 初始化键盘和输入框
	public boolean initializeKeyboar(View convertView, EditText editInput) {
		// 设置背景
		this.setBackgroundResource(R.drawable.keyword_bg);
		// With a missing argument this returns false before any button is bound, so the button
		// fields stay null, although the background has already been set.
		if (convertView == null || editInput == null) {
			return false;
		}
		// Throws ClassCastException unless the context is a QcStockSearchActivity. The letter-key
		// listener captures this reference.
		QcStockSearchActivity act = (QcStockSearchActivity) m_contextParent;
		m_editInput = editInput;

		// 初始化键盘相关事件
		m_btn600 = (Button) convertView.findViewById(R.id.button_600);
		// Every append key repeats three steps: append the text, put the caret at the end so the
		// next press lands after it, then refresh the enabled keys. For example, "60" followed by
		// this key gives "60600".
		m_btn600.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("600");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});

		m_btn1 = (Button) convertView.findViewById(R.id.button_1);
		m_btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("1");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});

		m_btn2 = (Button) convertView.findViewById(R.id.button_2);
		m_btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("2");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn3 = (Button) convertView.findViewById(R.id.button_3);
		m_btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("3");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});

		// Delete drops one character, not one key press: after the 000 key, "000" becomes "00".
		m_btnDel = (Button) convertView.findViewById(R.id.button_del);
		m_btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String strKey = m_editInput.getText().toString();
				// On empty text nothing happens, and the enabled keys are not refreshed.
				if (strKey.length() > 0) {
					strKey = strKey.substring(0, strKey.length() - 1);
					// setText replaces the whole text, so the caret is moved back to the end
					// afterward.
					m_editInput.setText(strKey);
					Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
					adjustKeysShow(); // 调整显示
				}
			}
		});

		m_btn601 = (Button) convertView.findViewById(R.id.button_601);
		m_btn601.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("601");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});

		m_btn4 = (Button) convertView.findViewById(R.id.button_4);
		m_btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("4");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn5 = (Button) convertView.findViewById(R.id.button_5);
		m_btn5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("5");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn6 = (Button) convertView.findViewById(R.id.button_6);
		m_btn6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("6");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});

		m_btn000 = (Button) convertView.findViewById(R.id.button_000);
		m_btn000.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("000");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn7 = (Button) convertView.findViewById(R.id.button_7);
		m_btn7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("7");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn8 = (Button) convertView.findViewById(R.id.button_8);
		m_btn8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("8");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn9 = (Button) convertView.findViewById(R.id.button_9);
		m_btn9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("9");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});

		m_btn0 = (Button) convertView.findViewById(R.id.button_0);
		m_btn0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("0");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btn002 = (Button) convertView.findViewById(R.id.button_002);
		m_btn002.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_editInput.append("002");
				Selection.setSelection(m_editInput.getText(), m_editInput.length()); // 光标移至文本末尾
				adjustKeysShow(); // 调整显示
			}
		});
		m_btnChar = (Button) convertView.findViewById(R.id.button_char);
		m_btnChar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 显示字母键盘
				Message m = new Message();
				// Message code 6 has to match the case that the activity's m_hMessageHandler
				// handles. sendMessage queues it on that handler and does not run it here.
				m.what = 6;
				act.m_hMessageHandler.sendMessage(m);
			}
		});
		// Sets the keys to match the current flags before the first press.
		adjustKeysShow(); // 调整显示
		return true;
	}

	// 按KeyShowHelper的状态调整数字按键是否可用
	private void adjustKeysShow() {
		// This method only reads the flags, so each key's state follows whatever KeyShowHelper
		// holds at the moment of a key press. m_btnDel and m_btnChar are never changed here and
		// stay enabled.
		m_btn600.setEnabled(KeyShowHelper.instance.b_btn600);
		m_btn1.setEnabled(KeyShowHelper.instance.b_btn1);
		m_btn2.setEnabled(KeyShowHelper.instance.b_btn2);
		m_btn3.setEnabled(KeyShowHelper.instance.b_btn3);
		m_btn601.setEnabled(KeyShowHelper.instance.b_btn601);
		m_btn4.setEnabled(KeyShowHelper.instance.b_btn4);
		m_btn5.setEnabled(KeyShowHelper.instance.b_btn5);
		m_btn6.setEnabled(KeyShowHelper.instance.b_btn6);
		m_btn000.setEnabled(KeyShowHelper.instance.b_btn000);
		m_btn7.setEnabled(KeyShowHelper.instance.b_btn7);
		m_btn8.setEnabled(KeyShowHelper.instance.b_btn8);
		m_btn9.setEnabled(KeyShowHelper.instance.b_btn9);
		m_btn0.setEnabled(KeyShowHelper.instance.b_btn0);
		m_btn002.setEnabled(KeyShowHelper.instance.b_btn002);
	}
}
