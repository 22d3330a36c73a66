package norvevia.exch.protocol;

/**
 * 股票账户登录: samePackBody carries the account (LoginAcnt), the trade password (Pswd) and the
 * department (DeptNo). A refused login comes back with its code and text.
 */
public class CmdLogin extends ListReplyCmd {
	public CmdLogin() {
		super(1001);
	}
}
