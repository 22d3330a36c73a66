/*
 * Sends a user feedback message as one pipe-separated key=value string and turns the reply into
 * resCode and m_strErrMsg. packBody takes the feedback text and contact info from TradeSettings
 * (tradeN, tradeO) and session values from TradeState. unpackBody judges success from a marker
 * field in the reply.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import lthj.exchangestock.FlashGridActv;

/**
 * 用户反馈请求
 * @ClassName: CmdFeedback 
 */
public class CmdFeedback extends UrlExchCmd{

	@Override
	public void packBody(DataOutputStream out) throws IOException {
		FlashGridActv.instance.initDeviceInfo();
		// A null or empty brokerId is replaced with "0000" in the shared settings object itself,
		// so later requests see "0000" too.
		if(TradeSettings.getInstance().brokerId == null||"".equals(TradeSettings.getInstance().brokerId)){
			TradeSettings.getInstance().brokerId="0000";
		}
		StringBuilder builder =new StringBuilder();
		builder.append("mdn="+TradeState.sessionToken);
		builder.append("|mid="+TradeSettings.getInstance().brokerId);
		builder.append("|phonetype="+TradeState.currentNetworkType);
		builder.append("|actionid="+"1000");
		builder.append("|regstate="+"-1");
		builder.append("|content="+TradeSettings.getInstance().tradeN);
		builder.append("|contactinfo="+TradeSettings.getInstance().tradeO);
		builder.append("|sysver="+TradeState.brokerCode);
		builder.append("|saledep="+TradeSettings.getInstance().departName);
		builder.append("|nettype="+TradeState.departmentAddress);
		builder.append("|");
		// getBytes() uses the platform default charset, and the text ends with a '|' after the
		// last field.
		out.write(builder.toString().getBytes());
	}
	@Override
    public void setC_URL() {
		// Both flags are read by UrlExchCmd, and the URL ends with an open param= value.
		setUrlAppendBody(true);
		setEncrypt(true);
		setUrl("http://auth.stockapp.example/bs_Handler.ashx?pid=TX&cid=2102&ver=APP_QS.TX_ANDROID_V2.9.0.140716&fid=feedback&param=");
	}
	
	
	
	@Override
	public void unpackBody(DataInputStream in) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line = "";
		// readLine strips line breaks, so a reply split over several lines is joined into one
		// string.
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		String str = sb.toString();
		// Only the text before the first '|' is split; the -1 limit keeps trailing empty fields.
		// For example, "7#success#|x" gives ["7","success",""], so arr[length-2] is "success".
		String arr[] =str.substring(0,str.indexOf("|")).split("#", -1);
		if(arr[arr.length-2].equals("success")){
			resCode =0;// 0成功
			m_strErrMsg = "提交成功，感谢您的反馈";
		}else{
			// The error text is whatever follows the last '#' anywhere in the reply, not only in
			// the part split above.
			String error = str.substring(str.lastIndexOf("#")+1);
			resCode =1;// 1错误
			m_strErrMsg = error;
		}
		TradeLog.logMessage("用户反馈返回："+str);
	}

}
