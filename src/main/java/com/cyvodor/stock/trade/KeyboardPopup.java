/*
 * Shows an on-screen number pad in a PopupWindow at the bottom of the screen and types into one
 * EditText. A caller first calls show or showWithDotMode, which binds the target field, copies its
 * text into inputBuffer and scrolls the activity content up so the field stays above the pad. The
 * caller then calls display, which shows the popup and wires the keys. hide scrolls the content
 * back by the same offset and dismisses the popup. Each key press goes through onClick, which
 * rebuilds inputBuffer from the field, edits it and writes it back. The Context must be an
 * Activity, because scrolling casts it to one.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import norvevia.skin.MainActivity;

/**
 * 键盘类
 */

public class KeyboardPopup implements View.OnClickListener {
	// 初始化弹出窗口中需要的视图资源
	private WindowManager windowManager;
	/**
	 * The popup shows container, which is found inside this inflated layout, not this whole view.
	 */
	private View letterKeyboardView;  //字符键盘
	private View numberKeyboardView;  //数字键盘
	private LinearLayout container;  //视图容器
	
	/**
	 * Mirrors the target field's text. onClick rebuilds it from the field on every press, edits
	 * it, then writes it back with setText.
	 */
	private StringBuilder inputBuffer = new StringBuilder();  //输入缓冲
	/**
	 * setupKeys fills slots 0 to 11: the clear key, digits 1 to 9, then 0, then the dot/clear key.
	 */
	private Button[] keyButtons;
	private EditText targetEdit; //依附的输入控件
	private Context context; //上下文对象
	private int keyboardHeight;  //键盘高度
	private int keyboardWidth; //键盘的宽度
	/**
	 * Pixels the activity content was scrolled up by showWithDotMode. hide scrolls by the negative
	 * of this value to restore the layout.
	 */
	private int scrollOffset;  //滚动的范围
	/**
	 * Set on each showWithDotMode call. When true the dot key types "."; when false it is labelled
	 * 清空 and empties the field.
	 */
	private boolean dotMode;    //是否包含"."
	public PopupWindow popupWindow; //用来弹出键盘的浮动框
	/**
	 * 构造器
	 * @param context  上下文对象
	 */
	public KeyboardPopup(Context context) {
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		// The pad takes 35% of the screen height, so 1920 px gives 672 px. computeScrollOffset
		// uses the same value to find the pad's top edge.
		keyboardHeight = Math.round(display.getHeight() * 0.35F);  //计算键盘高度
		keyboardWidth = display.getWidth(); //获得键盘宽度
		letterKeyboardView = View.inflate(context,MainActivity.getElementID("xct_lthj_keyboard_window", "layout"), null);
		numberKeyboardView = View.inflate(context,MainActivity.getElementID("xct_lthj_keyboard_window_num", "layout"), null);
		numberKeyboardView.setLayoutParams(new WindowManager.LayoutParams(-1, -1));

		container = (LinearLayout) letterKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_keyboard_view", "id"));
		container.addView(numberKeyboardView);
		// Focusable here, but display later switches the popup to non-focusable before showing it.
		popupWindow = new PopupWindow(container, keyboardWidth, keyboardHeight,true);		
	}

	/**
	 * 粘贴文本到指定的控件中
	 * @param text 粘贴到控件中的文本
	 */
	private void applyKey(char text) {
		int cursorIndex = targetEdit.getSelectionStart();
		int anotherIndex = targetEdit.getSelectionEnd();
		int startIndex;
		int endIndex;
		// A backwards selection has start greater than end, so the pair is put in order before any
		// replace or delete.
		if (cursorIndex > anotherIndex) { //获得起始的坐标
			startIndex = anotherIndex;
			endIndex = cursorIndex;
		} else {
			startIndex = cursorIndex;
			endIndex = anotherIndex;
		}
		Editable editable = targetEdit.getText();
		
		if (text != '\b') {
			String inputChar = String.valueOf(text);
			editable.replace(startIndex, endIndex, inputChar, 0, 1);
			startIndex++;
		} else {
			//退格键
			if (startIndex == endIndex && startIndex > 0) {
				// Backspace with no selection removes the character before the cursor. For "123"
				// with the cursor at 3, start moves to 2, index 2 is dropped from inputBuffer, and
				// the sum 2+3 is nonzero, so the field loses "3" as well.
				startIndex--;
				inputBuffer.deleteCharAt(startIndex);
			}
			int index = (startIndex + endIndex);
			// A sum of zero means both ends are 0, with the cursor at the very start. Nothing is
			// removed from the field, and the inputBuffer delete covers an empty range.
			if (index == 0) {
				inputBuffer.delete(startIndex, endIndex);
			} else {
				editable.delete(startIndex, endIndex);
			}
		}
	}

