/*
 * On-screen letter keyboard for stock search: each key press edits a caller-supplied EditText or
 * posts a message to the hosting QcStockSearchActivity. initializeKeyboar must run first, because
 * it looks up every button among this layout's children, attaches the click listeners and stores
 * the input field. Every click goes through handleButtonClicked and then adjustKeysShow.
 * adjustKeysShow enables or disables each letter key from the shared KeyShowHelper.instance flags,
 * so key availability follows whatever that helper holds after each press.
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

public class QcCharKeyboardLayout extends LinearLayout {
	/**
	 * The context is kept because handleButtonClicked casts it to QcStockSearchActivity.
	 */
	public QcCharKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_contextParent = context;
	}

	/**
	 * Same as the two-argument constructor; the context must be the search activity for clicks to
	 * work.
	 */
	public QcCharKeyboardLayout(Context context) {
		super(context);
		m_contextParent = context;
	}

	/**
	 * Covers the 26 letters plus ST. The delete and number keys are not listed here, so they stay
	 * enabled whatever the helper holds. Every letter field must already be assigned, or this
	 * throws NullPointerException.
	 */
	private void adjustKeysShow() {
		b_btnQ.setEnabled(KeyShowHelper.instance.b_btnQ);
		b_btnW.setEnabled(KeyShowHelper.instance.b_btnW);
		b_btnE.setEnabled(KeyShowHelper.instance.b_btnE);
		b_btnR.setEnabled(KeyShowHelper.instance.b_btnR);
		b_btnT.setEnabled(KeyShowHelper.instance.b_btnT);
		b_btnY.setEnabled(KeyShowHelper.instance.b_btnY);
		b_btnU.setEnabled(KeyShowHelper.instance.b_btnU);
		b_btnI.setEnabled(KeyShowHelper.instance.b_btnI);
		b_btnO.setEnabled(KeyShowHelper.instance.b_btnO);
		b_btnP.setEnabled(KeyShowHelper.instance.b_btnP);
		b_btnA.setEnabled(KeyShowHelper.instance.b_btnA);
		b_btnS.setEnabled(KeyShowHelper.instance.b_btnS);
		b_btnD.setEnabled(KeyShowHelper.instance.b_btnD);
		b_btnF.setEnabled(KeyShowHelper.instance.b_btnF);
		b_btnG.setEnabled(KeyShowHelper.instance.b_btnG);
		b_btnH.setEnabled(KeyShowHelper.instance.b_btnH);
		b_btnJ.setEnabled(KeyShowHelper.instance.b_btnJ);
		b_btnK.setEnabled(KeyShowHelper.instance.b_btnK);
		b_btnL.setEnabled(KeyShowHelper.instance.b_btnL);
		b_btnST.setEnabled(KeyShowHelper.instance.b_btnST);
		b_btnZ.setEnabled(KeyShowHelper.instance.b_btnZ);
		b_btnX.setEnabled(KeyShowHelper.instance.b_btnX);
		b_btnC.setEnabled(KeyShowHelper.instance.b_btnC);
		b_btnV.setEnabled(KeyShowHelper.instance.b_btnV);
		b_btnB.setEnabled(KeyShowHelper.instance.b_btnB);
		b_btnN.setEnabled(KeyShowHelper.instance.b_btnN);
		b_btnM.setEnabled(KeyShowHelper.instance.b_btnM);
	}

	/**
	 * Always returns true. A button id missing from this layout makes initKeyButton throw
	 * NullPointerException. Listeners exist only after this call, so no click can reach
	 * m_editInput before it is set.
	 */
	public boolean initializeKeyboar(View convertView, EditText editInput) {
		setBackgroundResource(R.drawable.keyword_bg);

		m_editInput = editInput;

		b_btnQ = (Button) this.findViewById(R.id.button_Q);
		initKeyButton(b_btnQ);
		b_btnW = (Button) this.findViewById(R.id.button_W);
		initKeyButton(b_btnW);
		b_btnE = (Button) this.findViewById(R.id.button_E);
		initKeyButton(b_btnE);
		b_btnR = (Button) this.findViewById(R.id.button_R);
		initKeyButton(b_btnR);
		b_btnT = (Button) this.findViewById(R.id.button_T);
		initKeyButton(b_btnT);
		b_btnY = (Button) this.findViewById(R.id.button_Y);
		initKeyButton(b_btnY);
		b_btnU = (Button) this.findViewById(R.id.button_U);
		initKeyButton(b_btnU);
		b_btnI = (Button) this.findViewById(R.id.button_I);
		initKeyButton(b_btnI);
		b_btnO = (Button) this.findViewById(R.id.button_O);
		initKeyButton(b_btnO);
		b_btnP = (Button) this.findViewById(R.id.button_P);
		initKeyButton(b_btnP);
		b_btnA = (Button) this.findViewById(R.id.button_A);
		initKeyButton(b_btnA);
		b_btnS = (Button) this.findViewById(R.id.button_S);
		initKeyButton(b_btnS);
		b_btnD = (Button) this.findViewById(R.id.button_D);
		initKeyButton(b_btnD);
		b_btnF = (Button) this.findViewById(R.id.button_F);
		initKeyButton(b_btnF);
		b_btnG = (Button) this.findViewById(R.id.button_G);
		initKeyButton(b_btnG);
		b_btnH = (Button) this.findViewById(R.id.button_H);
		initKeyButton(b_btnH);
		b_btnJ = (Button) this.findViewById(R.id.button_J);
		initKeyButton(b_btnJ);
		b_btnK = (Button) this.findViewById(R.id.button_K);
		initKeyButton(b_btnK);
		b_btnL = (Button) this.findViewById(R.id.button_L);
		initKeyButton(b_btnL);

		b_btnST = (Button) this.findViewById(R.id.button_ST);
		initKeyButton(b_btnST);

		b_btnZ = (Button) this.findViewById(R.id.button_Z);
		initKeyButton(b_btnZ);
		b_btnX = (Button) this.findViewById(R.id.button_X);
		initKeyButton(b_btnX);
		b_btnC = (Button) this.findViewById(R.id.button_C);
		initKeyButton(b_btnC);
		b_btnV = (Button) this.findViewById(R.id.button_V);
		initKeyButton(b_btnV);
		b_btnB = (Button) this.findViewById(R.id.button_B);
		initKeyButton(b_btnB);
		b_btnN = (Button) this.findViewById(R.id.button_N);
		initKeyButton(b_btnN);
		b_btnM = (Button) this.findViewById(R.id.button_M);

		initKeyButton(b_btnM);

		b_btnDelete = (Button) this.findViewById(R.id.button_del);
		initKeyButton(b_btnDelete);

		// The number key is not kept in a field because adjustKeysShow never toggles it.
		Button btn = (Button) this.findViewById(R.id.button_num);
		initKeyButton(btn);

		// Syncs enabled states once, before any click, so the first view matches the helper.
		adjustKeysShow();

		return true;
	}

	/**
	 * Every press is dispatched by id and followed by a fresh adjustKeysShow, so enabled keys
	 * track the helper after each edit.
	 */
	protected void initKeyButton(final Button button) {
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				handleButtonClicked(button.getId());

				adjustKeysShow();
			}
		});
	}

	protected void handleButtonClicked(int nButtonId) {
		// The cast runs before the switch, so even a letter key throws ClassCastException if the
		// context is not a QcStockSearchActivity.
		QcStockSearchActivity act = (QcStockSearchActivity) m_contextParent;
		Message m;
		switch (nButtonId) {
		case R.id.button_Q: {
			appendSearchText("Q");
		}
			break;
		case R.id.button_W: {
			appendSearchText("W");
		}
			break;
		case R.id.button_E: {
			appendSearchText("E");
		}
			break;
		case R.id.button_R: {
			appendSearchText("R");
		}
			break;
		case R.id.button_T: {
			appendSearchText("T");
		}
			break;
		case R.id.button_Y: {
			appendSearchText("Y");
		}
			break;
		case R.id.button_U: {
			appendSearchText("U");
		}
			break;
		case R.id.button_I: {
			appendSearchText("I");
		}
			break;
		case R.id.button_O: {
			appendSearchText("O");
		}
			break;
		case R.id.button_P: {
			appendSearchText("P");
		}
			break;
		case R.id.button_A: {
			appendSearchText("A");
		}

			break;
		case R.id.button_S: {
			appendSearchText("S");

		}
			break;
		case R.id.button_D: {
			appendSearchText("D");

		}
			break;
		case R.id.button_F: {
			appendSearchText("F");

		}
			break;
		case R.id.button_G: {
			appendSearchText("G");

		}
			break;
		case R.id.button_H: {
			appendSearchText("H");

		}
			break;
		case R.id.button_J: {
			appendSearchText("J");

		}
			break;
		case R.id.button_K: {
			appendSearchText("K");
		}
			break;
		case R.id.button_L: {
			appendSearchText("L");
		}
			break;
		case R.id.button_Z: {
			appendSearchText("Z");
		}
			break;
		case R.id.button_X: {
			appendSearchText("X");
		}
			break;
		case R.id.button_C: {
			appendSearchText("C");
		}
			break;
		case R.id.button_V: {
			appendSearchText("V");
		}
			break;
		case R.id.button_B: {
			appendSearchText("B");
		}
			break;
		case R.id.button_N: {
			appendSearchText("N");
		}
			break;
		case R.id.button_M: {
			appendSearchText("M");
		}
			break;
		// Posts message 8 to the activity's handler and leaves the text unchanged.
		case R.id.button_num: {
			m = new Message();
			m.what = 8;
			act.m_hMessageHandler.sendMessage(m);
			break;
		}
		// Appends two letters in one press, so for "AB" the text becomes "ABST", and one delete
		// then removes only the final "T".
		case R.id.button_ST: {
			appendSearchText("ST");
		}
			break;
		// Removes one trailing character: "ABC" becomes "AB", and empty text is left alone.
		// setText replaces the contents, so the cursor is moved back to the end.
		case R.id.button_del: {
			String str = m_editInput.getText().toString();
			if (str.length() > 0) {
				str = str.substring(0, str.length() - 1);
				m_editInput.setText(str);
				Selection.setSelection(m_editInput.getText(),
						m_editInput.length());
			}
		}
			break;
		// Posts message 5 to the activity's handler.
		case R.id.button_ok: {
			m = new Message();
			m.what = 5;
			act.m_hMessageHandler.sendMessage(m);
		}
			break;
		}
	}

	/**
	 * Moves the cursor after the appended text so later keys keep adding at the end.
	 */
	private void appendSearchText(String str) {
		m_editInput.append(str);
		Selection.setSelection(m_editInput.getText(), m_editInput.length());
	}

	/**
	 * Set in initializeKeyboar; every text edit goes through it.
	 */
	protected EditText m_editInput; // 输入框

	/**
	 * Host context, cast on each click to reach its message handler.
	 */
	protected Context m_contextParent;

	/**
	 * The key fields are assigned in initializeKeyboar and read by adjustKeysShow after every
	 * press.
	 */
	protected Button b_btnQ;
	protected Button b_btnW;
	protected Button b_btnE;
	protected Button b_btnR;
	protected Button b_btnT;
	protected Button b_btnY;
	protected Button b_btnU;
	protected Button b_btnI;
	protected Button b_btnO;
	protected Button b_btnP;
	protected Button b_btnA;
	protected Button b_btnS;
	protected Button b_btnD;
	protected Button b_btnF;
	protected Button b_btnG;
	protected Button b_btnH;
	protected Button b_btnJ;
	protected Button b_btnK;
	protected Button b_btnL;
	protected Button b_btnZ;
	protected Button b_btnX;
	protected Button b_btnC;
	protected Button b_btnV;
	protected Button b_btnB;
	protected Button b_btnN;
	protected Button b_btnM;
	protected Button b_btnDelete; // 删除按钮
	protected Button b_btnST;
}
