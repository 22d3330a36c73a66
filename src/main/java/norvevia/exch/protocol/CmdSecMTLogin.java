package norvevia.exch.protocol;

import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 融资融券登录: samePackBody plus the extra factors of the auth type. The reply names the
 * market, the department, and the accounts: {"MktType":..,"DeptNo":..,"Acnts":[{"AcntType":..,
 * "StkAcnt":..}],"Banks":[{"BankCode":..,"BankName":..}]}.
 */
public class CmdSecMTLogin extends ExchCmd {
	public String authCode, authWay, m_CommPswd, m_DynPswd, smsPswd;
	public byte[] m_bYybVer;
	public String m_MktType, m_departNo;
	public int m_sAccountNum;
	public Vector m_vecBankData = new Vector(), m_billnoInfoVector = new Vector();

	public CmdSecMTLogin(int cmdType) {
		this.cmdType = cmdType;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		json.put("AuthWay", authWay);
		json.put("AuthCode", authCode);
		json.put("CommPswd", m_CommPswd);
		json.put("DynPswd", m_DynPswd);
		json.put("SmsPswd", smsPswd);
		DataStreamUtil.writeFixedString(out, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		JSONObject json = new JSONObject(sameUnPackBody(in));
		m_MktType = json.optString("MktType");
		m_departNo = json.optString("DeptNo");
		m_billnoInfoVector = new Vector(ListReplyCmd.rows(json.optJSONArray("Acnts")));
		m_vecBankData = new Vector(ListReplyCmd.rows(json.optJSONArray("Banks")));
		m_sAccountNum = m_billnoInfoVector.size();
	}
}
