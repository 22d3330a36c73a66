package norvevia.exch.protocol;

import java.io.DataInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托下单: samePackBody's default branch (the stock code, account type and account) with the
 * direction (EntDir "1" buy, "2" sell), amount and price; the reply names the order (EntNo).
 */
public class CmdEntrust extends ListReplyCmd {
	public String entDir, entAmt, entPrice;

	public CmdEntrust() {
		super(1201);
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return super.packJson().put("EntDir", entDir).put("EntAmt", entAmt).put("EntPrice", entPrice);
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		m_strEntSerial = new JSONObject(sameUnPackBody(in)).optString("EntNo");
	}
}