	/**
	 * 滚动Activity
	 * @param scrollOffset 滚动的范围
	 * @param activity 上下文对象
	 */
	private void scrollWindow(int scrollOffset, Activity activity) {
		// Scrolls the decor view's first child, the activity content: positive values move it up
		// and negative values move it back down.
		ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
		View child = container.getChildAt(0);
		child.scrollBy(0, scrollOffset);
	}
	
	
	private void setupKeys() {
		if (numberKeyboardView != null) {
			this.keyButtons = new Button[19];
			Button btnEsc = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_buttonClear", "id")); //esc键
			btnEsc.setOnClickListener(this);
			keyButtons[0] = btnEsc;
			Button btn1 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button1", "id")); //数字1
			btn1.setOnClickListener(this);
			keyButtons[1] = btn1;
			Button btn2 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button2", "id")); //数字2
			btn2.setOnClickListener(this);
			keyButtons[2] = btn2;
			Button btn3 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button3", "id")); //数字3
			btn3.setOnClickListener(this);
			keyButtons[3] = btn3;
			Button btn4 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button4", "id")); //数字4
			btn4.setOnClickListener(this);
			keyButtons[4] = btn4;
			Button btn5 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button5", "id")); //数字5
			btn5.setOnClickListener(this);
			keyButtons[5] = btn5;
			Button btn6 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button6", "id")); //数字6
			btn6.setOnClickListener(this);
			keyButtons[6] = btn6;
			Button btn7 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button7", "id")); //数字7
			btn7.setOnClickListener(this);
			keyButtons[7] = btn7;
			Button btn8 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button8", "id")); //数字8
			btn8.setOnClickListener(this);
			keyButtons[8] = btn8;
			Button btn9 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button9", "id")); //数字9
			btn9.setOnClickListener(this);
			keyButtons[9] = btn9;
			Button btn0 = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_button0", "id")); //数字0
			btn0.setOnClickListener(this);
			keyButtons[10] = btn0;
			Button btnPel = (Button) numberKeyboardView.findViewById(MainActivity.getElementID("xct_lthj_keyboard_buttonLetter", "id")); //输入"."
			btnPel.setText(".");
			btnPel.setOnClickListener(this);
			// onClick reads this label as the key's value, so it must follow the current dotMode;
			// it is reset here because dotMode can change on every show.
			if (!dotMode) {
				btnPel.setText("清空");
			} else {
				btnPel.setText(".");
			}
			keyButtons[11] = btnPel;
		}
	}

	/**
	 * 计算为避免键盘遮挡输入控件所需的滚动范围
	 */
	private void computeScrollOffset(EditText editText) {		
		int[] xy = new int[2];
		ViewGroup parent = (ViewGroup) editText.getParent();
		int editviewHeigth;
		// When the field is its parent's only child, the parent's box is measured instead, so a
		// wrapper around the field also stays above the pad.
		if ((parent != null) && (parent.getChildCount() == 1)) {
			parent.getLocationOnScreen(xy); 
			editviewHeigth = parent.getMeasuredHeight();
		} else {
			editText.getLocationOnScreen(xy);
			editviewHeigth = editText.getMeasuredHeight();
		}
		int windowY = xy[1];
		Display display = this.windowManager.getDefaultDisplay();
		int KeyboardTop = Math.abs(display.getHeight() - keyboardHeight); 
		int Y = Math.abs(windowY) + editviewHeigth;
		if (KeyboardTop >= Y) {
			scrollOffset = 0; //无需滚动
		} else {
			// A 1920 px screen with a 672 px pad has its top at 1248. A field at y 1200 with
			// height 100 ends at 1300, so the content scrolls up by 52.
			scrollOffset = Y - KeyboardTop; //需要向上滚动的距离
		}
	}

	public void hide() {
		if ((popupWindow != null) && popupWindow.isShowing()) {
			Activity activity = (Activity) context;
			// Scrolls back before dismissing, and only while the popup is showing, so each applied
			// offset is undone once.
			scrollWindow(-scrollOffset, activity); //重新设置窗口
			popupWindow.dismiss();
		}
	}

	public void show(EditText edit) {
		showWithDotMode(edit, true);
	}

