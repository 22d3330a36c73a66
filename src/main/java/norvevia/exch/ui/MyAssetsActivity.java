package norvevia.exch.ui;

import android.os.Bundle;

import norvevia.skin.MainActivity;

/**
 * 我的资产
 */
public class MyAssetsActivity extends MainActivity {
	public static MyAssetsActivity instance = null;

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

	/** Index of the currency chosen in the currency spinner. */
	public int moneyType;

	public void setMoneyTypeInfo(int position) {
		moneyType = position;
	}
}
