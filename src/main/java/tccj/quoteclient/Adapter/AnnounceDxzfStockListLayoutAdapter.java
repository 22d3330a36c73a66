/*
 * Shows a list of stock codes and names, one row per map in a BaseList, read under the keys
 * "m_stockCode" and "m_stockName". The caller builds the adapter with a row layout id and supplies
 * data through setData. The list view then pulls the count and the rows through getCount and
 * getView. release empties the list and drops it.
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

public class AnnounceDxzfStockListLayoutAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceDxzfStockListLayoutAdapter(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored, so the old list stays. The list is held by reference, not
     * copied, and no refresh is issued here, so call notifyDataSetChanged afterwards.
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
     * This skips the range check that getData does, so position must be between 0 and
     * getCount()-1.
     */
    public Object getItem(int position) {
        return m_Data!=null?m_Data.m_ay.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // When no recycled row is given, a new one is inflated and its two text views are stored
        // in a ViewHolder tag. A recycled row gets its holder back from the tag and skips
        // findViewById.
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
        // Clearing m_ay empties the BaseList itself, so every other holder of that same object
        // sees it empty too.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
