package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 账户类型选择
 */
public class AccTypeSelectActiv extends MainActivity {
}
