package norvevia.exch.protocol;

import java.io.DataInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤单: cancels the order EntNo (one of CmdCanRevoke's).
 */
public class CmdRevoke extends ListReplyCmd {
	public CmdRevoke(String entNo) {
		super(1202);
		m_strEntSerial = entNo;
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return super.packJson().put("EntNo", m_strEntSerial);
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		m_strEntSerial = new JSONObject(sameUnPackBody(in)).optString("EntNo");
	}
}
