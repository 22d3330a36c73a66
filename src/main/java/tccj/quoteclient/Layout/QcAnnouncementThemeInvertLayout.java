/*
 * Shows one of four announcement stock sections (bgcz, gdzc, gqjl, dxzf). Each section is a left
 * list and a right list fed from the same parsed data, and two linked SyncScrollViews keep them
 * scrolling together. initializeLayout must run first: it finds the views, links the scroll views,
 * builds every adapter and row click listener, and when asked sets m_switchType through
 * updateOptionButtons. getRequestData then queues one request of type 24 for the chosen section.
 * onUpdateData parses a type 24 reply, shows that section and binds both of its lists, and release
 * drops all eight adapters.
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
import tccj.quoteclient.Adapter.AnnounceBgczStockListLayoutAdapter;
import tccj.quoteclient.Adapter.AnnounceBgczStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.AnnounceDxzfStockListLayoutAdapter;
import tccj.quoteclient.Adapter.AnnounceDxzfStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.AnnounceGdzcStockListLayoutAdapter;
import tccj.quoteclient.Adapter.AnnounceGdzcStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.AnnounceGqjlStockListLayoutAdapter;
import tccj.quoteclient.Adapter.AnnounceGqjlStockListLayoutAdapter2;
import tccj.quoteclient.Components.SyncScrollView;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcAnnouncementThemeInvertLayout extends QcBaseThemeInvertLayout{
	//功能项ListView
	public AnnounceBgczStockListLayoutAdapter m_adapterAnnounceBgczLeft;         //股票列表,左
	public QcBaseListLayout m_listAnnounceBgczLeft;
	public AnnounceBgczStockListLayoutAdapter2 m_adapterAnnounceBgczRight;         //股票列表,右
	public QcBaseListLayout m_listAnnounceBgczRight;
	public AnnounceGdzcStockListLayoutAdapter m_adapterAnnounceGdzcLeft;             //股票列表,左
	public QcBaseListLayout m_listAnnounceGdzcLeft;
	public AnnounceGdzcStockListLayoutAdapter2 m_adapterAnnounceGdzcRight;          //股票列表,右
	public QcBaseListLayout m_listAnnounceGdzcRight;
	public AnnounceGqjlStockListLayoutAdapter m_adapterAnnounceGqjlLeft;            //股票列表，左
	public QcBaseListLayout m_listAnnounceGqjlLeft;
	public AnnounceGqjlStockListLayoutAdapter2 m_adapterAnnounceGqjlRight;          //股票列表,右
	public QcBaseListLayout m_listAnnounceGqjlRight;
	public AnnounceDxzfStockListLayoutAdapter m_adapterAnnounceDxzfLeft;            //股票列表,左
	public QcBaseListLayout m_listAnnounceDxzfLeft;
	public AnnounceDxzfStockListLayoutAdapter2 m_adapterAnnounceDxzfRight;          //股票列表,右
	public QcBaseListLayout m_listAnnounceDxzfRight;
	
	protected LayoutInflater m_inflaterLayout; 
	/**
	 * Section containers, found in initializeLayout; onUpdateData makes the one matching
	 * m_switchType visible.
	 */
	protected RelativeLayout m_bgczLayout;
	protected RelativeLayout m_gdzcLayout;
	protected RelativeLayout m_gqjlLayout;
	protected RelativeLayout m_dxzfLayout;
	/**
	 * Selected section as the switch in onUpdateData reads it: 1 bgcz, 2 gdzc, 3 gqjl, 4 dxzf. 0
	 * means none, so getRequestData queues nothing and onKeyDown returns true for back. Within
	 * this class it changes only through updateOptionButtons.
	 */
	protected int m_switchType = 0x00;	
	/**
	 * Scroll views holding the left and right lists; both are looked up with this layout's own
	 * findViewById rather than in m_vConvertView.
	 */
	protected SyncScrollView leftSv = null,rightSv=null;
	
	/**
	 * Last list parsed in onUpdateData, handed to both adapters of the active section.
	 */
	protected BaseList datalist=null;
	
	public QcAnnouncementThemeInvertLayout(Context context) {
		super(context);
	}
	public QcAnnouncementThemeInvertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcAnnouncementThemeInvertLayout(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 @Override
	  public void initializeLayout(View convertView, boolean flag, int location) {
		 // The convert view is stored even when null; in that case only the inflater is set, and
		 // no list, adapter or switch type is touched.
		 m_vConvertView = convertView;	
		m_inflaterLayout=LayoutInflater.from(m_Context);
		if(m_vConvertView != null){
			leftSv = (SyncScrollView) findViewById(R.id.leftScroll);
			rightSv = (SyncScrollView) findViewById(R.id.rightScroll);	
			// Must follow the two lookups above, since setCascading dereferences leftSv and
			// rightSv and throws NullPointerException if either was not found.
			setCascading();
			m_bgczLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_bgcz);
			m_gdzcLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_gdzc);
			m_gqjlLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_gqjl);
			m_dxzfLayout=(RelativeLayout)m_vConvertView.findViewById(R.id.relative_dxzf);
			m_listAnnounceBgczLeft=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_studybgczstock_left);
			m_adapterAnnounceBgczLeft=new AnnounceBgczStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			// The row view's tag carries its position as an Integer, and a row without a tag makes
			// the unboxing throw NullPointerException. The position picks that row's HashMap from
			// the adapter, and its m_stockCode value builds the extra.
			m_listAnnounceBgczLeft.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceBgczLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					// codes starting with 0 or 3 are prefixed SZ, all others SH
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						// Example: 000001 becomes SZ000001 and 300001 becomes SZ300001, while
						// 600000 becomes SH600000. A missing m_stockCode key makes startsWith
						// throw NullPointerException.
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					// m_Context must be a QcNoopsycheStockActivity, otherwise this cast throws
					// ClassCastException when a row is tapped.
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					// The detail screen's result goes back to that activity under request code 4,
					// not to this layout.
					act.startActivityForResult(newIntent, 4);
				}
			});
			// Rows are filled later by onUpdateData, which sets data on this adapter and then
			// calls bindLinearLayout.
			m_listAnnounceBgczLeft.setAdapter(m_adapterAnnounceBgczLeft);
			
			// Right-hand list of the bgcz section: the same tap handling as the left list,
			// resolving the tapped position against its own adapter.
			m_listAnnounceBgczRight=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_announcebgczstock);
			m_adapterAnnounceBgczRight=new AnnounceBgczStockListLayoutAdapter2(m_Context, R.layout.announcebgcz_stockitem_layout);
			m_listAnnounceBgczRight.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceBgczRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceBgczRight.setAdapter(m_adapterAnnounceBgczRight);
			
			
			
			
			// The gdzc section follows the same pattern, with the shared left row layout on the
			// left and announcegdzc_stockitem_layout rows on the right, each opening the stock
			// detail screen on tap.
			m_listAnnounceGdzcLeft=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_studygdzcstock_left);
			m_adapterAnnounceGdzcLeft=new AnnounceGdzcStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listAnnounceGdzcLeft.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceGdzcLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceGdzcLeft.setAdapter(m_adapterAnnounceGdzcLeft);		
			
			m_listAnnounceGdzcRight=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_announcegdzcstock);
			m_adapterAnnounceGdzcRight=new AnnounceGdzcStockListLayoutAdapter2(m_Context, R.layout.announcegdzc_stockitem_layout);
			m_listAnnounceGdzcRight.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceGdzcRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceGdzcRight.setAdapter(m_adapterAnnounceGdzcRight);
			
			
			// Same pattern for the gqjl section, shown when m_switchType is 3.
			m_listAnnounceGqjlLeft=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_studygqjlstock_left);
			m_adapterAnnounceGqjlLeft=new AnnounceGqjlStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listAnnounceGqjlLeft.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceGqjlLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceGqjlLeft.setAdapter(m_adapterAnnounceGqjlLeft);		
			
			m_listAnnounceGqjlRight=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_announcegqjlstock);
			m_adapterAnnounceGqjlRight=new AnnounceGqjlStockListLayoutAdapter2(m_Context, R.layout.announcegqjl_stockitem_layout);
			m_listAnnounceGqjlRight.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceGqjlRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceGqjlRight.setAdapter(m_adapterAnnounceGqjlRight);
			
			
			// Same pattern for the dxzf section, shown when m_switchType is 4.
			m_listAnnounceDxzfLeft=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_studydxzfstock_left);
			m_adapterAnnounceDxzfLeft=new AnnounceDxzfStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listAnnounceDxzfLeft.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceDxzfLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceDxzfLeft.setAdapter(m_adapterAnnounceDxzfLeft);
			
			
			m_listAnnounceDxzfRight=(QcBaseListLayout)m_vConvertView.findViewById(R.id.list_announcedxzfstock);
			m_adapterAnnounceDxzfRight=new AnnounceDxzfStockListLayoutAdapter2(m_Context, R.layout.announcedxzf_stockitem_layout);
			m_listAnnounceDxzfRight.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterAnnounceDxzfLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if (item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3")) {
						code.append("SZ").append(item.get("m_stockCode"));
					} else {
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity) m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listAnnounceDxzfRight.setAdapter(m_adapterAnnounceDxzfRight);
			
			// When flag is false, location is ignored and m_switchType keeps its previous value, 0
			// on a fresh layout, so getRequestData queues nothing until a section is set.
			if(flag){
				updateOptionButtons(location); 
			}
		}
	 }
	 @Override
    public void onUpdateData(Object data, int nDataType) {    
		// Only non-null replies of type 24, the type getRequestData registers, are handled; others
		// are ignored. The reply must be a String, since it is cast for the extractor.
		if(data != null && nDataType == 24) {    			
    		 try {
    			 // m_switchType picks the section and is also passed to the extractor, and any
    			 // value other than 1 to 4 leaves every section unchanged. Example: with
    			 // m_switchType 2, the gdzc container is shown and both gdzc lists are rebound to
    			 // the newly parsed data.
    			 switch (m_switchType) {
    			 case 1:
    				 m_bgczLayout.setVisibility(View.VISIBLE);
    				 //设置数据
    				 datalist= QcDataHelper.extractHfLibAnnouncementStockData((String)data,m_switchType);
    				 // Both adapters receive the same datalist object, so the left and right lists
    				 // are built from one source.
    				 m_adapterAnnounceBgczLeft.setData(datalist);
    				 m_adapterAnnounceBgczRight.setData(datalist);
    				 //刷新
    				 m_listAnnounceBgczLeft.bindLinearLayout();
    				 m_listAnnounceBgczRight.bindLinearLayout();
    				 break;
    			 case 2:
    				 m_gdzcLayout.setVisibility(View.VISIBLE);
    				 datalist=QcDataHelper.extractHfLibAnnouncementStockData((String)data, m_switchType);
    				 m_adapterAnnounceGdzcLeft.setData(datalist);
    				 m_adapterAnnounceGdzcRight.setData(datalist);
    				 m_listAnnounceGdzcLeft.bindLinearLayout();
    				 m_listAnnounceGdzcRight.bindLinearLayout();   				 
    				 break;
    			 case 3:
    				 m_gqjlLayout.setVisibility(View.VISIBLE);
    				 datalist=QcDataHelper.extractHfLibAnnouncementStockData((String)data, m_switchType);
    				 m_adapterAnnounceGqjlLeft.setData(datalist);
    				 m_adapterAnnounceGqjlRight.setData(datalist);
    				 m_listAnnounceGqjlLeft.bindLinearLayout();
    				 m_listAnnounceGqjlRight.bindLinearLayout();   				 
    				 break;
    			 case 4:
    				 m_dxzfLayout.setVisibility(View.VISIBLE);
    				 datalist=QcDataHelper.extractHfLibAnnouncementStockData((String)data, m_switchType);
    				 m_adapterAnnounceDxzfLeft.setData(datalist);
    				 m_adapterAnnounceDxzfRight.setData(datalist);
    				 m_listAnnounceDxzfLeft.bindLinearLayout();
    				 m_listAnnounceDxzfRight.bindLinearLayout();   				 
    				 break;
    				default:
    					 break;
    			 }
    		 }catch(Exception e) {
    			 Log.e("QcAnnouncementThemeInvertLayout", "onUpdateData failed", e);
    			 
    		 }
    	 }
     }
	
	 @Override
    public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType) {
        // Nothing is queued when either list is null or no section is chosen. Otherwise one
        // request string and the type 24 are appended together, keeping index i of both lists
        // paired. For m_switchType 3 the string comes from getAnnouncementDataRequest(3).
        if(ayRequest != null && ayRequestType != null && m_switchType > 0x00) {
            String strRaw = QcRequestHelper.getAnnouncementDataRequest(m_switchType);
            ayRequest.add(strRaw);
            ayRequestType.add(24);
        }
    }
	 @Override
    public void setCurStatus(int nStatus) {
        
    }
	 
	 @Override
		public void release() {
			// Each adapter is released once and its field nulled, so a second call is a no-op.
			// After release, onUpdateData for an active section hits a null adapter and ends in
			// the logged catch.
			if(m_adapterAnnounceBgczLeft!=null)  m_adapterAnnounceBgczLeft.release();
			m_adapterAnnounceBgczLeft=null;
			if(m_adapterAnnounceGdzcLeft!=null)  m_adapterAnnounceGdzcLeft.release();
			m_adapterAnnounceGdzcLeft=null;
			if(m_adapterAnnounceGqjlLeft!=null)  m_adapterAnnounceGqjlLeft.release();
			m_adapterAnnounceGqjlLeft=null;
			if(m_adapterAnnounceDxzfLeft!=null)  m_adapterAnnounceDxzfLeft.release();
			m_adapterAnnounceDxzfLeft=null;
			
			if(m_adapterAnnounceBgczRight!=null) m_adapterAnnounceBgczRight.release();
			m_adapterAnnounceBgczRight=null;
			if(m_adapterAnnounceGdzcRight!=null) m_adapterAnnounceGdzcRight.release();
			m_adapterAnnounceGdzcRight=null;
			if(m_adapterAnnounceGqjlRight!=null) m_adapterAnnounceGqjlRight.release();
			m_adapterAnnounceGqjlRight=null;
			if(m_adapterAnnounceDxzfRight!=null) m_adapterAnnounceDxzfRight.release();
			m_adapterAnnounceDxzfRight=null;			
		}
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of back (repeat count 0) while a section is selected returns false.
		// Repeated back events, other keys and the state with no section all return true.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)&& m_switchType!= 0x00) {
			return false;
		}else{
			return true;
		}
	}
	/**
	 * layoutType becomes the section only when authCheck() returns 1; otherwise m_switchType keeps
	 * its old value.
	 */
	protected void updateOptionButtons(int layoutType) { 
        if (1 == authCheck()) {
            m_switchType = layoutType;
        }
    }
	// links the left and right scroll views so they scroll together
	private void setCascading()
	  {
		// Scroll bars and fading edges are turned off on both views.
		leftSv.setHorizontalScrollBarEnabled(false);
		leftSv.setVerticalScrollBarEnabled(false);
		leftSv.setVerticalFadingEdgeEnabled(false);
		leftSv.setHorizontalFadingEdgeEnabled(false);
		rightSv.setHorizontalScrollBarEnabled(false);
		rightSv.setVerticalScrollBarEnabled(false);
		rightSv.setVerticalFadingEdgeEnabled(false);
		rightSv.setHorizontalFadingEdgeEnabled(false);
		// Each view is given the other as its partner, in both directions.
		leftSv.setScrollView(rightSv);
		rightSv.setScrollView(leftSv);
	  }
}
