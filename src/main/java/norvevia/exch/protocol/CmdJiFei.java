/*
 * Reports account and login details to the server as one pipe-separated key=value string and
 * ignores the reply. packBody uses the Context to read the last saved login location from the
 * "location" preferences. It also copies loginstate into TradeState before appending session,
 * device and account values.
 */
package norvevia.exch.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TextCipher;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lthj.exchangestock.FlashGridActv;

/**
 *账户信息上报请求
 *
 * @ClassName: CmdJiFei 
 */
public class CmdJiFei extends UrlExchCmd {
	/**登录账号*/
	public String loginstate;
	/**
	 * Sent as-is in the message field; a null value is written as the text "null".
	 */
	public String message;
	/**用于读取上次登录位置*/
	private Context context;
	public CmdJiFei(Context context){
		this.context=context;
	}
	@Override
	public void packBody(DataOutputStream out) throws IOException {
		StringBuilder builder =new StringBuilder();
		// Writes to the shared TradeState, so the login account stays set after this request.
		TradeState.loginAccountNumber=loginstate;
		SharedPreferences info=context.getSharedPreferences("location", Context.MODE_PRIVATE);
		// The preference key is the encrypted moneyBillNo, and its stored value is decrypted
		// below.
		String encrypt=info.getString( new TextCipher().encrypt(TradeSettings.getInstance().moneyBillNo),null);
		if(TextUtils.isEmpty(encrypt)){
			TradeState.preLocation="";
		}else{
			// With no saved location, preLocation is reset to "", so an earlier account's location
			// is not reported.
			TradeState.preLocation="上次登录   "+new TextCipher().decrypt(encrypt);
		}
		// Drops the last character of acntInfo, so acntInfo must hold at least one character.
		String acctType= TradeSettings.getInstance().acntInfo.substring(0,TradeSettings.getInstance().acntInfo.length()-1);
		FlashGridActv.instance.initDeviceInfo();
		builder.append("mdn="+TradeState.sessionToken);
		builder.append("|mid="+TradeSettings.getInstance().brokerId);
		builder.append("|imei="+TradeState.imei);
		builder.append("|imsi="+TradeState.imsi);
		builder.append("|phonetype="+TradeState.currentNetworkType);
		builder.append("|loginstate="+TradeState.loginAccountNumber);
		builder.append("|message="+message);
		builder.append("|saledep="+TradeSettings.getInstance().departName);
		builder.append("|accounttype="+acctType);
		builder.append("|phonenettype="+TradeState.currentClass);
		builder.append("|nettype="+TradeState.departmentAddress);
		builder.append("|signal="+TradeState.exchangeName);
		builder.append("|updatetime="+TradeState.LastLoginData);
	    builder.append("|prelocation="+TradeState.preLocation);
	    builder.append("|flag="+TradeState.clientName);
		// Unlike the feedback request, no '|' follows the last field; bytes use the platform
		// default charset.
		out.write(builder.toString().getBytes());
	}


	/**
	 * The server reply is not read, so resCode and m_strErrMsg are not set here.
	 */
	@Override
	public void unpackBody(DataInputStream in){
	
	}

	@Override
    public void setC_URL() {
		setUrlAppendBody(true);
		setEncrypt(true);
		setUrl("http://auth.stockapp.example/bs_Handler.ashx?pid=TX&cid=2102&ver=APP_QS.TX_ANDROID_V2.9.0.140716&fid=account&param=");
	}

}
