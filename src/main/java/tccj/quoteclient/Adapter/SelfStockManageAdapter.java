/*
 * Backs a list where each row shows a stock's code and name with a button that marks the stock for
 * deletion. setStockList supplies the rows by reference. Tapping a row's button adds that stock
 * to, or removes it from, a pending-delete list, and getNeedDeleteStocks exposes that list to the
 * caller. Each getView call sets the button icon from that list, so a recycled row shows the state
 * recorded for the stock it now displays.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.R;

public class SelfStockManageAdapter extends BaseAdapter {
	
	protected Context m_contextParent;
	protected LayoutInflater m_Inflater;
	protected ArrayList<QcStockInfo> m_ayStock;
	protected ArrayList<Boolean> m_ayCheck;
	
	/**
	 * Stocks the user has marked. contains and remove compare entries with QcStockInfo.equals.
	 */
	private ArrayList<QcStockInfo> needDeleteStocks = new ArrayList<QcStockInfo>();

	public SelfStockManageAdapter(Context context) {
		m_contextParent = context;
		m_Inflater = LayoutInflater.from(context);
	}
	
	public ArrayList<QcStockInfo> getNeedDeleteStocks(){
		return needDeleteStocks;
	}
	
	public ArrayList<QcStockInfo> getM_ayStock() {
		return m_ayStock;
	}

	/**
	 * A null or empty list returns early, so no new m_ayCheck is built; a list of three stocks
	 * gives m_ayCheck three false entries.
	 */
	public void setStockList(ArrayList<QcStockInfo> ayStock) {
		m_ayStock = ayStock;
		if(m_ayStock==null||m_ayStock.size()<=0){
			return;
		}
		m_ayCheck = new ArrayList<Boolean>();
		for(int i=0;i<m_ayStock.size();i++){
			m_ayCheck.add(false);
		}
	}
	
	@Override
	public int getCount() {
		return m_ayStock != null ? m_ayStock.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_ayStock != null ? m_ayStock.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = m_Inflater.inflate(R.layout.manageitem_layout, null);
			holder = new ViewHolder();
			holder.m_textCode = (TextView) convertView.findViewById(R.id.text_stockcode);
			holder.m_textName = (TextView) convertView.findViewById(R.id.text_stockname);
			holder.m_ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.m_textCode.setText(m_ayStock.get(position).m_strCode);
		holder.m_textName.setText(m_ayStock.get(position).m_strName);
		
		//为了解决ListView刷新时被check的view因为重用机制还是被check的问题
		//现在的解决方法是利用一个数组记录，刷新的时候，根据记录设置图标
		if(needDeleteStocks.contains(m_ayStock.get(position)))
			holder.m_ibDelete.setImageResource(R.drawable.icon_ok);
		else
			holder.m_ibDelete.setImageResource(R.drawable.icon_delete);
		
		// A new listener is set on every bind, so the captured position and holder refer to the
		// stock shown now, not to the one the recycled view showed before.
		holder.m_ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//默认自选股是上证和深圳的综合指数，不可去掉
				if(m_ayStock.get(position).m_strCode.equals("SH000001")||
						m_ayStock.get(position).m_strCode.equals("SZ399001")){
					Toast.makeText(m_contextParent, "股票("+m_ayStock.get(position).m_strCode+")是默认自选股，无法删除", Toast.LENGTH_SHORT).show();
				}else{
					// Toggle: a marked stock is unmarked and its icon reset, otherwise it is
					// marked. The icon is changed directly because no data-set change is signalled
					// here.
					if(needDeleteStocks.contains(m_ayStock.get(position))){
						holder.m_ibDelete.setImageResource(R.drawable.icon_delete);
						needDeleteStocks.remove(m_ayStock.get(position));
					}else{
						holder.m_ibDelete.setImageResource(R.drawable.icon_ok);
						needDeleteStocks.add(m_ayStock.get(position));
					}
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Kept as the row's tag, so a recycled row skips the findViewById lookups.
	 */
	public static final class ViewHolder {
		TextView m_textCode;
		TextView m_textName;
		ImageButton m_ibDelete;
	}
}
