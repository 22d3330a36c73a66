/*
 * Shows rows of three text fields, one row per map in a BaseList, read under the keys "m_qq",
 * "m_xqj" and "m_zzgb". The caller builds the adapter with a row layout id and supplies rows
 * through setData. The hosting list view then calls getCount and getView. release clears the row
 * list and forgets it.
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

public class AnnounceGqjlStockListLayoutAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public AnnounceGqjlStockListLayoutAdapter2(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current list. The list is held by reference, and no refresh is
     * sent, so the caller must call notifyDataSetChanged.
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
     * There is no range check here, unlike getData, so position must be in range.
     */
    public Object getItem(int position) {
        return m_Data!=null?m_Data.m_ay.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // When there is no recycled row, one is inflated and its three text views are stored in a
        // ViewHolder tag. Reused rows read the tag back and skip the lookups.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, null);

            holder.m_qq = (TextView) convertView.findViewById(R.id.text_qq);
            holder.m_xqj = (TextView) convertView.findViewById(R.id.text_xqj);
            holder.m_zzgb = (TextView) convertView.findViewById(R.id.text_zzgb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is set on every bind, so a recycled row shows only the current position's
        // values.
        holder.m_qq.setText(m_Data.m_ay.get(position).get("m_qq"));
        holder.m_xqj.setText(m_Data.m_ay.get(position).get("m_xqj"));
        holder.m_zzgb.setText(m_Data.m_ay.get(position).get("m_zzgb"));

        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_qq;
        public TextView m_xqj;
        public TextView m_zzgb;
    }


    // 清空并释放数据
    public void release() {
        // The BaseList's own row list is cleared, so any other code sharing it sees zero rows.
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
