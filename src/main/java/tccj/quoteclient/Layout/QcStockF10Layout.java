/*
 * Shows a stock's eight-tab information panel. Each button picks a tab number from 1 to 8;
 * changeSelectLayout inflates that tab's layout into its own container, and refreshButton shows
 * that container while hiding and emptying the other seven. Tapping the tab that is already open
 * instead collapses every container and sends no request, with isRepeat, pointCount and isClose
 * acting as a small toggle. For an opened tab, requestData asks getRequestData for one request
 * built from m_curLayout and the stock code, and queues it on the shared request server.
 * onUpdateData then parses the reply with QcDataHelper and binds it to a newly created adapter on
 * the list found in the attached content. initializeLayout must run before any other call, because
 * it creates the inflater and stores the view that every lookup goes through.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcNewsDetailActivity;
import tccj.quoteclient.Adapter.F10StockBaseLayoutAdapter;
import tccj.quoteclient.Adapter.F10StockJgcgLayoutAdapter;
import tccj.quoteclient.Adapter.F10StockSdgdLayoutAdapter;
import tccj.quoteclient.Adapter.F10StockZygcLayoutAdapter;
import tccj.quoteclient.Adapter.ListLayoutAdapter;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;

public class QcStockF10Layout extends QcBaseRelativeLayout {
	/**
	 * Tab buttons. Their click handlers pass 1 to 8 in declaration order (Zxts, Gsgk, Cwzb, Gbjg,
	 * then Zygc, Jgcg, Sdgd, Fhps), and changeSelectLayout, refreshButton and getRequestData all
	 * use the same numbering.
	 */
	protected Button m_btnZxts, m_btnGsgk, m_btnCwzb,m_btnGbjg;
	protected Button m_btnZygc, m_btnJgcg, m_btnSdgd,m_btnFhps;
	protected ScrollView m_scrollview;
	protected RelativeLayout m_svContent;

	private QcVerticalTrendLayout superLayout;

	/**
	 * Created in initializeLayout. changeSelectLayout inflates each tab's content with it, so it
	 * must be set before the first tab switch.
	 */
	protected LayoutInflater m_inflaterLayout;

	/**
	 * List and adapter for tab 1, both replaced on every tab-1 reply. The row click handler reads
	 * m_adapterZxts when the click happens, so positions resolve against the newest adapter.
	 */
	protected QcListLayout m_listZxts = null;
	protected ListLayoutAdapter m_adapterZxts = null;

	protected QcBaseListLayout m_listJgcg = null;
	protected F10StockJgcgLayoutAdapter m_adapterJgcg = null;

	protected QcBaseListLayout m_listZygc = null;
	protected F10StockZygcLayoutAdapter m_adapterZygc = null;

	/**
	 * Shared by tabs 2, 3, 4 and 8, which all inflate stockf10_basetext and bind to its list_base
	 * view. Each reply for any of these tabs overwrites the previous pair.
	 */
	protected QcBaseListLayout m_listText = null;
	protected F10StockBaseLayoutAdapter m_adapterText = null;

	protected QcBaseListLayout m_listSdgd = null;
	protected F10StockSdgdLayoutAdapter m_adapterSdgd = null;

	/**
	 * Per-tab containers, looked up again from m_vConvertView on every changeSelectLayout call.
	 * refreshButton reads them, so it depends on changeSelectLayout having run at least once.
	 */
	RelativeLayout zxtsLayout;
	RelativeLayout gsgkLayout;
	RelativeLayout cwzbLayout;
	RelativeLayout gbjgLayout;
	RelativeLayout zygcLayout;
	RelativeLayout jgcgLayout;
	RelativeLayout sdgdLayout;
	RelativeLayout fhpsLayout;
	
	/**
	 * Selected tab, normally 1 to 8. changeSelectLayout sets it before requestData so that
	 * getRequestData builds the request for the new tab. onUpdateData compares it with requestType
	 * - 29.
	 */
	protected int m_curLayout = 1;
	/**
	 * True only between a repeat tap on the open tab and the refreshButton call that collapses all
	 * containers. refreshButton's default branch clears it again.
	 */
	protected boolean isClose = false;
	/**
	 * Tab number from the previous changeSelectLayout call. Its starting value of 0 means the
	 * first call, from initializeLayout, never counts as a repeat.
	 */
	protected int isRepeat=0;
	/**
	 * Its parity records whether the last tab is open: refreshButton's tab branches reset it to 0,
	 * and a collapse leaves it at 1. Trace: opening tab 1 gives 0; tapping 1 again finds it even,
	 * so the panel collapses and it becomes 1; a third tap finds it odd, so tab 1 reopens and it
	 * returns to 0.
	 */
	protected int pointCount=0;
	
	public QcStockF10Layout(Context context) {
		super(context);
	}

	public QcStockF10Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcStockF10Layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSuperLayout(QcVerticalTrendLayout vtLayout) {
		superLayout = vtLayout;
	}

	/**
	 * Buttons are found on this layout itself, while tab containers are later looked up in
	 * convertView. With a null convertView, no button gets a listener and no tab is opened.
	 */
	public void initializeLayout(View convertView) {
		m_inflaterLayout = LayoutInflater.from(m_Context);

		m_vConvertView = convertView;

		if (m_vConvertView != null) {
			m_btnZxts = (Button) findViewById(R.id.button_zxts);
			m_btnZxts.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(1);

				}
			});

			m_btnGsgk = (Button) findViewById(R.id.button_gsgk);
			m_btnGsgk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(2);
				}
			});

			m_btnCwzb = (Button) findViewById(R.id.button_cwzb);
			m_btnCwzb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(3);
				}
			});

			m_btnGbjg = (Button) findViewById(R.id.button_gbjg);
			m_btnGbjg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(4);
				}
			});

			m_btnZygc = (Button) findViewById(R.id.button_zygc);
			m_btnZygc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(5);
				}
			});

			m_btnJgcg = (Button) findViewById(R.id.button_jgcg);
			m_btnJgcg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(6);
				}
			});

			m_btnSdgd = (Button) findViewById(R.id.button_sdgd);
			m_btnSdgd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(7);
				}
			});
			
			m_btnFhps = (Button) findViewById(R.id.button_fhps);
			m_btnFhps.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSelectLayout(8);
				}
			});

			// Opens tab 1 and requests its data as soon as the buttons are wired. isRepeat is
			// still 0 here, so this call cannot take the collapse path.
			changeSelectLayout(1);
		}
	}

	/**
	 * Inflates fresh content for tab which on every call, then either requests data and shows that
	 * tab or, on a repeat tap, collapses all tabs. A which outside 1 to 8 inflates nothing but
	 * still becomes m_curLayout. In that case getRequestData adds no request type and
	 * refreshButton hides and empties every container.
	 */
	public void changeSelectLayout(int which) {
		
		// A repeat tap counts only while pointCount is even, meaning the tab is currently open.
		// pointCount then becomes odd, so the next tap on the same tab reopens it instead of
		// collapsing again.
		if(isRepeat==which&&(pointCount%2==0)){
			isClose=true;
			pointCount++;
		}
		isRepeat = which;
		
		// These lookups are repeated on each call and must all resolve in m_vConvertView, since
		// the switch below adds content to one of them and refreshButton touches all eight.
		zxtsLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_zxts);
		gsgkLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_gsgk);
		cwzbLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_cwzb);
		gbjgLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_gbjg);
		zygcLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_zygc);
		jgcgLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_jgcg);
		sdgdLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_sdgd);
		fhpsLayout = (RelativeLayout) m_vConvertView
				.findViewById(R.id.relative_info_fhps);

		// All eight buttons are reset to clickable with black text on every switch.
		m_btnZxts.setClickable(true);
		m_btnZxts.setTextColor(Color.BLACK);
		m_btnGsgk.setClickable(true);
		m_btnGsgk.setTextColor(Color.BLACK);
		m_btnCwzb.setClickable(true);
		m_btnCwzb.setTextColor(Color.BLACK);
		m_btnGbjg.setClickable(true);
		m_btnGbjg.setTextColor(Color.BLACK);
		m_btnZygc.setClickable(true);
		m_btnZygc.setTextColor(Color.BLACK);
		m_btnJgcg.setClickable(true);
		m_btnJgcg.setTextColor(Color.BLACK);
		m_btnSdgd.setClickable(true);
		m_btnSdgd.setTextColor(Color.BLACK);
		m_btnFhps.setClickable(true);
		m_btnFhps.setTextColor(Color.BLACK);

		// Tabs 2, 3, 4 and 8 share the stockf10_basetext layout, while tabs 1, 5, 6 and 7 each
		// have their own. On the collapse path, the view added here is removed again straight away
		// by refreshButton's default branch.
		switch (which) {
		case 1:
			View view01 = m_inflaterLayout.inflate(R.layout.stockf10_zxts,
					null);
			zxtsLayout.addView(view01);
			m_btnZxts.setTextColor(Color.BLACK);
			break;
		case 2:
			View view02 = m_inflaterLayout.inflate(
					R.layout.stockf10_basetext, null);
			gsgkLayout.addView(view02);
			m_btnGsgk.setTextColor(Color.BLACK);

			break;
		case 3:
			View view03 = m_inflaterLayout.inflate(
					R.layout.stockf10_basetext, null);
			cwzbLayout.addView(view03);
			m_btnCwzb.setTextColor(Color.BLACK);
			
			break;
		case 4:
			View view04 = m_inflaterLayout.inflate(
					R.layout.stockf10_basetext, null);
			gbjgLayout.addView(view04);
			m_btnGbjg.setTextColor(Color.BLACK);
			break;
		case 5:
			View view05 = m_inflaterLayout.inflate(R.layout.stockf10_zygc,
					null);
			zygcLayout.addView(view05);
			m_btnZygc.setTextColor(Color.BLACK);
			
			break;
		case 6:
			View view06 = m_inflaterLayout.inflate(R.layout.stockf10_jgcg,
					null);
			jgcgLayout.addView(view06);
			m_btnJgcg.setTextColor(Color.BLACK);
			break;
		case 7:
			View view07 = m_inflaterLayout.inflate(R.layout.stockf10_sdgd,
					null);
			sdgdLayout.addView(view07);
			m_btnSdgd.setTextColor(Color.BLACK);
			break;
			
		case 8:
			View view08 = m_inflaterLayout.inflate(R.layout.stockf10_basetext,
					null);
			fhpsLayout.addView(view08);
			m_btnFhps.setTextColor(Color.BLACK);
			break;

		default:
			break;
		}

		// Must be assigned before requestData, because getRequestData reads m_curLayout to choose
		// the request. It is updated on the collapse path as well, so a reply for the collapsed
		// tab still matches onUpdateData's tab check.
		m_curLayout = which;
		// Only an opened tab requests data. Passing 9 on collapse sends refreshButton into its
		// default branch.
		if(!isClose){
			requestData();
			refreshButton(which);
		}else{
			refreshButton(9);		
		}
	}

	/**
	 * Shows the container for tab which, hides the other seven and removes their children, so only
	 * the current tab's content stays attached for onUpdateData's id lookups. The shown container
	 * keeps the view changeSelectLayout just added. While isClose is set, any which is replaced by
	 * 9.
	 */
	public void refreshButton(int which){
		if(isClose){
			which = 9;
		}
		switch (which) {
		case 1:
			zxtsLayout.setVisibility(View.VISIBLE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			// Each tab branch resets pointCount to 0 like this, marking the tab as open so that a
			// later tap on the same tab collapses it.
			pointCount = 0;
			
			break;
		case 2:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.VISIBLE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			zxtsLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			pointCount = 0;
			break;
		case 3:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.VISIBLE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			pointCount = 0;
			
			break;
		case 4:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.VISIBLE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			pointCount = 0;
			
			break;
		case 5:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.VISIBLE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			pointCount = 0;
			
			break;
		case 6:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.VISIBLE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			pointCount = 0;
			
			break;
		case 7:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.VISIBLE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			pointCount = 0;
			
			break;
		case 8:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.VISIBLE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			pointCount = 0;
			
			break;
		// Collapse branch: every container, including the one last opened, is hidden and emptied.
		// pointCount is left at the odd value set in changeSelectLayout, which lets the next tap
		// on the same tab reopen it.
		default:
			zxtsLayout.setVisibility(View.GONE);
			gsgkLayout.setVisibility(View.GONE);
			cwzbLayout.setVisibility(View.GONE);
			gbjgLayout.setVisibility(View.GONE);
			zygcLayout.setVisibility(View.GONE);
			jgcgLayout.setVisibility(View.GONE);
			sdgdLayout.setVisibility(View.GONE);
			fhpsLayout.setVisibility(View.GONE);
				
			gsgkLayout.removeAllViews();
			cwzbLayout.removeAllViews();
			gbjgLayout.removeAllViews();
			zygcLayout.removeAllViews();
			jgcgLayout.removeAllViews();
			sdgdLayout.removeAllViews();
			zxtsLayout.removeAllViews();
			fhpsLayout.removeAllViews();
			
			// Cleared so that the next changeSelectLayout call takes the open path unless it is
			// again a repeat tap on an open tab.
			isClose = false;
			break;
		}
	}
	
	/**
	 * Collects request URLs and types from getRequestData and queues each pair on
	 * QcRequestServer.m_This. Only the type count drives the dialog and the loop, so an empty type
	 * list shows no dialog and queues nothing. m_Context must be a QcBaseActivity, because it is
	 * cast to one for the progress dialog.
	 */
	public void requestData() {
		ArrayList<String> ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		getRequestData(ayRequestURL, ayRequestType);
		if (ayRequestType.size() > 0)
			((QcBaseActivity) m_Context).showProgressDialog("正在加载数据……");
		for (int i = 0; i < ayRequestType.size(); i++)
			QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), m_Context,
					ayRequestType.get(i), false);
	}

	/**
	 * Request types 30 to 37 belong to tabs 1 to 8 (type = tab + 29) and must stay in step with
	 * getRequestData. Each response for the current tab builds a new adapter, and responses for
	 * any other tab are not bound. Lookups by id in m_vConvertView rely on
	 * only the current tab's content being attached, since ids such as list_base appear in more
	 * than one tab's layout. Only non-null responses dismiss the progress dialog.
	 */
	@Override
	public void onUpdateData(Object obj, int requestType) {
		if (obj != null) {
			try {
				// This if has no braces and guards the whole switch. For example, with tab 6 open
				// only requestType 35 is bound, and every other reply falls through to the dialog
				// dismissal.
				if (requestType == m_curLayout + 29)
				switch (requestType) {
				// Parses the reply before building the adapter, and gives the list a click handler
				// that opens QcNewsDetailActivity for the tapped row.
				case 30://最新提示
					BaseList newsData = QcDataHelper
							.extractF10ZxtsData((String) obj);
					m_adapterZxts = new ListLayoutAdapter(m_Context,
							R.layout.newsitem_layout);
					m_listZxts = (QcListLayout) m_vConvertView
							.findViewById(R.id.list_zxts);

					m_listZxts
							.setOnclickLinstener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The row position comes from the clicked view's tag, so each
									// row must carry an Integer tag. Its title and m_strContendId
									// values go into the extras next to an empty time.
									int nPosition = ((Integer) v.getTag())
											.intValue();
									HashMap<String, String> item = m_adapterZxts
											.getNewsData(nPosition);
									Intent newIntent = new Intent();
									newIntent.setClass(m_Context,
											QcNewsDetailActivity.class);
									Bundle data = new Bundle();
									data.putString("title",
											item.get("m_strTitle"));
									data.putString("time", "");
									data.putString(
											"contentId",
											item.get("m_strContendId"));
									data.putInt("type", 3);
									newIntent.putExtras(data);
									m_Context.startActivity(newIntent);
								}

							});
					// Unlike the other tabs, tab 1 sets its data on the adapter before attaching
					// the adapter. In every branch, bindLinearLayout is called last, once both are
					// in place.
					m_adapterZxts.setNewsData(newsData);
					m_listZxts.setAdapter(m_adapterZxts);
					m_listZxts.bindLinearLayout();
					break;
				case 31://概述
					m_listText = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_base);
					m_adapterText = new F10StockBaseLayoutAdapter(
							m_Context, R.layout.stockf10_base_item_layout);

					// The empty click listener and setClickable(false) leave these rows without
					// tap behaviour. The same pattern repeats for every tab except 1.
					m_listText
							.setOnclickLinstener(new OnClickListener() {

								@Override
								public void onClick(View v) {
								}

							});
					m_listText.setClickable(false);
					m_listText.setAdapter(m_adapterText);
					m_adapterText
							.setData(QcDataHelper.extractF10GsgkData((String) obj));
					m_listText.bindLinearLayout();
					break;
				case 32:// 财务指标
					// Same binding steps as tab 2, differing only in which QcDataHelper parser
					// fills the adapter.
					m_listText = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_base);
					m_adapterText = new F10StockBaseLayoutAdapter(
							m_Context, R.layout.stockf10_base_item_layout);
					m_listText
							.setOnclickLinstener(new OnClickListener() {

								@Override
								public void onClick(View v) {
								}

							});
					m_listText.setClickable(false);
					m_listText.setAdapter(m_adapterText);
					m_adapterText
							.setData(QcDataHelper.extractF10CwzbData((String) obj));
					m_listText.bindLinearLayout();
					break;
				case 33:// 股本结构
					// Same binding steps as tab 2, with the Gbjg parser.
					m_listText = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_base);
					m_adapterText = new F10StockBaseLayoutAdapter(
							m_Context, R.layout.stockf10_base_item_layout);
					m_listText
							.setOnclickLinstener(new OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});
					m_listText.setClickable(false);
					m_listText.setAdapter(m_adapterText);
					m_adapterText
							.setData(QcDataHelper.extractF10GbjgData((String) obj));
					m_listText.bindLinearLayout();
					break;
				case 34://主营构成
					// Tab 5 binds to its own list_zygc view and item layout, with no header label.
					m_listZygc = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_zygc);
					m_adapterZygc = new F10StockZygcLayoutAdapter(
							m_Context, R.layout.stockf10_zygc_item_layout);
					m_listZygc.setOnclickLinstener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					m_listZygc.setClickable(false);
					m_listZygc.setAdapter(m_adapterZygc);
					m_adapterZygc
							.setData(QcDataHelper.extractF10ZygcData((String) obj));
					m_listZygc.bindLinearLayout();
					break;
				case 35://机构持股
					m_listJgcg = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_jgcg);
					m_adapterJgcg = new F10StockJgcgLayoutAdapter(
							m_Context, R.layout.stockf10_jgcg_item_layout);
					// Parsed before any view is touched, so the first row's m_rq value can fill
					// the report-date label. A null or empty list shows a dash placeholder and is
					// still passed to the adapter below.
					BaseList list = QcDataHelper.extractF10JgcgData((String) obj);
				    // text_f10Bgrq is also looked up for tab 7, so this lookup, like list_base,
				    // finds the right label only because just one tab's content is attached.
				    TextView jgcg_bgrq = (TextView)m_vConvertView.findViewById(R.id.text_f10Bgrq);
				    if(list!=null&&list.size()>0){
				    	jgcg_bgrq.setText(list.m_ay.get(0).get("m_rq"));
				    }else{ 
				    	 jgcg_bgrq.setText("报告日期:--");
				    }
					m_listJgcg.setOnclickLinstener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					m_listJgcg.setClickable(false);
					m_listJgcg.setAdapter(m_adapterJgcg);
					m_adapterJgcg.setData(list);
					m_listJgcg.bindLinearLayout();
					break;
				case 36:// 十大股东
					m_listSdgd = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_sdgd);
					m_adapterSdgd = new F10StockSdgdLayoutAdapter(
							m_Context, R.layout.stockf10_sdgd_item_layout);
					BaseList list_sdgd = QcDataHelper.extractF10SdgdData((String) obj);
					// Same report-date handling as tab 6, reading m_rq from the first row of this
					// tab's list.
					TextView bgrq = (TextView)m_vConvertView.findViewById(R.id.text_f10Bgrq);
				    if(list_sdgd!=null&&list_sdgd.size()>0){
				    	bgrq.setText(list_sdgd.m_ay.get(0).get("m_rq"));
				    }else{ 
				    	bgrq.setText("报告日期:--");
				    }
					m_listSdgd
							.setOnclickLinstener(new OnClickListener() {

								@Override
								public void onClick(View v) {
								}

							});
					m_listSdgd.setClickable(false);
					m_listSdgd.setAdapter(m_adapterSdgd);
					m_adapterSdgd.setData(list_sdgd);
					m_listSdgd.bindLinearLayout();
					break;
				case 37:// 分红配股
					// Same binding steps as tab 2, with the Fhps parser.
					m_listText = (QcBaseListLayout) m_vConvertView
							.findViewById(R.id.list_base);
					m_adapterText = new F10StockBaseLayoutAdapter(
							m_Context, R.layout.stockf10_base_item_layout);
					m_listText.setOnclickLinstener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					m_listText.setClickable(false);
					m_listText.setAdapter(m_adapterText);
					m_adapterText
							.setData(QcDataHelper.extractF10FhpsData((String) obj));
					m_listText.bindLinearLayout();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			((QcBaseActivity) m_Context).dismissProgressDialog();
		}
	}

	/**
	 * Adds at most one URL and one type, chosen by m_curLayout. It only appends to the caller's
	 * lists, and null lists add nothing.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
		if (ayRequestURL != null && ayRequestType != null) {
			String strRequest = "";
			switch (m_curLayout) {
			case 1:
				// m_siStockInfo must be set and its code must have at least two characters,
				// because substring(2) drops the first two. An eight-character code is sent as its
				// last six.
				strRequest = QcRequestHelper.getF10ZxtsListRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(30);
				break;
			case 2:
				strRequest = QcRequestHelper.getF10GsgkRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(31);
				break;
			case 3:
				strRequest = QcRequestHelper.getF10CwzbRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(32);
				break;
			case 4:
				strRequest = QcRequestHelper.getF10GbjgRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(33);
				break;
			case 5:
				strRequest = QcRequestHelper.getF10ZygcRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(34);
				break;
			case 6:
				strRequest = QcRequestHelper.getF10JgcgRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(35);
				break;
			case 7:
				strRequest = QcRequestHelper.getF10SdgdRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(36);
				break;
			case 8:
				strRequest = QcRequestHelper.getF10FhpsRequest(m_siStockInfo.m_strCode.substring(2));
				ayRequestType.add(37);
				break;
			}
			// Runs for every m_curLayout. Outside 1 to 8, a URL is still added with no matching
			// type, and requestData, which loops over types, then queues nothing.
			ayRequestURL.add(strRequest);
		}
	}

}
