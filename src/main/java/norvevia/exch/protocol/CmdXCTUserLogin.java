package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 交易平台用户登录: the phone number (the one the quote client gave when none is set) and, when
 * the user has a platform account, its password. The reply is plain text, "mdn#success#text|" or
 * "mdn#fail#text|".
 */
public class CmdXCTUserLogin extends UrlExchCmd {
	public String loginPhone;
	public String loginPWD;

	@Override
	public void packBody(DataOutputStream out) throws IOException {
		StringBuilder builder = new StringBuilder();
		builder.append("mdn=" + (loginPhone != null ? loginPhone : TradeState.sessionToken));
		builder.append("|pwd=" + (loginPWD != null ? loginPWD : ""));
		builder.append("|imsi=" + TradeSettings.getInstance().subscriberId);
		builder.append("|");
		out.write(builder.toString().getBytes());
	}

	@Override
	public void setC_URL() {
		setUrlAppendBody(true);
		setEncrypt(true);
		setUrl("http://auth.stockapp.example/bs_Handler.ashx?pid=TX&cid=2102&ver=APP_QS.TX_ANDROID_V2.9.0.140716&fid=login&param=");
	}

	@Override
	public void unpackBody(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		String str = sb.toString();
		String[] arr = str.substring(0, Math.max(str.indexOf("|"), 0)).split("#", -1);
		resCode = arr.length > 1 && "success".equals(arr[arr.length - 2]) ? 0 : 1;
		m_strErrMsg = arr[arr.length - 1];
	}
}
