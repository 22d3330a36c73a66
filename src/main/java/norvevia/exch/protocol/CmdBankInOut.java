package norvevia.exch.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银证转账: bank to account (EntDir "1", with the bank password) or account to bank ("2").
 */
public class CmdBankInOut extends ListReplyCmd {
	public String bankCode, bankPswd, entDir, entAmt;

	public CmdBankInOut() {
		super(1401);
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return super.packJson().put("BankCode", bankCode).put("BankPswd", bankPswd).put("EntDir", entDir).put("EntAmt", entAmt);
	}
}
