/*
 * Launches the trading activity inside this app through explicit Intents for buy, sell and start,
 * and closes trading through ActivityStack. QcLthjTradeInfo holds the command names, extra keys
 * and component names. Every launch attaches the JSON from genJSON, which reads
 * QcConfigHelper.m_bTradeMobile at call time. Each launch method does nothing when the activity is
 * null.
 */
package tccj.quoteclient.TradeUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.util.ActivityStack;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcStructDefiner;

public class QcLthjStockTrade implements IQcStockTrade {

	public static final class QcLthjTradeInfo {
		public final static String CMD_RUN_TRADE = "cmd_run_trade";
		public final static String CMD_STOP_TRADE = "cmd_stop_trade";	
		public final static String CMD_ADD_STOCK = "cmd_add_stock";
		public final static String CMD_RUN_STOCK = "cmd_run_stock";
		
		public final static String TRADE_PACKAGE_NAME = "lthj.exchangestock.FlashGridActv";
		public final static String TRADE_ACTION = "com.lthjxct.android.appstock.stock.2nd.cps";
		public final static String STOCK_ACTION = "com.bg.zgzj.mncg";
		public final static String SELF_PACKAGE_NAME = "tccj.quoteclient";
		
		public final static String INTENT_EXTRA_CMD = "action_cmd";
		public final static String INTENT_TRADE_ACTION = "action";
		public final static String INTENT_EXTRA_PARAM_STANDARD = "action_param_standard";
		public final static String INTENT_EXTRA_PARAM_NET = "action_param_net";	
		public final static String INTENT_EXTRA_PARAM_UIID = "action_param_uiid";		
		public final static String INTENT_EXTRA_PARAM_MARKET = "action_param_market";
		public final static String INTENT_EXTRA_PARAM_STOCKCODE = "action_param_stockcode";	
		public final static String INTENT_EXTRA_PARAM_DIRECTION = "action_param_direction";
		public final String INTENT_EXTRA_PARAM_PARCELABLE_TAG = "plugBackParcelable";
		public final String INTENT_EXTRA_PARAM_SERIliZABLE_TAG = "plugBackSerializable";
		 
 		/**
 		 * This is only a starting value. genJSON replaces it with QcConfigHelper.m_bTradeMobile,
 		 * so buy, sell and start calls all send the user's trade phone.
 		 */
 		private static String phoneNum = "13900000000";
		
 		/**
 		 * Returns "1" when makeMainMarket gives 0x1100 and "2" otherwise. The launch methods below
 		 * send "2" directly rather than calling it.
 		 */
 		public final static String getMarket(int nMarket) {
			return  QcStructDefiner.QcMarketType.makeMainMarket(nMarket) == 0x1100 ? "1" : "2";
 		}
		
	}
	
	@Override
	public void buyStock(QcStockInfo stockInfo, Activity activity) {
		// A null activity skips the launch silently. With a non-null activity, stockInfo must be
		// non-null or reading its code throws NullPointerException.
		if (null != activity) {
			// The component names this app's package and the FlashGridActv class, so the Intent
			// goes straight to that component without matching an action filter.
			ComponentName com = new ComponentName(QcLthjTradeInfo.SELF_PACKAGE_NAME, 
					QcLthjTradeInfo.TRADE_PACKAGE_NAME);   
			Intent intent = new Intent();
			intent.setComponent(com);
			// The command is a top-level extra. putExtras later merges the Bundle's parameters
			// into the same extras.
			intent.putExtra(QcLthjTradeInfo.INTENT_EXTRA_CMD, QcLthjTradeInfo.CMD_RUN_TRADE);
			Bundle bundle = new Bundle();
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_MARKET, "2");
			// Stock code and name travel as one string joined by a single space, so the receiver
			// gets the simple code, a space, then m_strName.
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_STOCKCODE, stockInfo.getSimpleCode()+" "+stockInfo.m_strName);
			// Direction 1 marks a buy, and sellStock sends 2 with otherwise identical extras.
			bundle.putInt(QcLthjTradeInfo.INTENT_EXTRA_PARAM_DIRECTION, 1);
			// genJSON runs at send time, so Mdn carries the user's trade phone now.
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_STANDARD, genJSON().toString());
			bundle.putString(QcLthjTradeInfo.INTENT_TRADE_ACTION, QcLthjTradeInfo.STOCK_ACTION);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	@Override
	public void sellStock(QcStockInfo stockInfo, Activity activity) {
		if (null != activity) {
			ComponentName com = new ComponentName(QcLthjTradeInfo.SELF_PACKAGE_NAME, 
					QcLthjTradeInfo.TRADE_PACKAGE_NAME);   
			Intent intent = new Intent();
			intent.setComponent(com);
			intent.putExtra(QcLthjTradeInfo.INTENT_EXTRA_CMD, QcLthjTradeInfo.CMD_RUN_TRADE);
			Bundle bundle = new Bundle();
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_MARKET, "2");
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_STOCKCODE, stockInfo.getSimpleCode()+" "+stockInfo.m_strName);
			// Only this direction value differs from buyStock.
			bundle.putInt(QcLthjTradeInfo.INTENT_EXTRA_PARAM_DIRECTION, 2);
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_STANDARD, genJSON().toString());
			bundle.putString(QcLthjTradeInfo.INTENT_TRADE_ACTION, QcLthjTradeInfo.STOCK_ACTION);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void startTade(Activity activity) {
		if (null != activity) {
			// Same component as buy and sell, written as literals equal to SELF_PACKAGE_NAME and
			// TRADE_PACKAGE_NAME.
			ComponentName com = new ComponentName("tccj.quoteclient", "lthj.exchangestock.FlashGridActv");    
			Intent intent = new Intent();
			intent.setComponent(com);
			intent.putExtra(QcLthjTradeInfo.INTENT_EXTRA_CMD, QcLthjTradeInfo.CMD_RUN_TRADE);
			Bundle bundle = new Bundle();
			// Start sends no market, stock or direction. It adds UI id "0" and an empty network
			// parameter next to the same JSON and action.
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_STANDARD, genJSON().toString());
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_UIID, "0");
			bundle.putString(QcLthjTradeInfo.INTENT_EXTRA_PARAM_NET, "");
			bundle.putString(QcLthjTradeInfo.INTENT_TRADE_ACTION, QcLthjTradeInfo.STOCK_ACTION);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	@Override
	public void stopTrade(Activity activity) {
		// The activity argument is not used. Closing goes through ActivityStack.popAllActivity
		// instead of finishing the given activity.
		ActivityStack.getActivityStack().popAllActivity();
	}
	
	

    /**
     * Builds {"Mdn": phoneNum, "invokeType": "2"}, phoneNum set first to the user's trade phone.
     * If phoneNum is null, org.json drops the Mdn key. A JSONException is only printed, and the
     * object built so far is returned.
     */
    private JSONObject genJSON() {
        // This overwrites the shared static on every call, so phoneNum holds whatever mobile
        // number the most recent launch read.
        QcLthjTradeInfo.phoneNum = QcConfigHelper.m_bTradeMobile;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mdn", QcLthjTradeInfo.phoneNum);
            jsonObject.put("invokeType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

	
}
