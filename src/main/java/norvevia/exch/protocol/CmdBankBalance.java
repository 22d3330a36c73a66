package norvevia.exch.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行余额查询: the bank and its password.
 */
public class CmdBankBalance extends ListReplyCmd {
	public String bankCode, bankPswd;

	public CmdBankBalance() {
		super(1403);
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return super.packJson().put("BankCode", bankCode).put("BankPswd", bankPswd);
	}
}
