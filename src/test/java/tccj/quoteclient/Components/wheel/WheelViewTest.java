package tccj.quoteclient.Components.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tccj.quoteclient.Components.wheel.adapters.AbstractWheelTextAdapter;
import tccj.quoteclient.R;

/**
 * Changing listeners hear of every change; scrolling listeners only of the user's scrolling, so
 * one may set the wheel as StockWarningWheelPopup does. A wheel that wraps its content is as wide
 * as its widest label, as the popups' wheels are.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void setCurrentItemIsNoScrollingAndAUserDragIs() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> heard = new ArrayList<String>();
		final WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(tenRows(context, index -> index + "%"));
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				heard.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				heard.add("started");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				heard.add("finished at " + w.getCurrentItemValue());
				w.setCurrentItem(0);
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(wheel, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		int row = wheel.getHeight() / 5;

		wheel.setCurrentItem(3);
		// a slow drag up by two rows and a third, let go: it comes to rest two rows on
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, 300);
		touch(wheel, t, t + 500, MotionEvent.ACTION_MOVE, 300 - 2 * row - row / 3);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, 300 - 2 * row - row / 3);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_UP, 300 - 2 * row - row / 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("[0>3, started, 3>5, finished at 5%, 5>0]", heard.toString());
		assertEquals(0, wheel.getCurrentItem());
	}

	@Test
	public void aWheelOfItsOwnWidthFitsItsWidestLabelOutOfSightToo() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(3);
		AbstractWheelTextAdapter adapter = tenRows(context, index -> index == 9 ? "低于股权激励行权价" : "业绩");
		wheel.setViewAdapter(adapter);
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(any, any);
		View widest = adapter.getItem(9, null, null);
		widest.measure(any, any);
		assertTrue(wheel.getMeasuredWidth() >= widest.getMeasuredWidth());
	}

	/** Ten rows on the popups' row layout, each with its label. */
	private static AbstractWheelTextAdapter tenRows(Context context, final IntFunction<String> label) {
		AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(context, R.layout.area_layout, 0) {
			@Override
			public int getItemsCount() {
				return 10;
			}

			@Override
			public CharSequence getItemText(int index) {
				return label.apply(index);
			}
		};
		adapter.setItemTextResource(R.id.area_name);
		return adapter;
	}

	private static void touch(View view, long down, long time, int action, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, 100, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
