package norvevia.skin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvodor.stock.trade.UiUpdateCallback;

import java.util.ArrayList;

/** Collects the installed skin packages (the manager's prefix), then tells the observer. */
class SerachSkinThreak extends Thread {
	private final SkinManagerObservable manager;
	private final UiUpdateCallback observer;

	SerachSkinThreak(SkinManagerObservable manager, UiUpdateCallback observer) {
		this.manager = manager;
		this.observer = observer;
	}

	@Override
	public void run() {
		manager.skinInfos = new ArrayList();
		PackageManager pm = manager.getAppContext().getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.packageName.startsWith(manager.getResPrefix())) {
				manager.addSkinInfo(pm, info, false);
			}
		}
		manager.postObserver(observer);
	}
}
