package norvevia.exch.ui;

import android.os.Bundle;

import norvevia.skin.MainActivity;

/**
 * 交易框架
 */
public class FrameActiv extends MainActivity {
	public static FrameActiv instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Closes the trade frame. */
	public void closeApp() {
		finish();
	}
}
