/*
 * Shows an in-app keyboard in a PopupWindow at the bottom of the screen and types into one
 * attached EditText. The popup content is a container that holds either the numeric layout or the
 * letter layout, and onClick swaps them. Layouts and button ids are looked up by resource name
 * through MainActivity.getElementID, and this object is the click listener for every key. Typed
 * text is built in inputBuffer, which mirrors the EditText and is written back with setText on
 * each key, so attachEditText must be called before showKeyboard or any key press.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.text.Editable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import norvevia.exch.ui.StockAssociateActiv;
import norvevia.skin.MainActivity;

/**
 * One listener serves every key: onClick tells keys apart by comparing view ids with ids resolved
 * from names, and any key that matches none of them inserts its own label.
 */
public class SoftKeyboard implements View.OnClickListener {

	private Context 	 context;						// 上下文
	private View 		 keyboardView;					// PopupWindow展现的View
	private View 		 numView;						// 数字键盘View
	/**
	 * Its content is container, sized popupWidth by popupHeight; it is created focusable, though
	 * showKeyboard turns focusability off.
	 */
	public  PopupWindow  popupWindow;					// 用于展现键盘
	private EditText     targetEditText;				// 输入内容编辑框
	private WindowManager windowManager;				// 获取屏幕参数
	private LinearLayout container;						// 键盘容器
	/**
	 * Computed once in the constructor from the default display; nothing recomputes it later.
	 */
	private int popupHeight;							// 键盘高度
	private int popupWidth;								// 键盘宽度
	/***** 数字键盘控件 *************/
	private Button[] numButtons;						// 数字键盘按键
	/***** 字母键盘控件 *************/
	private View letterView;							// 字母键盘View
	private Button[] letterButtons;						// 字母键盘按键
	/**
	 * true means lowercase labels, matching setLetterCase's parameter, and it is reset to true
	 * each time the letter layout is shown.
	 */
	private boolean isShifted;							// 大小写切换
	/**
	 * Held so that onClick can match the shift key by reference; it stays null until the letter
	 * layout has been shown once.
	 */
	private Button shiftButton;							// 大小写切换按钮

	/**
	 * onClick inserts at the EditText's selection start, and inputChar deletes the same range from
	 * both, so this buffer must hold the same text as the EditText.
	 */
	private StringBuffer inputBuffer = new StringBuffer();	// 内容

	public SoftKeyboard(Context context) {
		this.context 	   = context;
		windowManager 	   = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display currentDisplay = windowManager.getDefaultDisplay();
		// 35% of the display height, so a 1920-pixel display gives Math.round(672.0) = 672; the
		// width is the full display width.
		popupHeight 	   = Math.round(currentDisplay.getHeight() * 0.35f); // 35%
		popupWidth 		   = currentDisplay.getWidth();

		int xctLthjKeyboardWindowResId    	    = MainActivity.getElementID("xct_lthj_keyboard_window", "layout");
		int xctLthjKeyboardWindowNumResId       = MainActivity.getElementID("xct_lthj_keyboard_window_num", 	  "layout");
		int xctLthjKeyboardWindowLetterResId 	= MainActivity.getElementID("xct_lthj_keyboard_window_letter", "layout");

		// All three layouts are inflated once here and reused; only numView goes into the
		// container at first, so the keyboard opens in numeric mode.
		keyboardView = View.inflate(context, xctLthjKeyboardWindowResId, 	 null);
		numView 	 = View.inflate(context, xctLthjKeyboardWindowNumResId,  null);
		letterView   = View.inflate(context, xctLthjKeyboardWindowLetterResId, null);
		// MATCH_PARENT lets whichever layout sits in the container fill the popup's fixed size.
		numView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		letterView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		int xctLthjKeyboardViewResId 		= MainActivity.getElementID("xct_lthj_keyboard_view",    "id");
		container   = (LinearLayout) keyboardView.findViewById(xctLthjKeyboardViewResId);
		container.addView(numView);
		// 键盘弹窗
		popupWindow = new PopupWindow(container, popupWidth, popupHeight, true);
	}

