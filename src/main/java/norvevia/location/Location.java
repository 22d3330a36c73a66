package norvevia.location;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.cyvodor.stock.trade.TextCipher;
import com.cyvodor.stock.trade.TradeSettings;

/**
 * The location client of a screen. A fix is kept, encrypted, in the preferences "location" under
 * the encrypted account number, where CmdJiFei reads the last login place.
 */
public class Location {
	public LocationClient client;
	private final Activity activity;

	public Location(Activity activity) {
		this.activity = activity;
		this.client = new LocationClient(activity);
	}

	public class MyReceiveListenner implements ReceiveListener {
		public void onReceive(String address) {
			TextCipher cipher = new TextCipher();
			activity.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
					.putString(cipher.encrypt(TradeSettings.getInstance().moneyBillNo), cipher.encrypt(address)).commit();
		}
	}
}
