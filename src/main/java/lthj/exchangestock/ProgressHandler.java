/*
 * Advances the FlashGridActv splash progress by one third per message. Each message copies
 * statusText to promptView, fills the bar up to max/3 times progressStep, then increments
 * progressStep; nothing happens while promptView is null.
 */
package lthj.exchangestock;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final FlashGridActv activity;
	ProgressHandler(FlashGridActv that) {
		activity = that;
	}
	@Override  
    public void handleMessage(Message message)
    {
		if(activity.promptView!=null){
			activity.promptView.setText(activity.statusText);
			// With a max of 100, 100/3 is 33, so the targets are 33, 66 and 99. The loop's last
			// setProgress is one below the target, so 32 after the first step.
			int progressTarget = activity.progressBar.getMax() / 3 * activity.progressStep;	
			while (activity.progressValue<progressTarget) {
				activity.progressBar.setProgress(activity.progressValue);
				activity.progressValue++;
			}	
			activity.progressStep++;
		}
	}
}
