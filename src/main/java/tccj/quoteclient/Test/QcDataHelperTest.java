/*
 * A JUnit 3 test that parses a sample trade-record JSON response with org.json and copies fields
 * of successful records into one map per record. It makes no assertions, so it passes unless an
 * unchecked exception escapes. A JSONException is caught and printed.
 */
package tccj.quoteclient.Test;

import java.util.HashMap;

import junit.framework.TestCase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QcDataHelperTest extends TestCase {
	
	public void testDouble2String(){
		// The sample holds a "state" flag, a "data" array of eight records, a "page" object with
		// paging counts and an empty "error". org.json accepts the single-quoted strings.
		String jsonTest = "{'state':1,'data':[{'created_at':'2012-05-15 00:22:03','contactname':'人民币充值金币','truncated':true,'trade_sn':'513370125231341977156','money':'500','point':'10000','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 21:47:28','contactname':'人民币充值金币','truncated':true,'trade_sn':'513370032481341971474','money':'50.00','point':'500','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 21:45:58','contactname':'人民币充值金币','truncated':true,'trade_sn':'513370031581341976312','money':'50.00','point':'500','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 21:44:46','contactname':'人民币充值金币','truncated':true,'trade_sn':'513370030861341972283','money':'50.00','point':'500','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 03:36:14','contactname':'人民币充值金币','truncated':true,'trade_sn':'513369377741341976822','money':'50.00','point':'500','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 02:44:28','contactname':'人民币充值金币','truncated':true,'trade_sn':'513369346681341976867','money':'500.00','point':'5010','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 02:43:19','contactname':'人民币充值金币','truncated':true,'trade_sn':'513369345991341977090','money':'200.00','point':'2010','user':'13800000000','state':'succ'},{'created_at':'2012-05-14 02:15:42','contactname':'人民币充值金币','truncated':true,'trade_sn':'513369329421341979485','money':'50.00','point':'500','user':'13800000000','state':'succ'}],'page':{'curp':1,'perp':20,'prep':1,'total':8,'totalp':1,'nextp':1},'error':''}";
		
		try {
			JSONObject jo = new JSONObject(jsonTest);
			JSONArray ja = jo.getJSONArray("data");
			// A fresh map is made for each record. Only records whose state equals "succ" get the
			// name, point and data (creation time) entries, and in this sample all eight qualify.
			for(int i=0; i < ja.length(); i++) {
				HashMap<String, String> m_data = new HashMap<String, String>();
				JSONObject jt = ja.getJSONObject(i);
				// Calling equals on the literal keeps a null state from throwing. getString itself
				// still throws JSONException when a key is missing.
				if("succ".equals(jt.getString("state"))) {
					m_data.put("name", jt.getString("contactname"));
					m_data.put("point", jt.getString("point"));
					m_data.put("data", jt.getString("created_at"));
				}	
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
}
