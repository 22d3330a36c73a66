package lthj.exchangestock;

/**
 * What FlashGridActv.onStart posts: loads the settings, starts the trade library and acts on the
 * intent the module was started with.
 */
final class StartDelayRunnable implements Runnable {
	final FlashGridActv activity;

	StartDelayRunnable(FlashGridActv activity) {
		this.activity = activity;
	}

	public void run() {
		activity.initiateTrade();
		activity.initResource2();
		activity.processIntent(activity.resolveAction(activity.getIntent()));
	}
}
