/*
 * Keeps one shared skin as a Context built from another installed package, saves that package's
 * name in SharedPreferences, and delivers the skin to registered UiUpdateCallback observers. The
 * first Activity passed to addObserver becomes appContext. Most other methods dereference
 * appContext, so an Activity must be registered before they run. switchSkin builds a package
 * context, notifies every observer and then saves it. restoreSkin reloads the saved name, falling
 * back to appContext. Delivery goes through Handler messages, so updateUI runs later on the
 * handler's looper thread rather than inside the caller.
 */
package norvevia.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvodor.stock.trade.UiUpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 换肤管理器管理皮肤及通知观察者
 * 
 */
public class SkinManagerObservable extends SkinObservable {

	/**
	 * The same preference file and key pair is written by saveSkinPackage and read by
	 * loadSavedSkinPackage.
	 */
	private String prefsName = "lthjsettings";
	private String prefsKey = "skin";
	/**
	 * Stays null until restoreSkin, saveSkinPackage, postObserver or useDefaultSkin assigns it;
	 * getSkinContext fills it on demand.
	 */
	private Context skinContext;
	/**
	 * Assigned only once, from the first Activity observer, so casting it back to Activity in
	 * getActivity holds whenever it is non-null.
	 */
	Context appContext;
	String resPrefix = "com.cyvodor.trade.xct.res.";// 前缀
	private static SkinManagerObservable instance;

	// 皮肤信息
	ArrayList skinInfos = null;

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private SkinManagerObservable() {
	}

	/**
	 * Returns null when the package is not installed, because the NameNotFoundException is caught
	 * and only printed.
	 */
	private Context createContext(String pkgName) {
		Context context = null;
		try {
			// 以忽略安全限制的方式创建皮肤包的上下文
			context = appContext.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context;
	}

	/**
	 * 添加皮肤资源信息
	 * 
	 * @param skinPM
	 *            皮肤的包管理器
	 * @param paramPackageInfo
	 *            皮肤包信息
	 * @param bSort
	 *            未使用
	 * 
	 */
	final void addSkinInfo(PackageManager skinPM, PackageInfo paramPackageInfo, boolean bSort) {
		// paramPackageInfo must name an installed package, since createContext's null result is
		// used directly. The skin name id comes from the skin package's own resources, while the
		// icon and version ids come from MainActivity.getElementID. bSort is not read.
		SkinInfo skinInfo = new SkinInfo(this);
		skinInfo.packageInfo = paramPackageInfo;
		Context context = createContext(paramPackageInfo.packageName);
		Resources resources = context.getResources();

		// getIdentifier resolves the name inside the skin package, so the id matches that
		// package's resource table, or is 0 if the name is absent.
		int skinNameIndex = resources.getIdentifier("xct_lthj_skin_string_skinname", "string",
				context.getPackageName());
		skinInfo.skinName = (String) skinPM.getText(paramPackageInfo.packageName, skinNameIndex,
				paramPackageInfo.applicationInfo);
		skinInfo.skinIcon = skinPM.getDrawable(paramPackageInfo.packageName,
				MainActivity.getElementID("xct_lthj_skin_draw_skinicon", "drawable"),
				paramPackageInfo.applicationInfo);
		skinInfo.skinVersion = (String) skinPM.getText(paramPackageInfo.packageName,
				MainActivity.getElementID("xct_lthj_skin_string_skinversion", "string"),
				paramPackageInfo.applicationInfo);
		skinInfos.add(skinInfo);
	}

	/**
	 * commit writes synchronously. When appContext is passed as the fallback, the app's own
	 * package name is stored, and the next restoreSkin then builds a package context for the app
	 * itself.
	 */
	private void saveSkinPackage(Context context) {
		this.skinContext = context;
		SharedPreferences.Editor prefsEditor = this.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.edit();
		prefsEditor.putString(prefsKey, this.skinContext.getApplicationInfo().packageName);
		prefsEditor.commit();
	}

	/**
	 * A null context or no saved entry yields null, which restoreSkin treats as using appContext.
	 */
	private String loadSavedSkinPackage(Context context) {
		String pkgName = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			pkgName = sp.getString(prefsKey, null);
		}
		return pkgName;
	}

	// 通过消息通知观察者更新皮肤
	final void postObserver(UiUpdateCallback or) {
		// Reaches only the one given observer and skips the pending flag. If no skin is set yet,
		// skinContext is set to appContext as a side effect.
		ParamsWraper paramswraper = new ParamsWraper(this);
		paramswraper.observer = or;
		paramswraper.context = skinContext == null ? (skinContext = appContext) : skinContext;
		Message message = handler2.obtainMessage();
		message.obj = paramswraper;
		handler2.sendMessage(message);
	}

