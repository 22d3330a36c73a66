package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 券商选择
 */
public class TraderSelectActiv extends MainActivity {
}
