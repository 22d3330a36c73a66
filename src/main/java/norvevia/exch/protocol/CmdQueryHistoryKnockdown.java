package norvevia.exch.protocol;

/**
 * 历史成交查询
 */
public class CmdQueryHistoryKnockdown extends ListReplyCmd {
	public CmdQueryHistoryKnockdown() {
		super(1304);
	}
}
