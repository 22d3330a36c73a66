package norvevia.exch.ui;

import android.os.Bundle;

import norvevia.skin.MainActivity;

/**
 * 融资融券交易框架
 */
public class MT_FrameActivity extends MainActivity {
	public static MT_FrameActivity instance = null;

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
}
