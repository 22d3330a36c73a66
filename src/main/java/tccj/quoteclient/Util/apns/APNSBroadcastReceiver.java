/*
 * Turns push-service broadcasts into user notifications. A notification action has its "data"
 * extra parsed into an ApnsMsgData and posted through showNotification. Tapping that notification
 * opens QcNewsDetailActivity with the message fields. A stopped action calls
 * QcConfigHelper.startApns to start the service again. The static QcConfigHelper.notificationId is
 * shared state, used as both notification id and PendingIntent request code and advanced after
 * each post.
 */
package tccj.quoteclient.Util.apns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import tccj.quoteclient.Activity.QcNewsDetailActivity;
import tccj.quoteclient.Model.ApnsMsgData;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.R;

public class APNSBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = APNSBroadcastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {		
		if(intent.getAction().equals("com.apns.APNService.NOTIFICATION")){
			ApnsMsgData text = QcDataHelper.extractApnsMsgData(intent.getStringExtra("data"));
			// If the payload cannot be extracted into a message, nothing is shown.
			if(text!=null){
				showNotification(context, text);
			}
		}else if(intent.getAction().equals("com.apns.APNService.STOPPED")){
			Log.d(TAG, "com.apns.APNService.STOPPED");
			// Any stop broadcast leads directly to a new start request.
			QcConfigHelper.startApns(context);
		}
	}
	/**
	 * 發出Notification的method
	 * **/
	 private void showNotification(Context context, ApnsMsgData text)
	   {

		try{
			 //取得NotificationManager物件
		   NotificationManager mNotificationManager = 
		    (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE); 

		     //設定顯示內容
		     long when = System.currentTimeMillis(); 
		     // The detail activity reads the message from these extras under the keys nr,
		     // acttitle, type, time and title.
		     Intent notificationIntent = new Intent(context, QcNewsDetailActivity.class); 
		     Bundle msg = new Bundle();         
		     msg.putString("nr", text.m_strContent);
		     msg.putString("acttitle", "\u93ba\u3129\ufffd\u7455\u4f80\u6908");
		     msg.putInt("type", text.m_strType);
		     // The time passed on is when this device received the message, not a time from the
		     // payload.
		     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 msg.putString("time", sdf.format(new Date(when)));
		     msg.putString("title", text.m_strTitle);
		     notificationIntent.putExtras(msg);
		     // The notification's id as request code gives each its own PendingIntent and extras.
		     PendingIntent contentIntent = PendingIntent.getActivity(context, QcConfigHelper.notificationId, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT); 

		     //設定Notification
		     Notification notification = new Notification(R.drawable.icon, text.m_strTitle, when); 

		     //設定Notification的震動
		     notification.defaults = Notification.DEFAULT_VIBRATE; 

		     //設定顯示給使用者看的文字
		     notification.tickerText = text.m_strContent;
		     // Sets the expanded title and text and attaches the tap action built above.
		     notification.setLatestEventInfo(context, text.m_strTitle, text.m_strContent, contentIntent); 

		     //點擊後自動清除此通知
		     notification.flags |= Notification.FLAG_AUTO_CANCEL;

		     //產生Notification
		     mNotificationManager.notify(QcConfigHelper.notificationId, notification); 
		     // Advancing after notify gives the next message a new id, so id 3 is kept when 4 is
		     // posted instead of being replaced.
		     QcConfigHelper.notificationId++;
		}catch(Exception e){
			// Any failure is only printed, and no notification appears.
			e.printStackTrace();
		}
	   }
}
