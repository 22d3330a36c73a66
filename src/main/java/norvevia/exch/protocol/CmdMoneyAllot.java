package norvevia.exch.protocol;

/**
 * 资金调拨
 */
public class CmdMoneyAllot extends ListReplyCmd {
	public CmdMoneyAllot() {
		super(1501);
	}
}
