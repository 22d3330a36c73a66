/*
 * Redeems a single idle-money holding. The caller sets StkCode, EntDir, EntAmt, StkType and
 * StkAcnt, and packBody sends them with the shared Extra value as one JSON object. unpackBody
 * stores the "EntNo" value returned.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 单笔赎回
 * @ClassName: CmdIdleOneRansom 
 */
public class CmdIdleOneRansom extends ExchCmd {
	/**
	 * Keeps "0" when the reply has no "EntNo" key.
	 */
	public String EntNo = "0";//返回结果
	
	public String StkCode;//基金代码
	public String EntDir;
	public String EntAmt;
	public String StkType;
	public String StkAcnt;
	
	public CmdIdleOneRansom() {
		this.cmdType = 1602;
		setFlag(true);
	}
	@Override
	public void packBody(DataOutputStream out) throws IOException,JSONException {
		JSONObject json = samePackBody(this);
		// A field left null is dropped from the JSON, because put with a null value removes the
		// key.
		json.put("StkCode", this.StkCode);
		json.put("EntDir", this.EntDir);
		json.put("EntAmt", this.EntAmt);
		json.put("StkType", this.StkType);
		json.put("StkAcnt", this.StkAcnt);
		json.put("Extra", TradeSettings.getInstance().extraInfo);
		TradeLog.logMessage("-----object="+json.toString());
		DataStreamUtil.writeFixedString(out,json.toString() ,json.toString().length());
	}
	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		String body = sameUnPackBody(in);
		TradeLog.logMessage("-------body="+body);
		JSONObject json = new JSONObject(body);
		Iterator<String> item = json.keys();
		while(item.hasNext()){
			String key =item.next();
			if(key != null && !"".equals(key)){
				if(key.equals("EntNo")){
					// optString turns a numeric EntNo into its text form, so a numeric reply still
					// yields a String.
					EntNo = json.optString(key);
				}
			}
		}
	}
}
