/*
 * Shows a full-width, focusable popup at the bottom of the screen with Sina, Tencent and cancel
 * buttons. popUp stores the text to share before showing the popup. Each button dismisses the
 * popup first; the two share buttons then pass that text to UMServiceFactory.shareTo with the
 * Activity and the chosen platform.
 */
package tccj.quoteclient.View;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import tccj.quoteclient.R;

/**
 * 分享选择的对话框
 *
 */
public class ShareSelectPop extends PopupWindow implements View.OnClickListener{
	
	/**
	 * sina的分享按钮
	 */
	private Button btn_sina;
	/**
	 * 腾讯微博的分享按钮
	 */
	private Button btn_tencent;
	/**
	 * 取消按钮
	 */
	private Button btn_cancel;
	/**
	 * 分享弹窗自身
	 */
	private ShareSelectPop shareSelectPop = null;
	/**
	 * 分享的内容
	 */
	private String content;
	
	private Activity context;
	
	public ShareSelectPop(Activity context,View contentView) {
		// Full width, content height, and focusable. The buttons and context are set only by this
		// constructor.
		super(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		// Set in both constructors so popUp and remove always have the popup to act on.
		shareSelectPop = this;
		this.context = context;
		installViews(contentView);
	}

	public ShareSelectPop(View contentView, int width, int height,
						  boolean focusable) {
		super(contentView, width, height, focusable);
		shareSelectPop = this;
	}

	
	/**
	 * contentView must hold buttons with the three ids, and this popup becomes the click listener
	 * for all of them.
	 */
	private void installViews(View contentView) {
		btn_sina = (Button)contentView.findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		
		btn_tencent = (Button)contentView.findViewById(R.id.btn_tencent);
		btn_tencent.setOnClickListener(this);
		
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}
	
	
	/**
	 * Content is stored on every call, so a button shares the text from the latest popUp call.
	 */
	public void popUp(View parent,String content)
	{
		shareSelectPop.update();
		this.content = content;
		shareSelectPop.setBackgroundDrawable(new BitmapDrawable());
		shareSelectPop.setOutsideTouchable(false);
		super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void remove()
	{
		if (shareSelectPop != null)
		{
			shareSelectPop.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch dismisses the popup before doing anything else; each share button then
		// sends the stored content to its platform, and any other id is ignored.
		switch (v.getId()) {
		case R.id.btn_sina:{
			remove();
			UMServiceFactory.shareTo(context, SHARE_MEDIA.SINA, content, null);
			}
			break;
		case R.id.btn_tencent:{
			remove();
			UMServiceFactory.shareTo(context,SHARE_MEDIA.TENCENT,content,null);
			}
			break;
		case R.id.btn_cancel:{
			remove();
			}
			break;
		default:
			break;
		}
	}
}
