package norvevia.exch.protocol;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票账户登录: samePackBody carries the account (LoginAcnt), the trade password (Pswd) and the
 * department (DeptNo); the login check's way and its other passwords follow, as in the margin
 * login. The reply holds the accounts under "Rows" and the banks the account can transfer with
 * under "Banks"; a refused login comes back with its code and text.
 */
public class CmdLogin extends ListReplyCmd {
	public String authWay, m_CommPswd, m_DynPswd, smsPswd;
	public Vector m_vecBankData = new Vector();

	public CmdLogin() {
		super(1001);
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return samePackBody(this).put("AuthWay", authWay).put("CommPswd", m_CommPswd).put("DynPswd", m_DynPswd).put("SmsPswd", smsPswd);
	}

	@Override
	protected void unpackJson(JSONObject reply) throws JSONException {
		m_vecBankData = new Vector(rows(reply.optJSONArray("Banks")));
	}
}
