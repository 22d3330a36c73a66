package norvevia.exch.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金调拨: from the account to a sub-account (EntDir "1") or back ("2").
 */
public class CmdMoneyAllot extends ListReplyCmd {
	public String subAcnt, entDir, entAmt;

	public CmdMoneyAllot() {
		super(1501);
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return super.packJson().put("SubAcnt", subAcnt).put("EntDir", entDir).put("EntAmt", entAmt);
	}
}
