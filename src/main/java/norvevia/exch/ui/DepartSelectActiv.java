package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 营业部选择
 */
public class DepartSelectActiv extends MainActivity {
}
