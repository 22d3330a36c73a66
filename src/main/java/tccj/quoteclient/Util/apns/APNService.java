package tccj.quoteclient.Util.apns;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.Util.apns.service.HttpRequest;

/**
 * 推送服务。START (extras ch: user or "guest", devId: token or IMEI) asks the push host
 * QcRequestHelper.m_apnsIp at once and then every minute for the messages not yet delivered to
 * this device: GET /apns?cmd=get&ch=&devId=&pct=<PUSH_PCT_ID>, answered by a JSON array of
 * messages (QcDataHelper.extractApnsMsgData); each goes to APNSBroadcastReceiver as a NOTIFICATION
 * broadcast with extra "data". STOP stops the service, which then broadcasts STOPPED.
 */
public class APNService extends Service {
	public static final long POLL_MS = 60000;

	private final Handler m_handler = new Handler();
	private String m_ch = "guest", m_devId = "";

	private final Runnable m_poll = new Runnable() {
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ch", m_ch));
			params.add(new BasicNameValuePair("devId", m_devId));
			params.add(new BasicNameValuePair("pct", QcConfigHelper.m_pushPctId == null ? "" : QcConfigHelper.m_pushPctId));
			new HttpRequest() {
				@Override
				protected void onResult(String result) {
					try {
						JSONArray ay = new JSONArray(result);
						for (int i = 0; i < ay.length(); i++) {
							broadcast("com.apns.APNService.NOTIFICATION", ay.getJSONObject(i).toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.send("http://" + QcRequestHelper.applyServerSetting(QcRequestHelper.m_apnsIp + "/apns"), "get", params);
			m_handler.postDelayed(this, POLL_MS);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if ("com.apns.APNService.STOP".equals(action)) {
			stopSelf();
		} else if ("com.apns.APNService.START".equals(action)) {
			m_ch = intent.getStringExtra("ch") == null ? "guest" : intent.getStringExtra("ch");
			m_devId = intent.getStringExtra("devId") == null ? "" : intent.getStringExtra("devId");
			m_handler.removeCallbacks(m_poll);
			m_handler.post(m_poll);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		m_handler.removeCallbacks(m_poll);
		broadcast("com.apns.APNService.STOPPED", null);
		super.onDestroy();
	}

	/** An explicit broadcast to this app's APNSBroadcastReceiver, with the message as extra "data". */
	private void broadcast(String action, String data) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (data != null) {
			intent.putExtra("data", data);
		}
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
