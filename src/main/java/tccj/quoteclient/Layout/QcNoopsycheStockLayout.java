/*
 * Hosts four stock-screening modules behind a menu of buttons and shows one at a time in a content
 * area. Each module button passes through setViewAttribute's login and permission check, hides the
 * menu, loads that module's picker labels and calls switchLayout, which inflates the module's
 * child layout and requests its data. The header button opens a single-level or two-level wheel
 * picker for the active module, or opens stock search while the menu is showing. Picker results
 * arrive in handler as a module code plus a 1-based position, which re-enters switchLayout and
 * retitles the header. Back keys, data updates and request building are passed on to the active
 * child.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcStockSearchActivity;
import tccj.quoteclient.Components.wheel.NoopsycheStockDoubleWheelPopup;
import tccj.quoteclient.Components.wheel.NoopsycheStockSingleWheelPopup;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcNoopsycheStockLayout extends QcBaseThemeInvertLayout{
	protected LayoutInflater m_inflaterLayout;				/**加载动态布局**/
	protected QcBaseThemeInvertLayout m_rLayoutThematic=null;	/**布局**/
	protected QcStudyThemeInvertLayout m_rLayoutStudy=null;  /**首次关注布局**/
	protected QcYearThemeInvertLayout m_rLayoutYear=null;  /**高送转布局**/
	protected QcAnnouncementThemeInvertLayout m_rLayoutAnnouncement=null; /*商机迭出布局**/
	protected QcValueThemeInvertLayout m_rLayoutValue=null; /**价值挖掘布局**/
	protected RelativeLayout m_rLayoutContent; /**根布局**/
	protected LinearLayout m_rLinearLayout;/**导航菜单布局**/
	protected Button m_btnStudy;			/**按钮**/
	protected Button m_btnYear;				/**按钮**/
	protected Button m_btnAnnouncement;		/**按钮**/
	protected Button m_btnValue;			/**按钮**/
	protected ImageButton ib_seting; /**头部按钮**/
	protected TextView m_libTitle; /**菜单标题**/
	protected TextView m_title; /**模块标题**/
	/**
	 * Module number 2 to 5, matching the m_layoutType values that switchLayout and onKeyDown
	 * branch on; handler passes it back to switchLayout.
	 */
	protected int qcNoopsycheStockType; /**选中的模块**/
	private TextView titleTv; /**头部标题**/
	/**
	 * True only while a module is showing; false means the header button opens stock search
	 * instead of a picker.
	 */
	private boolean isShow; /**头部设置按钮是否显示模块选择器**/

	/**
	 * These four codes are stored in type and passed to the pickers through setData; handler
	 * switches on the same values in msg.what.
	 */
	protected final int LOADSTUDYDATA = 1301; /**首次关注模块**/
	protected final int LOADYEARDATA = 1302; /**高送转模块**/
	protected final int LOADANNOUNCEMENTDATA = 1303;  /*商机迭出模块**/
	protected final int LOADVALUEDATA = 1304; /**价值挖掘模块**/
	
	private NoopsycheStockSingleWheelPopup singleRoundWp; /**单级选择器**/
	private NoopsycheStockDoubleWheelPopup doubleWp; /**两级选择器**/
	
	/**
	 * Holds at most one label array at a time, because each single-level button clears it first;
	 * handler indexes it as alist.get(0)[position-1].
	 */
	ArrayList<String[]> alist = new ArrayList<String[]>();  /**单级选择器数据**/
	/**
	 * Its entries are the ddchlidslist1..3 objects themselves, so the two-level buttons clear and
	 * refill those same lists on every switch instead of making new ones.
	 */
	ArrayList<ArrayList<String>> dchlidslist = new ArrayList<ArrayList<String>>(); /**两级选择器子元素数据**/
	ArrayList<String> dgroupslist = new ArrayList<String>(); /**两级选择器组元素数据**/
	ArrayList<String> ddchlidslist1 = new ArrayList<String>(); /**两级选择器子元素数据**/
	ArrayList<String> ddchlidslist2 = new ArrayList<String>(); /**两级选择器子元素数据**/
	ArrayList<String> ddchlidslist3 = new ArrayList<String>(); /**两级选择器子元素数据**/
	
	/**
	 * Chooses the picker together with isShow: true for modules 2 and 4, false for modules 3 and
	 * 5.
	 */
	private boolean singleRound; /**单级、两级选择器标识：用于判断要弹出的是哪个选择器**/
	private int type; /*头部设置按钮在点击时根据模块发请求(单级:1301、1303，两级:1302、1304)**/
	
	public QcNoopsycheStockLayout(Context context) {
		super(context);
	}

	public QcNoopsycheStockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcNoopsycheStockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initializeLayout(View convertView, boolean bForce, int nLocation) {
		// Sets up the inflater that switchLayout uses later, so this method must run before any
		// module is switched in.
		m_inflaterLayout = LayoutInflater.from(m_Context);
		m_rLayoutContent = (RelativeLayout) findViewById(R.id.relative_info);
		m_rLinearLayout = (LinearLayout) findViewById(R.id.linear_softoption);
		ib_seting = (ImageButton) findViewById(R.id.ib_seting);
		titleTv = (TextView) findViewById(R.id.title_scgz);
		m_libTitle = (TextView) findViewById(R.id.text_libTitle);
		m_title = (TextView) findViewById(R.id.text_title);
		
		// handler is a field initializer, so it is already set when it is passed to both popups
		// here.
		singleRoundWp = new NoopsycheStockSingleWheelPopup(m_Context, findViewById(R.id.relative_noopsyche), 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, handler);
		View wheelLayout = m_inflaterLayout.inflate(R.layout.stock_periods_wheel_layout, null);
		singleRoundWp.setContentView(wheelLayout);
		singleRoundWp.setAnimationStyle(R.style.wheel_anim_style);
		// A background drawable is set alongside outside-touchable so that a tap outside the popup
		// can dismiss it.
		singleRoundWp.setBackgroundDrawable(new BitmapDrawable());
		singleRoundWp.setFocusable(true);
		singleRoundWp.setOutsideTouchable(true);
		
		doubleWp = new NoopsycheStockDoubleWheelPopup(m_Context, findViewById(R.id.relative_noopsyche), 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, handler);
		View doubleWheelLayout = m_inflaterLayout.inflate(R.layout.area_teacher_wheel_layout, null);
		doubleWp.setContentView(doubleWheelLayout);
		doubleWp.setAnimationStyle(R.style.wheel_anim_style);
		doubleWp.setBackgroundDrawable(new BitmapDrawable());
		doubleWp.setFocusable(true);
		doubleWp.setOutsideTouchable(true);
		
		ib_seting.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Before any module button succeeds, isShow is false and alist is empty, so only
				// the search branch can run; this keeps alist.get(0) from being reached on an
				// empty list.
				if(singleRound&&isShow){ //单级，弹出单级选择器
					singleRoundWp.setFocusable(true);
					singleRoundWp.setData(alist.get(0), type);
					singleRoundWp.showAtLocation((View) findViewById(R.id.relative_noopsyche), Gravity.TOP, 0, 30);
				}else if(isShow){ //两级，弹出两级选择器
					doubleWp.setFocusable(true);
					doubleWp.setData(dgroupslist, dchlidslist, type);
					doubleWp.showAtLocation((View) findViewById(R.id.relative_noopsyche), Gravity.TOP, 0, 30);
				}else{
					Intent intent =new Intent();        
					intent.setClass(m_Context, QcStockSearchActivity.class); 
					intent.putExtra("title", "查看股票详情");
					// Request code 1 identifies this search launch to the host activity's
					// onActivityResult.
					intent.putExtra("action", 14);
					((Activity)m_Context).startActivityForResult(intent,1);
				}
			}
		});
		
		m_btnStudy = (Button) findViewById(R.id.button_study);
		m_btnStudy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is changed if the login or permission check fails, so the title, type
				// and picker data always belong to a module that was actually shown.
				if(setViewAttribute(true)){
					titleTv.setText("首次关注");
					qcNoopsycheStockType = 2;
					type = 1301;
					singleRound = true;
					String[] list = {"首次关注","买入评级","预测调高","上涨空间"};
					alist.clear();
					alist.add(list);
					// Location 1 loads the first entry of the picker list by default.
					switchLayout(2, true, 1);
				}
			}
		});

		m_btnYear = (Button) findViewById(R.id.button_year);
		m_btnYear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(setViewAttribute(true)){
					titleTv.setText("高送转潜力");
					qcNoopsycheStockType = 3;
					type = 1302;
					singleRound = false;
					// The size checks do the same as the plain clear() calls used by the other
					// buttons.
					if(dgroupslist.size()>0){
						dgroupslist.clear();
					}
					dgroupslist.add("分红配送");
					dgroupslist.add("业绩披露");
					dgroupslist.add("股东变动");
					if(dchlidslist.size()>0){
						dchlidslist.clear();
					}
					ddchlidslist1.clear();
					ddchlidslist1.add("高送转潜力");
					ddchlidslist1.add("高送转预案");
					ddchlidslist1.add("高送转实施");
					dchlidslist.add(ddchlidslist1);
					ddchlidslist2.clear();
					ddchlidslist2.add("业绩预增");
					ddchlidslist2.add("业绩预减");
					dchlidslist.add(ddchlidslist2);
					ddchlidslist3.clear();
					ddchlidslist3.add("股东数减少");
					dchlidslist.add(ddchlidslist3);
					// This fills three groups with 3, 2 and 1 children, which gives the flat
					// positions 1-3, 4-5 and 6 that handler decodes.
					switchLayout(3, true, 1);
				}
			}
		});
		
		m_btnAnnouncement = (Button) findViewById(R.id.button_announcement);
		m_btnAnnouncement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(setViewAttribute(true)){
					titleTv.setText("并购重组");
					qcNoopsycheStockType = 4;
					type = 1303;
					singleRound = true;
					String[] list = {"并购重组","股东增持","股权激励","定向增长"};
					alist.clear();
					alist.add(list);
					switchLayout(4, true, 1);
				}
			}
		});
		m_btnValue = (Button) findViewById(R.id.button_value);
		m_btnValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(setViewAttribute(true)){
					titleTv.setText("跌破净资产");
					qcNoopsycheStockType = 5;
					type = 1304;
					singleRound = false;
					dgroupslist.clear();
					dgroupslist.add("破净破发");
					dgroupslist.add("股东变动");
					// Only ddchlidslist1 and ddchlidslist2 are attached, so this module has two
					// groups of 4 and 3 children.
					dchlidslist.clear();
					ddchlidslist1.clear();
					ddchlidslist1.add("跌破净资产");
					ddchlidslist1.add("破增发价");
					ddchlidslist1.add("低于股权激励行权价");
					ddchlidslist1.add("低于大股东增持价");
					dchlidslist.add(ddchlidslist1);
					ddchlidslist2.clear();
					ddchlidslist2.add("低市盈率");
					ddchlidslist2.add("低市净率");
					ddchlidslist2.add("高股息率个股");
					dchlidslist.add(ddchlidslist2);
					switchLayout(5, true, 1);
				}
			}
		});
	}

    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
			// A null payload means the request failed, so the progress dialog shown for it is
			// dismissed.
			if(msg.obj==null){
				((QcBaseActivity) m_Context).dismissProgressDialog();
				Toast.makeText(m_Context, "连接网络失败，请重新刷新！", Toast.LENGTH_SHORT).show();
			}else {	
				switch (msg.what) {
					case LOADSTUDYDATA: { //首次关注
						int position = (Integer) msg.obj;
						// The position is 1-based; for example, position 3 shows the third label
						// of the current single-level list.
						titleTv.setText(alist.get(0)[position-1]);
						switchLayout(qcNoopsycheStockType,true,position);
						break;
					}
					case LOADYEARDATA: { //高送转
						int position = (Integer) msg.obj;
						// switchLayout receives the flat position before it is rebased below. The
						// flat position is then mapped to a group: for example, 5 is not below 4
						// but is below 6, so it becomes 5-3=2 and shows dchlidslist.get(1).get(1),
						// the second child of the second group.
						switchLayout(qcNoopsycheStockType,true,position);
						if(position<4){
							titleTv.setText(dchlidslist.get(0).get(position-1));
						}else if (position<6) {
							position=position-3;
							titleTv.setText(dchlidslist.get(1).get(position-1));
						}else {
							position=position-5;
							titleTv.setText(dchlidslist.get(2).get(position-1));
						}
						break;
					}
					case LOADANNOUNCEMENTDATA: { //并购重组
						int position = (Integer) msg.obj;
						titleTv.setText(alist.get(0)[position-1]);
						switchLayout(qcNoopsycheStockType,true,position);
						break;
					}
					case LOADVALUEDATA: { //破净资产
						int position = (Integer) msg.obj;
						// Positions 1-4 fall in the first group, and 5 and up fall in the second.
						// For example, 6 becomes 6-4=2, which is the second child of group 1.
						switchLayout(qcNoopsycheStockType,true,position);
						if(position<5){
							titleTv.setText(dchlidslist.get(0).get(position-1));
						}else{
							position=position-4;
							titleTv.setText(dchlidslist.get(1).get(position-1));
						}
						break;
					}
				}
			}	
    	};
    };
    
    @Override
    public void onParentChangeContentView(){
    }
    
    @Override
    public void setCurStatus(int nCurStatus){
    	// A status of 0 is stored as 1. Type 1 matches no module in onKeyDown, so a back press
    	// there is consumed with true.
    	m_layoutType=nCurStatus==0?1:nCurStatus;
    }

	@Override
	public void onUpdateData(Object objResource, int nRequestType) {
		// Results are dropped until switchLayout has set a child, and a null result is never
		// forwarded.
		if(m_rLayoutThematic!=null && objResource!=null)
		m_rLayoutThematic.onUpdateData(objResource, nRequestType);
	}
	
    //由外向内分发
    @Override
	public boolean onKeyDown(int nKeyCode, KeyEvent keyEvent) {
		if(nKeyCode==KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount()==0){
			// If the active child does not handle back, the menu is restored and false is
			// returned. If the child does handle it, control falls through to the superclass.
			if(m_layoutType==2){
				if(!m_rLayoutStudy.onKeyDown(nKeyCode, keyEvent)){
					setViewAttribute(false);
					return false;
				}
			}else if(m_layoutType==3){
				if(!m_rLayoutYear.onKeyDown(nKeyCode, keyEvent)){
					setViewAttribute(false);
					return false;
				}
			}else if(m_layoutType==4){
				if(!m_rLayoutAnnouncement.onKeyDown(nKeyCode, keyEvent)){
					setViewAttribute(false);
					return false;
				}
			}else if(m_layoutType==5){
				if(!m_rLayoutValue.onKeyDown(nKeyCode, keyEvent)){
					setViewAttribute(false);
					return false;
				}
			}else{
				return true;
			}
		}
		return super.onKeyDown(nKeyCode, keyEvent);
	}
    
	@Override
	public void switchLayout(int nNewType, boolean bForce,int nLocation) {
		try {
			// Any type other than 2-5 leaves m_rLayoutThematic as it was, so the previous child,
			// or null on first use, is what gets re-added below.
			m_layoutType = nNewType;
			if (m_layoutType == 2) { //首次关注
				// Every call inflates a new child, even when the module is unchanged; handler
				// relies on this to reload a module at a new picker position.
				View convertView = m_inflaterLayout.inflate(R.layout.hf_noopsyche_study_layout, null);
				m_rLayoutStudy = (QcStudyThemeInvertLayout) convertView.findViewById(R.id.relative_study);
				m_rLayoutStudy.initializeLayout(convertView, bForce,nLocation);
				m_title.setText(R.string.button_study);
				m_rLayoutThematic = m_rLayoutStudy;
			}else if (m_layoutType == 3) { //高送转
				View convertView = m_inflaterLayout.inflate(R.layout.hf_noopsyche_year_layout, null);
				m_rLayoutYear = (QcYearThemeInvertLayout) convertView.findViewById(R.id.relative_year);
				m_rLayoutYear.initializeLayout(convertView, bForce,nLocation);
				m_title.setText(R.string.button_year);
				m_rLayoutThematic = m_rLayoutYear;
			}else if (m_layoutType == 4) { //商机迭出
				View convertView = m_inflaterLayout.inflate(R.layout.hf_noopsyche_announce_layout, null);
				m_rLayoutAnnouncement = (QcAnnouncementThemeInvertLayout) convertView.findViewById(R.id.relative_announce);
				m_rLayoutAnnouncement.initializeLayout(convertView, bForce,nLocation);
				m_title.setText(R.string.button_announcement);
				m_rLayoutThematic = m_rLayoutAnnouncement;
			}else if (m_layoutType == 5) { //价值挖掘
				View convertView = m_inflaterLayout.inflate(R.layout.hf_noopsyche_value_layout, null);
				m_rLayoutValue = (QcValueThemeInvertLayout) convertView.findViewById(R.id.relative_value);
				m_rLayoutValue.initializeLayout(convertView, bForce,nLocation);
				m_title.setText(R.string.button_value);
				m_rLayoutThematic = m_rLayoutValue;
			}
			// The previous child view is detached before the new one is added, so the content area
			// holds one module at a time.
			m_rLayoutContent.removeAllViews();
			m_rLayoutContent.addView(m_rLayoutThematic);
			m_rLayoutContent.setVisibility(View.VISIBLE);
			// The request goes out only after m_rLayoutThematic is set, because getRequestData
			// forwards to it.
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//发送请求
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType){
		// While no module has been shown, no URLs or types are added to the caller's lists.
		if(m_rLayoutThematic != null)
			m_rLayoutThematic.getRequestData(ayRequestURL, ayRequestType);
	}

	@Override
	public void release(){
		// Each child is released and then set to null, so a second call does nothing.
		if(m_rLayoutStudy!=null)
			m_rLayoutStudy.release();
		m_rLayoutStudy=null;
		if(m_rLayoutYear!=null)
			m_rLayoutYear.release();
		m_rLayoutYear=null;
		if(m_rLayoutAnnouncement!=null)
			m_rLayoutAnnouncement.release();
		m_rLayoutAnnouncement=null;
		if(m_rLayoutValue!=null)
			m_rLayoutValue.release();
		m_rLayoutValue=null;
	}
	
	/**返回是否生效，生效时布局变换**/
	public boolean setViewAttribute(boolean isMoved){  
		// Returns true only when the user is logged in and m_authCode[3] is 1. isMoved true hides
		// the menu and shows the module header; false hides the content and restores the menu.
		boolean bflag = false;
		
		if(!QcRequestHelper.isLogined()){
			QcConfigHelper.showAuthAlert(m_Context,false);
			// After the login alert is shown, the method continues only if QcConfigHelper.login
			// already reports a login.
			if(!QcConfigHelper.login) //未登录则返回false，不能操作布局
				return bflag;
		}
		
		// Without permission flag 3 the upgrade alert is shown, and the method returns false
		// without changing any views.
		if(QcRequestHelper.m_authCode[3]!=1){
			QcConfigHelper.showAuthAlert(m_Context,true);//升级提示
		}else{
			if(isMoved){//移动 
				m_rLinearLayout.setVisibility(View.GONE);
				m_libTitle.setVisibility(View.GONE);
				titleTv.setVisibility(View.VISIBLE);
				ib_seting.setBackgroundResource(R.drawable.main_manage);
				isShow = true;
			}else{//归位
				m_rLayoutContent.setVisibility(View.GONE);
				m_rLinearLayout.setVisibility(View.VISIBLE);
				m_libTitle.setVisibility(View.VISIBLE);
				titleTv.setVisibility(View.GONE);
				m_title.setText("智能选股");
				ib_seting.setBackgroundResource(R.drawable.main_search);
				// Resetting to 0 puts onKeyDown on its non-module branch for the next back press.
				m_layoutType=0;
				isShow = false;
			}
			bflag = true;
		}
		
		return bflag;
	}
}
