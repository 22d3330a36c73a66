package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 查询
 */
public class QueryActiv extends MainActivity {
}
