package norvevia.exch.ui;

import android.os.Bundle;

import norvevia.skin.MainActivity;

/**
 * 历史账户
 */
public class AccManageActiv extends MainActivity {
	public static AccManageActiv instance = null;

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
