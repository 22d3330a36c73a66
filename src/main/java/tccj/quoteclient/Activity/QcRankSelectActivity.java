/*
 * Screen for choosing a ranking's market, sort column and direction. initRankSelect fills in the
 * title and preselects the three spinners from the launching intent's extras. The OK button
 * returns the chosen codes with result code 3, while onExitActivity returns result code 4 with no
 * data. Each spinner position indexes straight into its array, so the arrays and the name lists
 * built from them must keep the same length and order.
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import tccj.quoteclient.QcStockUtils;
import tccj.quoteclient.R;

public class QcRankSelectActivity extends QcBaseActivity {
	private Spinner m_spinnerMarket;
	private Spinner m_spinnerColumn;
	private Spinner m_spinnerDirect;
	
	private Button m_btnDone;
	private TextView m_textTitle;
	
	/**
	 * Market codes in spinner order; the display names come from QcStockUtils.getMarketName over
	 * this same array.
	 */
	private int[] listMarket = {1101, 1763, 1770, 1205, 1206};
	/**
	 * Column codes in spinner order; the display names come from QcStockUtils.getColumnName over
	 * this same array.
	 */
	private int[] listColumn = {6, 17, 3, 4, 24};
	/**
	 * Position 0 is descending, which the OK handler maps to direct=true.
	 */
	private String[] listDirect = {"降序", "升序"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.rankselect_layout);
		
		m_btnDone = (Button)findViewById(R.id.button_ok);
		m_btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent retIntent = new Intent();
				Bundle data = new Bundle();
				
				int nSelMarket = listMarket[m_spinnerMarket.getSelectedItemPosition()];
				data.putInt("market", nSelMarket);
				
				int nSelColumn = listColumn[m_spinnerColumn.getSelectedItemPosition()];
				data.putInt("column", nSelColumn);
				
				int nSelDirect = m_spinnerDirect.getSelectedItemPosition();
				if (nSelDirect == 0)
					data.putBoolean("direct", true);
				else
					data.putBoolean("direct", false);
				
				retIntent.putExtras(data);
				setResult(3, retIntent);
				finish();
			}
		});
		
		m_textTitle = (TextView)findViewById(R.id.text_title);
		
		m_spinnerMarket = (Spinner)findViewById(R.id.spinner_market);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				QcStockUtils.getMarketName(listMarket));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerMarket.setAdapter(adapter);
		
		m_spinnerColumn = (Spinner)findViewById(R.id.spinner_column);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				QcStockUtils.getColumnName(listColumn));
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerColumn.setAdapter(adapter1);
		
		m_spinnerDirect = (Spinner)findViewById(R.id.spinner_direct);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				listDirect);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerDirect.setAdapter(adapter2);
		
		initRankSelect();
	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {
		
	}
	
	/**
	 * Requires extras on the launching intent. A market or column code not found in its list
	 * leaves that spinner on its first entry. With no codes given, market 1770 (third entry) and
	 * column 6 (first entry) are selected, and direct defaults to false, i.e. ascending.
	 */
	private void initRankSelect() {
		Bundle data = getIntent().getExtras();
		String strTitle = data.getString("title");
		m_textTitle.setText(strTitle);
		
		int nMarket = data.getInt("market", 1770);
		for (int i = 0; i < listMarket.length; i++) {
			if (listMarket[i] == nMarket) {
				m_spinnerMarket.setSelection(i);
				break;
			}
		}
		
		int nColumn = data.getInt("column", 6);
		for (int i = 0; i < listColumn.length; i++) {
			if (listColumn[i] == nColumn) {
				m_spinnerColumn.setSelection(i);
				break;
			}
		}
		
		boolean bDecrease = data.getBoolean("direct"); 
		if (bDecrease)
			m_spinnerDirect.setSelection(0);
		else
			m_spinnerDirect.setSelection(1);
	}
	
	@Override
	public void onExitActivity() {
		Intent newIntent = new Intent();
		setResult(4, newIntent);
		finish();
	}

}
