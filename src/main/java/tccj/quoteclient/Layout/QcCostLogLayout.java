/*
 * Shows a cost log and a payment log merged into one list, newest first. getRequestData clears the
 * collected data and queues two requests: the payment log (type 43) and the cost log (type 42).
 * onUpdateData adds whichever reply arrives and sets that log's flag. Only once both flags are set
 * does it sort the combined entries by their "date" field, hand them to the adapter, redraw the
 * list and clear the flags. initializeLayout must run first, since the merge uses the list and
 * adapter it creates.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import tccj.quoteclient.Adapter.CostLogLayoutAdapter;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcCostLogLayout extends QcNormalRelativeLayout
{
	public QcCostLogLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_Context = context;
	}

	public QcCostLogLayout(Context context, AttributeSet attrs)
	{

		super(context, attrs);
		m_Context = context;
	}

	public QcCostLogLayout(Context context)
	{

		super(context);
		m_Context = context;
	}

	/**
	 * Creates the adapter and binds it to the list; onUpdateData dereferences both.
	 */
	@Override
	public void initializeLayout(View convertView)
	{
		m_convertView = convertView;

		m_listLog = (QcBaseListLayout) findViewById(R.id.list_costlog);
		m_adapterLog = new CostLogLayoutAdapter(m_Context, R.layout.costlog_item_layout);
		m_listLog.setAdapter(m_adapterLog);

	}
	
	public void initView()
	{
	}
	
	/**
	 * Arrival order does not matter: for example, 43 then 42 sets payData, then costData, and the
	 * merge runs on the second call. The two types are added through different paths: 42 through
	 * m_data.addAll and 43 into m_data.m_ay.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType)
	{
		if (data == null)
			return;
		try
		{
			switch (nDataType)
			{
			case 42:
			{
				m_data.addAll(QcDataHelper.extractCostLogData((String) data));
				costData = true;
			}
				break;
			case 43:
			{
			
				m_data.m_ay.addAll(QcDataHelper.extractPayLogData((String) data));
				payData = true;
			}
				break;
			}
			// both logs arrived: merge them, newest first
			if(payData && costData && m_data.size()>0){
				 // A date that is missing or fails to parse leaves flag at 0, so that entry
				 // compares as equal. reverseOrder then puts later times before earlier ones.
				 class ComparatorLog implements Comparator {  
					    public int compare(Object arg0, Object arg1) {  
					    	HashMap<String, String> data0=(HashMap<String, String>)arg0;
					    	HashMap<String, String> data1=(HashMap<String, String>)arg1;  
					        int flag = 0;  
					        try
							{
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");//时间
								Long date0 = sdf.parse(data0.get("date")).getTime();
								Long date1 = sdf.parse(data1.get("date")).getTime();
					        flag=date0.compareTo(date1);
							} catch (Exception e) {
							}
					        return flag;  
					    }  
					}  
				 ComparatorLog comp=new ComparatorLog();  
				 Collections.sort(m_data.m_ay, Collections.reverseOrder(comp));
				 m_adapterLog .setData( m_data);
				 m_listLog.bindLinearLayout();
				 // Clearing both flags means the next merge waits for a fresh pair of replies. If
				 // both arrived but the list is empty, the flags stay set.
				 payData =false ;costData =false ;
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure while adding or sorting clears both flags, so the next merge needs both
			// logs again.
			payData = false;
			costData = false;
		}
	}

	/**
	 * Kept from initializeLayout.
	 */
	private View m_convertView = null;
	/**
	 * Holds entries from both logs until the merge; getRequestData replaces it before each new
	 * pair of requests.
	 */
	private BaseList m_data = new BaseList();
	private boolean payData = false ;
	private boolean costData = false ;
	/**
	 * Null lists return early and leave the old data and flags untouched. Otherwise the state is
	 * reset first, so replies from an earlier round cannot mix into the new merge.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType)
	{
		if (ayRequestURL == null || ayRequestType == null)
			return;
		
		m_data = new BaseList();
		payData = false;
		costData = false;
		String strRequest = QcRequestHelper.geCrmPayLogRequest();
		ayRequestURL.add(strRequest);
		ayRequestType.add(43);
		strRequest = QcRequestHelper.geCrmCostLogRequest();
		ayRequestURL.add(strRequest);
		ayRequestType.add(42);
	}

	protected QcBaseListLayout m_listLog = null;
	protected CostLogLayoutAdapter m_adapterLog = null;
	

}
