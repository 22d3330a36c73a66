package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 撤单
 */
public class RevokeActiv extends MainActivity {
}
