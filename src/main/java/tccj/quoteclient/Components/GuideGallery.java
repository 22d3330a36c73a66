package tccj.quoteclient.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import tccj.quoteclient.Activity.QcMarketNewsActivity;

/**
 * The picture strip of the news screen. A fling moves one picture. A new selection marks its
 * point in the screen's point row. While a finger is on the strip the screen's auto-scrolling
 * waits (timeCondition false); on release the screen's time thread is told to resume it
 * (timeFlag false).
 */
public class GuideGallery extends Gallery {

	private QcMarketNewsActivity m_activity = null;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setQcMarketNewsActivity(QcMarketNewsActivity activity) {
		m_activity = activity;
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The strip is endless; the points are one a picture.
				if (m_activity.urls != null && m_activity.urls.size() > 0) {
					m_activity.changePointView(position % m_activity.urls.size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_activity != null) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				m_activity.timeCondition = false;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				m_activity.timeFlag = false;
			}
		}
		return super.onTouchEvent(event);
	}
}
