/*
 * Shows a list of stock codes and names, one row per map in a BaseList, read under the keys
 * "m_stockCode" and "m_stockName". The caller builds the adapter with a row layout id and supplies
 * rows through setData. The list view then calls getCount and getView. release empties the list
 * and drops it.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.R;

public class AnnounceGdzcStockListLayoutAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceGdzcStockListLayoutAdapter(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and the current list stays. The list is kept by reference, and no
     * refresh happens here, so the caller must call notifyDataSetChanged.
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
     * Unlike getData, this does not check the range, so position must be between 0 and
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

        // A missing convertView means a row is inflated and its two text views are cached in a
        // ViewHolder tag. A recycled row reads the holder from its tag instead of searching again.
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
        // Writes the row's "m_zcgd" and "m_stockCode" values to the log at error level on every
        // bind, joined with no separator. An absent key appears as "null".
        Log.e("123456789",m_Data.m_ay.get(position).get("m_zcgd")+ m_Data.m_ay.get(position).get("m_stockCode"));

        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_stockCode;
        public TextView m_stockName;
    }


    // 清空并释放数据
    public void release() {
        // Clearing m_ay empties the BaseList object itself, which any other holder of it shares.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
