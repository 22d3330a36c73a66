/*
 * Shows an adapter's item views as direct children of a LinearLayout. setAdapter rebuilds every
 * child, tags each with its position and attaches the shared click listener. Set the listener
 * before setAdapter, because it is read only while binding.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tccj.quoteclient.Adapter.ListLayoutAdapter;

public class QcListLayout extends LinearLayout
{
	private ListLayoutAdapter adapter = null;
	private OnClickListener onClickListener = null;

	public QcListLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public QcListLayout(Context context)
	{
		super(context);
	}

	public void bindLinearLayout()
	{
		// Removes every child, including headers and footers, so those must be re-added after each
		// bind.
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			View v = adapter.getView(i, null, null);
			v.setTag(Integer.valueOf(i));
			v.setOnClickListener(onClickListener);
			addView(v, i);
		}
	}

	public ListLayoutAdapter getAdpater()
	{
		return adapter;
	}

	public void setAdapter(ListLayoutAdapter adpater)
	{
		this.adapter = adpater;
		bindLinearLayout();
	}

	public View.OnClickListener getOnclickListner()
	{
		return onClickListener;
	}

	public void addHeaderView(View view)
	{
		if (null != view)
		{
			addView(view, 0);
		}
	}

	public void addFooterView(View view)
	{
		int nCount = getChildCount();
		if (null != view)
		{
			addView(view, nCount);
		}
	}
	
	public void setOnclickLinstener(OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
}
