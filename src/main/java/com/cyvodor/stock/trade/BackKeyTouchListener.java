/*
 * Turns touches on a view into Back key presses: a touch down sends a Back key-down event to the
 * stored activity and a touch up sends the matching key-up, so tapping the view acts like pressing
 * the Back key.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class BackKeyTouchListener implements View.OnTouchListener {
	  
	Activity activity;
	
	public BackKeyTouchListener(Activity activity){
		this.activity = activity;
	}
    public boolean onTouch (View v, MotionEvent event) {
           // Other actions, such as move or cancel, dispatch nothing and return true, so the view
           // keeps receiving the rest of the gesture.
           boolean f = true;
           switch (event.getAction())
           {
                  case MotionEvent.ACTION_DOWN:
                   {
                         f = ((Activity)activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_BACK));
                          break;
                  }
                  case MotionEvent.ACTION_UP:
                  {
                        f = ((Activity)activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_BACK));
                  }
           }

           return f;
    }
}
