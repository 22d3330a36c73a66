package norvevia.autorefresh;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.cyvodor.stock.trade.AutoRequestCallback;
import com.cyvodor.stock.trade.TradeSettings;

/**
 * While enabled, asks the screen for fresh data (autoRequest) every TradeSettings.tradeRefreshRate
 * seconds, on the main thread.
 */
public class AutoRefresh implements Runnable {
	private final AutoRequestCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enabled;

	public AutoRefresh(AutoRequestCallback callback) {
		this.callback = callback;
	}

	public void setRefreshEnabled(boolean enabled) {
		this.enabled = enabled;
		handler.removeCallbacks(this);
		if (enabled) {
			handler.postDelayed(this, TradeSettings.getInstance().tradeRefreshRate * 1000L);
		}
	}

	public void run() {
		if (enabled) {
			callback.autoRequest();
			handler.postDelayed(this, TradeSettings.getInstance().tradeRefreshRate * 1000L);
		}
	}

	/** Turns the refresh back on when a dialog that paused it closes. */
	public static class ARDialogOnDismissListener implements DialogInterface.OnDismissListener {
		private final AutoRefresh autoRefresh;

		public ARDialogOnDismissListener(AutoRefresh autoRefresh) {
			this.autoRefresh = autoRefresh;
		}

		public void onDismiss(DialogInterface dialog) {
			autoRefresh.setRefreshEnabled(true);
		}
	}
}
