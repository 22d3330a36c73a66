/*
 * Binds news rows to a list, each row a map holding title, time and content id strings. Titles are
 * cut to a length that depends on the news kind. In stock-news titles, the text between 【 and 】 is
 * shown in red. Any row whose content id DataBaseUtil reports as read is shown in gray.
 * setNewsData replaces the held list, addNewsData appends to it, and release empties and drops it.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

public class ListLayoutAdapter extends BaseAdapter
{
	private LayoutInflater	mInflater = null;
	private int				resource = 0;
	private BaseList m_newsData = null;	// 新闻数据

	public ListLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
		m_newsData = null;
	}

	/**
	 * Stores the object as given; null is accepted and makes getCount 0.
	 */
	public void setNewsData(BaseList data)
	{
		m_newsData = data;
	}

	/**
	 * With no list held, keeps data itself; later calls append its rows into the held object,
	 * which may be a list a caller passed in earlier. Null is ignored.
	 */
	public void addNewsData(BaseList data)
	{
		if (data != null)
		{
			if (m_newsData == null)
			{
				m_newsData = data;
			}
			else
			{
				m_newsData.addAll(data.m_ay);
			}
		}
	}

	/**
	 * Returns the row map at nPosition, or null when the position is negative or not below
	 * getCount.
	 */
	public HashMap<String, String> getNewsData(int nPosition)
	{
		HashMap<String, String> hmRet = null;

		if (m_newsData != null && nPosition >= 0 && nPosition < m_newsData.size())
		{
			hmRet = m_newsData.m_ay.get(nPosition);
		}

		return hmRet;
	}

	@Override
	public int getCount()
	{
		return m_newsData != null ? m_newsData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return m_newsData != null ? m_newsData.m_ay.get(position) : null;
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

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_textTitle = (TextView)convertView.findViewById(R.id.text_newstitle);
			holder.m_textTime = (TextView)convertView.findViewById(R.id.text_newstime);
			holder.m_contentId = (TextView)convertView.findViewById(R.id.text_contentId);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		String title = m_newsData.m_ay.get(position).get("m_strTitle");
		// The kind is chosen by which marker key is present: m_strStockNews is checked before
		// m_strF10News, so a row with both is treated as stock news.
		if (m_newsData.m_ay.get(position).get("m_strStockNews") != null)//个股新闻
		{
			if ( 19 < title.length() )
			{
				title = title.substring(0, 19);
			}
			// Black is set on every bind to undo the gray a reused view may carry from a read row.
			holder.m_textTitle.setTextColor(Color.BLACK);
			if (title.indexOf('【') !=-1 && title.indexOf('】') !=-1)
			{
			     // Example: for 【ABC】news the brackets sit at 0 and 4, so ABC (indexes 1 to 3) is
			     // red and 】news is black. The truncation above runs first, so a 】 past character
			     // 19 is cut off and the highlight is dropped.
			     SpannableString sp = new SpannableString(title);
			     sp.setSpan(new ForegroundColorSpan(Color.RED), title.indexOf('【')+1, title.indexOf('】'),
			      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			     sp.setSpan(new ForegroundColorSpan(Color.BLACK), title.indexOf('】'),title.length(),
			      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			     
			     holder.m_textTitle.setText(sp);
			}
			else
			{
				holder.m_textTitle.setText(title);
			}
		}
		else if (m_newsData.m_ay.get(position).get("m_strF10News") != null)//F10新闻
		{
			// F10 titles keep 23 characters instead of 19.
			if ( 23 < title.length() )
			{
				title = title.substring(0, 23);
			}
			holder.m_textTitle.setTextColor(Color.BLACK);
			holder.m_textTitle.setText(title);
		}
		else//普通新闻
		{
			if ( 19 < title.length() )
			{
				title = title.substring(0, 19);
			}
			holder.m_textTitle.setTextColor(Color.BLACK);
			holder.m_textTitle.setText(title);
		}
		
		
		holder.m_textTime.setText(m_newsData.m_ay.get(position).get("m_strTime"));
		holder.m_contentId.setText(m_newsData.m_ay.get(position).get("m_strContendId"));
		// 新闻已读后，字体颜色改变
		try
		{
			// Runs after the color was reset to black, so gray applies only to read rows; if the
			// lookup throws, the stack trace is printed and the title stays black.
			if (DataBaseUtil.newsIsReaded(m_newsData.m_ay.get(position).get("m_strContendId")))
			{
				holder.m_textTitle.setTextColor(Color.GRAY);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertView;
	}
	
	public void release()
	{
		if (m_newsData != null && m_newsData.m_ay != null)
		{
			m_newsData.m_ay.clear();
		}
		m_newsData = null;
	}

	private static final class ViewHolder
	{
		public TextView		m_textTitle;
		public TextView		m_textTime;
		public TextView		m_contentId;
	}
}
