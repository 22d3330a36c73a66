/*
 * Ends the application when the Timer from scheduleExit runs it. It clears the session flags in
 * TradeSettings, empties the ActivityStack, calls finish on the current FlashGridActv and then
 * kills its own process.
 */
package lthj.exchangestock;

import com.cyvodor.stock.trade.TradeSettings;

import java.util.TimerTask;

import norvevia.util.ActivityStack;

final class ExitTimerTask extends TimerTask{
	final FlashGridActv activity;
    ExitTimerTask(FlashGridActv activity){
    	this.activity =activity;
    }
	@Override
	public void run() {
		TradeSettings.getInstance().sessionActive =false;
	    TradeSettings.getInstance().sessionReady=false;
	    ActivityStack.getActivityStack().popAllActivity();
	    if(FlashGridActv.instance!=null){
	    	FlashGridActv.instance.finish();
	    }
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
