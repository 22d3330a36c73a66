package norvevia.exch.ui;

import android.os.Bundle;

/**
 * 融资融券交易框架: the trade frame after a margin login; its screens are those of FrameActiv,
 * for the margin account logged in.
 */
public class MT_FrameActivity extends FrameActiv {
	public static MT_FrameActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
