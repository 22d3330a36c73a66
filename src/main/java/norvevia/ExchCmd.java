/*
 * Base class for trading commands. Each command writes a request header, lets a subclass write the
 * body, and then checks and decodes the reply. A caller sets cmdType and the account fields, then
 * calls pack or pack1 to get the request bytes, with packBody's output after the header. The reply
 * goes to unpack with the same call id. unpack checks the echoed id, the command type and the
 * result code. It then either stores the server's error text or hands the body to unpackBody,
 * LZMA-decompressed unless cmdType is 904. samePackBody and sameUnPackBody give subclasses a
 * shared JSON request prefix and a one-line reply reader.
 */
package norvevia;

import SevenZip.Compression.LZMA.Decoder;

import android.util.Log;

import com.cyvodor.stock.trade.StringUtils;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.DataStreamUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import norvevia.exch.protocol.CmdBankBalance;
import norvevia.exch.protocol.CmdBankInOut;
import norvevia.exch.protocol.CmdBankQuery;
import norvevia.exch.protocol.CmdCanRevoke;
import norvevia.exch.protocol.CmdCapitalFlow;
import norvevia.exch.protocol.CmdChangePass;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdDeliveryOrder;
import norvevia.exch.protocol.CmdDownLoadDepart;
import norvevia.exch.protocol.CmdIdleAssetsQuery;
import norvevia.exch.protocol.CmdIdleBatchRansom;
import norvevia.exch.protocol.CmdIdleOneRansom;
import norvevia.exch.protocol.CmdIdlePositionQuery;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdMoneyAKeyC;
import norvevia.exch.protocol.CmdMoneyAllot;
import norvevia.exch.protocol.CmdMoneyQueryTransfer;
import norvevia.exch.protocol.CmdMoneySubAccount;
import norvevia.exch.protocol.CmdQueryHistoryEntrust;
import norvevia.exch.protocol.CmdQueryHistoryKnockdown;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.CmdQuerySellCount;
import norvevia.exch.protocol.CmdQueryTodayEntrust;
import norvevia.exch.protocol.CmdQueryTodayKnockdown;
import norvevia.exch.protocol.CmdSignDelistedWarn;

public abstract class ExchCmd {
	public enum RequestType {
		autoRequestType,
		clickRequestType,
		pullDownRequesType,
		otherRequestType
	}

	/**
	 * Fixed value written as the leading REQ_DISTRB_NO_LEN field of the pack1 header.
	 */
	public static final String DISPOSE_NUMBER = "00010001";
	/**
	 * Command number written into request headers and compared with the type echoed in the reply,
	 * so a subclass must set it before pack or unpack.
	 */
	public int cmdType;
	/**
	 * Result code parsed from the reply. Any nonzero value makes unpack treat the rest of the
	 * reply as error text.
	 */
	public int resCode;
	/**
	 * Error text from a nonzero result code. bIsErrMsg says whether it should be shown, and it
	 * stays false for a fixed set of command numbers even when text is present.
	 */
	public String m_strErrMsg;
	public boolean bIsErrMsg;
	/**
	 * Set by unpack when the reply's call id, command type or result code cannot be parsed or does
	 * not match. m_strReqTypeANDResCodeErrMsg then holds the reason.
	 */
	public boolean bIsReqTypeANDResCodeErrMsg;
	public String m_strReqTypeANDResCodeErrMsg;
	/**
	 * Widths in characters of the fixed header fields. TIME_STAM_LEN is the width of the call id
	 * echoed at the start of a reply.
	 */
	public static final int REQ_DISTRB_NO_LEN = 8;
	public static final int REQ_TYPE_LEN = 4;
	public static final int RET_CODE_LEN = 4;
	public static final int CID_LEN_LEN = 2;
	public static final int TIME_STAM_LEN = 4;
	public static final int STRING_LEN_LEN = 2;
	public static int m_iExchTimeStamp = 0;
	public RequestType requestType = RequestType.otherRequestType;	
	public Vector m_StockBillnoInfo;

	public String strDepartId;

	public	int		currPage = 1;

	public String m_strEntSerial;

	public String strStockMoneyBillno;
	public String strStockTradePwd;
	public String strStockTradeBillno;
	public String bMarketCode;

	/**
	 * Sent as StkType by samePackBody. Defaults to "1".
	 */
	public String m_bEntAcntType = "1";

	public String m_strEntAccnt;

