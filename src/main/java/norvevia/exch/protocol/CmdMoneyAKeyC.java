package norvevia.exch.protocol;

/**
 * 资金一键归集
 */
public class CmdMoneyAKeyC extends ListReplyCmd {
	public CmdMoneyAKeyC() {
		super(1502);
	}
}
