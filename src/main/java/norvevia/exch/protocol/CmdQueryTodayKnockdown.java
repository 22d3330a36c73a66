package norvevia.exch.protocol;

/**
 * 当日成交查询
 */
public class CmdQueryTodayKnockdown extends ListReplyCmd {
	public CmdQueryTodayKnockdown() {
		super(1303);
	}
}
