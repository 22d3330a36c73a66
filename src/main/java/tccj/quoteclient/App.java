package tccj.quoteclient;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序入口：保存全局Context和打开的界面
 */
public class App extends Application {
	public static App instance;
	public static List<Activity> allActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		QcRequestHelper.m_strServerSetting = System.getProperty("quoteclient.server", QcConfigHelper.getManifestString("QUOTE_SERVER", this));
	}

	/** Finishes every open screen (a copy is walked, as each removes itself when destroyed). */
	public static void finishAllActivities() {
		for (Activity act : new ArrayList<Activity>(allActivities)) {
			act.finish();
		}
	}
}
