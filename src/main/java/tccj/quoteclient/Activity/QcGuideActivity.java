package tccj.quoteclient.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tccj.quoteclient.R;

/**
 * The guide the splash opens on the first run of a version, and the More screen on request: a
 * few pages to swipe through; the last page's button opens the self-stock screen and closes the
 * guide.
 */
public class QcGuideActivity extends Activity {

	private ArrayList<View> pageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_layout);

		String[] pages = getResources().getStringArray(R.array.guide_pages);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < pages.length; i++) {
			View page = inflater.inflate(R.layout.guide_item, null);
			((TextView) page.findViewById(R.id.text_guide)).setText(pages[i]);
			if (i == pages.length - 1) {
				Button start = (Button) page.findViewById(R.id.button_start);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent newIntent = new Intent();
						newIntent.setClass(QcGuideActivity.this, QcSelfStockActivity.class);
						startActivity(newIntent);
						finish();
					}
				});
			}
			pageViews.add(page);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter());
	}

	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
