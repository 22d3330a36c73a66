package norvevia.exch.protocol;

import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 密钥交换: sent with pack (the funcid text head), wrapped by the trade library with the session
 * key. Its reply is checked by the library (verifyKeys), never unpacked here.
 */
public class CmdExchangeKey extends ExchCmd {
	private final boolean first;

	public CmdExchangeKey(boolean first) {
		this.cmdType = 1000;
		this.first = first;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		json.put("First", first ? "1" : "0");
		DataStreamUtil.writeFixedString(out, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) {
	}
}
