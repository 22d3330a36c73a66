package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 股票代码联想
 */
public class StockAssociateActiv extends MainActivity {
}
