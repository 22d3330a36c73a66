package norvevia.exch.protocol;

/**
 * 当日委托查询
 */
public class CmdQueryTodayEntrust extends ListReplyCmd {
	public CmdQueryTodayEntrust() {
		super(1301);
	}
}
