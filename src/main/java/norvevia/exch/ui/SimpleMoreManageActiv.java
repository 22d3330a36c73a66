package norvevia.exch.ui;

/**
 * 更多, for a broker that offers no bank transfers (its function 1401 is off): the items of
 * MoreManageActiv without the transfers and the fund allot.
 */
public class SimpleMoreManageActiv extends MoreManageActiv {
	@Override
	protected int[] items() {
		return new int[] { 4, 5, 6, 7, 8, 9 };
	}
}
