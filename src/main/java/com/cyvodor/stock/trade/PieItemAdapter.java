/*
 * Feeds the legend list of a pie chart. Each item is a HashMap whose first entry maps a color,
 * written as a decimal int string, to the text for that slice. getView inflates a legend row only
 * when no recycled view is given. It keeps the row's image and text views in a ViewHolder stored
 * as the view's tag, then paints the color block and sets the label on every bind.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import norvevia.skin.MainActivity;

public class PieItemAdapter extends BaseAdapter
{

	private Context context;
	private ArrayList items;
	
	/** 
	 * 功能说明 : 饼图中每一项图例的表现形式：由两部分构成：左边的显示颜色块，右边显示对应的颜色所表征的含义
	 * @param context 应用程序上下文
	 * @param items 饼图数据对应的图例集合，每一项对应饼图中的一个扇形区域的图例
	 */   
	public PieItemAdapter(Context context, ArrayList items)
	{
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount()
	{
		
		return items.size();
	}

	@Override
	public Object getItem(int paramInt)
	{
		
		return items.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt)
	{
		
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup paramViewGroup)
	{
		
		ViewHolder holder = null;
		if(convertView == null)
		{
			LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(MainActivity.getElementID("xct_lthj_layout_myassets_totalassets_pie_item","layout"), null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)layout.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_totalassets_pie_lview_item_iview","id"));
			holder.textView = (TextView)layout.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_totalassets_pie_lview_item_tview","id"));
			layout.setTag(holder);
			convertView = layout;
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Only the first entry the iterator yields is used, so each map should hold one color–text
		// pair. The key goes through Integer.parseInt, so it must be a signed decimal int. An
		// empty map makes next() throw NoSuchElementException.
		HashMap hm = (HashMap)items.get(paramInt);
		Set keySet = hm.entrySet();
		Iterator iter = keySet.iterator();
		Map.Entry entry = (Map.Entry)iter.next();
		holder.imageView.setBackgroundColor(Integer.parseInt((String)entry.getKey()));
		holder.textView.setText((CharSequence)entry.getValue());
		
		return convertView;
	}

}
