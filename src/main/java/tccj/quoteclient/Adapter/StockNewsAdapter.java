/*
 * Supplies rows for a news list. It inflates newsitem_layout and keeps the title, time and
 * content-id text views in a ViewHolder stored as the row's tag.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tccj.quoteclient.R;

public class StockNewsAdapter extends BaseAdapter {
	
	public Context m_Context;
	
	public LayoutInflater m_Inflater;
	
	public StockNewsAdapter(Context context){
		m_Context = context;
		m_Inflater = LayoutInflater.from(m_Context);
	}
	
	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// The views are looked up only when a row is first inflated. A recycled row reuses the
		// holder found in its tag.
		if(convertView == null){
			convertView = m_Inflater.inflate(R.layout.newsitem_layout,null);
			holder = new ViewHolder();
			holder.m_textTitle = (TextView)convertView.findViewById(R.id.text_newstitle);
			holder.m_textTime = (TextView)convertView.findViewById(R.id.text_newstime);
			holder.m_textContentId = (TextView)convertView.findViewById(R.id.text_contentId);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		return convertView;
	}
	
	/**
	 * Stored as the row's tag, so each text view is found once per inflated row.
	 */
	public final class ViewHolder
	{
		public TextView m_textTitle;
		public TextView m_textTime;
		public TextView m_textContentId;
	}
	
	public void release()
	{
		
	}
}
