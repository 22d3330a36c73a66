package tccj.quoteclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import tccj.quoteclient.Activity.QcGuideActivity;
import tradeserver.TradeServer;

/**
 * The program's start here, where Robolectric is the Android host: starts the stand-in servers,
 * launches the manifest's MAIN/LAUNCHER activity, lets the main looper and the app's threads run,
 * starts the activities the app asks for (paging through the first-run guide as a user does), and
 * when the screen settles prints its visible texts and writes target/start.png. Run by README's start command, not by the normal test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
	private static final long SETTLE_MS = 5000, LIMIT_MS = 90000, STEP_MS = 100;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	@BeforeClass
	public static void startServers() throws Exception {
		quoteserver.QuoteServer.startShared();
		TradeServer.startShared();
	}

	@Test
	public void start() throws Exception {
		Activity app = null;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (launch == null) fail("the manifest names no MAIN/LAUNCHER activity");
		launch(launch);
		long quiet = 0, total = 0;
		while (quiet < SETTLE_MS && total < LIMIT_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			Thread.sleep(STEP_MS);
			quiet += STEP_MS;
			total += STEP_MS;
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				launch(next);
				quiet = 0;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					// one pause a screen, as Android gives: one below the top was paused when the next started
					if (i == stack.size() - 1) c.pause().stop();
					c.destroy();
					stack.remove(i);
					if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
					quiet = 0;
				}
			}
			if (quiet >= SETTLE_MS && passGuide()) quiet = 0;
		}
		if (stack.isEmpty()) fail("the program ended without a screen");
		app = stack.get(stack.size() - 1).get();
		System.out.println("== screen: " + app.getClass().getName());
		View root = app.getWindow().getDecorView();
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/start.png");
	}

	/** Starts the activity an intent names, as the host does: the one before it goes to the background. */
	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		String name = info != null ? info.activityInfo.name
				: intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent);
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			fail("the activity " + name + " is not in the build yet");
			return;
		}
		System.out.println("== start " + name);
		if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	/** The first run of a version reaches the guide: page to its end and tap its start button, as a user does. */
	private boolean passGuide() {
		Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
		if (!(top instanceof QcGuideActivity)) return false;
		System.out.println("== the guide, paged to its end and started");
		ViewPager pages = (ViewPager) top.findViewById(R.id.guidePages);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View start = pages.getChildAt(i).findViewById(R.id.button_start);
			if (start.getVisibility() == View.VISIBLE) start.performClick();
		}
		return true;
	}

	private static void printTexts(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		} else if (!view.getClass().getName().startsWith("android.") && view.getWidth() > 0) {
			// the app's own views draw their texts: print what one draws
			final StringBuilder texts = new StringBuilder();
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.append(texts.length() > 0 ? "  " : "").append(text);
				}
			});
			if (texts.length() > 0) System.out.println(texts);
		}
	}
}
