/*
 * Shows one of six year-report stock sections, picked by m_switchType, in a screen with two linked
 * scroll views. initializeLayout finds the containers and lists, gives each list an adapter and a
 * click handler that opens stock detail, and sets m_switchType through updateOptionButtons.
 * getRequestData then queues a type-23 request for the chosen section. onUpdateData parses the
 * type-23 reply into that section's adapter, or into both adapters for section 1, and shows its
 * container. initializeLayout must run first, since until then every container, list and adapter
 * field is null.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcNoopsycheStockActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.YearGdsjsStockListLayoutAdapter;
import tccj.quoteclient.Adapter.YearGszfaStockListLayoutAdapter;
import tccj.quoteclient.Adapter.YearGszqlStockListLayoutAdapter;
import tccj.quoteclient.Adapter.YearGszqlStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.YearYjStockListLayoutAdapter;
import tccj.quoteclient.Components.SyncScrollView;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcYearThemeInvertLayout extends QcBaseThemeInvertLayout {
	
	protected LayoutInflater m_inflaterLayout;	
	
	/**
	 * Each container is made visible by onUpdateData when its section's data arrives; no code in
	 * this class ever hides one again.
	 */
	protected RelativeLayout m_gszqlLayout;		//列表容器layout
	protected RelativeLayout m_gszyaLayout;		//列表容器layout
	protected RelativeLayout m_gszssLayout;		//列表容器layout
	protected RelativeLayout m_yjyzLayout;		//列表容器layout
	protected RelativeLayout m_yjyjLayout;		//列表容器layout
	protected RelativeLayout m_gdsjsLayout;		//列表容器layout
	
	/**
	 * Section 1 is split over these two lists, and both adapters get the same parsed list, so row
	 * n on the left belongs with row n on the right.
	 */
	public QcBaseListLayout m_listYearGszqlLeft;	//左列表
	public QcBaseListLayout m_listYearGszqlRight;	//右列表
	public QcBaseListLayout m_listYearGszya;
	public QcBaseListLayout m_listYearGszss;
	public QcBaseListLayout m_listYearYjyz;
	public QcBaseListLayout m_listYearYjyj;
	public QcBaseListLayout m_listYearGdsjs;
	
	public YearGszqlStockListLayoutAdapter m_adapterYearGszqlLeft;	//年报列表适配器
	public YearGszqlStockListLayoutAdapter2 m_adapterYearGszqlRight;	//年报列表适配器
	/**
	 * Sections 2 and 3 share one adapter class, and sections 4 and 5 share another; within each
	 * pair only the row layout passed to the constructor differs.
	 */
	public YearGszfaStockListLayoutAdapter m_adapterYearGszya;	//年报列表适配器
	public YearGszfaStockListLayoutAdapter m_adapterYearGszss;	//年报列表适配器
	public YearYjStockListLayoutAdapter m_adapterYearYjyz;	//年报列表适配器
	public YearYjStockListLayoutAdapter m_adapterYearYjyj;	//年报列表适配器
	public YearGdsjsStockListLayoutAdapter m_adapterYearGdsjs;	//年报列表适配器
	
	/**
	 * Zero means no section is chosen: getRequestData queues nothing and onUpdateData changes
	 * nothing. Only updateOptionButtons assigns it.
	 */
	protected int m_switchType = 0;			//标识页面类型1、gszqlLayout;2、gszyaLayout;3、gszssLayout;4、yjyzLayout;5、yjyjLayout;6、gdsjsLayout;
		
	/**
	 * Holds only section 1's last parsed list; the other sections hand the parse result straight
	 * to their adapter.
	 */
	protected BaseList datalist = null;			//数据列表	
	/**
	 * The two scroll views are looked up on this view itself, not on m_vConvertView like the other
	 * children, and are tied together by setCascading.
	 */
	protected SyncScrollView leftSv = null;
	protected SyncScrollView rightSv = null;
	
	public QcYearThemeInvertLayout(Context context) {
		super(context);
		
	}
	
	
	public QcYearThemeInvertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	
	public QcYearThemeInvertLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	

	/**
	 * A first back press, with a repeat count of 0, returns false only while a section is chosen,
	 * so the key is left unhandled; for example m_switchType 3 gives false. Every other key, and
	 * back while m_switchType is 0, returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(m_switchType != 0) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * parent must be the root that holds the section ids. With a null parent nothing is bound, the
	 * fields stay null, and m_switchType keeps its old value.
	 */
	@Override
	public void initializeLayout(View parent, boolean bList, int layoutStatus)
	{
		m_vConvertView = parent;
		m_inflaterLayout = LayoutInflater.from(m_Context);
		
		if(m_vConvertView != null) {
			leftSv = (SyncScrollView)findViewById(R.id.leftScroll);
			rightSv = (SyncScrollView)findViewById(R.id.rightScroll);
			// This must follow both lookups above, because setCascading calls methods on leftSv
			// and rightSv without checking for null.
			setCascading();
			
			m_gszqlLayout = (RelativeLayout)m_vConvertView.findViewById(R.id.relative_gszql);
			m_gszyaLayout = (RelativeLayout)m_vConvertView.findViewById(R.id.relative_gszya);
			m_gszssLayout = (RelativeLayout)m_vConvertView.findViewById(R.id.relative_gszss);
			m_yjyzLayout = (RelativeLayout)m_vConvertView.findViewById(R.id.relative_yjyz);
			m_yjyjLayout = (RelativeLayout)m_vConvertView.findViewById(R.id.relative_yjyj);
			m_gdsjsLayout = (RelativeLayout)m_vConvertView.findViewById(R.id.relative_gdsjs);
			
			m_listYearGszqlLeft = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_studygszqlstock_left);
			// The adapter gets the row layout id, which decides how each row of this list is
			// built.
			m_adapterYearGszqlLeft = new YearGszqlStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			// The clicked row's tag must be an Integer position in this adapter. The code is
			// routed by its first digit: "0" or "3" gets "SZ", so 300001 becomes "SZ300001", and
			// anything else gets "SH", so 600000 becomes "SH600000". m_Context must be a
			// QcNoopsycheStockActivity or the cast throws, and the detail screen is started with
			// request code 4.
			m_listYearGszqlLeft.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearGszqlLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearGszqlLeft.setAdapter(m_adapterYearGszqlLeft);
			
			m_listYearGszqlRight = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_yeargszqlstock);
			m_adapterYearGszqlRight = new YearGszqlStockListLayoutAdapter2(m_Context, R.layout.yeargszql_stockitem_layout);
			// Same routing as the left list, except the row is read from the right adapter; the
			// two adapters hold the same data, so the same position gives the same stock.
			m_listYearGszqlRight.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearGszqlRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearGszqlRight.setAdapter(m_adapterYearGszqlRight);
			
			m_listYearGszya = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_yeargszyastock);
			m_adapterYearGszya = new YearGszfaStockListLayoutAdapter(m_Context, R.layout.yeargszfa_stockitem_layout);
			// Each remaining handler below repeats this prefix routing and request code 4 against
			// its own section's adapter.
			m_listYearGszya.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearGszya.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearGszya.setAdapter(m_adapterYearGszya);
			
			m_listYearGszss = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_yeargszssstock);
			m_adapterYearGszss = new YearGszfaStockListLayoutAdapter(m_Context, R.layout.yeargszfa_stockitem_layout);
			m_listYearGszss.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearGszss.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearGszss.setAdapter(m_adapterYearGszss);
			
			m_listYearYjyz = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_yearyjyzstock);
			m_adapterYearYjyz = new YearYjStockListLayoutAdapter(m_Context, R.layout.yearyjyz_stockitem_layout);
			m_listYearYjyz.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearYjyz.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearYjyz.setAdapter(m_adapterYearYjyz);
			
			m_listYearYjyj = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_yearyjyjstock);
			m_adapterYearYjyj = new YearYjStockListLayoutAdapter(m_Context, R.layout.yearyjyj_stockitem_layout);
			m_listYearYjyj.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearYjyj.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearYjyj.setAdapter(m_adapterYearYjyj);
			
			m_listYearGdsjs = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_yeargdsjsstock);
			m_adapterYearGdsjs = new YearGdsjsStockListLayoutAdapter(m_Context, R.layout.yeargdsjs_stockitem_layout);
			m_listYearGdsjs.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer)v.getTag();
					HashMap<String,String> item = m_adapterYearGdsjs.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if(item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context; 
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
		    });
			m_listYearGdsjs.setAdapter(m_adapterYearGdsjs);
			
			// When bList is false, m_switchType is left as it was, so a fresh instance stays at 0
			// and requests nothing.
			if(bList)
				updateOptionButtons(layoutStatus);
		}
	}

	
	/**
	 * Accepts only non-null replies of type 23, the type getRequestData tags its request with.
	 * data must be a String; a bad cast or a failed parse lands in the catch below.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType)
	{
		if(data == null) {
			return;
		}
		
		if(nDataType != 23) {
			return;
		}
		
		try {
			switch(m_switchType) {
				case 1:
					// The container is made visible before the reply is parsed. If parsing throws,
					// the exception is logged, and the section shows whatever its adapter held
					// before.
					m_gszqlLayout.setVisibility(View.VISIBLE);
					// The parsed list is kept in datalist and given to both halves of the section.
					// bindLinearLayout must come after setData, since it builds the rows from
					// whatever the adapter holds at that moment.
					datalist = QcDataHelper.extractHfLibYearStockData((String)data, m_switchType);
					
					m_adapterYearGszqlLeft.setData(datalist);
					m_adapterYearGszqlRight.setData(datalist);
					
					m_listYearGszqlLeft.bindLinearLayout();
					m_listYearGszqlRight.bindLinearLayout();
					break;
				case 2:
					m_gszyaLayout.setVisibility(View.VISIBLE);
					// Here and in cases 3 to 6, the second argument m_switchType tells the parser
					// which section's format to read.
					m_adapterYearGszya.setData(QcDataHelper.extractHfLibYearStockData((String)data, m_switchType));
					m_listYearGszya.bindLinearLayout();
					break;
				case 3:
					m_gszssLayout.setVisibility(View.VISIBLE);
					m_adapterYearGszss.setData(QcDataHelper.extractHfLibYearStockData((String)data, m_switchType));
					m_listYearGszss.bindLinearLayout();
					break;
				case 4:
					m_yjyzLayout.setVisibility(View.VISIBLE);
					m_adapterYearYjyz.setData(QcDataHelper.extractHfLibYearStockData((String)data, m_switchType));
					m_listYearYjyz.bindLinearLayout();
					break;
				case 5:
					m_yjyjLayout.setVisibility(View.VISIBLE);
					m_adapterYearYjyj.setData(QcDataHelper.extractHfLibYearStockData((String)data, m_switchType));
					m_listYearYjyj.bindLinearLayout();
					break;
				case 6:
					m_gdsjsLayout.setVisibility(View.VISIBLE);
					m_adapterYearGdsjs.setData(QcDataHelper.extractHfLibYearStockData((String)data, m_switchType));
					m_listYearGdsjs.bindLinearLayout();
					break;
				// With 0 or any value above 6, no container or adapter is touched.
				default:
					break;
			}
		} catch(Exception e) {
			// The exception is only logged: no error is shown to the user and nothing is retried.
			Log.e("QcYearThemeInvertLayout", "year data update failed, type " + m_switchType, e);

		}
	}
	
	
	/**
	 * ayRequest and ayRequestType are parallel lists, so each added request string is paired with
	 * 23 at the same index. Null lists or m_switchType 0 add nothing.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType)
	{
		if((ayRequest == null) || (ayRequestType == null)) {
			return;
		}
		
		if(m_switchType > 0) {		//根据标识条件获取
			String strRaw = QcRequestHelper.getYearDataRequest(m_switchType);
			ayRequest.add(strRaw);
			ayRequestType.add(23);
		}
	}
	

	/**
	 * Left empty, so status changes have no effect on this layout.
	 */
	@Override
	public void setCurStatus(int nStatus)
	{
		
	}

	
	/**
	 * Each adapter is released and its field set to null, so a second call sees only nulls and
	 * does nothing. The list views are not touched here.
	 */
	@Override
	public void release()
	{
		if(m_adapterYearGszqlLeft != null) {
			m_adapterYearGszqlLeft.release();
		}
		m_adapterYearGszqlLeft = null;
		
		if(m_adapterYearGszqlRight != null) {
			m_adapterYearGszqlRight.release();
		}
		m_adapterYearGszqlRight = null;
		
		if(m_adapterYearGdsjs != null) {
			m_adapterYearGdsjs.release();
		}
		m_adapterYearGdsjs = null;
		
		if(m_adapterYearGszss != null) {
			m_adapterYearGszss.release();
		}
		m_adapterYearGszss = null;
		if(m_adapterYearGszya != null) {
			m_adapterYearGszya.release();
		}
		m_adapterYearGszya = null;

		if(m_adapterYearYjyz != null) {
			m_adapterYearYjyz.release();
		}
		m_adapterYearYjyz = null;
		
		if(m_adapterYearYjyj != null) {
			m_adapterYearYjyj.release();
		}
		m_adapterYearYjyj = null;
	}
	
	
	/**
	 * The section changes only when authCheck returns 1; any other result keeps the previous
	 * m_switchType, which is 0 on a new instance, and so no request is made.
	 */
	protected void updateOptionButtons(int layoutType) 
	{
		if(1 == authCheck())
			m_switchType = layoutType;
	}
	
	/**
	 * Turns off scroll bars and fading edges on both views, then links each view to the other.
	 * Both views must already be found, or these calls throw.
	 */
	private void setCascading() {
		leftSv.setHorizontalScrollBarEnabled(false);// 使水平滚动条不可见
		leftSv.setVerticalScrollBarEnabled(false); // 使垂直滚动条不可见
		leftSv.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
		leftSv.setHorizontalFadingEdgeEnabled(false);// 取消水平渐变边框
		rightSv.setHorizontalScrollBarEnabled(false);// 使水平滚动条不可见
		rightSv.setVerticalScrollBarEnabled(false); // 使垂直滚动条不可见
		rightSv.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
		rightSv.setHorizontalFadingEdgeEnabled(false);// 取消水平渐变边框
		// The link is set in both directions, so scrolling either side moves the other and the
		// left and right rows of section 1 stay lined up.
		leftSv.setScrollView(rightSv); // 左右联动
		rightSv.setScrollView(leftSv);
	}
}
