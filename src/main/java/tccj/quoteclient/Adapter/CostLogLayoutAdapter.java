/*
 * Shows a log of entries with a date, a name and a point value, one row per map in a BaseList,
 * read under the keys "date", "name" and "point". Negative points are coloured hfgreen and all
 * other points hfred. The caller builds the adapter with a row layout id, passes rows to setData,
 * and the list view calls getCount and getView. release clears the list and drops it.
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

public class CostLogLayoutAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BaseList m_Data=null;
    private int resource;

    public CostLogLayoutAdapter(Context context, int resouce) {
        resource=resouce;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and the old list stays. The list is kept by reference, and no
     * refresh is done here, so the caller must call notifyDataSetChanged.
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
     * Unlike getData, this does not check the range, so position must lie between 0 and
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

        // A new row is inflated only when convertView is null, and its three text views are cached
        // in a ViewHolder tag for reuse.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, null);

            holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
            holder.m_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.m_point = (TextView) convertView.findViewById(R.id.text_point);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first 10 characters of "date" are shown, so a 19-character value displays its
        // first 10. A value shorter than 10 characters throws StringIndexOutOfBoundsException.
        holder.m_date.setText(m_Data.m_ay.get(position).get("date").substring(0,10));
        holder.m_name.setText(m_Data.m_ay.get(position).get("name"));
        holder.m_point.setText(m_Data.m_ay.get(position).get("point"));
        // 负值显示绿色，其余显示红色
        if (m_Data.m_ay.get(position).get("point").startsWith("-"))
            holder.m_point.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
        else
            holder.m_point.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));

        return convertView;
    }

    private static final class ViewHolder {
        public TextView m_date;
        public TextView m_name;
        public TextView m_point;
    }


    // 清空并释放数据
    public void release() {
        if (m_Data!=null && m_Data.m_ay!=null)
        {
            m_Data.m_ay.clear();
        }
        m_Data=null;
    }
}
