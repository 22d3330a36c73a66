package norvevia.exch.protocol;

/**
 * 修改密码
 */
public class CmdChangePass extends ListReplyCmd {
	public CmdChangePass() {
		super(1309);
	}
}
