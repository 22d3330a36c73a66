/*
 * An in-app keyboard dialog that collects text for a target EditText through its own digit, letter
 * and sign key panels instead of the system input method. Call setTarget before show. On first
 * show, onCreate inflates the layout and setupKeyboard picks a title and length cap from the
 * target's id or tag, sizes the window from the screen width and attaches the digit panel. The
 * host activity's content is then scrolled up so the target stays above the keyboard. onClick
 * routes every key through inputChar into the dialog's own inputEdit; OK copies that text into the
 * target, and dismiss scrolls the activity back by the same offset.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

/**
 * 自定义键盘
 */
public class SecureKeyboardDialog extends AlertDialog implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Used for inflation and also cast to Activity in scrollWindow, so the dialog must be built
	 * with an Activity or onCreate and dismiss throw ClassCastException.
	 */
	private Context context;
	/**
	 * Shuffled in place by setupNumKeys; after that, entry i is the label shown on
	 * digitButtons[i], so the digit layout differs from the natural 0-9 order.
	 */
	private int[] digitOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }; // 数字的自然排列
	/**
	 * Pixel height set in setupKeyboard as three quarters of the screen width; computeScrollOffset
	 * reads it, so setupKeyboard must run first.
	 */
	private int keyboardHeight; // 键盘高度
	/**
	 * Pixels the activity content was scrolled up in onCreate; dismiss scrolls by its negative, so
	 * the two must stay paired.
	 */
	private int scrollOffset; // 滚屏偏移距离
	/**
	 * Dip size chosen in setupKeyboard, always 16 or 20 once set; updateButtonTextSize derives
	 * every key's size from it.
	 */
	private int textSize; // 字体大小
	private Button numTabButton; // "加固"切换按钮
	private Button letterTabButton; // "字母"切换按钮
	private Button signTabButton; // "符号"切换按钮
	private Button cancelNumButton; // 在"加固"键盘上取消按钮
	private Button clearNumButton; // 在"加固"键盘上清空按钮
	private Button cancelSignButton; // 在"符号"键盘上取消按
	private Button clearSignButton; // 在"符号"键盘上清空按钮
	private Button clearLetterButton; // 在"字母"键盘上清空按钮
	private Button okButton;
	/**
	 * Filled in layout order button1 to button9 then button0, independent of the digit each one
	 * shows.
	 */
	private Button[] digitButtons;
	/**
	 * Entry i carries the letter at offset i from 'a' or 'A', depending on case.
	 */
	private Button[] letterButtons;
	private Button shiftButton;
	private EditText targetEdit;
	/**
	 * The dialog's own field that receives every key press; its text only reaches targetEdit when
	 * OK is pressed.
	 */
	private EditText inputEdit;
	private TextView titleView;
	private String hintText;
	private View keyboardRoot;
	private View numView;
	private View letterView;
	private View signView;
	private LinearLayout rightLayout;
	/**
	 * Holds at most one key preview at a time; each ACTION_DOWN dismisses the old one before
	 * creating a new one.
	 */
	private PopupWindow previewPopup;
	/**
	 * True means the letter keys show lowercase and the shift key reads "shift"; false means
	 * uppercase and "SHIFT".
	 */
	private boolean shiftOn;
	/**
	 * Captured from the target in setTarget; show applies it to inputEdit so a password target
	 * masks the dialog field too, and OK restores it onto the target.
	 */
	private int originalInputType;
	private WindowManager windowManager;

	/**
	 * Each constructor caches the WindowManager from the given context, which setupKeyboard and
	 * computeScrollOffset use for the display size.
	 */
	public SecureKeyboardDialog(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
	}

	public SecureKeyboardDialog(Context context, int theme) {
		super(context, theme);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
	}

	public SecureKeyboardDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
	}

	/**
	 * 在光标处输入字符，退格符则删除字符
	 * 
	 * @param c
	 */
	private void inputChar(char c) {
		// Edits inputEdit at the current selection. Character 8 acts as backspace; anything else
		// replaces the selection. Afterwards the caret is always moved to the end of the text,
		// whatever the edit position was.
		int start, end, tmp;

		start = inputEdit.getSelectionStart();
		end = inputEdit.getSelectionEnd();
		// Selection ends can come in reverse order, so they are swapped to keep start <= end for
		// replace and delete.
		if (start > end) {
			tmp = start;
			start = end;
			end = tmp;
		}
		Editable editable = inputEdit.getText();
		if (c != 8) {
			editable.replace(start, end, String.valueOf(c), 0, 1);
			start++;
		} else {
			// A collapsed caret is widened one character to the left so delete removes that
			// character. Example: "abc" with caret at 3 gives start 2, end 3, and deletes "c". A
			// selection of 1..3 is deleted as is.
			if ((start == end) && (start > 0))
				start--;
			// Both ends at 0 means caret at the very start with nothing selected, so there is
			// nothing to delete.
			if (start + end == 0)
				return; // 首位删除不处理
			editable.delete(start, end);
		}
		inputEdit.setSelection(inputEdit.getText().length());
	}

	/**
	 * 当键盘无法置于底部时，将窗口上移
	 * 
	 * @param distance
	 *            - 窗口移动距离
	 */
	private void scrollWindow(int distance, Activity context) {
		// Scrolls the first child of the activity's decor view vertically; a positive distance
		// moves the content up, a negative one moves it back down.
		ViewGroup feature = (ViewGroup) context.getWindow().getDecorView();
		View view = feature.getChildAt(0);
		// 调用移动方法
		view.scrollBy(0, distance);
	}

	/**
	 * @param b
	 *            - 是否小写，true为小写
	 */
	private void setupLetterKeys(boolean b) {
		// Does nothing until letterView has been inflated. The 26 buttons are looked up and wired
		// only on the first call, while letterButtons is null; later calls just relabel them for
		// the requested case.
		if (letterView != null) {
			if (letterButtons == null) {
				clearLetterButton = (Button) letterView
						.findViewById(MainActivity.getElementID(
								"xct_lthj_buttonC", "id"));
				updateButtonTextSize(clearLetterButton);
				clearLetterButton.setOnClickListener(this);
				clearLetterButton.setOnTouchListener(this); // 设置预览效果

				letterButtons = new Button[26];
				Button button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_a", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[0] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_b", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[1] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_c", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[2] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_d", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[3] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_e", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[4] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_f", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[5] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_g", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[6] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_h", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[7] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_i", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[8] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_j", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[9] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_k", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[10] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_l", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[11] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_m", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[12] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_n", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[13] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_o", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[14] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_p", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[15] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_q", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[16] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_r", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[17] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_s", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[18] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_t", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[19] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_u", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[20] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_v", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[21] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_w", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[22] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_x", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[23] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_y", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[24] = button;

				button = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_z", "id"));
				button.setOnClickListener(this);
				button.setOnTouchListener(this);
				letterButtons[25] = button;
				// Letter labels never read "shift" or "SHIFT", so each key gets the plain
				// textSize.
				for (int i = 0; i < letterButtons.length; i++) {
					updateButtonTextSize(letterButtons[i]);
				}
			}
			// Labels come from ASCII offsets: 97 + i gives 'a' for i = 0 and 'z' for i = 25; 65 +
			// i gives 'A' to 'Z'.
			if (b) { // 小写
				for (int i = 0; i < letterButtons.length; i++)
					letterButtons[i].setText("" + (char) (i + 97));
			} else { // 大写
				for (int i = 0; i < letterButtons.length; i++)
					letterButtons[i].setText("" + (char) (i + 65));
			}
		}
	}

	/**
	 * 重排数组元素
	 * 
	 * @param array
	 *            - 待重排数组
	 */
	private void shuffleArray(int[] array) {
		// Shuffles by attaching one random key in [1, n^3] to each element and bubble-sorting the
		// keys ascending, swapping array elements in step. The array ends up in key order. For n =
		// 10 the keys range from 1 to 1000. Equal keys are not swapped, so ties keep their earlier
		// relative order.
		int count, seconds;
		int[] randoms;

		seconds = (array.length * array.length) * array.length;
		count = array.length;
		randoms = randomIntArray(1, seconds, count);
		// Standard bubble sort: after each outer pass the largest remaining key has moved to
		// position i, so the inner loop shrinks by one.
		for (int i = count - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (randoms[j] > randoms[j + 1]) {
					int a, b;
					a = array[j];
					array[j] = array[j + 1];
					array[j + 1] = a;
					b = randoms[j];
					randoms[j] = randoms[j + 1];
					randoms[j + 1] = b;
				}
			}
		}
	}

	/**
	 * 随机生成数组
	 * 
	 * @param start
	 *            - 随机数起点值
	 * @param end
	 *            - 随机数终点值
	 * @param count
	 *            - 随机数个数
	 * @return 数值数组
	 */
	private int[] randomIntArray(int start, int end, int count) {
		// Returns count values drawn uniformly from the inclusive range [start, end] using a fresh
		// SecureRandom. A count of 0 yields an empty array.
		int tmp;
		Random rdm;
		double rndResult;
		int[] array;

		/** 确保起点值小于终点值 */
		if (start > end) {
			tmp = start;
			start = end;
			end = tmp;
		}
		/** 使用加密强度的随机数源 */
		rdm = new SecureRandom();
		array = new int[count];
		for (int i = 0; i < count; i++) {
			/** 生成的数值范围为[start, end] */
			rndResult = rdm.nextDouble()
					* (Math.abs(start - end) + 1);
			// nextDouble is in [0, 1), so the product is below the range size and truncation gives
			// 0 to size - 1. Example: start 1, end 1000 gives 0..999, then +1 gives 1..1000.
			array[i] = (int) rndResult + start;
		}
		return array;
	}

	/**
	 * Chooses the size from the button's current label, so it must be called again after the label
	 * changes, as onClick does for the shift key. With textSize 20, "shift" gets 18 and "SHIFT"
	 * gets 14.
	 */
	private void updateButtonTextSize(Button button) {
		// 根据内容不同设置不同的字体大小
		if ("shift".equals(button.getText().toString())) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
		} else if ("SHIFT".equals(button.getText().toString())) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 6);
		} else {
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}

	/**
	 * Wires the digit panel's cancel, clear and ten digit keys to this dialog, then labels the
	 * digits in shuffled order. numView must already be inflated, otherwise nothing happens.
	 */
	private void setupNumKeys() {
		if (numView != null) {
			cancelNumButton = (Button) numView
					.findViewById(MainActivity.getElementID(
							"xct_lthj_button_cancel", "id"));
			updateButtonTextSize(cancelNumButton);
			cancelNumButton.setOnClickListener(this);
			cancelNumButton.setOnTouchListener(this); // 设置预览效果
			clearNumButton = (Button) numView.findViewById(MainActivity
					.getElementID("xct_lthj_buttonC", "id"));
			updateButtonTextSize(clearNumButton);
			clearNumButton.setOnClickListener(this);
			clearNumButton.setOnTouchListener(this); // 设置预览效果
			/** 根据原始键值对数字键盘赋值 */
			digitButtons = new Button[10];
			Button button = (Button) numView.findViewById(MainActivity
					.getElementID("xct_lthj_button1", "id"));
			updateButtonTextSize(clearNumButton);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[0] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button2", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[1] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button3", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[2] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button4", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[3] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button5", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[4] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button6", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[5] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button7", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[6] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button8", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[7] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button9", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[8] = button;
			button = (Button) numView.findViewById(MainActivity.getElementID(
					"xct_lthj_button0", "id"));
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			digitButtons[9] = button;
			for (int i = 0; i < digitButtons.length; i++) {
				updateButtonTextSize(digitButtons[i]);
			}
			// Each call reshuffles the current order in place. Example: if digitOrder starts with
			// 7 after shuffling, the button with id button1 shows "7", and pressing it inserts
			// '7', because onClick reads the label.
			shuffleArray(digitOrder); // 重排数字键值位置
			if (null != digitOrder && 10 == digitOrder.length) {
				for (int i = 0; i < digitOrder.length; i++) {
					digitButtons[i].setText("" + digitOrder[i]);
				}
			}
		}
	}

	/**
	 * Computes how far the activity must scroll so the edit's bottom edge sits above the keyboard.
	 * When the edit is the only child of its parent, the parent's position and height are used
	 * instead, so that wrapper stays visible as a whole.
	 */
	private void computeScrollOffset(EditText editText) {
		int offset, diff, hh, location[];

		location = new int[2];
		/** 取点击EditText的父布局位置 */
		ViewGroup parent = (ViewGroup) editText.getParent();
		if ((parent != null) && (parent.getChildCount() == 1)) { // 有父组
			parent.getLocationOnScreen(location);
			hh = parent.getMeasuredHeight();
		} else {
			editText.getLocationOnScreen(location);
			hh = editText.getMeasuredHeight();
		}
		// Top edge on screen. diff is the space left above the keyboard and hh becomes the bottom
		// edge.
		offset = location[1];
		diff = Math.abs(windowManager.getDefaultDisplay().getHeight()
				- keyboardHeight);
		hh += Math.abs(offset);
		// Example: a 720-wide, 1280-tall screen gives a 540 keyboard and diff 740. An edit at top
		// 900 with height 60 gives hh 960, so scrollOffset is 220. A bottom edge at or above 740
		// needs no scroll.
		scrollOffset = diff >= hh ? 0 : hh - diff;
	}

	/**
	 * Wires the sign panel's cancel and clear keys and labels its ten keys with fixed characters.
	 * It is called from onClick right after signView is inflated.
	 */
	private void setupSignKeys() {
		if (numView != null) {
			cancelSignButton = (Button) signView
					.findViewById(MainActivity.getElementID(
							"xct_lthj_button_cancel", "id"));
			updateButtonTextSize(cancelSignButton);
			cancelSignButton.setOnClickListener(this);
			cancelSignButton.setOnTouchListener(this); // 设置预览效果

			clearSignButton = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_buttonC", "id"));
			updateButtonTextSize(clearSignButton);
			clearSignButton.setOnClickListener(this);
			clearSignButton.setOnTouchListener(this); // 设置预览效果

			Button button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign1", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("!");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign2", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("@");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign3", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("#");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign4", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("$");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign5", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText(":");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign6", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("&");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign7", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("*");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign8", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("+");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign9", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("-");

			button = (Button) signView.findViewById(MainActivity
					.getElementID("xct_lthj_button_sign10", "id"));
			updateButtonTextSize(button);
			button.setOnClickListener(this);
			button.setOnTouchListener(this); // 设置预览效果
			button.setText("?");
		}
	}

	/**
	 * 设置键盘
	 */
	public void setupKeyboard() {
		// Sets up the dialog for the current target and can only follow setTarget. The whole body
		// runs inside the try, so any exception, such as a null targetEdit, is printed and the
		// remaining setup is skipped.
		try {
			/** 账号 */
			if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_accEditText", "id")) {
				// Target ids are compared in order and the first match wins. Each branch sets the
				// title text and, for most targets, a length filter on inputEdit matching the caps
				// enforced again in onClick (30, 20 or 4).
				AnalyticsHelper.onEvent(context, "i_qsaccount");
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								30) });
				hintText = getContext().getString(
						MainActivity.getElementID("xct_lthj_userAcc", "string"));
			} // 新增的登录账号
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_mt_transaction_entruest_transfer_login_et_number",
					"id")) {
				AnalyticsHelper.onEvent(context, "i_qsaccount");
				hintText = "账  号";
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								30) });
			} // 新增的登陆密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_mt_transaction_entruest_transfer_login_et_password",
					"id")) {
				AnalyticsHelper.onEvent(context, "i_qspassw");
				hintText = "密   码";
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								30) });
			} // 登录密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_userPwdET", "id")) {
				AnalyticsHelper.onEvent(context, "i_qspassw");
				hintText = getContext()
						.getString(
								MainActivity.getElementID("xct_lthj_userPWD",
										"string"));
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								30) });
			} // 通信密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_commPwdET", "id")) {
				hintText = getContext().getString(
						MainActivity.getElementID("xct_lthj_commPWD", "string"));
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });
			} // 动态密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_dynamicPW", "id")) {
				hintText = getContext().getString(
						MainActivity.getElementID("xct_lthj_dynamicPWD",
								"string"));
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });
			} // 交易登录短信验证码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_id_tradelogin_smsPW", "id")) {
				hintText = getContext().getString(
						MainActivity.getElementID(
								"xct_lthj_str_tradelogin_smsPW", "string"));
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });
			} // 交易登录安全码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_id_tradelogin_securitycode", "id")) {
				hintText = getContext().getString(
						MainActivity.getElementID(
								"xct_lthj_str_tradelogin_securitycode",
								"string"));
				/** 输入框限长 */
				inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								4) });
			} // 修改密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_id_changepass_oldpass", "id")) {
				// The three change-password targets get a title but no length filter, and onClick
				// puts no cap on them either.
				hintText = "旧密码";
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_id_changepass_newpass1", "id")) {
				hintText = "新密码";
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_id_changepass_newpass2", "id")) {
				hintText = "确认密码";
			} else {
				// Targets without a known id fall back on their tag: "1" gets 30 characters, "2"
				// and "3" get 20. With no matching tag, hintText keeps its previous value, or null
				// on first use.
				if ("1".equals(targetEdit.getTag())) {
					hintText = getContext().getString(
							MainActivity.getElementID("xct_lthj_userPWD",
									"string"));
					/** 输入框限长 */
					inputEdit
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									30) });
				}
				if ("2".equals(targetEdit.getTag())) {
					hintText = getContext().getString(
							MainActivity.getElementID("xct_lthj_commPWD",
									"string"));
					/** 输入框限长 */
					inputEdit
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									20) });
				}
				if ("3".equals(targetEdit.getTag())) {
					hintText = getContext().getString(
							MainActivity.getElementID("xct_lthj_dynamicPWD",
									"string"));
					/** 输入框限长 */
					inputEdit
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									20) });
				}
			}
			titleView.setText(hintText);
			MainActivity.setElementSkin(context, titleView,
					"xct_lthj_color_font_Text_white", "color", 1);

			Display screenSize = windowManager.getDefaultDisplay();
			int maxHeight = screenSize.getHeight();
			int maxWidth = screenSize.getWidth();

			/**
			 * 根据屏幕宽度设置键盘高度
			 */
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Example: a screen 720 wide gives a keyboard 540 pixels tall, so the height grows
			// with the width rather than with the screen height.
			lp.height = keyboardHeight = (int) (maxWidth * 0.75);

			/** 根据屏幕宽度调整字体大小 */
			textSize = maxWidth / 20;
			if (textSize <= 16) {
				textSize = 16;
			} else {
				textSize = 20;
			}
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
			/** 设置键盘显示位置及宽高 */
			lp.width = maxWidth;
			lp.x = 0;
			// The y offset is the screen height minus the keyboard height, which is the same free
			// space computeScrollOffset measures against.
			lp.y = maxHeight - lp.height;
			getWindow().setAttributes(lp);
			/** 设置顶部输入框字体 */
			inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			keyboardRoot = findViewById(MainActivity
					.getElementID("xct_lthj_keyboard_view", "id"));
			okButton = (Button) findViewById(MainActivity.getElementID(
					"xct_lthj_keyboard_buttonOK", "id"));
			updateButtonTextSize(okButton);
			okButton.setOnClickListener(this);
			okButton.setOnTouchListener(this);
			// 设置键盘切换按钮
			numTabButton = (Button) findViewById(MainActivity.getElementID(
					"xct_lthj_keyboardButtonNum", "id"));
			updateButtonTextSize(numTabButton);

			numTabButton.setOnTouchListener(this);
			numTabButton.setOnClickListener(this);

			letterTabButton = (Button) findViewById(MainActivity
					.getElementID("xct_lthj_keyboard_buttonLetter", "id"));
			updateButtonTextSize(letterTabButton);
			letterTabButton.setOnTouchListener(this);
			letterTabButton.setOnClickListener(this);

			signTabButton = (Button) findViewById(MainActivity.getElementID(
					"xct_lthj_keyboard_buttonSign", "id"));
			updateButtonTextSize(signTabButton);
			signTabButton.setOnTouchListener(this);
			signTabButton.setOnClickListener(this);

			rightLayout = (LinearLayout) findViewById(MainActivity
					.getElementID("xct_lthj_keyboard_layoutRight", "id"));
			// The right side holds exactly one panel at a time. On the first call the digit panel
			// is inflated, marked as the selected tab and attached here.
			rightLayout.removeAllViews();
			if (numView == null) {
				MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
						numTabButton, "xct_lthj_keybtn_enlarge_1", "drawable",
						0);
				numView = (View) View.inflate(
						context,
						MainActivity.getElementID("xct_lthj_keyboard_num",
								"layout"), null);
				setupNumKeys();
				numView.setLayoutParams(new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
				rightLayout.addView(numView);
			}

			// Only the account target keeps its existing text for editing. Every other target has
			// both the dialog field and the target itself emptied, so these values are always
			// typed from scratch.
			if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_accEditText", "id")) // 账号
			{
				inputEdit.setText(targetEdit.getText().toString());
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_userPwdET", "id")) // 登录密码
			{
				inputEdit.setText(""); // 清空键盘输入框
				targetEdit.setText(""); // 清空目标输入框内容
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_commPwdET", "id")) // 通信密码
			{
				inputEdit.setText(""); // 清空键盘输入框
				targetEdit.setText(""); // 清空目标输入框内容
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_dynamicPW", "id")) // 动态密码
			{
				inputEdit.setText("");
				targetEdit.setText(""); // 清空目标输入框内容
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_PWChoice", "id"))
			{
				inputEdit.setText("");
				targetEdit.setText(""); // 清空目标输入框内容
			} else // 密码
			{
				inputEdit.setText("");
				targetEdit.setText(""); // 清空目标输入框内容
			}
			// 设置输入框光标隐藏
			inputEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (Build.VERSION.SDK_INT <= 10) {
						inputEdit.setInputType(InputType.TYPE_NULL);
					} else {
						Class<EditText> cls = EditText.class;
						Method method;
						try {
							method = cls.getMethod("setShowSoftInputOnFocus",
									boolean.class);
							method.setAccessible(true);
							method.invoke(inputEdit, false);
						} catch (Exception e) {
						}
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before the dialog is first shown, because onCreate reads targetEdit through
	 * setupKeyboard and computeScrollOffset.
	 */
	public void setTarget(EditText editText) {
		originalInputType = editText.getInputType();
		targetEdit = editText;
	}

	/**
	 * The scroll is undone only while the dialog is showing, so a second dismiss on a hidden
	 * dialog does not scroll the activity down twice.
	 */
	@Override
	public void dismiss() {
		/** 恢复界面 */
		if (isShowing()) {
			scrollWindow(-scrollOffset, (Activity) context);
		}
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by identity. Cancel empties only the dialog field and leaves the
		// target untouched.
		if (view == cancelNumButton || view == cancelSignButton) {
			inputEdit.setText("");
		} else if (view == letterTabButton) {
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					numTabButton, "xct_lthj_keybtn", "drawable", 0);
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					signTabButton, "xct_lthj_keybtn", "drawable", 0);
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					letterTabButton, "xct_lthj_keybtn_enlarge_1", "drawable", 0);
			rightLayout.removeAllViews();
			if (letterView == null) {
				letterView = (View) View
						.inflate(
								context,
								MainActivity.getElementID(
										"xct_lthj_keyboard_letter", "layout"),
								null);
				// The letter panel always starts in lowercase. shiftOn is set to true here so the
				// first shift press switches to uppercase.
				setupLetterKeys(shiftOn = true);
				letterView.setLayoutParams(new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
				shiftButton = (Button) letterView.findViewById(MainActivity
						.getElementID("xct_lthj_button_shift", "id"));
				updateButtonTextSize(shiftButton);
				shiftButton.setOnTouchListener(this);
				shiftButton.setOnClickListener(this);
			}
			rightLayout.addView(letterView);
		} else if (view == numTabButton) {
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					numTabButton, "xct_lthj_keybtn_enlarge_1", "drawable", 0);
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					signTabButton, "xct_lthj_keybtn", "drawable", 0);
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					letterTabButton, "xct_lthj_keybtn", "drawable", 0);
			rightLayout.removeAllViews();
			if (numView == null) {
				numView = (View) View.inflate(
						context,
						MainActivity.getElementID("xct_lthj_keyboard_num",
								"layout"), null);
				setupNumKeys();
				numView.setLayoutParams(new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
			}
			rightLayout.addView(numView);
		} else if (view == signTabButton) {
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					signTabButton, "xct_lthj_keybtn_enlarge_1", "drawable", 0);
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					numTabButton, "xct_lthj_keybtn", "drawable", 0);
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					letterTabButton, "xct_lthj_keybtn", "drawable", 0);
			rightLayout.removeAllViews();
			if (signView == null) {
				signView = (View) View.inflate(
						context,
						MainActivity.getElementID("xct_lthj_keyboard_sign",
								"layout"), null);
				setupSignKeys();
				signView.setLayoutParams(new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
			}
			rightLayout.addView(signView);
		} else if (view == shiftButton) {
			// Toggling relabels the shift key and all 26 letter keys. The shift size is recomputed
			// because its label length changed.
			shiftOn = !shiftOn;
			if (shiftOn) { // 当前小写
				shiftButton.setText("shift");
			} else { // 当前大写
				shiftButton.setText("SHIFT");
			}
			updateButtonTextSize(shiftButton);
			setupLetterKeys(shiftOn);
		} else if (view == clearNumButton || view == clearLetterButton
				|| view == clearSignButton) {
			// All three clear keys send character 8, so they delete one character or the selection
			// rather than emptying the field.
			inputChar((char) 8);

		} else if (view == okButton) {
			StringBuffer buffer = new StringBuffer(); // 输入缓存
			buffer.append(inputEdit.getText().toString());
			// The saved input type is restored before the text is set, and the caret is moved to
			// the end only when there is text.
			targetEdit.setInputType(originalInputType);
			targetEdit.setText(buffer.toString());
			if (null != buffer) {
				if (buffer.toString().length() > 0) {
					int length = buffer.length();
					targetEdit.setSelection(length);
				}
			}
			buffer.delete(0, buffer.length());
			targetEdit.setClickable(true);
			// An error shown on the target is cleared only when the new text is non-empty.
			if (targetEdit.getText().toString().length() > 0) {
				targetEdit.setError(null, null);
			}
			// The dialog field is emptied before dismiss, so its contents do not carry over to the
			// next use of this dialog.
			inputEdit.setText("");
			dismiss();
		} else {
			// Every other registered button is a character key: digit, letter or sign. A press at
			// the cap for the current target is ignored; the caps mirror the filters set in
			// setupKeyboard.
			Button button = (Button) view;
			// 按输入框类型限制长度
			// 账号输入框输入限制
			if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_accEditText", "id")) {
				if (inputEdit.getText().length() == 30) {
					return;
				}
			} // 登录密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_userPwdET", "id")) {
				if (inputEdit.getText().length() == 30) {
					return;
				}
			} // 通信密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_commPwdET", "id")) {
				if (inputEdit.getText().length() == 20) {
					return;
				}
			} // 动态密码
			else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_dynamicPW", "id")) {
				if (inputEdit.getText().length() == 20) {
					return;
				}
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_PWChoice", "id")) {
				if (inputEdit.getText().length() == 20) {
					return;
				}
			} else if (targetEdit.getId() == MainActivity.getElementID(
					"xct_lthj_id_changepass_oldpass", "id")
					|| targetEdit.getId() == MainActivity.getElementID(
							"xct_lthj_id_changepass_newpass1", "id")
					|| targetEdit.getId() == MainActivity.getElementID(
							"xct_lthj_id_changepass_newpass2", "id")) {
				// 输入不做限制
			} else {
				if ("1".equals(targetEdit.getTag())) {
					if (inputEdit.getText().length() == 30) {
						return;
					}
				}
				if ("2".equals(targetEdit.getTag())) {
					if (inputEdit.getText().length() == 20) {
						return;
					}
				}
				if ("3".equals(targetEdit.getTag())) {
					if (inputEdit.getText().length() == 20) {
						return;
					}
				}
			}
			// Only the first character of the label is inserted, which is why the shuffled digit
			// labels decide the digit typed.
			char ch = button.getText().charAt(0);
			inputChar(ch);
		}
	}

	/**
	 * The order matters here. inputEdit is made non-focusable so the system keyboard never takes
	 * it, and every key goes through inputChar. setupKeyboard runs before computeScrollOffset
	 * because the offset depends on keyboardHeight. The scroll happens only while the dialog is
	 * not yet showing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MainActivity.getElementID("xct_lthj_keyboard", "layout"));
		inputEdit = (EditText) findViewById(MainActivity.getElementID(
				"xct_lthj_keyboard_editText", "id"));
		titleView = (TextView) findViewById(MainActivity.getElementID(
				"xct_lthj_keyboard_title", "id"));
		inputEdit.setFocusable(false);
		inputEdit.setFocusableInTouchMode(false);
		setupKeyboard();
		if (!isShowing()) {
			computeScrollOffset(targetEdit);
			scrollWindow(scrollOffset, (Activity) context);
		}
	}

	/**
	 * Any key press makes the target clickable again. The search key is consumed so it has no
	 * effect while the keyboard is open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 恢复目标输入框可点击
		targetEdit.setClickable(true);
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 如果是搜索键则屏蔽掉
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows an enlarged copy of a single-character key above it while the key is pressed. It
	 * always returns false, so the key's click still reaches onClick. Labels longer than one
	 * character, such as "shift", get no preview.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Button button = (Button) view;
		if (button.getText().toString().length() > 1) { // 当键位上的字符多于一个的时候，不做预览
			return false;
		}

		int buttonW = button.getWidth();
		int buttonH = button.getHeight();
		// Example: a 60x80 key gives a 72x96 preview; the popup itself is 1.2 times that, 86x115.
		int previewW = (int) (buttonW * 1.2);
		int previewH = (int) (buttonH * 1.2);
		float textSize = button.getTextSize() * 1.2F;

		int[] buttonLocation = new int[2];
		button.getLocationInWindow(buttonLocation);
		// Centres the preview on the key: a key at x = 100 gives 94. showAtLocation then subtracts
		// another tenth of previewW (7.2), giving 86, and places the popup 1.5 preview heights
		// (144) above the key's top.
		int previewX = buttonLocation[0]- (previewW - buttonW) / 2;
		int previewY = buttonLocation[1];
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LinearLayout previewRoot = new LinearLayout(context);
			previewRoot.setLayoutParams(new ViewGroup.LayoutParams(previewW, previewH));
			previewRoot.setGravity(Gravity.CENTER);
			Button previewButton = new Button(context);
			updateButtonTextSize(previewButton);
			previewButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			previewButton.setGravity(Gravity.CENTER);
			// The pixel size set here replaces the dip size set by updateButtonTextSize above, so
			// the preview text is 1.2 times the key's text.
			previewButton
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
			previewButton.setText(button.getText().toString());
			MainActivity.setElementSkin(SkinManagerObservable.getInstance().getSkinContext(),
					previewButton, "xct_lthj_keybtn_enlarge", "drawable", 0);
			previewRoot.addView(previewButton);
			if (previewButton.getText().toString().length() < 2) {
				if (null != previewPopup) {
					previewPopup.dismiss();
				}
				previewPopup = new PopupWindow(previewRoot,
						(int) (previewW * 1.2), (int) (previewH * 1.2));
				previewPopup.showAtLocation(keyboardRoot, Gravity.TOP
						| Gravity.LEFT, (int) (previewX - previewW * 0.1),
						previewY - (int) (previewH * 1.5));
			}
		} else if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			// Both release and cancel remove the preview, so it does not linger when the finger
			// slides off the key.
			if (null != previewPopup) {
				previewPopup.dismiss(); // 使预览消失
			}
		}
		return false;
	}

	/**
	 * super.show runs onCreate on first display, so inputEdit exists by the next line. The
	 * target's input type is copied onto the dialog field, and a prefilled account text gets its
	 * caret placed at the end.
	 */
	@Override
	public void show() {
		super.show();
		inputEdit.setInputType(originalInputType);
		if (null != inputEdit.getText()) {
			if (inputEdit.getText().length() > 0) {
				inputEdit.setSelection(inputEdit.getText().length());
			}
		}
	}
}