	/**
	 * Static accessor that KeyboardDismissListener uses to reach the context.
	 */
	public static Context getContext(SoftKeyboard keyboard) {
		return keyboard.context;
	}
	/**
	 * 数字键盘添加监听事件
	 */
	private void initNumButtons() {
		// The buttons are looked up again and this is re-registered as their listener on every
		// call, meaning each showKeyboard and each switch back to numbers. Slots 0 to 11 hold
		// clear, digits 1 to 9, digit 0 at slot 10, and the letter-layout switch at slot 11.
		if (numView != null) {
			numButtons = new Button[19];
			/** 数字键盘 **/
			int xctLthjButtonClearResId = MainActivity.getElementID("xct_lthj_buttonClear", "id");
			Button button = (Button) numView.findViewById(xctLthjButtonClearResId);
			button.setOnClickListener(this);
			numButtons[0] = button;

			int xctLthjButton1ResId = MainActivity.getElementID("xct_lthj_button1", "id");
			button = (Button) numView.findViewById(xctLthjButton1ResId);
			button.setOnClickListener(this);
			numButtons[1] = button;

			int xctLthjButton2ResId = MainActivity.getElementID("xct_lthj_button2", "id");
			button = (Button) numView.findViewById(xctLthjButton2ResId);
			button.setOnClickListener(this);
			numButtons[2] = button;

			int xctLthjButton3ResId = MainActivity.getElementID("xct_lthj_button3", "id");
			button = (Button) numView.findViewById(xctLthjButton3ResId);
			button.setOnClickListener(this);
			numButtons[3] = button;

			int xctLthjButton4ResId = MainActivity.getElementID("xct_lthj_button4", "id");
			button = (Button) numView.findViewById(xctLthjButton4ResId);
			button.setOnClickListener(this);
			numButtons[4] = button;

			int xctLthjButton5ResId = MainActivity.getElementID("xct_lthj_button5", "id");
			button = (Button) numView.findViewById(xctLthjButton5ResId);
			button.setOnClickListener(this);
			numButtons[5] = button;

			int xctLthjButton6ResId = MainActivity.getElementID("xct_lthj_button6", "id");
			button = (Button) numView.findViewById(xctLthjButton6ResId);
			button.setOnClickListener(this);
			numButtons[6] = button;

			int xctLthjButton7ResId = MainActivity.getElementID("xct_lthj_button7", "id");
			button = (Button) numView.findViewById(xctLthjButton7ResId);
			button.setOnClickListener(this);
			numButtons[7] = button;

			int xctLthjButton8ResId = MainActivity.getElementID("xct_lthj_button8", "id");
			button = (Button) numView.findViewById(xctLthjButton8ResId);
			button.setOnClickListener(this);
			numButtons[8] = button;

			int xctLthjButton9ResId = MainActivity.getElementID("xct_lthj_button9", "id");
			button = (Button) numView.findViewById(xctLthjButton9ResId);
			button.setOnClickListener(this);
			numButtons[9] = button;

			int xctLthjButton0ResId = MainActivity.getElementID("xct_lthj_button0", "id");
			button = (Button) numView.findViewById(xctLthjButton0ResId);
			button.setOnClickListener(this);
			numButtons[10] = button;

			int xctLthjKeyboardButtonLetterResId = MainActivity.getElementID("xct_lthj_keyboard_buttonLetter", "id");
			Button letterButton = (Button) numView.findViewById(xctLthjKeyboardButtonLetterResId);
			letterButton.setOnClickListener(this);
			numButtons[11] = letterButton;

		}
	}

