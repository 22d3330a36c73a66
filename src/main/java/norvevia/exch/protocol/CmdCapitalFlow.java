package norvevia.exch.protocol;

/**
 * 资金流水查询
 */
public class CmdCapitalFlow extends ListReplyCmd {
	public CmdCapitalFlow() {
		super(1305);
	}
}
