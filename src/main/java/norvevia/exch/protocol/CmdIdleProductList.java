/*
 * Fetches the idle-money product quote table over plain HTTP as XML and turns it into a list of
 * per-fund maps. unpackBody parses the reply with SimpleSaxParserXML, which is given this command,
 * then checks the header fields and the flat value vector quotStrs. fillProductList cuts that
 * vector into records, keeping only funds that boList enables when boList is not empty.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 闲钱理财行情请求
 *
 */
public class CmdIdleProductList extends UrlExchCmd {

	
	/** 产品数据List */
	public List m_productList = new ArrayList();
	
	/**
	 * No body is written; the URL alone carries the request.
	 */
	@Override
	public void packBody(DataOutputStream out) {
	}
	

	@Override
	public void setC_URL() {
		setUrlAppendBody(false);
		setEncrypt(false);
		setUrl("http://hquot.stockapp.example/stockquot.aspx?PV=20000&RTL=105");
	}
	
	
	
	
	@Override
	public void unpackBody(DataInputStream in) throws IOException,ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// External entities and external DTD loading are turned off before parsing the server XML.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		SimpleSaxParserXML handler = new SimpleSaxParserXML(this);
		parser.parse(in, handler);
		// Only replies whose ReqType is "105" are checked; any other ReqType leaves resCode and
		// m_strErrMsg untouched.
		if ("105".equals(ReqType)) {
			if (!"0".equals(ResponseCode)) {
				resCode = 1;
				m_strErrMsg = "获取行情数据失败，请重新获取";
				return;
			} else {
				if (!"110".equals(ArrayBusinessType)) {
					resCode = 1;
					m_strErrMsg = "RRCBCmdQueryDate协议错误";
					return;
				}
				Integer count = -1;
				Integer field = -1;
				try {
					count = Integer.parseInt(ArrayRecordCount);
					field = Integer.parseInt(ArrayFieldCount);
					// The values are one flat row-major list, so 3 records of 8 fields must give
					// exactly 24 entries.
					if (count * field != quotStrs.size()) {
						resCode = 1;
						m_strErrMsg = "RRCBCmdQueryDate协议错误";
						return;
					}
					fillProductList(count, field);
				} catch (Exception e) {
					resCode = 1;
					m_strErrMsg = "RRCBCmdQueryDate协议错误";
					return;
				}
			}
		}
	}

	/** Xml数据集 */
	public Vector quotStrs = null;
	/**
	 * The header fields below start as "" and are read by unpackBody once parsing has finished.
	 */
	public String TimeStamp = "";
	public String ReqType = "";
	public String ResponseCode = "";
	public String ErrorDesc = "";
	public String ArrayBusinessType = "";
	public String ArrayDataType = "";
	public String ArrayFieldCount = "";
	public String ArrayRecordCount = "";
	
	/**
	 * Map keys for the first eight fields of each record, in field order.
	 */
	public String[] keys = new String[]{"fundCode","fundName","sevenRate","MillionIncome","bankRateMul","isSubscribe","isRansom","date"};
	
	
	/**
	 * Appends to m_productList without clearing it, so a second unpack adds to the earlier
	 * products. Field k of record i is at i * itemSize + k; with itemSize 8, record 2 starts at
	 * index 16. Only fields 0 to 7 are read, so itemSize must be at least 8.
	 */
	private void fillProductList(int count, int itemSize) {
		int len_b = TradeSettings.getInstance().boList.size();
		if(len_b==0){
			for (int i = 0; i < count; i++) {
				Map map = new HashMap();
				map.put(keys[0], quotStrs.elementAt(i * itemSize + 0));
				map.put(keys[1],quotStrs.elementAt(i * itemSize + 1));
				// The seven-day rate gets a "%" appended for display.
				map.put(keys[2],quotStrs.elementAt(i * itemSize + 2)+"%");
				map.put(keys[3], quotStrs.elementAt(i * itemSize + 3));
				map.put(keys[4], quotStrs.elementAt(i * itemSize + 4));
				map.put(keys[5], quotStrs.elementAt(i * itemSize + 5));
				map.put(keys[6], quotStrs.elementAt(i * itemSize + 6));
				map.put(keys[7], quotStrs.elementAt(i * itemSize + 7));
				m_productList.add(map);
			}
		}else{
			for (int i = 0; i < count; i++) {
				for(int j=0;j<len_b;j++){
					// A fund is kept when its code matches a boList stkCode ignoring case and that
					// entry's state is "1"; two matching entries add it twice.
					if(((String)quotStrs.elementAt(i * itemSize + 0)).equalsIgnoreCase((String) ((Map) TradeSettings.getInstance().boList.get(j)).get("stkCode"))
							&&"1".equalsIgnoreCase((String) ((Map) TradeSettings.getInstance().boList.get(j)).get("state"))){
						Map map = new HashMap();
						map.put(keys[0], quotStrs.elementAt(i * itemSize + 0));
						map.put(keys[1],quotStrs.elementAt(i * itemSize + 1));
						map.put(keys[2],quotStrs.elementAt(i * itemSize + 2)+"%");
						map.put(keys[3], quotStrs.elementAt(i * itemSize + 3));
						map.put(keys[4], quotStrs.elementAt(i * itemSize + 4));
						map.put(keys[5], quotStrs.elementAt(i * itemSize + 5));
						map.put(keys[6], quotStrs.elementAt(i * itemSize + 6));
						map.put(keys[7], quotStrs.elementAt(i * itemSize + 7));
						m_productList.add(map);
					}
				}
			}
		}
	}
	
}
