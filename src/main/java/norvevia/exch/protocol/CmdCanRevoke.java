package norvevia.exch.protocol;

/**
 * 可撤委托查询
 */
public class CmdCanRevoke extends ListReplyCmd {
	public CmdCanRevoke() {
		super(1104);
	}
}
