/*
 * Shows rows of four text fields, one row per map in a BaseList, read under the keys "m_gm",
 * "m_zfjg", "m_jc" and "m_date". The caller builds the adapter with a row layout id and passes a
 * list to setData. The list view reads the count through getCount and builds or refreshes each row
 * through getView. release clears the row list and forgets it.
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

public class AnnounceDxzfStockListLayoutAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceDxzfStockListLayoutAdapter2(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the previously set list. The list is stored by reference, and the view
     * is not refreshed here, so the caller must call notifyDataSetChanged.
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
     * There is no range check here, unlike getData, so an out-of-range position is not caught.
     */
    public Object getItem(int position) {
        return m_Data!=null?m_Data.m_ay.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // With no recycled row, a new one is inflated and its four text views are found once and
        // cached in a ViewHolder tag. Recycled rows reuse that holder, so binding only sets text.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, null);

            holder.m_gm = (TextView) convertView.findViewById(R.id.text_gm);
            holder.m_zfjg = (TextView) convertView.findViewById(R.id.text_zfjg);
            holder.m_jc = (TextView) convertView.findViewById(R.id.text_jc);
            holder.m_date = (TextView) convertView.findViewById(R.id.text_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four fields are set on every call, so a recycled row never keeps text left over from
        // an earlier position.
        holder.m_gm.setText(m_Data.m_ay.get(position).get("m_gm"));
        holder.m_zfjg.setText(m_Data.m_ay.get(position).get("m_zfjg"));
        holder.m_jc.setText(m_Data.m_ay.get(position).get("m_jc"));
        holder.m_date.setText(m_Data.m_ay.get(position).get("m_date"));

        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_gm;
        public TextView m_zfjg;
        public TextView m_jc;
        public TextView m_date;
    }


    // 清空并释放数据
    public void release() {
        // The BaseList's own row list is cleared, so any other code holding the same object also
        // sees zero rows.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
