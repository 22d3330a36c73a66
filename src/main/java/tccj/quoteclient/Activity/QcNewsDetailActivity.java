/*
 * Shows one news item on a detail screen. The values come from the launching Intent's extras, or
 * from the Bundle kept across recreation. onCreate fills the title, time, source and body from
 * those values, stores the content id in a TextView and records it through DataBaseUtil, except
 * for type 6. The integer "type" picks how the body is first shown and which detail request
 * getRequestData builds from that stored id. onUpdateData then overwrites the fields when a reply
 * with the matching type code arrives. A button switches the body's text size, and another opens a
 * share popup.
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import tccj.quoteclient.Model.MarketNewsDetail;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.Util.LogFactory;
import tccj.quoteclient.View.ShareSelectPop;

public class QcNewsDetailActivity extends QcBaseActivity {

	protected int m_nNewsType = 0;

	protected TextView m_textTypeTitle;//标题的类型名
	protected String actid = "jrtt";
	/**
	 * Extras this screen runs on; saved in onSaveInstanceState so a recreated activity rebuilds
	 * from the same values instead of the Intent.
	 */
	protected Bundle data = null;

	protected Button m_textSize;//字体大小
	protected TextView m_textTitle;//新闻标题
	protected TextView m_textTime;//时间
	protected TextView m_textFrom;
	protected TextView m_textContent;//新闻内容
	/**
	 * Holds the content id from the extras; getRequestData reads it back from here to build the
	 * request URL.
	 */
	protected TextView m_textContentId;//获取关键字id

	//分享-------
	private ImageView news_share;
	private ShareSelectPop shareSelectPop;



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBundle("data",data);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.newsdetail_layout);

		// A saved Bundle wins over the Intent, so recreation keeps the original values.
		if (savedInstanceState !=null && savedInstanceState.getBundle("data")!=null){
			data = savedInstanceState.getBundle("data");
		}else if(data == null){
			data = getIntent().getExtras();
		}
		// With no extras at all, the activity exits before any view is looked up.
		if(data == null)
		{
			onExitActivity();
			return;
		}
		m_textTypeTitle = (TextView) this.findViewById(R.id.title);
		String str = data.getString("acttitle");
		m_textTypeTitle.setText(str);

		// A missing "type" gives 0, which falls into the final else branch below.
		m_nNewsType = data.getInt("type", 0);

		//初始化
		m_textSize = (Button) findViewById(R.id.text_size);
		m_textTitle = (TextView) findViewById(R.id.text_title);
		m_textTime = (TextView) findViewById(R.id.text_time);


		m_textFrom = (TextView) findViewById(R.id.text_from);;
		m_textContent = (TextView) findViewById(R.id.text_content);
		m_textContentId = (TextView) findViewById(R.id.text_contentId);

		m_textTitle.setText(data.getString("title"));

		m_textTime.setText(data.getString("time"));
		m_textContentId.setText(data.getString("contentId"));

		try {
			// Alert items (type 6) are not recorded; any exception from the insert is printed and
			// ignored so the screen still shows.
			if (m_nNewsType != 6) {
				DataBaseUtil.insertNewsID(data.getString("contentId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Type 1 keeps "act" in actid for the detail request. Types 2 and 0 start with an empty
		// body that the reply fills in. Type 4 renders "nr" as HTML.
		if (m_nNewsType == 1) {
			actid = data.getString("act");//每个种类的标示key值

			m_textFrom.setText("来源:" + QcDataHelper.formatStringNull(data.getString("cc")));
			m_textContent.setText(data.getString("nr"));

		} else if (m_nNewsType == 2) {
			m_textFrom.setText("");
			m_textContent.setText("");

		} else if (m_nNewsType == 4) {

			m_textFrom.setText("");
			m_textContent.setText(Html
					.fromHtml(data.getString("nr")));

		} else if (m_nNewsType == 5) {

			m_textFrom.setText("来源:" + getResources().getString(R.string.app_name));
			m_textContent.setText(data.getString("nr"));

		} else if (m_nNewsType == 6) {
			LogFactory.d(null, "预警显示");
			m_textFrom.setText("来源:" + getResources().getString(R.string.app_name));
			m_textContent.setText(data.getString("nr"));
		} else {
			MobclickAgent.onEvent(this, "trendNews");
			m_textFrom.setText("");
			m_textContent.setText("");
		}

		//切换字体大小
		m_textSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's tag tracks the current size: from "aa" it goes to 20dp and "bb",
				// otherwise back to 16dp and "aa".
				if (((String) m_textSize.getTag()).equals("aa")) {
					m_textSize.setBackgroundResource(R.drawable.aa_2);
					m_textSize.setTag("bb");
					m_textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				} else {
					m_textSize.setBackgroundResource(R.drawable.aa_1);
					m_textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					m_textSize.setTag("aa");
				}
			}
		});
		//分享
		news_share = (ImageView)findViewById(R.id.news_share);
		news_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// shareSelectPop is only assigned near the end of onCreate, but a click can only
				// come after that. The text combines the current type title and news title.
				shareSelectPop.popUp(getWindow().getDecorView(),"#"+m_textTypeTitle.getText()+"#"+m_textTitle.getText()+"，立即与好友分享最新股市资讯吧！http://url.cn/6llGjY");
			}
		});

		requestData();
		((ViewGroup) findViewById(R.id.rootId)).setVisibility(View.GONE);
		shareSelectPop  = new ShareSelectPop(this, LayoutInflater.from(this).inflate(R.layout.share_select_dialog_layout, null, true));

	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {
		if (data == null)
			return;


		// Codes match those added in getRequestData: 10 for type 1, 29 for type 2, 38 for type 3,
		// and 13 for the rest.
		switch (nRequestType) {
			case 10: {
				MarketNewsDetail mnd = (MarketNewsDetail) data;
				if (mnd.m_strContent.length() >= 5) {
					mnd.m_strContent = mnd.m_strContent.substring(0, 5)
							+ mnd.m_strContent.substring(5).replace("　　", "\n　　");
				}
				m_textContent.setText(mnd.m_strContent);

				m_textTime.setText(mnd.m_strTime);
				m_textFrom.setText("来源:" + mnd.m_strCopyFrom);
				m_textTitle.setText(mnd.m_strTitle);
			}
			break;
			//图文资讯
			case 29: {
				MarketNewsDetail mnd = (MarketNewsDetail) data;
				m_textContent.setText(Html.fromHtml(mnd.m_strContent));
				m_textTime.setText(mnd.m_strTime);
				m_textFrom.setText("来源:" + mnd.m_strCopyFrom);
				m_textTitle.setText(mnd.m_strTitle);
			}
			break;
			case 13: {
				// Only a String reply is shown; any other object is ignored.
				if (data instanceof String) {
					String strContent = "";
					strContent = data.toString();
					strContent = QcDataHelper.trimHtmlSymbol(strContent);
					m_textContent.setText(Html.fromHtml(strContent));
				}
			}
			break;
			// This reply updates only the body and time, leaving title and source from the extras.
			case 38: {
				MarketNewsDetail mnd = (MarketNewsDetail) data;
				m_textContent.setText(Html.fromHtml(mnd.m_strContent));
				m_textTime.setText(mnd.m_strTime);
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void requestData() {
		showProgressDialog("正在加载资讯内容……");
		super.requestData();
	}

	//在此添加请求数据
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		super.getRequestData(ayRequestURL, ayRequestType);
		// Null lists end the method after the base class has had its turn.
		if(ayRequestURL == null || ayRequestType == null)
			return;

		String strRequest = "";
		// The type checks come first. After them, the "股市头条" title selects the "gstt" category,
		// and any other non-empty id is requested with a null category.
		if (m_nNewsType == 2) {//图文精选
			strRequest = QcRequestHelper.getMarketImageNewsDetailRequest(m_textContentId.getText().toString());
			ayRequestType.add(29);
		} else if(m_nNewsType == 1) {
			strRequest = QcRequestHelper.getMarketNewsDetailRequest(actid,
					m_textContentId.getText().toString());
			ayRequestType.add(10);
		}else if(m_nNewsType == 3){
			strRequest = QcRequestHelper.getF10ZxtsDetailRequest(m_textContentId.getText().toString());
			ayRequestType.add(38);
		}else if(m_textTypeTitle != null && m_textTypeTitle.getText().equals("股市头条")){   //股市头条
			strRequest = QcRequestHelper.getStockNewDataDetailRequest("gstt", m_textContentId.getText().toString());
			ayRequestType.add(13);
		}else if(m_textContentId != null && !"".equals(m_textContentId.getText())){
			strRequest = QcRequestHelper.getStockNewDataDetailRequest(null , m_textContentId.getText().toString());
			ayRequestType.add(13);
		}

		// Only a non-empty URL is added; when no branch matches, both lists stay unchanged.
		if (strRequest != null && strRequest.length() > 0) {
			ayRequestURL.add(strRequest);
		}
	}


	@Override
	public void onExitActivity() {
		super.onExitActivity();
		// For type 5 with the exit flag set, the splash screen is started with CLEAR_TOP before
		// this screen finishes.
		if(m_nNewsType == 5 && QcConfigHelper.getExitFlag())//加载启动页
		{
			 Intent intent=new Intent();
			 intent.setClass(this, QcSplashActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			QcNewsDetailActivity.this.finish();
		}
	}
}
