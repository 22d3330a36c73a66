package norvevia.exch.protocol;

/**
 * 历史委托查询
 */
public class CmdQueryHistoryEntrust extends ListReplyCmd {
	public CmdQueryHistoryEntrust() {
		super(1302);
	}
}
