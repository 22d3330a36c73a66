package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台用户认证: whether the phone number has a platform account. The reply (JSON) gives
 * "Result" "1" (registered) or "0" (registered now, with the new "XctAcc"/"XctPass"), or an
 * "ErrorInfo".
 */
public class CmdAttestation extends UrlExchCmd {
	public String errorMessage, result, xctAcc, xctPass;

	@Override
	public void packBody(DataOutputStream out) throws IOException {
		out.write(("mdn=" + TradeState.sessionToken + "|imsi=" + TradeSettings.getInstance().subscriberId + "|").getBytes());
	}

	@Override
	public void setC_URL() {
		setUrlAppendBody(true);
		setEncrypt(true);
		setUrl("http://auth.stockapp.example/bs_Handler.ashx?pid=TX&cid=2102&ver=APP_QS.TX_ANDROID_V2.9.0.140716&fid=attestation&param=");
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		JSONObject json = new JSONObject(sameUnPackBody(in));
		resCode = json.optInt("ResponseCode");
		errorMessage = json.has("ErrorInfo") ? json.optString("ErrorInfo") : null;
		m_strErrMsg = errorMessage;
		result = json.optString("Result");
		xctAcc = json.has("XctAcc") ? json.optString("XctAcc") : null;
		xctPass = json.has("XctPass") ? json.optString("XctPass") : null;
	}
}
