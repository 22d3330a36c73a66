package norvevia.exch.protocol;

import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 退市风险警示签约: signs the warning of the given kind ("SignType"); the reply's "SignInfo" is
 * shown before the order goes on.
 */
public class CmdSignDelistedWarn extends ExchCmd {
	public String signType;
	public String signInfo;

	public CmdSignDelistedWarn() {
		this.cmdType = 1802;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		json.put("SignType", signType);
		DataStreamUtil.writeFixedString(out, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		signInfo = new JSONObject(sameUnPackBody(in)).optString("SignInfo");
	}
}
