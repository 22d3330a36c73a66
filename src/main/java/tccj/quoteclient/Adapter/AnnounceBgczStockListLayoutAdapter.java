/*
 * Shows a list of stock code and stock name pairs, one row per map in a BaseList, read under the
 * keys "m_stockCode" and "m_stockName". The caller builds the adapter with a row layout id and
 * passes a list to setData. The hosting list view then calls getCount and getView. release empties
 * the row list and lets go of it.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.R;

public class AnnounceBgczStockListLayoutAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceBgczStockListLayoutAdapter(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored, so the previous list stays. The list is kept by reference, not
     * copied. Nothing here refreshes the view, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(BaseList Data) {
        if (Data!=null)
            this.m_Data=Data;
    }

    public HashMap<String,String> getData(int nPosition)
    {
        if (m_Data!=null && nPosition>=0 && nPosition<m_Data.size())
        {
            return m_Data.m_ay.get(nPosition);
        }
        return null;
    }

    public int getCount() {
        return m_Data!=null?m_Data.size():0;
    }

    /**
     * Unlike getData, this does no range check, so position must lie between 0 and getCount()-1.
     */
    public Object getItem(int position) {
        return m_Data!=null?m_Data.m_ay.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no recycled row, so a new one is inflated and its text
        // views are stored in a ViewHolder set as the tag. A recycled row reads the holder back
        // instead of searching its views again.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, null);

            holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
            holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
        holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));


        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_stockCode;
        public TextView m_stockName;
    }


    // 清空并释放数据
    public void release() {
        // Clearing m_ay also empties the list for any other code holding the same BaseList,
        // because setData stored it by reference.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
