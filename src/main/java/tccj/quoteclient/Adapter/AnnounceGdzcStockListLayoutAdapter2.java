/*
 * Shows rows of three text fields, one row per map in a BaseList, read under the keys "m_zcgd",
 * "m_zcjg" and "m_zzgb". The caller builds the adapter with a row layout id and passes a list to
 * setData. The list view uses getCount for the size and getView for each row. release clears the
 * list and drops the reference.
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

public class AnnounceGdzcStockListLayoutAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceGdzcStockListLayoutAdapter2(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored, so the earlier list stays. The list is held by reference, and no
     * refresh is triggered here, so the caller must call notifyDataSetChanged.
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
     * There is no range check here, unlike getData, so position must lie between 0 and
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

        // A new row is inflated only when there is no recycled one, and its three text views are
        // cached in a ViewHolder tag. A reused row reads that tag, so it needs no lookups.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, null);

            holder.m_zcgd = (TextView) convertView.findViewById(R.id.text_zcgd);
            holder.m_zcjg = (TextView) convertView.findViewById(R.id.text_zcjg);
            holder.m_zzgb = (TextView) convertView.findViewById(R.id.text_zzgb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.m_zcgd.setText(m_Data.m_ay.get(position).get("m_zcgd"));
        holder.m_zcjg.setText(m_Data.m_ay.get(position).get("m_zcjg"));
        holder.m_zzgb.setText(m_Data.m_ay.get(position).get("m_zzgb"));
        // Logs "m_zcgd" joined with "m_stockCode" at error level each time a row is bound. That
        // second key is not shown in this row, and an absent key logs as "null".
        Log.e("123456789",m_Data.m_ay.get(position).get("m_zcgd")+m_Data.m_ay.get(position).get("m_stockCode"));

        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_zcgd;
        public TextView m_zcjg;
        public TextView m_zzgb;
    }


    // 清空并释放数据
    public void release() {
        // The shared BaseList is emptied in place, so other code holding it also sees no rows.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
