package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 更多（转账、改密等）
 */
public class MoreManageActiv extends MainActivity {
}
