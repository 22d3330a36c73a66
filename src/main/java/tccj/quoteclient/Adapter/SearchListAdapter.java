/*
 * Lists stock search results and tracks one selected item, with an add button on each row.
 * setStockList swaps in a new result list and resets the selection to the first item. getView
 * fills each row and shows an ok or an add icon by whether the code is already one of the user's
 * own stocks. The button's click handler adds the stock: a possible network fetch runs on a new
 * thread, then the add, a toast and a redraw run on the UI thread. That last step needs m_Context
 * to be an Activity.
 */
package tccj.quoteclient.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class SearchListAdapter extends BaseAdapter
{
	protected Context						m_Context = null;
	protected LayoutInflater				m_Inflater = null;
	protected ArrayList<QcStockInfo>		m_ayStock = null;
	/**
	 * Index of the selected row, set to 0 by setStockList and to any value by selectItem.
	 */
	protected int							m_nCurSel = 0;

	public SearchListAdapter(Context context)
	{
		m_Context = context;
		m_Inflater = LayoutInflater.from(context);
	}
	
	public void setStockList(ArrayList<QcStockInfo> ayStock)
	{
		m_ayStock = ayStock;
		m_nCurSel = 0;
	}
	
	public void selectItem(int nItem)
	{
		m_nCurSel = nItem;
	}
	
	/**
	 * Returns null for an empty list, otherwise the item at m_nCurSel; setStockList has to have
	 * given a list first.
	 */
	public QcStockInfo getCurStock()
	{
		return m_ayStock.size() <= 0 ? null : m_ayStock.get(m_nCurSel);
	}
	
	/**
	 * Returns null when the list is empty or pos is not below its size.
	 */
	public QcStockInfo getCurStock(int pos)
	{
		return m_ayStock.size() <= 0 ? null : ( pos < m_ayStock.size() ? m_ayStock.get(pos) : null);
	}

	@Override
	public int getCount()
	{
		return m_ayStock == null ? 0 : m_ayStock.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_ayStock == null ? null : m_ayStock.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Called on every bind: setOnClickListener replaces the previous listener, so a reused row's
	 * button acts on the position it now shows, captured as pos.
	 */
	private void addBtnOnClickListener(ImageView m_imageOption,final int pos)
	{
		if(null != m_imageOption)
		{
			m_imageOption.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View arg0)
				{
					QcStockInfo stockInfo = getCurStock( pos );
					
					if(null != stockInfo)
					{
						// A stock that is already added only gets a toast; nothing is changed.
						if(QcConfigHelper.isSelfStock(stockInfo.m_strCode))
						{
							Toast.makeText(m_Context,
									"股票(" + stockInfo.m_strCode + ")已经是自选股了",
									Toast.LENGTH_SHORT).show();
						}
						else
						{
							final String strCode = stockInfo.m_strCode;
							new Thread(new Runnable() {
								public void run() {
									String dataStr = null;

									// The user's list is fetched from the server, on this thread, only when
									// logged in and m_bSelfStockUpdated is false. Otherwise null is passed to
									// addSelfStock.
									if(QcRequestHelper.isLogined() && !QcConfigHelper.m_bSelfStockUpdated)
									{
									    String requestUrl = QcRequestHelper.getUserStockRequest("list");
									    dataStr = QcRequestHelper.requestWithNet(requestUrl, QcRequestHelper.REQUEST_STRING);
									}
									// Copied into a final local so the UI-thread runnable can
									// capture it.
									final String data = dataStr;
									((Activity) m_Context).runOnUiThread(new Runnable() {
										public void run() {
											if(QcConfigHelper.addSelfStock(strCode, data))
											{
												Toast.makeText(m_Context, "添加成功",
													Toast.LENGTH_SHORT).show();
											}
											else
											{
												Toast.makeText(m_Context, "添加失败",
													Toast.LENGTH_SHORT).show();
											}

											// Rebinds all rows so the icon check in getView runs
											// again with the updated state.
											notifyDataSetChanged();
										}
									});
								}
							}).start();
						}
					}
				}
	        });
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if (convertView == null)
		{
			// Unlike the other adapters, this one uses a fixed row layout rather than one passed
			// to the constructor.
			convertView = m_Inflater.inflate(R.layout.searchitem_layout, null);
			holder = new ViewHolder();
			holder.m_imageOption = (ImageView)convertView.findViewById(R.id.iv_option);
			holder.m_textCode = (TextView)convertView.findViewById(R.id.text_code);
			holder.m_textName = (TextView)convertView.findViewById(R.id.text_name);
			holder.m_textPyjc = (TextView)convertView.findViewById(R.id.text_pyjc);
			holder.m_lLayoutItem = (LinearLayout)convertView.findViewById(R.id.linear_searchitem);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		QcStockInfo stockInfo = m_ayStock.get(position);
		
		if(null != stockInfo)
		{
			holder.m_textCode.setText(stockInfo.m_strCode);
			holder.m_textName.setText(stockInfo.m_strName);
			holder.m_textPyjc.setText( stockInfo.getFormattedPyjc(",") );
			addBtnOnClickListener(holder.m_imageOption, position);
			// Checked on each bind, so after notifyDataSetChanged the icon follows additions made
			// through the button.
			if(QcConfigHelper.isSelfStock(stockInfo.m_strCode))
			{
				holder.m_imageOption.setImageResource(R.drawable.icon_ok);
			}
			else
			{
				holder.m_imageOption.setImageResource(R.drawable.icon_add);
			}
		}
		
		return convertView;
	}
	
	public static final class ViewHolder
	{
		ImageView					m_imageOption;
		TextView					m_textCode;
		TextView					m_textName;
		TextView					m_textPyjc;
		LinearLayout				m_lLayoutItem;
	}
}
