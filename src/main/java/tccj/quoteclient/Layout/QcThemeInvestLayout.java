/*
 * Hosts one child QcEventThematicLayout inside the relative_info container and passes data
 * requests and responses through to it. initializeLayout wires the search button, builds the child
 * through switchLayout(1, true) and then calls requestData. switchLayout inflates a new
 * hflibevent_layout for type 1 and puts it in place of whatever the container held. The search
 * button opens the stock search screen.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcStockSearchActivity;
import tccj.quoteclient.R;

public class QcThemeInvestLayout extends QcBaseThemeIncidentLayout
{
	protected ImageButton m_iBtnSearch = null;
	protected RelativeLayout m_rLayoutContent = null;
	protected LayoutInflater m_inflaterLayout = null;
	protected QcEventThematicLayout m_rLayoutThematic = null;
	protected QcEventThematicLayout m_rLayoutEvent = null;
	
	public QcThemeInvestLayout(Context context)
	{
		super(context);
	}
	public QcThemeInvestLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public QcThemeInvestLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	@Override
	public void initializeLayout(View convertView, boolean bLazyLoad, int loaction)
	{
		m_inflaterLayout = LayoutInflater.from(m_Context);
		m_rLayoutContent = (RelativeLayout)findViewById(R.id.relative_info);
		initializeSearchButton();
		switchLayout(1, true);
		requestData();
	}
	@Override
	public void onUpdateData(Object data, int nRequestType)
	{
		if (m_rLayoutThematic != null && data != null)
		{
			m_rLayoutThematic.onUpdateData(data, nRequestType);
		}
	}
	/**
	 * Reacts only to a first back press while the layout type is 1. If the child returns false, a
	 * new child is built, data is requested again, and this returns false; in every other case it
	 * returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (m_layoutType == 1)
			{
				if(!m_rLayoutEvent.onKeyDown(keyCode, event))
				{
					switchLayout(1, true);
					requestData();
					result = false;
				}
			}
		}
		return result;
	}
	@Override
	public void onParentChangeContentView()
	{
		
	}
	@Override
	public void setCurStatus(int nStatus)
	{
		// A status of 0 maps to layout type 1 and any other value is kept as it is, so 0 becomes 1
		// and 3 stays 3.
		m_layoutType = (nStatus == 0) ? 1 : nStatus;
	}
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
		if (m_rLayoutThematic != null)
		{
			m_rLayoutThematic.getRequestData(ayRequestURL, ayRequestType);
		}
	}
	@Override
	public void release()
	{
		if (m_rLayoutEvent != null)
		{
			m_rLayoutEvent.release();
		}
		m_rLayoutEvent = null;
	}
	/**
	 * Each call with type 1 inflates a fresh child and replaces the old one, without releasing it.
	 * Other types re-add the existing m_rLayoutThematic. Any exception is swallowed and leaves the
	 * container as it was when the exception was thrown.
	 */
	@Override
	public void switchLayout(int nNewType, boolean bForce)
	{
		try
		{
			m_layoutType = nNewType;
			if (m_layoutType == 1)
			{
				View convertView = m_inflaterLayout.inflate(R.layout.hflibevent_layout, null);
				m_rLayoutEvent = (QcEventThematicLayout)convertView.findViewById(R.id.relative_event);
				m_rLayoutEvent.initializeLayout(convertView, true, nNewType);
				m_rLayoutThematic = m_rLayoutEvent;
			}
			m_rLayoutContent.removeAllViews();
			m_rLayoutContent.addView(m_rLayoutThematic);
		}
		catch (Exception e)
		{
			
		}
	}
	public void initializeSearchButton()
	{
		m_iBtnSearch = (ImageButton)findViewById(R.id.ib_search);
		if (m_iBtnSearch != null)
		{
			m_iBtnSearch.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					searchStock();
				}
			});
		}
	}
	/**
	 * m_Context must be an Activity for the cast to succeed. The search screen gets a title extra
	 * and action 14 and is started with request code 1.
	 */
	protected void searchStock()
	{
		Intent search = new Intent();
		search.setClass(m_Context, QcStockSearchActivity.class);
		search.putExtra("title", "查看股票详情");
		search.putExtra("action", 14);
		((Activity) m_Context).startActivityForResult(search, 1);
	}
}
