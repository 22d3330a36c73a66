/*
 * Implements the user-center panel. initializeLayout binds the views, appends the stored username
 * to its label, wires the pay button to open QcPayActivity, and shows only the option entries the
 * permission codes allow. getRequestData queues the account request under type 39. onUpdateData
 * later gets that reply with the same type and appends the gold amount. initializeLayout has to
 * run before onUpdateData, because m_usergold is only bound there.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tccj.quoteclient.Activity.QcPayActivity;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

/*
 **************************************************************
 *类说明  ：用户中心布局
 **************************************************************
 */
public class QcMyAccountLayout extends QcNormalRelativeLayout { 
	private TextView m_username; //用户名
	private TextView m_usergold; //用户金币
	private Button m_btnPay; //支付按钮
    private LinearLayout optionAuth; //选项布局
	
	public QcMyAccountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context;
	}

	public QcMyAccountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);	
		m_Context = context;
	}

	public QcMyAccountLayout(Context context) {
		super(context);		
		m_Context = context;
	}

	@Override
	public void initializeLayout(View convertView) {
		//用户名
		m_username = (TextView)convertView.findViewById(R.id.text_username);
		// Appends to the label text that comes from the layout, so a second call on the same view
		// would add the username again.
		m_username.setText(m_username.getText() + QcRequestHelper.m_strUsername);
		//用户金币
		m_usergold = (TextView)convertView.findViewById(R.id.text_usergold);
		//充值页面按钮
		m_btnPay = (Button)convertView.findViewById(R.id.button_pay);
		// Opens the pay screen through m_Context, which the constructors set to the context the
		// view was created with.
		m_btnPay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_Context, QcPayActivity.class);
				m_Context.startActivity(intent);
			}
			
		});
		//选项
		optionAuth = (LinearLayout)convertView.findViewById(R.id.linear_option4);
		List<Integer> authList = Arrays.asList(QcRequestHelper.m_authCode);
		//获取权限数组，如authList.indexOf(1)>-1时，表示当前用户有相应权限的数据查阅权，反之则没有。
		if ((authList == null)|| (authList.size()!=6)||(authList.indexOf(1) <= -1)) {
			optionAuth.setVisibility(View.GONE);
		}
		else
		{			
			optionAuth.setVisibility(View.VISIBLE);			
			//当前有权限的最右一个选项索引
			int j = -1;
			// j ends as the highest index whose code is 1, skipping 1 and 5. For [1,0,1,1,0,1] it
			// is 3, and it stays -1 if no other index has a 1.
			for (int k = 0; k < authList.size(); k++) {
				if ((authList.get(k) == 1)&&(k!=1)&&(k!=5)) {
					j = k;
				}
			}
			int authSize = authList.size();
		    //逐个检查每一个权限code是否为1
			for (int i = 0; i < authSize; i++) {
				TextView authText = null;
				switch (i) {
				case 0: authText = (TextView)convertView.findViewById(R.id.text_level_pack); break;
				case 1: authText = (TextView)convertView.findViewById(R.id.text_yj); break;
				case 2: authText = (TextView)convertView.findViewById(R.id.text_hfred); break;
				case 3: authText = (TextView)convertView.findViewById(R.id.text_hflib); break;
				case 4: authText = (TextView)convertView.findViewById(R.id.text_nrgp_pack); break;
				case 5: authText = (TextView)convertView.findViewById(R.id.text_sp_pack); break;
				}
				if (authText != null) {
					// Entries 1 and 5 stay hidden whatever their code. With [1,0,1,1,0,1], entries
					// 0 and 2 get the border drawable and entry 3 equals j and gets none, so the
					// last visible entry has no right border.
					if ((authList.get(i) == 1)&&(i!=1)&&(i!=5)) {
						authText.setVisibility(View.VISIBLE);
						// 如果权限有效，则设置可见并文本右边框，若是最右选项，则无当前文本右边框
						if (i == j) {
							authText.setBackgroundDrawable(null);
						} else {
							authText
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.border_usercenter_normal));
						}
					} else {
						// 不在允许显示选项的权限中，则隐藏
						authText.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onUpdateData(Object data, int nDataType) { 
		// A null reply is ignored, and the gold text stays as it was.
		if (data==null)
		{
			return;
		}
		switch (nDataType)
		{
		// 39 is the type that getRequestData pairs with the account request URL.
		case 39:
		{
			String usergold;
			// If the cast or the extraction throws, the exception is dropped and the gold text is
			// left unchanged. On success the amount is appended, so every repeated update adds to
			// the existing text.
			try
			{
				//从返回数据中抽取帐户金币属性
				usergold = QcDataHelper.extractMyAccountData((String)data);
				//显示用户金币
				m_usergold.setText(m_usergold.getText()+usergold+" 金币");
			}catch(Exception e)
			{				
			} 
		}break;
		}
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
		// The URL and its type go in at the same position, so callers can pair the two lists by
		// index.
		if (ayRequestURL == null || ayRequestType == null)
			return;  
		String strRequest;
		//获取请求地址
		strRequest = QcRequestHelper.getMyAccountRequest();
		ayRequestURL.add(strRequest);
		ayRequestType.add(39);

	}

}