	/**
	 * 弹出数字键盘
	 */
	public void showKeyboard() {
		// Not focusable, so the popup does not take input focus away from the window that holds
		// targetEditText.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setWindowLayoutMode(popupWidth, popupHeight);
		// Both branches show the popup at the bottom of targetEditText's window; only contexts
		// other than StockAssociateActiv get the dismiss listener that hides the system input
		// method.
		if (context instanceof StockAssociateActiv) {
			popupWindow.showAtLocation(targetEditText, Gravity.BOTTOM,
					0, 0);
			initNumButtons();
		} else {
			popupWindow.showAtLocation(targetEditText, Gravity.BOTTOM,
					0, 0);
			popupWindow.setOnDismissListener(new KeyboardDismissListener(this));
			initNumButtons();
		}
	}

	/**
	 * Resets inputBuffer to the EditText's current text and moves the caret to its end. Trace:
	 * buffer "60" and text "6000" give "606000" after the append, and since the length is above 0
	 * the buffer is cleared and refilled with "6000", with the caret at 4. An empty EditText
	 * leaves the buffer empty.
	 */
	public void attachEditText(EditText editText) {
		this.targetEditText = editText;
		inputBuffer.append(this.targetEditText.getText().toString());
		if (inputBuffer != null && inputBuffer.length()>0){
			inputBuffer.delete(0, inputBuffer.length());
			if (this.targetEditText.getText().toString() != null && this.targetEditText.getText().toString().length()>0){
				inputBuffer.append(this.targetEditText.getText().toString());
				this.targetEditText.setSelection(inputBuffer.length());
			}
		}
	}

