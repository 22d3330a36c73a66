package norvevia.exch.protocol;

import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 退市风险警示签约查询: whether the account has signed ("HaveSigned" 1/0), may sign ("CanSign"
 * 1/0), the text to show ("SignInfo") and the kind of signing offered ("SignType").
 */
public class CmdCheckIsSigedDelistedWarn extends ExchCmd {
	public int haveSigned, canSign;
	public String signInfo, signType;

	public CmdCheckIsSigedDelistedWarn() {
		this.cmdType = 1801;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		DataStreamUtil.writeFixedString(out, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		JSONObject json = new JSONObject(sameUnPackBody(in));
		haveSigned = json.optInt("HaveSigned");
		canSign = json.optInt("CanSign");
		signInfo = json.optString("SignInfo");
		signType = json.optString("SignType");
	}
}
