/*
 * Queries idle-money asset totals by sending the fund codes in StkCodes as JSON and reading four
 * money strings back. StkCodes must be set before packBody runs. unpackBody overwrites only the
 * fields whose keys appear in the reply, so absent keys keep their earlier values, starting at
 * "0.0".
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 定制闲钱理财资产查询
 *
 */
public class CmdIdleAssetsQuery extends ExchCmd {
	// 解析返回的数据
	/** 持仓金额 */
	public String m_PosMoney = "0.0";
	/** 可取金额 */
	public String m_CanDrawMoney = "0.0";
	/** 昨日收益 ***/
	public String m_LastProfit = "0.0";
	/** 累计收益  ***/
	public String m_TotalProfit = "0.0";
	
	
	/** 查询资产时需要的StkCodes集合 */
	public List StkCodes;
	
	/**
	 * 初始化
	 */
	public CmdIdleAssetsQuery() {
		this.cmdType = 1601;
		setFlag(true);
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		// The reply body is parsed as one JSON object; keys are matched exactly and
		// case-sensitively.
		String body = sameUnPackBody(in);
		TradeLog.logMessage("-------body="+body);
		JSONObject json = new JSONObject(body);
		Iterator<String> item = json.keys();
		while(item.hasNext()){
			String key =item.next();
			if(key != null && !"".equals(key)){
				if(key.equals("PosMoney")){
					// The value is cast to String, so the reply is expected to carry these amounts
					// as JSON strings rather than numbers.
					m_PosMoney = (String) json.opt(key);
				}
				if(key.equals("CanDrawMoney")){
					m_CanDrawMoney = (String) json.opt(key);
				}
				if(key.equals("LastProfit")){
					m_LastProfit = (String) json.opt(key);
				}
				if(key.equals("TotalProfit")){
					m_TotalProfit = (String) json.opt(key);
				}
			}
		}
	}
	
	@Override
	public void packBody(DataOutputStream out) throws IOException,	JSONException {
		JSONObject json = samePackBody(this);
		JSONArray jStks = new JSONArray();
		// Each code becomes its own {"StkCode": code} object at the same index in the "Stks"
		// array.
		for(int i=0,len=StkCodes.size();i<len;i++){
			JSONObject jbody =new JSONObject();
			jbody.put("StkCode", StkCodes.get(i));
			jStks.put(i, jbody);
		}
		json.put("Stks", jStks);
		json.put("Extra", TradeSettings.getInstance().extraInfo);
		TradeLog.logMessage("-----object="+json.toString());
		// The length passed is the character count of the JSON text.
		DataStreamUtil.writeFixedString(out,json.toString() ,json.toString().length());
	}
}