	/**
	 * Does nothing here, so subclasses can override it.
	 */
	protected void setFlag(boolean flag)
	{

	}
	/**
	 * Writes the command-specific fields to the same stream, right after the header written by
	 * pack or pack1.
	 */
	public abstract void packBody(DataOutputStream outStream) throws IOException,JSONException;
	/**
	 * Reads the reply body. unpack calls it only when the result code is zero.
	 */
	public abstract void unpackBody(DataInputStream inStream) throws IOException,ParserConfigurationException, JSONException, SAXException, XmlPullParserException;
	/**
	 * Builds a text header of '#'-terminated key:value pairs (function id, login account, depart
	 * id, phone type), then appends packBody's output. callid is not used here.
	 */
	public byte[] pack(int callid) throws IOException, JSONException
	{
		ByteArrayOutputStream newU8bytes = new ByteArrayOutputStream();
		DataOutputStream outStream = new DataOutputStream(newU8bytes);

		// cmdType goes into a 4-character field. Variable parts such as the account and depart id
		// are written at exactly their own length.
		String strType = StringUtils.padWithZeros(4, cmdType);
		DataStreamUtil.writeFixedString(outStream, "funcid:", "funcid:".length());
		DataStreamUtil.writeFixedString(outStream, strType, 4);
		DataStreamUtil.writeFixedString(outStream, "#", 1);
		DataStreamUtil.writeFixedString(outStream, "cid:", "cid:".length());
		DataStreamUtil.writeFixedString(outStream, TradeSettings.getInstance().loginAccount, TradeSettings.getInstance().loginAccount.length());
		DataStreamUtil.writeFixedString(outStream, "#", 1);
		DataStreamUtil.writeFixedString(outStream, "yyb_id:","yyb_id:".length());
		DataStreamUtil.writeFixedString(outStream, TradeSettings.getInstance().departId, TradeSettings.getInstance().departId.length());
		DataStreamUtil.writeFixedString(outStream, "#", 1);
		DataStreamUtil.writeFixedString(outStream, "phone_type:","phone_type:".length());
		DataStreamUtil.writeFixedString(outStream, "2000", 4);
		DataStreamUtil.writeFixedString(outStream, "#", 1);


		packBody(outStream);
		byte[] textByte = newU8bytes.toByteArray();

		outStream.close();
		newU8bytes.close();
		return textByte;
	}
	/**
	 * Builds the fixed-width header that GetHeadLength measures: 8 + 4 + 4 + 2 + account + 4 + 4 +
	 * 32 characters, followed by the body. Commands 662 and 671 get no header, so their output is
	 * packBody's bytes alone.
	 */
	public byte[] pack1(int callid) throws IOException, JSONException
	{
		ByteArrayOutputStream newU8bytes = new ByteArrayOutputStream();
		DataOutputStream outStream = new DataOutputStream(newU8bytes);
		if(cmdType != 662 && cmdType != 671)
		{
			DataStreamUtil.writeFixedString(outStream, DISPOSE_NUMBER, REQ_DISTRB_NO_LEN);
			DataStreamUtil.writeFixedString(outStream, StringUtils.padWithZeros(4, cmdType), REQ_TYPE_LEN);
			// callid % 9999 keeps a non-negative id between 0 and 9998 so it fits the 4-character
			// field. For example, callid 12345 becomes 2346.
			DataStreamUtil.writeFixedString(outStream, StringUtils.padWithZeros(4, callid % 9999), RET_CODE_LEN);
			// The account length goes into a 2-character field, so it fits only lengths up to 99.
			DataStreamUtil.writeFixedString(outStream, String.valueOf(TradeSettings.getInstance().loginAccount.length()), CID_LEN_LEN);
			DataStreamUtil.writeFixedString(outStream, TradeSettings.getInstance().loginAccount, TradeSettings.getInstance().loginAccount.length());
			DataStreamUtil.writeFixedString(outStream, TradeSettings.getInstance().departId, 4);
			DataStreamUtil.writeFixedString(outStream, "2000", 4);
			// Reserves the final 32-character header field.
			DataStreamUtil.writeFixedString(outStream, "", 32);
		}
		packBody(outStream);
		byte[] textByte = newU8bytes.toByteArray();

		outStream.close();
		newU8bytes.close();

		return textByte;
	}
	// big-endian: b[0] is the most significant byte
	public static int bytesToInt(byte[] b) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xFF stops sign extension. For example, bytes 0x00 0x00 0x01 0x00 give
            // 256, and a first byte of 0x80 or more gives a negative int.
            result |= (b[i] & 0xFF) << (24 - i * 8);
        }
        return result;
    }

	public int GetHeadLength()
	{
		// 58 is the fixed part of the pack1 header: 8 + 4 + 4 + 2 + 4 + 4 + 32. A 10-character
		// account gives 68.
		return TradeSettings.getInstance().loginAccount.length() + 58;
	}
	/**
	 * Builds the JSON fields shared by request bodies and picks the set by the command's class.
	 * The values come from this instance and the global settings, not from obj. A JSONException is
	 * printed and the partly filled object is returned.
	 */
	public JSONObject samePackBody(ExchCmd obj)
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("PhoneNum", TradeState.sessionToken);			
			jsonObj.put("PhoneID", "2000");
			// Department download requests carry only the session token and the phone id.
			if (!(obj instanceof CmdDownLoadDepart))
			{
				jsonObj.put("MktType", bMarketCode);
				jsonObj.put("LoginAcnt", TradeSettings.getInstance().moneyBillNo);
				jsonObj.put("Pswd", strStockTradePwd);
				if (obj instanceof CmdLogin){
					jsonObj.put("DeptNo", TradeSettings.getInstance().departId);
				}else if (obj instanceof CmdBankInOut ||
						obj instanceof CmdBankQuery ||
						obj instanceof CmdBankBalance ||
						obj instanceof CmdQueryPosition ||
						obj instanceof CmdQuerySellCount ||
						obj instanceof CmdCanRevoke ||
						obj instanceof CmdQueryTodayEntrust ||
						obj instanceof CmdQueryHistoryEntrust ||
						obj instanceof CmdQueryTodayKnockdown ||
						obj instanceof CmdQueryHistoryKnockdown ||
						obj instanceof CmdMoneyAllot ||
						obj instanceof CmdMoneyAKeyC ||
						obj instanceof CmdMoneyQueryTransfer ||
						obj instanceof CmdMoneySubAccount ||
						obj instanceof CmdIdleAssetsQuery ||
						obj instanceof CmdIdlePositionQuery ||
						obj instanceof CmdIdleBatchRansom||
						obj instanceof CmdIdleOneRansom )
				{
					jsonObj.put("DeptNo", TradeSettings.getInstance().departId);
					jsonObj.put("Acnt", strStockMoneyBillno);
				}else if (obj instanceof CmdSignDelistedWarn ||
						obj instanceof CmdCheckIsSigedDelistedWarn ||
						obj instanceof CmdChangePass)
				{
					jsonObj.put("DeptNo", TradeSettings.getInstance().departId);
					jsonObj.put("Acnt", strStockMoneyBillno);
					jsonObj.put("StkType", m_bEntAcntType);
				}else if (obj instanceof CmdCapitalFlow||
						obj instanceof CmdDeliveryOrder)
				{
					jsonObj.put("DeptNo", TradeSettings.getInstance().departId);
					jsonObj.put("Acnt", strStockMoneyBillno);
					jsonObj.put("StkAcnt", m_strEntAccnt);
				}else if (!(obj instanceof CmdQueryMoney)){
					jsonObj.put("DeptNo", TradeSettings.getInstance().departId);
					jsonObj.put("Acnt", strStockMoneyBillno);
					jsonObj.put("StkType", m_bEntAcntType);
					jsonObj.put("StkAcnt", m_strEntAccnt);
					jsonObj.put("StkCode", TradeSettings.getInstance().stockCode);
				}
			}



		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		return jsonObj;
	}
	/**
	 * Reads the whole reply as a single UTF-8 line and closes the stream. It returns an empty
	 * string on IOException, and readLine gives null if the stream is already at its end.
	 */
	public String sameUnPackBody(DataInputStream inStream)
	{
		String jsonData = "";
		try
		{
			BufferedReader rd = new BufferedReader(new InputStreamReader(inStream,"utf-8"));
			jsonData = rd.readLine();
			rd.close();
			inStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			try
			{
				inStream.close();
			}
			catch (IOException er) {}
		}
		return jsonData;
	}
	/**
	 * Reply layout: 4-character call id, 4-character command type, 4-character result code, 32
	 * skipped characters, then either error text or the body. Each failed check sets
	 * bIsReqTypeANDResCodeErrMsg and returns before the body is read.
	 */
	public void unpack(byte[] rawdata, int start_i, int len,int callId) throws IOException, ParserConfigurationException, JSONException, SAXException, XmlPullParserException
	{
		int properties_lenth = 5;
		byte[] properties = new byte[properties_lenth];
		
		int ret = -1;
		DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(rawdata,start_i,len));
	    ByteArrayOutputStream outStreamU8 = new ByteArrayOutputStream();
		ByteArrayInputStream data = null;
		
		
		String smseqnoStr = DataStreamUtil.readString(inStream, TIME_STAM_LEN, false);
		try
		{
		    ret = Integer.parseInt(smseqnoStr);
		}
		catch (Exception e)
		{
			bIsReqTypeANDResCodeErrMsg = true;
			m_strReqTypeANDResCodeErrMsg = e.getMessage();
			e.printStackTrace();
			return;
		}

		// The echoed id must equal callId exactly, so the caller must pass the same id the request
		// carried.
		if(ret != callId)
		{
			Log.i("info","timeStamp"+ret+"-"+callId);
			bIsReqTypeANDResCodeErrMsg = true;
			m_strReqTypeANDResCodeErrMsg = "Client时间戳命令类型校验错误";
			return;
		}

		String commandTypeStr = DataStreamUtil.readString(inStream, REQ_TYPE_LEN, false);
		// The mismatch flag and its message are cleared only once the call id has matched.
		m_strReqTypeANDResCodeErrMsg = null;
		bIsReqTypeANDResCodeErrMsg = false;
		try
		{
		    ret = Integer.parseInt(commandTypeStr);
		}
		catch (Exception e)
		{
			bIsReqTypeANDResCodeErrMsg = true;
			m_strReqTypeANDResCodeErrMsg = e.getMessage();
			e.printStackTrace();
			return;
		}
		if(ret != cmdType)
		{
			bIsReqTypeANDResCodeErrMsg = true;
			m_strReqTypeANDResCodeErrMsg = "Client命令类型校验错误";
			return;
		}
		String resCodeStr = DataStreamUtil.readString(inStream, RET_CODE_LEN, false);

		try
		{
			resCode = Integer.parseInt(resCodeStr);
		}
		catch (Exception e)
		{
			bIsReqTypeANDResCodeErrMsg = true;
			m_strReqTypeANDResCodeErrMsg = "Client应答码校验错误";
			e.printStackTrace();
			return;
		}
		// The 32-character field is read and discarded to reach the payload.
		DataStreamUtil.readString(inStream, 32, false);
		m_strErrMsg = null;
		bIsErrMsg = false;
		TradeLog.logMessage("resCode:"+resCode);
		if(resCode != 0)
		{
			// Every remaining byte is taken as the error text.
			m_strErrMsg = DataStreamUtil.readString(inStream, inStream.available(), true);
			// An error reply to command 1309 also sets the global relogin flag.
			if(cmdType == 1309)
				TradeSettings.getInstance().reloginFlag=true;
			// For these command numbers the text is stored but bIsErrMsg stays false.
			if((cmdType == 1201)
					||(cmdType == 1103)
					||(cmdType == 1104)
					||(cmdType == 1302)
					||(cmdType == 1301)
					||(cmdType == 1304)
					||(cmdType == 1303)
			)
			{
				bIsErrMsg = false;
			}
			else
			    bIsErrMsg = true;

			System.out.println("m_strErrMsg:" + m_strErrMsg);
		}
		else if(cmdType != 904)
		{
			// LZMA body: 4-byte big-endian output size, 5 property bytes, compressed data
			try
			{
				byte[] b = new byte[4];
				int i;
				for(i = 0;i < 4;i++)
					b[i] = (byte) inStream.read();
				// outSize tells the decoder how many decompressed bytes to produce.
				long outSize = bytesToInt(b);
				System.out.println("outsize:" + outSize);

				for(i = 0; i < properties.length; i++)
				{
					properties[i] = (byte)inStream.read();
					System.out.println("properties[i]:" + properties[i]);
				}
				 Decoder decoder = new Decoder();

			     // The 5 property bytes configure the decoder, and invalid ones abort decoding.
			     if (!decoder.SetDecoderProperties(properties))
			     {
			         throw new Exception("Incorrect stream properties");
			     }
			     if (!decoder.Code(inStream, outStreamU8, outSize))
			     {
			         throw new Exception("Error in data stream");
			     }
			     // The decompressed bytes become the stream handed to unpackBody.
			     data = new ByteArrayInputStream(outStreamU8.toByteArray());
			}
			catch(Exception e)
			{
					e.printStackTrace();
					data = null;
			}
			finally
			{
				// Closes the raw reply stream whether or not decoding succeeded, since the code
				// below replaces it.
				outStreamU8.close();
				inStream.close();
			}
			inStream = new DataInputStream(data);
			unpackBody(inStream);
			data.close();
		}
		else
		{
			// Command 904 bodies are read uncompressed, straight after the header.
			unpackBody(inStream);
			inStream.close();
		}
		
	}
}
