package norvevia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trade module's back navigation: closing screens from the top down to the one asked for. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
	public static class Frame extends Activity {}
	public static class Entrust extends Activity {}
	public static class Dialog extends Activity {}

	@Test
	public void popsFromTheTopDownToTheGivenClass() {
		ActivityStack stack = ActivityStack.getActivityStack();
		Activity frame = Robolectric.buildActivity(Frame.class).setup().get();
		Activity entrust = Robolectric.buildActivity(Entrust.class).setup().get();
		Activity dialog = Robolectric.buildActivity(Dialog.class).setup().get();
		stack.pushActivity(frame);
		stack.pushActivity(entrust);
		stack.pushActivity(dialog);

		stack.popAllActivityExceptOne(Frame.class);

		assertSame(frame, stack.currentActivity());
		assertTrue(dialog.isFinishing());
		assertTrue(entrust.isFinishing());
		assertFalse(frame.isFinishing());
		assertTrue(stack.getCountStack() == 1);
	}
}
