package norvevia.exch.protocol;

import android.content.Intent;

import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 券商信息: the broker's login information, the JSON LoginFlowHelper.parseLoginResponse reads
 * (name, trade servers, departments flag, account types, functions, logo, login styles...). The
 * intent is the screen to open with it.
 */
public class CmdStockMerInfo extends UrlExchCmd {
	public String merId;
	public Intent i;

	@Override
	public void packBody(DataOutputStream out) throws IOException {
		out.write(("mdn=" + TradeState.sessionToken + "|mid=" + (merId == null ? "" : merId) + "|").getBytes());
	}

	@Override
	public void setC_URL() {
		setUrlAppendBody(true);
		setEncrypt(true);
		setUrl("http://auth.stockapp.example/bs_Handler.ashx?pid=TX&cid=2102&ver=APP_QS.TX_ANDROID_V2.9.0.140716&fid=merinfo&param=");
	}

	@Override
	public void unpackBody(DataInputStream in) {
		new LoginFlowHelper().parseLoginResponse(sameUnPackBody(in), this);
	}
}
