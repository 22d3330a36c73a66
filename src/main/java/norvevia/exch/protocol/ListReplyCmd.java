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
 * A trade-server command whose request is samePackBody's JSON, with the command's own fields, and
 * whose reply is a JSON object with its records under "Rows": {"Rows":[{"StkCode":"600000",...},
 * ...]}. Each record becomes a Map of its keys in m_vecData.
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
		String json = packJson().toString();
		DataStreamUtil.writeFixedString(out, json, json.length());
	}

	/** The request: samePackBody's JSON, to which a command adds the fields its caller sets. */
	protected JSONObject packJson() throws JSONException {
		return samePackBody(this);
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		JSONObject reply = new JSONObject(sameUnPackBody(in));
		m_vecData = rows(reply.optJSONArray("Rows"));
		m_sRecordNum = m_vecData.size();
		unpackJson(reply);
	}

	/** The rest of the reply, for a command that reads more than its records. */
	protected void unpackJson(JSONObject reply) throws JSONException {
	}

	/** Each record of a reply's array as a Map of its keys. */
	static List rows(JSONArray array) throws JSONException {
		List rows = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject row = array.getJSONObject(i);
			Map map = new HashMap();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, row.optString(key));
			}
			rows.add(map);
		}
		return rows;
	}
}
