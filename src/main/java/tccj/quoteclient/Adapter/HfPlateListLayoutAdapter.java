/*
 * Binds rows of string-valued fields to a list, each row a map shown in six text cells and one
 * bar. setHfPlateData replaces the rows and clears the cached bar scale. getView then fills a new
 * or recycled row: each numeric cell is red above zero, green below zero and back to the layout's
 * color at zero. The bar is sized from the row's initiative flow against a scale computed once per
 * data set from the separate flow list. getHfPlateData and getItem return the raw row map by
 * position.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Model.HfPlateDataList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.R;

public class HfPlateListLayoutAdapter extends BaseAdapter
{
	private LayoutInflater	mInflater = null;
	private int				resource = 0;
	/**
	 * Null means the bar scale has to be recomputed; setHfPlateData resets it and getView fills it
	 * on the next bind.
	 */
	private Double maxFlow = null;
	/**
	 * Created in the constructor and only refilled afterwards, so it is never null here; it holds
	 * the row maps in m_ay and a separate flow list used only for the bar scale.
	 */
	private HfPlateDataList	m_hfPlateData = null;

	public HfPlateListLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
		m_hfPlateData = new HfPlateDataList();
	}

	/**
	 * Clears the held rows and flow list, resets the cached scale, then refills both lists from
	 * data; a null argument keeps the current rows and scale. Nothing here notifies the list view,
	 * so the caller has to call notifyDataSetChanged for the change to show.
	 */
	public void setHfPlateData(HfPlateDataList data)
	{
		if (data != null)
		{
			m_hfPlateData.clear();
			m_hfPlateData.m_ayInitiativeFlow.clear();
			maxFlow = null;
			m_hfPlateData.addAll(data.m_ay);
			m_hfPlateData.addAllInitiativeFlow(data.m_ayInitiativeFlow);
		}
	}

	/**
	 * Returns the row map at nPosition, or null when the position is negative or not below
	 * getCount.
	 */
	public HashMap<String, String> getHfPlateData(int nPosition)
	{
		HashMap<String, String> hmRet = null;

		if (m_hfPlateData != null && nPosition >= 0 && nPosition < m_hfPlateData.size())
		{
			hmRet = m_hfPlateData.m_ay.get(nPosition);
		}

		return hmRet;
	}

	@Override
	public int getCount()
	{
		return m_hfPlateData != null ? m_hfPlateData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return m_hfPlateData != null ? m_hfPlateData.m_ay.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// Each view is inflated once and its cells are cached in a tag, so recycled views skip the
		// findViewById lookups on scroll.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockRiseRatio = (TextView)convertView.findViewById(R.id.text_RiseRatio);		// 股票涨跌幅
			holder.m_initiativeFlow = (TextView)convertView.findViewById(R.id.text_InitiativeFlow);	// 主动流入资金
			holder.m_zhuli = (TextView)convertView.findViewById(R.id.text_zhuli);	// 主力净流入
			holder.m_jigou = (TextView)convertView.findViewById(R.id.text_jigou);	// 机构净流入
			
			holder.m_zhuli5 = (TextView)convertView.findViewById(R.id.text_zhuli5);	// 5日主力净流入
			holder.m_jigou5 = (TextView)convertView.findViewById(R.id.text_jigou5);	// 5日机构净流入
			holder.m_initiativeFlowImg = (TextView)convertView.findViewById(R.id.text_InitiativeFlowImg);
			// The layout's own colors are saved before any row changes them, because a reused view
			// still carries the red or green of the row it showed last; the zero branches below
			// restore these saved colors.
			holder.m_riseRatioColor = holder.m_stockRiseRatio.getTextColors();
			holder.m_initiativeFlowColor = holder.m_initiativeFlow.getTextColors();
			holder.m_zhuliColor = holder.m_zhuli.getTextColors();
			holder.m_jigouColor = holder.m_jigou.getTextColors();
			holder.m_zhuli5Color = holder.m_zhuli5.getTextColors();
			holder.m_jigou5Color = holder.m_jigou5.getTextColors();
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// The numeric checks below parse these same strings, so m_riseRatio must parse as a Double
		// and the five flow fields as Integers, or getView throws.
		String riseRatio = m_hfPlateData.m_ay.get(position).get("m_riseRatio");
		holder.m_stockRiseRatio.setText(riseRatio);
		holder.m_initiativeFlow.setText(m_hfPlateData.m_ay.get(position).get("m_initiativeFlow"));
		holder.m_zhuli.setText(m_hfPlateData.m_ay.get(position).get("m_zhuli"));
		holder.m_jigou.setText(m_hfPlateData.m_ay.get(position).get("m_jigou"));
		holder.m_zhuli5.setText(m_hfPlateData.m_ay.get(position).get("m_zhuli5"));
		holder.m_jigou5.setText(m_hfPlateData.m_ay.get(position).get("m_jigou5"));

		// A value of exactly zero restores the layout's color.
		if (Double.valueOf(riseRatio) > 0)
		{
			holder.m_stockRiseRatio.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Double.valueOf(riseRatio) < 0)
		{
			holder.m_stockRiseRatio.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_stockRiseRatio.setTextColor(holder.m_riseRatioColor);
		}
		// 主动流入资金
		if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_initiativeFlow")) > 0)
		{
			holder.m_initiativeFlow.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_initiativeFlow")) < 0)
		{
			holder.m_initiativeFlow.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_initiativeFlow.setTextColor(holder.m_initiativeFlowColor);
		}
		// 主力净流入
		if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_zhuli")) > 0)
		{
			holder.m_zhuli.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_zhuli")) < 0)
		{
			holder.m_zhuli.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_zhuli.setTextColor(holder.m_zhuliColor);
		}
		// 机构净流入
		if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_jigou")) > 0)
		{
			holder.m_jigou.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_jigou")) < 0)
		{
			holder.m_jigou.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_jigou.setTextColor(holder.m_jigouColor);
		}
		// 5日机构净流入
		if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_jigou5")) > 0)
		{
			holder.m_jigou5.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_jigou5")) < 0)
		{
			holder.m_jigou5.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_jigou5.setTextColor(holder.m_jigou5Color);
		}
		// 5日主力净流入
		if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_zhuli5")) > 0)
		{
			holder.m_zhuli5.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_zhuli5")) < 0)
		{
			holder.m_zhuli5.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_zhuli5.setTextColor(holder.m_zhuli5Color);
		}
		
		// maxFlow is computed on the first row that is bound and then reused until new data is set.
		if (maxFlow == null)
		{
			maxFlow = QcDataHelper.CompareData(m_hfPlateData.m_ayInitiativeFlow);
		}
		
		// bar width scaled to at most 70 relative to the largest flow
		Double flowWidth = Double.valueOf(m_hfPlateData.m_ay.get(position).get("m_initiativeFlow")) * 70 / maxFlow;
		// A zero flow sets no background color here; its width comes out as 0, which hides the bar
		// anyway.
		if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_initiativeFlow")) > 0)
		{
			holder.m_initiativeFlowImg.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Integer.valueOf(m_hfPlateData.m_ay.get(position).get("m_initiativeFlow")) < 0)
		{
			holder.m_initiativeFlowImg.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
			flowWidth = 0 - flowWidth;
		}
		
		// Math.round rounds halves up: 1.4 becomes 1 and is hidden, while 1.5 becomes 2 and is
		// drawn 2 pixels wide.
		int flowW = (int)Math.round(flowWidth);
		// A width of 0 or 1 hides the bar.
		if (flowW > 1)
		{
			// New LayoutParams are set on every bind, so a reused view never keeps the bar width
			// of its previous row.
			holder.m_initiativeFlowImg.setLayoutParams(new LinearLayout.LayoutParams(flowW, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			holder.m_initiativeFlowImg.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		return convertView;
	}
	
	public void release()
	{
	}

	/**
	 * Per-row cache of the cell views and their layout default colors, stored as the row view's
	 * tag.
	 */
	private static final class ViewHolder
	{
		public TextView m_stockRiseRatio;	// 股票涨跌幅
		public TextView m_initiativeFlow;	// 主动流入资金
		public TextView m_zhuli;
		public TextView m_jigou;
		public TextView m_zhuli5;
		public TextView m_jigou5;
		public TextView m_initiativeFlowImg;
		public ColorStateList m_riseRatioColor;
		public ColorStateList m_initiativeFlowColor;
		public ColorStateList m_zhuliColor;
		public ColorStateList m_jigouColor;
		public ColorStateList m_zhuli5Color;
		public ColorStateList m_jigou5Color;
	}
}
