package norvevia.exch.protocol;

import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * A trade-server command whose request is samePackBody's JSON and whose reply is a JSON object
 * with its records under "Rows": {"Rows":[{"StkCode":"600000",...},...]}. Each record becomes a
 * Map of its keys in m_vecData.
 */
public abstract class ListReplyCmd extends ExchCmd {
	public int m_sRecordNum;
	public List m_vecData = new ArrayList();

	protected ListReplyCmd(int cmdType) {
		this.cmdType = cmdType;
		setFlag(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		DataStreamUtil.writeFixedString(out, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		JSONArray rows = new JSONObject(sameUnPackBody(in)).optJSONArray("Rows");
		m_vecData = new ArrayList();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Map map = new HashMap();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, row.optString(key));
			}
			m_vecData.add(map);
		}
		m_sRecordNum = m_vecData.size();
	}
}
