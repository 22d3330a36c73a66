package norvevia.exch.protocol;

/**
 * 可卖数量查询
 */
public class CmdQuerySellCount extends ListReplyCmd {
	public CmdQuerySellCount() {
		super(1103);
	}
}