	/**
	 * 收回数字键盘
	 */
	public void hideKeyboard() {
		// Dismissing fires the OnDismissListener set in showKeyboard, if one was set.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 向EdiText中添加字符
	 * 
	 * @param aChar
	 */
	private void inputChar(char aChar) {
		// The two selection ends are put in order because the selection start can be greater than
		// the end when the selection was made backwards.
		int edindex1 = targetEditText.getSelectionStart();
		int edindex2 = targetEditText.getSelectionEnd();
		int start = edindex1 > edindex2 ? edindex2 : edindex1;
		int end = edindex1 > edindex2 ? edindex1 : edindex2;
		Editable edable = targetEditText.getText();
		// Code 8 means backspace and is the only value onClick passes here. With a bare caret it
		// removes the character before the caret; with a selection it removes the range. Example:
		// text "600" with the caret at 3 makes start 2, and both the buffer and the text lose
		// index 2, leaving "60".
		if (aChar == 8) {// 删除
			if (start == end && start > 0) {
				start = start - 1;
				inputBuffer.deleteCharAt(start);
			} else {
				inputBuffer.delete(start, end);
			}
			// start + end is 0 only for a caret at position 0 with no selection; the buffer delete
			// is then an empty range and the EditText is left unchanged.
			if (start + end == 0) {
				inputBuffer.delete(start, end);
			} else {
				edable.delete(start, end);
			}
		} else {
			// Replaces the selected range with the single character; the buffer is not updated on
			// this path.
			edable.replace(start, end, String.valueOf(aChar), 0, 1);
			start++;
		}
	}

	/**
	 * 字母大小写切换
	 * 
	 * @param letterCase
	 *            true=小写 ， false=大写
	 */
	private void setLetterCase(boolean letterCase) {
		// Builds the letter key table on the first call only, and relabels the 26 letter keys on
		// every call.
		if (letterView != null) {
			if (letterButtons == null) {
				// 26 letter keys at slots 0 to 25, followed by five control keys at slots 26 to
				// 30: number switch, space, close, clear and shift.
				letterButtons = new Button[26 + 5];
				int xctLthjButtonAResId = MainActivity.getElementID("xct_lthj_button_a", "id");
				Button button = (Button) letterView.findViewById(xctLthjButtonAResId);
				button.setOnClickListener(this);
				letterButtons[0] = button;

				int xctLthjButtonBResId = MainActivity.getElementID("xct_lthj_button_b", "id");
				button = (Button) letterView.findViewById(xctLthjButtonBResId);
				button.setOnClickListener(this);
				letterButtons[1] = button;

				int xctLthjButtonCResId = MainActivity.getElementID("xct_lthj_button_c", "id");
				button = (Button) letterView.findViewById(xctLthjButtonCResId);
				button.setOnClickListener(this);
				letterButtons[2] = button;

				int xctLthjButtonDResId = MainActivity.getElementID("xct_lthj_button_d", "id");
				button = (Button) letterView.findViewById(xctLthjButtonDResId);
				button.setOnClickListener(this);
				letterButtons[3] = button;

				int xctLthjButtonEResId = MainActivity.getElementID("xct_lthj_button_e", "id");
				button = (Button) letterView.findViewById(xctLthjButtonEResId);
				button.setOnClickListener(this);
				letterButtons[4] = button;

				int xctLthjButtonFResId = MainActivity.getElementID("xct_lthj_button_f", "id");
				button = (Button) letterView.findViewById(xctLthjButtonFResId);
				button.setOnClickListener(this);
				letterButtons[5] = button;

				int xctLthjButtonGResId = MainActivity.getElementID("xct_lthj_button_g", "id");
				button = (Button) letterView.findViewById(xctLthjButtonGResId);
				button.setOnClickListener(this);
				letterButtons[6] = button;

				int xctLthjButtonHResId = MainActivity.getElementID("xct_lthj_button_h", "id");
				button = (Button) letterView.findViewById(xctLthjButtonHResId);
				button.setOnClickListener(this);
				letterButtons[7] = button;

				int xctLthjButtonIResId = MainActivity.getElementID("xct_lthj_button_i", "id");
				button = (Button) letterView.findViewById(xctLthjButtonIResId);
				button.setOnClickListener(this);
				letterButtons[8] = button;

				int xctLthjButtonJResId = MainActivity.getElementID("xct_lthj_button_j", "id");
				button = (Button) letterView.findViewById(xctLthjButtonJResId);
				button.setOnClickListener(this);
				letterButtons[9] = button;

				int xctLthjButtonKResId = MainActivity.getElementID("xct_lthj_button_k", "id");
				button = (Button) letterView.findViewById(xctLthjButtonKResId);
				button.setOnClickListener(this);
				letterButtons[10] = button;

				int xctLthjButtonLResId = MainActivity.getElementID("xct_lthj_button_l", "id");
				button = (Button) letterView.findViewById(xctLthjButtonLResId);
				button.setOnClickListener(this);
				letterButtons[11] = button;

				int xctLthjButtonMResId = MainActivity.getElementID("xct_lthj_button_m", "id");
				button = (Button) letterView.findViewById(xctLthjButtonMResId);
				button.setOnClickListener(this);
				letterButtons[12] = button;

				int xctLthjButtonNResId = MainActivity.getElementID("xct_lthj_button_n", "id");
				button = (Button) letterView.findViewById(xctLthjButtonNResId);
				button.setOnClickListener(this);
				letterButtons[13] = button;

				int xctLthjButtonOResId = MainActivity.getElementID("xct_lthj_button_o", "id");
				button = (Button) letterView.findViewById(xctLthjButtonOResId);
				button.setOnClickListener(this);
				letterButtons[14] = button;

				int xctLthjButtonPResId = MainActivity.getElementID("xct_lthj_button_p", "id");
				button = (Button) letterView.findViewById(xctLthjButtonPResId);
				button.setOnClickListener(this);
				letterButtons[15] = button;

				int xctLthjButtonQResId = MainActivity.getElementID("xct_lthj_button_q", "id");
				button = (Button) letterView.findViewById(xctLthjButtonQResId);
				button.setOnClickListener(this);
				letterButtons[16] = button;

				int xctLthjButtonRResId = MainActivity.getElementID("xct_lthj_button_r", "id");
				button = (Button) letterView.findViewById(xctLthjButtonRResId);
				button.setOnClickListener(this);
				letterButtons[17] = button;

				int xctLthjButtonSResId = MainActivity.getElementID("xct_lthj_button_s", "id");
				button = (Button) letterView.findViewById(xctLthjButtonSResId);
				button.setOnClickListener(this);
				letterButtons[18] = button;

				int xctLthjButtonTResId = MainActivity.getElementID("xct_lthj_button_t", "id");
				button = (Button) letterView.findViewById(xctLthjButtonTResId);
				button.setOnClickListener(this);
				letterButtons[19] = button;

				int xctLthjButtonUResId = MainActivity.getElementID("xct_lthj_button_u", "id");
				button = (Button) letterView.findViewById(xctLthjButtonUResId);
				button.setOnClickListener(this);
				letterButtons[20] = button;

				int xctLthjButtonVResId = MainActivity.getElementID("xct_lthj_button_v", "id");
				button = (Button) letterView.findViewById(xctLthjButtonVResId);
				button.setOnClickListener(this);
				letterButtons[21] = button;

				int xctLthjButtonWResId = MainActivity.getElementID("xct_lthj_button_w", "id");
				button = (Button) letterView.findViewById(xctLthjButtonWResId);
				button.setOnClickListener(this);
				letterButtons[22] = button;

				int xctLthjButtonXResId = MainActivity.getElementID("xct_lthj_button_x", "id");
				button = (Button) letterView.findViewById(xctLthjButtonXResId);
				button.setOnClickListener(this);
				letterButtons[23] = button;

				int xctLthjButtonYResId = MainActivity.getElementID("xct_lthj_button_y", "id");
				button = (Button) letterView.findViewById(xctLthjButtonYResId);
				button.setOnClickListener(this);
				letterButtons[24] = button;

				int xctLthjButtonZResId = MainActivity.getElementID("xct_lthj_button_z", "id");
				button = (Button) letterView.findViewById(xctLthjButtonZResId);
				button.setOnClickListener(this);
				letterButtons[25] = button;

				int xctLthjKeyboardButtonNumResId = MainActivity.getElementID("xct_lthj_keyboardButtonNum", "id");
				Button numButton = (Button) letterView.findViewById(xctLthjKeyboardButtonNumResId);
				numButton.setOnClickListener(this);
				letterButtons[26] = numButton;

				int xctLthjButtonSpaceResId = MainActivity.getElementID("xct_lthj_buttonSpace", "id");
				Button buttonSpace = (Button) letterView.findViewById(xctLthjButtonSpaceResId);
				buttonSpace.setOnClickListener(this);
				letterButtons[27] = buttonSpace;

				int xctLthjButtonCloseResId = MainActivity.getElementID("xct_lthj_buttonClose", "id");
				Button buttonClose = (Button) letterView.findViewById(xctLthjButtonCloseResId);
				buttonClose.setOnClickListener(this);
				letterButtons[28] = buttonClose;

				int xctLthjButtonClearResId = MainActivity.getElementID("xct_lthj_buttonClear", "id");
				Button buttonClear = (Button) letterView.findViewById(xctLthjButtonClearResId);
				buttonClear.setOnClickListener(this);
				letterButtons[29] = buttonClear;

				int xctLthjButtonShiftResId = MainActivity.getElementID("xct_lthj_button_shift", "id");
				Button buttonShift = (Button) letterView.findViewById(xctLthjButtonShiftResId);
				buttonShift.setOnClickListener(this);
				letterButtons[30] = buttonShift;
			}

			// length - 5 is 26, so only the letter keys are relabelled; i = 2 gives "c" when
			// letterCase is true and "C" otherwise. The labels matter because onClick inserts a
			// key's label text.
			for (int i = 0; i < letterButtons.length - 5; i++) {
				if (letterCase) {
					letterButtons[i].setText("" + (char) ('a' + i));
				} else {
					letterButtons[i].setText("" + (char) ('A' + i));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Read before any branch runs, so inserts go at the caret position as it was when the key
		// was tapped.
		int index = targetEditText.getSelectionStart();
		// Switching back to numbers swaps the container's child and runs initNumButtons again.
		if (v.getId() == MainActivity.getElementID("xct_lthj_keyboardButtonNum", "id")) { // 切换为数字键盘
			container.removeAllViews();
			container.addView(numView);
			initNumButtons();
		} else if (v.getId() == MainActivity.getElementID("xct_lthj_keyboard_buttonLetter", "id")) { // 切换为字母键盘
			// The letter layout always starts in lowercase, and the shift key is read again into
			// shiftButton for the reference check below.
			container.removeAllViews();
			container.addView(letterView);
			isShifted = true;
			setLetterCase(isShifted);
			int id = MainActivity.getElementID("xct_lthj_button_shift", "id");
			shiftButton = (Button) letterView.findViewById(id);
			shiftButton.setOnClickListener(this);
		} else if (v == shiftButton) {
			// Toggles the case, which relabels the letter keys and so changes what later taps
			// insert.
			isShifted = !isShifted;
			setLetterCase(isShifted);
		} else if (v.getId() == MainActivity.getElementID("xct_lthj_buttonClose", "id")) {
			hideKeyboard();
		} else if (v.getId() == MainActivity.getElementID("xct_lthj_buttonClear", "id")) {
			// The clear key uses the same resource name on both layouts, so this branch handles it
			// from either layout and deletes like backspace.
			inputChar((char) 8);
		} else {
			// Any other key inserts its label text, except the space key, whose text is replaced
			// by a single space.
			Button button = (Button) v;
			String str = button.getText().toString();
			if (v.getId() == MainActivity.getElementID("xct_lthj_buttonSpace", "id")) {// 空格
				str = " ";
			}
			// The stock code field is held to six characters in the buffer.
			if (targetEditText.getId() == MainActivity.getElementID("xct_lthj_stkCodeEditText","id")) { // 证券代码
																										// 长度为6个
				int length = str.length();
				// At six characters the tap is ignored. At five, a label of n > 1 characters is
				// cut to n - 2, so a 3-character label adds 1 and a 2-character label adds none.
				// At four with n > 2 it is cut to n - 1, so a 3-character label adds 2 and reaches
				// six. Single-character labels take the plain insert.
				if (inputBuffer.length() == 6) {
					return;
				} else if (inputBuffer.length() == 5 && length > 1) {
					str = str.substring(0, length - 2);
					inputBuffer.insert(index, str);
				} else if (inputBuffer.length() == 4 && length > 2) {
					str = str.substring(0, length - 1);
					inputBuffer.insert(index, str);
				} else {
					inputBuffer.insert(index, str);
				}
			} else {
				// Other fields have no length cap.
				inputBuffer.insert(index, str);
			}
			// The whole text is rewritten from the buffer, then the caret goes after the inserted
			// text: buffer "600" with the caret at 3 and key "0" gives "6000" with the caret at 4.
			targetEditText.setText(inputBuffer.toString());
			if (inputBuffer != null && inputBuffer.length() > 0) {
	      		targetEditText.setSelection(index+str.length());
	      	}
		}
	}


	/**
	 * When the keyboard closes, the system input method stays closed on the host window too.
	 */
	static class KeyboardDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * The keyboard is held only to reach its context through getContext.
		 */
		private final SoftKeyboard keyboard;

		KeyboardDismissListener(SoftKeyboard keyboard) {
			this.keyboard = keyboard;
		}

		/**
		 * Only an Activity context has a current focus to query. The input method is hidden from
		 * the focused view's window with no flags, and nothing happens when no view has focus.
		 */
		public void onDismiss() {
			Context context = getContext(keyboard);
			if (context instanceof android.app.Activity) {
				android.view.View focus = ((android.app.Activity) context).getCurrentFocus();
				if (focus != null) {
					((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}
	}
}
