package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 券商列表: every broker ("value"), and whether it offers stock ("stockTrade") and margin
 * ("marginTrade") trading; "BrokersVer" is the list's version, kept in TradeSettings.acntName.
 */
public class CmdStockMer extends UrlExchCmd {
	public int m_sRecordNum;
	public List m_vecData = new ArrayList();

	@Override
	public void packBody(DataOutputStream out) throws IOException {
		out.write(("mdn=" + TradeState.sessionToken + "|").getBytes());
	}

	@Override
	public void setC_URL() {
		setUrlAppendBody(true);
		setEncrypt(true);
		setUrl("http://auth.stockapp.example/bs_Handler.ashx?pid=TX&cid=2102&ver=APP_QS.TX_ANDROID_V2.9.0.140716&fid=merlist&param=");
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		JSONObject json = new JSONObject(sameUnPackBody(in));
		resCode = json.optInt("ResponseCode");
		m_strErrMsg = json.optString("ErrorInfo");
		TradeSettings.getInstance().acntName = json.optString("BrokersVer");
		JSONArray brokers = json.optJSONArray("Brokers");
		for (int i = 0; brokers != null && i < brokers.length(); i++) {
			JSONObject broker = brokers.getJSONObject(i);
			Map map = new HashMap();
			for (String key : TradeState.TRADETYPE_ARRAY_KEY_NAME) {
				if (broker.has(key)) {
					map.put(key, broker.optString(key));
				}
			}
			m_vecData.add(map);
		}
		m_sRecordNum = m_vecData.size();
	}
}
