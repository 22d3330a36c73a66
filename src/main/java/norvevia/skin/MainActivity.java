package norvevia.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvodor.stock.trade.UiUpdateCallback;

/**
 * Base of the trading module's screens: it registers the screen with the skin manager, and looks
 * up resources by name, the app's own (getElementID) or those of the current skin (setElementSkin).
 */
public abstract class MainActivity extends Activity implements UiUpdateCallback {

	/** Id of the app's resource of that name and type, 0 when there is none. */
	public static int getElementID(String name, String type) {
		try {
			return Class.forName("tccj.quoteclient.R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Applies the skin's resource of that name: mode 0 sets it as the view's background (a
	 * drawable, or a colour), mode 1 as the text colour of a TextView.
	 */
	public static void setElementSkin(Context skin, View view, String name, String type, int mode) {
		if (skin == null || view == null) {
			return;
		}
		Resources res = skin.getResources();
		int id = res.getIdentifier(name, type, skin.getPackageName());
		if (id == 0) {
			return;
		}
		if (mode == 1) {
			((TextView) view).setTextColor(res.getColor(id));
		} else if ("color".equals(type)) {
			view.setBackgroundColor(res.getColor(id));
		} else {
			view.setBackgroundDrawable(res.getDrawable(id));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SkinManagerObservable.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		SkinManagerObservable.getInstance().removeObserver(this);
		super.onDestroy();
	}

	public void updateUI(Context context) {
	}
}
