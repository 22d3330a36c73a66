/*
 * A TimerTask that records the given Activity as TradeSettings' loginActivity, then unwinds
 * ActivityStack to one surviving Activity and starts an Intent from it. Which Activity survives
 * and launches the Intent depends on TradeSettings.useFrameActivity.
 */
package norvevia.util;

import android.app.Activity;
import android.content.Intent;

import com.cyvodor.stock.trade.ReturnKeyHelper;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import java.util.TimerTask;

import norvevia.exch.ui.FrameActiv;

public final class ReturnKeyTask extends TimerTask {

	final ReturnKeyHelper helper;
	final Activity activity;
	public ReturnKeyTask(ReturnKeyHelper helper,Activity activity) {
		super();
		this.helper = helper;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Assigned before unwinding, so loginActivity is set even if the launch that follows
		// fails.
		TradeSettings.getInstance().loginActivity=activity;
		
		// The single-String Intent constructor makes TradeState.pendingAccount the Intent's
		// action.
		Intent it = new Intent(TradeState.pendingAccount);
		// 清除目标activity之上的activity
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 必要时重置任务
		it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The true branch relies on FrameActiv.instance being non-null, both for its class and for
		// starting the Intent.
		if(TradeSettings.getInstance().useFrameActivity)
        {
			ActivityStack.getActivityStack().popAllActivityExceptOne(FrameActiv.instance.getClass());
			FrameActiv.instance.startActivity(it);
        }else{
        	ActivityStack.getActivityStack().popAllActivityExceptOne(activity.getClass());
        	activity.startActivity(it);
           
        }
		
	}

}
