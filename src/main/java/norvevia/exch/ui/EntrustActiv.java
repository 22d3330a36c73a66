package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 委托（买入/卖出）
 */
public class EntrustActiv extends MainActivity {
}
