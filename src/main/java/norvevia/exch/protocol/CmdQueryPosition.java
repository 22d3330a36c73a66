package norvevia.exch.protocol;

/**
 * 持仓查询
 */
public class CmdQueryPosition extends ListReplyCmd {
	public CmdQueryPosition() {
		super(1102);
	}
}
