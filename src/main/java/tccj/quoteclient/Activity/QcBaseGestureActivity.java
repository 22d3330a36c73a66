/*
 * Turns horizontal flings into calls to pageLeft and pageRight, which subclasses override. A
 * subclass calls initGestureHandler and sets this activity as a view's touch listener, and onTouch
 * then feeds each event to the GestureDetector, which calls back into onFling. The other gesture
 * callbacks do nothing and report the event as not consumed.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class QcBaseGestureActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	
	private static final int SWIPE_MIN_DISTANCE = 100;//移动的最小距离
	private static final int MAX_OFFSET = 80;//移动的垂直方向最大偏移量
	
    protected GestureDetector m_gestureHandler;
    
    /**
     * Cleared while onFling runs and set back before it returns.
     */
    private boolean canOnFling=true;
	
	@Override
	public boolean onDown(MotionEvent arg0) {		
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {		
		
	if(canOnFling){
		canOnFling=false;
		
		if( e1 == null || e2 == null ) {
			canOnFling=true;
			return true;
		}
		
		// Example: a fling from x=300 to x=150 with 20 pixels of vertical drift moves 150 left,
		// more than 100, within the 80 limit, so pageLeft runs; with 90 pixels of drift neither
		// horizontal case matches. Vertical flings are matched but do nothing.
		if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(e1.getY() - e2.getY()) < MAX_OFFSET){
			this.pageLeft();
		}else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(e1.getY() - e2.getY()) < MAX_OFFSET){
			this.pageRight();
		}else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE){
		}else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE){
		}
		canOnFling=true;
		
	}	
	
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // initGestureHandler must have run first, since m_gestureHandler is null until then.
        return m_gestureHandler.onTouchEvent(event);
	}
	
	
	
    public void initGestureHandler()
    {
    	m_gestureHandler = new GestureDetector(this, this);    	
    }
	
	public void pageDown() {

		Toast toast = Toast.makeText( this, "pagedown", Toast.LENGTH_SHORT );
		toast.show();
	}
	
	public void pageUp() {
		Toast toast = Toast.makeText( this, "pageup", Toast.LENGTH_SHORT );
		toast.show();
	}
	
	public void pageLeft()
	{

	}
	
	public void pageRight()
	{

	}

}
