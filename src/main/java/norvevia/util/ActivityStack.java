/*
 * Tracks Activities in one static list whose last element is the top, with a lazily created
 * singleton as the access point. Activities are appended by pushActivity and finished and removed
 * by the pop methods. popAllActivityExceptOne unwinds from the top down to a chosen class.
 * popAllActivity finishes everything and ends the process.
 */
package norvevia.util;

import android.app.Activity;
import android.app.ActivityGroup;

import com.cyvodor.stock.trade.TradeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @attention 工具类
 *
 *
 */
public class ActivityStack {
	/**
	 * Static, so it is shared by every caller regardless of the instance.
	 */
	private static List activities = new ArrayList();
	
	private ActivityStack(){}
	private static ActivityStack instance;
	public static ActivityStack getActivityStack(){
		if(instance==null){
			instance=new ActivityStack();
		}
		return instance;
	}
	/**
	 * Returns the last pushed entry, or null when the list is empty.
	 */
	public Object currentActivity(){
		Object obj = null;
		if(activities.size()>0){
			obj = activities.get(activities.size()-1);
		}
		return obj;
		
	}
	public int getCountStack()
	{
		return !activities.isEmpty() ? activities.size() : 0;
	}
	/**
	 * Finishes and removes the top entry; an empty list is left as it is.
	 */
	public void popActivity(){
		if(activities.size()>0){
			Activity activity = (Activity)activities.get(activities.size()-1);
			activity.finish();
			activities.remove(activity);
		}
	}
	/**
	 * @attention　关闭某个指定Activity
	 * 　
	 * @param activity
	 */
	public void popActivity(Activity activity){
		if(activity!=null){
			activity.finish();		
			activities.remove(activity);
		}
	}
	/**
	 * 关闭所有activity.  比如在一个Activity点击了“退出系统”，那么后台保留的所有Activity都清除.
	 */
	public void popAllActivity(){
		// Only a non-empty list leads to System.exit(0), after each entry is finished and the list
		// is replaced; an empty list returns without exiting.
		try {
			if(activities!=null){
				int count = activities.size();
				TradeLog.logMessage("-----栈长度----->>" + count);
				if(count>0){
					for(int i=0;i<count;i++)
						((Activity)activities.get(i)).finish();
					activities = new ArrayList();
					System.exit(0); // 关闭虚拟机
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从栈顶依次关闭activity, 直到栈顶是指定类的activity.
	 */
	public void popAllActivityExceptOne(Class cls){
		// Stops when the list empties or the top's exact class equals cls, so subclasses do not
		// match. ActivityGroup extends Activity, so the second block re-examines whatever the
		// first left on top.
		while(true){
			if(currentActivity()==null){
				break;
			}
			if(currentActivity() instanceof Activity){
				Activity activity = (Activity)currentActivity();
				if(activity!=null){
					if(activity.getClass().equals(cls)){
						break;
					}
					popActivity(activity);
				}
			}
			if(currentActivity() instanceof ActivityGroup){
				ActivityGroup activity = (ActivityGroup)currentActivity();
				if(activity!=null){
					if(activity.getClass().equals(cls)){
						break;
					}
					popActivity(activity);
				}
			}
		}
	}
	/**
	 * Appends without checking for duplicates, so one Activity pushed twice appears twice.
	 */
	public void pushActivity(Activity activity){
		if(activities==null){
			activities = new ArrayList();
		}
		activities.add(activity);
	}
}
