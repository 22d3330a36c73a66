package tccj.quoteclient.Layout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows tagged with their positions for the click listeners, and built again when the data changes. */
@RunWith(RobolectricTestRunner.class)
public class QcBaseListLayoutTest {

	@Test
	public void rowsCarryTheirPositionAndFollowTheData() {
		final List<Integer> clicked = new ArrayList<Integer>();
		QcBaseListLayout list = new QcBaseListLayout(RuntimeEnvironment.getApplication());
		List<String> rows = new ArrayList<String>(Arrays.asList("SH600000", "SZ000001"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				v.setTag("holder");
				return v;
			}
		};
		list.setOnclickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add((Integer) v.getTag());
			}
		});
		list.setAdapter(adapter);
		list.getChildAt(1).performClick();

		rows.add(0, "SH000001");
		adapter.notifyDataSetChanged();
		list.getChildAt(2).performClick();

		assertEquals(3, list.getChildCount());
		assertEquals(Arrays.asList(1, 2), clicked);
	}
}
