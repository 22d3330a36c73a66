/*
 * Shows rows of three text fields, one row per map in a BaseList, read under the keys "m_jc",
 * "m_czdx" and "m_czfs". The caller builds the adapter with a row layout id and hands in a list
 * with setData. The hosting list view then asks getCount for the size and getView for each row.
 * release clears the row list and drops it.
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

public class AnnounceBgczStockListLayoutAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceBgczStockListLayoutAdapter2(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument leaves the current list in place. The list is stored by reference, and no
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
     * There is no bounds check here, unlike getData, so position must be in range.
     */
    public Object getItem(int position) {
        return m_Data!=null?m_Data.m_ay.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // If convertView is null, a row is inflated and its three text views are cached in a
        // ViewHolder tag. If it is not null, the tag is read back, so a recycled row needs no
        // lookups.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, null);

            holder.m_jc = (TextView) convertView.findViewById(R.id.text_jc);
            holder.m_czdx = (TextView) convertView.findViewById(R.id.text_czdx);
            holder.m_czfs = (TextView) convertView.findViewById(R.id.text_czfs);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.m_jc.setText(m_Data.m_ay.get(position).get("m_jc"));
        holder.m_czdx.setText(m_Data.m_ay.get(position).get("m_czdx"));
        holder.m_czfs.setText(m_Data.m_ay.get(position).get("m_czfs"));
        // Writes the "m_jc" and "m_czfs" values to the log at error level on every bind, joined
        // with no separator. A missing key prints as "null" in that text.
        Log.e("123456789",m_Data.m_ay.get(position).get("m_jc")+m_Data.m_ay.get(position).get("m_czfs"));

        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_jc;
        public TextView m_czdx;
        public TextView m_czfs;
    }


    // 清空并释放数据
    public void release() {
        // The shared list object is emptied, not only the reference here, so other holders of it
        // see zero rows.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
