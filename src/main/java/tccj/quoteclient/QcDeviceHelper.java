/*
 * Collects device identifiers and network type for request building. initializeDeviceInfo fills
 * the phone fields and then always calls initializeNetworkInfo. initializeNetworkInfo sets netType
 * and writes the proxy host into the static QcRequestHelper.m_strUrlAdd, which every user of that
 * class shares. getDeviceInfo appends the collected fields to a string in a pipe-separated
 * key=value form.
 */
package tccj.quoteclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import tccj.quoteclient.Util.CommonUtils;

/**
 * 设备相关信息处理类
 */
public class QcDeviceHelper {
	/**
	 * 手机设备信息
	 */
	/** 手机型号 */
	protected String m_strPhoneModel = "";
	/** 手机IMSI */
	protected String m_strIMSI = "";
	/** 手机IMEI 序列号 */
	protected String m_strIMEI = "";
	/** 设备版本 */
	protected String m_strVer = "";

	/** 设备信息取得标志 */
	protected boolean m_deivceFlag = false;

	/**
	 * 通迅 属性 0 表示为cmwap 1 表示为wifi 2 表示为ctwap
	 */
	private int netType = 1;

	/**
	 * 手机设备信息 信息初始化
	 * 
	 * @param act
	 *            上下文
	 * 
	 */
	public void initializeDeviceInfo(Context act) {
		// Each read has its own try, so one failure leaves only that field at its prior value (""
		// at first). m_deivceFlag is still set, and network setup always follows.
		try {
			TelephonyManager telManager = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);

			try {
				// A null result is stored as null, which getDeviceInfo then appends as the text
				// "null".
				m_strIMSI = telManager.getSubscriberId();
			} catch (Exception exception) {
			}
			try {
				m_strIMEI = telManager.getDeviceId();
			} catch (Exception exception) {
			}
			try {
				m_strVer = CommonUtils.getVersionName(act);
				Log.e("m_strVer",m_strVer);
			} catch (Exception exception) {
			}
			try {
				m_strPhoneModel = Build.MODEL;
				Log.e("m_strPhoneModel",m_strPhoneModel);
			} catch (Exception exception) {
			}
			m_deivceFlag = true;
		} catch (Exception exception) {
		}
		initializeNetworkInfo(act);
	}

	public void initializeNetworkInfo(Context act) {
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) act
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取wifi网络状态
			NetworkInfo.State mobile = mConnectivity.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			// State's toString yields the enum name, so this tests for the CONNECTED state.
			if (!mobile.toString().equalsIgnoreCase("CONNECTED")) {
				NetworkInfo info = mConnectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
					String apnHost = Proxy.getDefaultHost();
					// A null or unrecognised host falls back to type 1 with no proxy host.
					QcRequestHelper.m_strUrlAdd = "";
					netType = 1;
					if (apnHost != null) {
						if (apnHost.equalsIgnoreCase("cmwap")
								|| apnHost.equalsIgnoreCase("uniwap")
								|| apnHost.equalsIgnoreCase("10.0.0.172")) {
							QcRequestHelper.m_strUrlAdd = "10.0.0.172";
							netType = 0;
						} else if (apnHost.equalsIgnoreCase("ctwap")
								|| apnHost.equalsIgnoreCase("10.0.0.200")) {
							QcRequestHelper.m_strUrlAdd = "10.0.0.200";
							netType = 2;
						}
					}
				} else {
					QcRequestHelper.m_strUrlAdd = "";
					netType = 1;
				}

			} else {
				QcRequestHelper.m_strUrlAdd = "";
				netType = 1;
			}
		} catch (Exception exception) {
			QcRequestHelper.m_strUrlAdd = "";
			netType = 1;
		}
	}

	public int getNetTypeInt() {
		return netType;
	}

	/**
	 * Returns "0", "1" or "2", matching the codes set by initializeNetworkInfo.
	 */
	public String getNetType() {
		return String.valueOf(netType);

	}

	/**
	 * 在给定字符串后拼接设备信息
	 * 
	 * @param strLog
	 * @return 拼接后的字符串
	 * 
	 */
	public String getDeviceInfo(String strLog) {
		// With every field still "" and strLog "a", the result is
		// "a|imsi=|imei=|ver=|phonetype=|", which always ends with a pipe.
		String mstrURL = strLog;

		String str = "|imsi=" + m_strIMSI;
		mstrURL += str;
		str = "|imei=" + m_strIMEI;
		mstrURL += str;

		str = "|ver=" + m_strVer;
		mstrURL += str;

		str = "|phonetype=" + m_strPhoneModel + "|";
		mstrURL += str;

		return mstrURL;
	}

	/**
	 * 获取IMEI
	 * 
	 * @return
	 */
	public String getM_strIMEI() {
		return m_strIMEI;
	}

}
