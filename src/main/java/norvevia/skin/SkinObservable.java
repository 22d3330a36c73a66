/*
 * Registers UiUpdateCallback observers and hands a Context to each by posting one Handler message
 * per observer, so updateUI runs on the handler's looper thread. A round is delivered only when
 * markPending was called beforehand, and notifyObservers clears the flag as it starts delivering.
 */
package norvevia.skin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.UiUpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 通知所有观察者数据改变.
 * 
 */

public class SkinObservable {

	List observers = new ArrayList();
	boolean pending = false;


	// 通过消息通知观察者更新皮肤
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ParamsWraper paramswraper = (ParamsWraper) (msg.obj);
			((UiUpdateCallback) (paramswraper.observer)).updateUI(paramswraper.context);
		}
	};

	protected SkinObservable() {
	}

	protected void clearPending() {
		pending = false;
	}

	protected void notifyObservers(Context context) {
		UiUpdateCallback observerArray[] = null;
		synchronized (this) {
			// Checking and clearing under the lock means one markPending produces at most one
			// round of delivery.
			if (!isPending()) {
				return;
			}
			clearPending();
			// The copy is taken under the lock so observers can be added or removed while messages
			// are being posted.
			observerArray = new UiUpdateCallback[observers.size()];

			observers.toArray(observerArray);
		}
		if (observerArray != null) {
			int i = 0;
			for (int j = observerArray.length; i < j; i++) {
				UiUpdateCallback observer = observerArray[i];
				ParamsWraper paramswraper = new ParamsWraper(this);
				paramswraper.observer = observer;
				paramswraper.context = context;
				Message message = handler.obtainMessage();
				message.obj = paramswraper;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Null is rejected, and an observer already present, by equals, is not added twice.
	 */
	public void addObserver(UiUpdateCallback observer) {
		if (observer == null)
			throw new NullPointerException();
		synchronized (this) {
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}

	public synchronized void removeObserver(UiUpdateCallback observer) {
		observers.remove(observer);
	}

	protected boolean isPending() {
		return pending;
	}

	protected void markPending() {
		pending = true;
	}

}
