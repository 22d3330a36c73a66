package norvevia.exch.protocol;

/**
 * 银证转账
 */
public class CmdBankInOut extends ListReplyCmd {
	public CmdBankInOut() {
		super(1401);
	}
}
