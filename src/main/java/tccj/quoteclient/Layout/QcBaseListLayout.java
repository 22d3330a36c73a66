package tccj.quoteclient.Layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * QcListLayout for any BaseAdapter: every adapter row is laid out as a direct child, top to
 * bottom, without recycling, so it suits short lists only. Each row is tagged with its position
 * as an Integer, which the click listeners read with (Integer) v.getTag(). The rows are built
 * again when the adapter reports that its data changed.
 */
public class QcBaseListLayout extends LinearLayout
{
	private BaseAdapter adapter = null;
	private OnClickListener onClickListener = null;

	private DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			bindLinearLayout();
		}

		@Override
		public void onInvalidated()
		{
			bindLinearLayout();
		}
	};

	public QcBaseListLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public QcBaseListLayout(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Removes all children and builds every row fresh with the listener in place now.
	 */
	public void bindLinearLayout()
	{
		removeAllViews();
		if (adapter == null)
			return;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			View v = adapter.getView(i, null, this);
			// Replaces the adapter's ViewHolder tag, which nothing reads again: convertView is
			// always null here.
			v.setTag(Integer.valueOf(i));
			v.setOnClickListener(onClickListener);
			addView(v, i);
		}
	}

	public void setAdapter(BaseAdapter adpater)
	{
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adpater;
		if (adpater != null)
			adpater.registerDataSetObserver(observer);
		bindLinearLayout();
	}

	public void setOnclickLinstener(OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
}