	public void showWithDotMode(EditText edit, boolean flag) {
		dotMode = flag;
		// The scroll happens only when the popup is not yet showing. Moving to another field while
		// it is open keeps the first offset, which hide then reverses.
		if (!popupWindow.isShowing()) {
			computeScrollOffset(edit);
			Activity activity = (Activity) context;
			scrollWindow(scrollOffset, activity); //当edit不在键盘所在区域内，调整窗口，防止遮挡编辑框
		}
		targetEdit = edit;
		// After these steps inputBuffer equals the field's text, because old contents are cleared
		// whenever the buffer is nonempty. The cursor goes to the end only when the text is
		// nonempty.
		inputBuffer.append(targetEdit.getText().toString());
		if((inputBuffer != null)&&(inputBuffer.length() > 0)){
			inputBuffer.delete(0, inputBuffer.length());
			if((targetEdit.getText().toString() != null)&&(targetEdit.getText().toString().length() > 0)){
				inputBuffer.append(targetEdit.getText().toString());
				targetEdit.setSelection(inputBuffer.length()); //设置光标的位置
			}
		}
	}

	/**
	 * Needs targetEdit from a show call first, because the popup is anchored to that field. The
	 * popup is made non-focusable, and dismissListener runs on any dismissal, including one from
	 * hide. Keys are wired only after showing, using the last dotMode.
	 */
	public void display(PopupWindow.OnDismissListener dismissListener) {
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setIgnoreCheekPress();
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.setWindowLayoutMode(keyboardWidth, keyboardHeight);
		popupWindow.showAtLocation(targetEdit, Gravity.BOTTOM, 0, 0);
		setupKeys();
	}

	@Override
	public void onClick(View v) {
		int cursorIndex = targetEdit.getSelectionStart();
		inputBuffer = new StringBuilder();
		inputBuffer.append(targetEdit.getText().toString());
		if (v.getId() == MainActivity.getElementID("xct_lthj_keyboardButtonNum", "id")) { //切换到数字键盘
			container.removeAllViews();
			container.addView(numberKeyboardView);
			setupKeys();
			return;
		} else if (v.getId() == MainActivity.getElementID("xct_lthj_buttonClose", "id")) { //关闭键盘
			hide();
			return;
		} else if (v.getId() == MainActivity.getElementID("xct_lthj_buttonClear", "id")) { //退格键
			applyKey('\b');
			return;
		}
		
		String value = ((Button) v).getText().toString();
		
		// The dot/clear key does nothing on the stock code field, when the text already has a dot,
		// or when the text is empty. Otherwise, without dotMode it empties the buffer so the field
		// is cleared; with dotMode it inserts one dot.
		if (v.getId() == MainActivity.getElementID("xct_lthj_keyboard_buttonLetter", "id")) { //"."或清空键
			if (this.targetEdit.getId() == MainActivity.getElementID("xct_lthj_stkCodeEditText", "id")) {
				return;
			}
			if (this.inputBuffer.toString().contains(".")) {
				return;
			}
			if (this.inputBuffer.length() == 0) {
				return;
			}
			if (!dotMode) { 
				value = "";
				inputBuffer = new StringBuilder("");
			} else {
				value = ".";
			}
		}
		if (v.getId() == MainActivity.getElementID("xct_lthj_buttonSpace", "id")) { //空格
			value = " ";
		}
		// The stock code field stops at 6 characters. A multi-character label is cut to fit: at
		// length 4 a label "600" adds "60", and at length 5 it adds "6".
		if (this.targetEdit.getId() == MainActivity.getElementID("xct_lthj_stkCodeEditText", "id")) {
			int valueLength = value.length();
			if (this.inputBuffer.length() == 6) {
				return;
			}
			if ((this.inputBuffer.length() == 5) && (valueLength > 1)) 
			{
				String subString = value.substring(0, valueLength - 2);
				this.inputBuffer.insert(cursorIndex, subString);
			} 
			else 
			{	
				if ((this.inputBuffer.length() == 4)&&(valueLength > 2))
				{
					String subString = value.substring(0, valueLength - 1);
					this.inputBuffer.insert(cursorIndex, subString);
				}
				else
				{				
					this.inputBuffer.insert(cursorIndex, value);
				}
			}
		} else {
			int inputLength = this.inputBuffer.toString().length();
			int index = cursorIndex;
			// Other fields clamp the insert position to the buffer length, so cursor 8 in a
			// 5-character buffer inserts at 5.
			if (inputLength >= cursorIndex) {
				index = cursorIndex;
			} else{
				index = inputLength;
			}
			this.inputBuffer.insert(index, value);
		}
		// Trimming drops leading and trailing spaces. The cursor is then put at the end, whatever
		// position the insert used.
		targetEdit.setText(this.inputBuffer.toString().trim());
		if((targetEdit != null)&&(targetEdit.getText() != null)){
			String editTextString = targetEdit.getText().toString();
			if((editTextString != null)&&(editTextString.length() > 0)) {
				targetEdit.setSelection(editTextString.length());
			}
		}
	}
}
