/*
 * Queries idle-money fund positions for the codes in StkCodes and builds two lists of per-fund
 * maps. unpackBody fills mList with one map per "PosRS" entry, then derives mShowList by keeping
 * only funds that TradeSettings.boList marks with state "1". Totals come from "LastProfitAll" and
 * "DrawMoneyAll", and the count from "Counter".
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeLog;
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
 * 定制持仓查询
 *
 */
public class CmdIdlePositionQuery extends ExchCmd {
	
	/** 查询资产时需要的StkCodes集合 */
	public List StkCodes;
	
	/**
	 * Taken from the reply's "Counter" value, not from the number of PosRS entries read.
	 */
	public int count = 0;//理财持仓基金种数
	public List mList;//基金数据List 
	public List mShowList;//基金显示List 
	
	/** 昨日收益 ***/
	public String m_LastProfitAll = "0.0";
	/** 可赎回金额总计 ***/
	public String totleMoney ="0.0";
	
	/**
	 * Indices 0 to 5 are reply field names; indices 6 to 9 are display labels, each stored in a
	 * fund map with itself as the value.
	 */
	public String[] mShowItemKey = new String[]
	{			
			"StkName","StkCode","TotalMoney","CanDrawMoney","LastProfit","TotalProfit",
			"持仓金额:","可取金额:","昨日收益:","累计收益:",
	};
	/**
	 * 初始化
	 */
	public CmdIdlePositionQuery() {
		this.cmdType = 1604;
		setFlag(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException,JSONException {
		JSONObject json = samePackBody(this);
		JSONArray jStks = new JSONArray();
		for(int i=0,len=StkCodes.size();i<len;i++){
			JSONObject jbody =new JSONObject();
			jbody.put("StkCode", StkCodes.get(i));
			jStks.put(i, jbody);
		}
		json.put("Stks", jStks);
		json.put("Extra", TradeSettings.getInstance().extraInfo);
		TradeLog.logMessage("-----object="+json.toString());
		DataStreamUtil.writeFixedString(out,json.toString() ,json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		// A fresh list on every unpack, so results from an earlier reply are not carried over.
		mList = new ArrayList();//基金数据List 
		String body = sameUnPackBody(in);
		TradeLog.logMessage("-------body="+body);
		JSONObject json = new JSONObject(body);
		Iterator<String> item = json.keys();
		while(item.hasNext()){
			String key =item.next();
			if(key != null && !"".equals(key)){
				if(key.equals("Counter")){
					String str = (String) json.opt(key);
					// An empty or absent Counter string gives 0; a non-numeric one makes parseInt
					// throw.
					count = (str!=null&&!"".equals(str))?Integer.parseInt(str):0;
				}
				if(key.equals("LastProfitAll")){
					m_LastProfitAll = (String) json.opt(key);
				}
				if(key.equals("DrawMoneyAll")){
					totleMoney = (String) json.opt(key);
				}
				if(key.equals("PosRS")){
					JSONArray jstks = json.optJSONArray(key);
					for(int i=0;i<jstks.length();i++){
						// Only the six known fields are copied; any other key in the entry is
						// skipped.
						Map map = new HashMap();
						JSONObject stkRS =jstks.optJSONObject(i);
						Iterator<String> itemStkRS = stkRS.keys();
						while(itemStkRS.hasNext()){
							String keyItem =itemStkRS.next();
							if(keyItem != null && !"".equals(keyItem)){
								if(keyItem.equals("StkCode")){
									map.put(keyItem, stkRS.optString(keyItem));
								}else
								if(keyItem.equals("StkName")){
									map.put(keyItem, stkRS.optString(keyItem));
								}else
								if(keyItem.equals("TotalMoney")){
									map.put(keyItem,stkRS.optString(keyItem));
									// The label is added only when its money field is present, so
									// a map holds "持仓金额:" exactly when it holds TotalMoney.
									map.put(mShowItemKey[6], mShowItemKey[6]);
								}else
								if(keyItem.equals("CanDrawMoney")){
									map.put(keyItem, stkRS.optString(keyItem));
									map.put(mShowItemKey[7], mShowItemKey[7]);
								}else
								if(keyItem.equals("LastProfit")){
									String str = stkRS.optString(keyItem);
									// A blank profit becomes "--", so a fund with no profit figure
									// shows a dash.
									str =str!=null&&str.trim().length()>0?str:"--";
									map.put(keyItem, str);
									map.put(mShowItemKey[8], mShowItemKey[8]);
								}else
								if(keyItem.equals("TotalProfit")){
									String str = stkRS.optString(keyItem);
									str =str!=null&&str.trim().length()>0?str:"--";
									map.put(keyItem, str);
									map.put(mShowItemKey[9], mShowItemKey[9]);
								}
							}
						}
						mList.add(map);
					}
				}
			}
		}
		mShowList = new ArrayList();
		int listLen = mList.size();
		int boListLen = TradeSettings.getInstance().boList.size();
		if(boListLen==0){
			// With no boList entries, mShowList is the same list object as mList, not a copy.
			mShowList = mList;
		}else{
			for(int i=0;i<listLen;i++){
				Map list = (Map) mList.get(i);
				for(int j=0;j<boListLen;j++){
					Map boList = (Map) TradeSettings.getInstance().boList.get(j);
					// Codes are compared ignoring case and state must be the string "1". With
					// boList [{stkCode:"a1",state:"1"}] and funds "A1" and "B2", only A1 is kept.
					// A fund matching two boList entries is added twice.
					if(((String)boList.get("stkCode")).equalsIgnoreCase((String) list.get("StkCode"))&&"1".equals(boList.get("state"))){
						mShowList.add(list);
					}
				}
				
			}
		}
	}
	
}