	// 更新观察者消息的处理
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ParamsWraper paramswraper = (ParamsWraper) (msg.obj);
			((UiUpdateCallback) (paramswraper.observer)).updateUI(paramswraper.context);
		}
	};

	public static SkinManagerObservable getInstance() {
		if (instance == null)
			instance = new SkinManagerObservable();
		return instance;
	}

	/**
	 * Marking pending first stops the base notifyObservers from returning early, so every call
	 * through this class delivers one round.
	 */
	@Override
	protected void notifyObservers(Context context) {
		markPending();
		super.notifyObservers(context);
	}

	/**
	 * s is a package name. For example, with installed package "x.y", observers receive its
	 * context and prefs then hold skin="x.y". An uninstalled package leaves both the observers and
	 * prefs untouched.
	 */
	public void switchSkin(Context context, String s) {

		Context acon = null;
		try {
			acon = context.createPackageContext(s, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (acon != null) {
			notifyObservers(acon);
			saveSkinPackage(acon);
		}
	}

	@Override
	public void addObserver(UiUpdateCallback observer) {
		// Later Activities and non-Activity observers are registered but never replace appContext.
		if (appContext == null && observer instanceof Activity)
			appContext = (Activity) observer;
		super.addObserver(observer);
	}

	@Override
	public synchronized void removeObserver(UiUpdateCallback observer) {
		super.removeObserver(observer);
	}

	// 搜索皮肤包
	public void searchSkins(UiUpdateCallback observer) {
		// The search runs on a new thread, so this returns before any skin is found.
		SerachSkinThreak ssThreak = new SerachSkinThreak(this, observer);
		ssThreak.start();
	}

	/**
	 * 得到皮肤的Context
	 */
	public Context getSkinContext() {
		if (skinContext == null) {
			restoreSkin();
		}
		return skinContext;
	}

	public Context getAppContext() {
		return appContext;
	}

	public Activity getActivity() {
		return (Activity) appContext;
	}

	/**
	 * Restores the saved skin and has every observer apply it.
	 */
	public void refreshSkin() {
		// Reloads the saved skin before notifying, so observers receive the restored context
		// rather than a stale one.
		restoreSkin();
		notifyObservers(skinContext);
	}

	/**
	 * 获取前缀
	 */
	public String getResPrefix() {
		return resPrefix;
	}

	/**
	 * Resolves the skin in three ways: a saved, installed package; appContext when that package is
	 * missing; or appContext when nothing is saved. The result is always saved back.
	 */
	public void restoreSkin() {
		String skinPackageName = loadSavedSkinPackage(appContext);

		if (skinPackageName != null) {
			Context context = null;
			try {
				context = appContext.createPackageContext(skinPackageName, Context.CONTEXT_IGNORE_SECURITY);
				Log.e("dev_user", skinPackageName);
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			if (context != null) {
				skinContext = context;
			} else {
				skinContext = appContext;
			}
		} else {
			skinContext = appContext;
		}
		saveSkinPackage(skinContext);
	}

	/**
	 * skinContext must already be set, for example through getSkinContext. The returned SkinInfo
	 * is new and is not added to skinInfos.
	 */
	public SkinInfo getSkinInfo() {
		PackageManager pm = appContext.getPackageManager();
		SkinInfo skinInfo = new SkinInfo(this);
		skinInfo.skinIcon = pm.getDrawable(skinContext.getPackageName(),
				MainActivity.getElementID("xct_lthj_skin_draw_skinicon", "drawable"), skinContext.getApplicationInfo());
		skinInfo.skinName = (String) pm.getText(skinContext.getPackageName(),
				MainActivity.getElementID("xct_lthj_skin_string_skinname", "string"), skinContext.getApplicationInfo());
		skinInfo.skinVersion = (String) pm.getText(skinContext.getPackageName(),
				MainActivity.getElementID("xct_lthj_skin_string_skinversion", "string"),
				skinContext.getApplicationInfo());

		return skinInfo;
	}

	/**
	 * Neither saves nor notifies, so observers keep the old skin until refreshSkin or switchSkin
	 * runs.
	 */
	public void useDefaultSkin() {
		skinContext = appContext;
	}

	public List getSkinInfos() {
		return skinInfos;
	}
}
