/*
 * Redeems several idle-money holdings in one request. The caller fills listAcnts with maps holding
 * StkType and StkAcnt, and listInfo with maps holding StkType and StkCode. packBody copies just
 * those keys into the "StkAcnts" and "StksInfo" JSON arrays, and unpackBody keeps only the reply's
 * "Info" text.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 闲钱理财批量赎回
 * @ClassName: CmdIdleBatchRansom 
 */
public class CmdIdleBatchRansom extends ExchCmd {
	/**
	 * Stays "" if the reply has no "Info" key.
	 */
	public String info="";//返回结果
	
	/**
	 * Each element is cast to Map; keys other than StkType and StkAcnt are not sent.
	 */
	public List listAcnts;//赎回时需要的StkAcnts集合
	/**
	 * Each element is cast to Map; keys other than StkType and StkCode are not sent.
	 */
	public List listInfo;//赎回时需要的StksInfo集合
	
	public CmdIdleBatchRansom() {
		this.cmdType = 1603;
		setFlag(true);
	}
	@Override
	public void packBody(DataOutputStream out) throws IOException,JSONException {
		JSONObject json = samePackBody(this);
		JSONArray jStkAcnts = new JSONArray();
		for(int i=0,len=listAcnts.size();i<len;i++){
			JSONObject jbody =new JSONObject();
			// A map that lacks a key gives null here, and JSONObject.put with a null value removes
			// the key, so the entry is sent without it.
			jbody.put("StkType", ((Map) listAcnts.get(i)).get("StkType"));
			jbody.put("StkAcnt", ((Map) listAcnts.get(i)).get("StkAcnt"));
			jStkAcnts.put(i, jbody);
		}
		JSONArray jStksInfo =new JSONArray();
		for(int i=0,len=listInfo.size();i<len;i++){
			JSONObject jbody =new JSONObject();
			jbody.put("StkType", ((Map) listInfo.get(i)).get("StkType"));
			jbody.put("StkCode", ((Map) listInfo.get(i)).get("StkCode"));
			jStksInfo.put(i, jbody);
		}
		json.put("StkAcnts", jStkAcnts);
		json.put("StksInfo", jStksInfo);
		json.put("Extra", TradeSettings.getInstance().extraInfo);
		TradeLog.logMessage("-----object="+json.toString());
		// The fixed length given is the JSON text's character count.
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
				if(key.equals("Info")){
					// optString returns "" rather than null when the value is JSON null.
					info = json.optString(key);
				}
			}
		}
	}
}
