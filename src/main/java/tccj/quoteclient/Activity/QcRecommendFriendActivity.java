/*
 * Lets the user build a comma-separated list of mobile numbers, typed in or picked from contacts,
 * and send them all in one invite request. The send button keeps only the entries that match a
 * mobile-number pattern, builds the request URL into sendUrl and runs the network call on a worker
 * thread. The reply comes back through sendHandler on the UI thread, which closes the progress
 * dialog and shows the server text or a failure message. Picking a contact goes through
 * startActivityForResult with PICK_CONTACT; onActivityResult then appends that contact's number
 * using getContactPhone.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcRecommendFriendActivity extends QcBaseActivity{
	
	protected EditText m_edtFriend;		// 手机号输入框
	protected Button m_btnSelect;		// 选择联系人
	protected Button m_btnSend;			// 短信发送按钮
	protected Button m_btnService;		// 客服热线
	/**
	 * Written on the UI thread before the worker thread starts and read only inside that thread,
	 * so it must be set before t.start().
	 */
	protected String sendUrl = "";		// 发送请求
	
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int PICK_CONTACT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		setContentView(R.layout.recommend_friend_layout);
  		m_edtFriend = (EditText) findViewById(R.id.friend_edit);
  		// 选择手机联系人
  		m_btnSelect = (Button) findViewById(R.id.select_contact);
  		m_btnSelect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent,PICK_CONTACT);
			}
  			
  		});
  		m_btnSend = (Button)findViewById(R.id.friend_button);
  		m_btnSend.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String phoneNum = m_edtFriend.getText().toString();
				// 号码判别
				if (!"".equals(phoneNum)) {
					// Each entry must match the whole pattern: a 1, one character from the class,
					// then nine digits, for 11 characters in all. For "13800000000,12345" the
					// first entry is kept and "12345" is dropped; an entry with spaces also fails.
					String[] numArray = phoneNum.split(",");
					Pattern p = Pattern.compile("^1[3|5|8]\\d{9}");
					StringBuffer sendStr = new StringBuffer("");
					Matcher m;
					for (int i=0;i<numArray.length;i++) {
						m = p.matcher(numArray[i]);
						if (m.matches()) {
							sendStr.append(numArray[i]+",");
						}
					}
					// 如果有可发送号码
					if (!"".equals(sendStr.toString())) {
						sendUrl = QcRequestHelper.getCrmInviteRequest(sendStr.subSequence(0, sendStr.length()-1).toString());
						showCloseProgressDialog("正在发送，请稍候……");
						// The blocking request runs off the UI thread; its result is handed back
						// as a Message rather than touching views here.
						Thread t = new Thread(new Runnable(){

							@Override
							public void run() {
								String strResult = QcRequestHelper.requestWithNet(sendUrl,QcRequestHelper.REQUEST_STRING);
								Bundle data = new Bundle();
								data.putString("strResult", strResult);
								Message msgHandle = Message.obtain();
								msgHandle.setData(data);
								sendHandler.sendMessage(msgHandle);
							}
						});
						t.start();
					}
					else {
						Toast.makeText(QcRecommendFriendActivity.this, "手机号码格式有误，请重新输入",Toast.LENGTH_LONG).show();
					}						
				}
				else {
					Toast.makeText(QcRecommendFriendActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				}
			}
  			
  		});
  		// 客服热线
  		m_btnService = (Button)findViewById(R.id.btnHfservice);
  		String showText = "服务热线:" + getResources().getString(R.string.service_num);
  		SpannableString sp = new SpannableString(showText);
  		// Index 5 is the length of the five-character prefix "服务热线:", so only the number after it
  		// is coloured.
  		sp.setSpan(new ForegroundColorSpan(Color.rgb(215, 20, 64)), 5, showText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  		m_btnService.setText(sp);
  		m_btnService.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials straight away; any exception from startActivity is caught and
				// shown as a toast instead of crashing the screen.
				try
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4001234567"));
					startActivity(callIntent);
				}catch(Exception ex)
				{
					Toast.makeText(QcRecommendFriendActivity.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
  			
  		});
  		
	}
	
	@Override
	public void onExitActivity() {
		super.onExitActivity();
	}
	
	/**
	 * Created when the activity is constructed, so handleMessage runs on that thread's looper,
	 * where it can safely dismiss the dialog and show toasts.
	 */
	private Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (msg.getData() != null) {
				String strResult = msg.getData().getString("strResult");
				// A null or empty reply is treated as a network failure; any other text is shown
				// as the server's answer.
				if (strResult != null && strResult.length() > 0) {
					Toast.makeText(QcRecommendFriendActivity.this, strResult, Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(QcRecommendFriendActivity.this, "发送失败，请检查您的网络连接", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		
		switch (reqCode) {
		case (PICK_CONTACT):
			if (resCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData,null,null,null,null);
				c.moveToFirst();
				// Strips a "+86" prefix, so "+8613800000000" becomes "13800000000" and can pass
				// the send pattern.
				String phoneNum = getContactPhone(c).replace("+86", "");
				String existNum = m_edtFriend.getText().toString();
				if (phoneNum != null && !"".equals(phoneNum)) {
					if (existNum != null && !"".equals(existNum)) {
						String[] existArray = existNum.split(",");
						// Appends only when the exact number is not already in the list, so
						// picking the same contact twice adds nothing.
						if (java.util.Arrays.asList(existArray).indexOf(phoneNum) == -1) {
							m_edtFriend.setText(existNum+","+phoneNum);
						}
					}
					else {
						m_edtFriend.setText(phoneNum);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads HAS_PHONE_NUMBER from the picked contact row and, when it is positive, queries that
	 * contact's phone rows by _ID. The result is the number of the last row whose TYPE is 2; it is
	 * "" when there is no such row or the contact has no number.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
		.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = getContentResolver().query(
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			null,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
			new String[] { String.valueOf(contactId) }, null);
			if (phones.moveToFirst()) {
				while (phones.isAfterLast() == false) {
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					// 2 is the value of ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, so
					// only mobile numbers are taken.
					case 2:
						phoneResult = phoneNumber;
						break;
					}
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneResult;
	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {
		
	}

}
