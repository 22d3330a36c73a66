package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 更多（简版）
 */
public class SimpleMoreManageActiv extends MainActivity {
}
