/*
 * Works as a drop-down selector built from plain views and a PopupWindow. setData inflates a
 * current-item view once into the anchor ViewGroup and binds the first entry of items. Clicking
 * the anchor builds a ListView of all entries through LthjSimpleAdapter and shows it in a popup
 * sized to fit every row. Choosing a row stores its index in the static selectedPosition, closes
 * the popup, rebinds the anchor to that entry and sends empty message 0 to the handler. Skin
 * styles flow from this object's ViewStyleHelper to both the anchor and the popup rows.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.skin.MainActivity;

/**
 * 类Spinner下拉框实现
 */
public class MyAssetsSpinner implements View.OnClickListener, AdapterView.OnItemClickListener {

	Handler handler;
	/**
	 * Static, so one value is shared by every spinner instance; it is written on each item choice
	 * and never reset here.
	 */
	static public int selectedPosition = 0;
	public List items; // 当前数据列表
	private Context context;
	private ViewGroup anchor;
	private boolean matchParent = true;
	private LayoutInflater inflater;
	private int itemLayoutId;// 当前项的布局资源
	private int dropdownLayoutId;// 下来项的列表
	private View itemView; // 第一项界面
	private View dropdownView; // 下拉列表界面
	private PopupWindow popupWindow;
	private int dropdownHeight; // 下接内容高度
	private int[] toIds; // parentView中，用于显示数据的控件的id列表
	private String[] fromKeys; // 数据的键
	private int adapterItemLayout; // 下拉列表项的布局
	private String selectedText; // 所选内容

	private ViewStyleHelper skinHelper = new ViewStyleHelper();

	/**
	 * In this form dropdownItemResId is used as the popup's layout, and the row layout is looked
	 * up by name.
	 */
	public MyAssetsSpinner(Context context, ViewGroup parentView,
			int currentItemResId, int dropdownItemResId, String[] fromKeys,
			int[] toIds) {
		this.context = context;
		itemLayoutId = currentItemResId;
		dropdownLayoutId = dropdownItemResId;
		this.fromKeys = fromKeys;
		this.toIds = toIds;
		anchor = parentView;
		adapterItemLayout = MainActivity.getElementID(
				"xct_lthj_layout_myassets_spinner_dropdown_item", "layout");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MyAssetsSpinner(Context context, ViewGroup parentView,
			int currentItemResId, int dropdownResId, int dropdownItemResId,
			String[] fromKeys, int[] toIds, boolean matchParent) {
		this.context = context;
		itemLayoutId = currentItemResId;
		dropdownLayoutId = dropdownResId;
		this.fromKeys = fromKeys;
		this.toIds = toIds;
		anchor = parentView;
		this.matchParent = matchParent;
		adapterItemLayout = dropdownItemResId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates and attaches the item view only on the first call, so later calls ignore
	 * itemLayout; styles are reapplied on every call. The anchor gets this as its click listener
	 * here, which is why nothing opens before setData.
	 */
	private View getItemView(ViewGroup parent, int itemLayout) {
		if (itemView == null) {
			itemView = inflater.inflate(itemLayout, null);
			ImageView iview_dropdown_arrow = (ImageView) itemView
					.findViewById(MainActivity
							.getElementID(
									"xct_lthj_id_myassets_spinner_item_iview_dropdown",
									"id"));
			iview_dropdown_arrow.setVisibility(View.VISIBLE);
			parent.addView(itemView);
			if (matchParent)
				parent.setLayoutParams(itemView.getLayoutParams());
			parent.setOnClickListener(this);
		}

		skinHelper.applyStyles(0, itemView);
		return itemView;
	}

	/**
	 * Only the currency view is bound, always from fromKeys[0]; any other ids in toIds are not
	 * filled here.
	 */
	private void bindItem(ViewGroup parent, int itemLayout, int position) {
		View view = getItemView(parent, itemLayout);
		Object data = null;
		final int len = toIds.length;
		/**
		 * 处理币种类型
		 */
		View tview_currency = view
				.findViewById(MainActivity
						.getElementID(
								"xct_lthj_id_myassets_spinner_item_tview_currency",
								"id"));
		if (tview_currency != null) {
			data = ((Map) items.get(position)).get(fromKeys[0]);
			String text = data == null ? "" : data.toString();
			if (text == null) {
				text = "";
			}

			View v = tview_currency;
			/**
			 * 判断该view是否可以被Checked的view，告诉这个view是否checked
			 */
			if (v instanceof Checkable) {
				// A Checkable view takes a Boolean as its checked state. Otherwise it is treated
				// as text when it is a TextView, and any other type throws.
				if (data instanceof Boolean) {
					((Checkable) v).setChecked((Boolean) data);
				} else if (v instanceof TextView) {
					applyTextValue((TextView) v, text, position);
				} else {

					throw new IllegalStateException(
							v.getClass().getName()
									+ " should be bound to a Boolean, not a "
									+ ((data == null) ? "<unknown type>" : data
											.getClass()));
				}
			} else if (v instanceof TextView) {
				applyTextValue((TextView) v, text, position);
			} else if (v instanceof ImageView) {
				if (data instanceof Integer) {
					setImageRes((ImageView) v, (Integer) data);
				} else {
					setImageValue((ImageView) v, text);
				}
			} else {
				throw new IllegalStateException(
						v.getClass().getName()
								+ " is not a  view that can be bounds by this LTHJSimpleAdapter");
			}
		}
	}

	/**
	 * Sets the given image resource on the ImageView.
	 * 
	 * @param iv
	 * @param res
	 */
	public void setImageRes(ImageView iv, int res) {
		iv.setImageResource(res);
	}

	/**
	 * Applies the specified text value to the given TextView.
	 * 
	 * @param tv
	 * @param text
	 * @param position
	 */

	public void applyTextValue(TextView tv, String text, int position) {
		tv.setText(text);
		// Each bind records the shown text, including the binding of entry 0 that setData
		// performs.
		selectedText = text;
		/**
		 * 通知MyAssetsActivity更新币种信息
		 */
		if (context == MyAssetsActivity.instance) {
			MyAssetsActivity.instance.setMoneyTypeInfo(position);
		}
	}

	/**
	 * Sets the image from a resource id given as text, or from a URI if the
	 * text is not a number.
	 * 
	 * @param iv
	 * @param text
	 */
	private void setImageValue(ImageView iv, String text) {
		try {
			// Numeric text is taken as a resource id, for example "42" loads resource 42; any
			// other text is parsed as a URI.
			int value = Integer.parseInt(text);
			iv.setImageResource(value);
		} catch (NumberFormatException nfe) {
			iv.setImageURI(Uri.parse(text));
		}
	}

	/**
	 * 设置下拉列表数据
	 * 
	 * @param data
	 */
	public void setData(List data) {
		items = data;
		// With null or empty data the item view is still created and shown, but nothing is bound
		// and selectedText keeps its old value.
		if (items != null && items.size() > 0) {
			bindItem(anchor, itemLayoutId, 0);
		} else {
			getItemView(anchor, itemLayoutId); // 确保至少显示一次
		}
		skinHelper.applyStyles(0, anchor);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置是否可点击显示下拉列表
	 * 
	 * @param clickable
	 */
	public void setClickable(boolean clickable) {
		if (anchor != null) {
			if (!clickable)
				anchor.setOnClickListener(null);
			else
				anchor.setOnClickListener(this);
		}
	}

	public String getSelectedText() {
		return selectedText;
	}

	/**
	 * 刷新下接列表 adapter
	 */
	public void refresh() {
		// Rebinds entry 0, so the shown item returns to the first entry rather than the last
		// choice.
		if (items != null)
			setData(items);
	}

	/**
	 * 设置下拉内容的高度，根据下拉项控制
	 * 
	 * @param adapter
	 * @return
	 */
	private int measureListHeight(ListView lv, BaseAdapter adapter) {
		// Builds and measures every row once, with no height limit, and sums the heights without
		// dividers. For example, three rows of 40 give 120; long lists give a popup as tall as all
		// their rows.
		int height = 0;
		View item = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			item = adapter.getView(i, null, lv);
			item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * 构建下拉列表
	 */
	private void buildDropdown(int dropdownResId) {
		// The popup view is inflated once and reused; a new adapter is built on every open so it
		// reflects the current items.
		if (dropdownView == null) {
			dropdownView = inflater.inflate(dropdownResId, null);
		}
		ListView listView = (ListView) dropdownView.findViewById(MainActivity
				.getElementID("xct_lthj_id_myassets_spinner_dropdown_iview",
						"id"));
		skinHelper.applyStyles(0, listView);
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(context, items,
				adapterItemLayout, fromKeys, toIds);

		// Copies this spinner's skin settings into the adapter so the popup rows are styled like
		// the anchor.
		adapter.getSkinHelper().setBackgroundStyles(skinHelper.getBackgroundStyles());
		adapter.getSkinHelper().setTextStyles(skinHelper.getTextStyles());
		adapter.getSkinHelper().setViewBackgrounds(skinHelper.getViewBackgrounds());
		adapter.getSkinHelper().setTextColors(skinHelper.getTextColors());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		dropdownHeight = measureListHeight(listView, adapter);
	}

	/**
	 * 展示下拉内容
	 */
	public void showPopup() {
		// Relies on buildDropdown having set dropdownView and dropdownHeight; the width follows
		// the anchor's measured width.
		popupWindow = new PopupWindow(dropdownView,
				anchor.getMeasuredWidth(), dropdownHeight,
				true);

		// 作用是将bar和返回键关闭
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor);
	}

	public void setVisibility2(int visibility) {

		anchor.setVisibility(visibility);
	}

	public ViewStyleHelper getSkinHelper() {
		return skinHelper;
	}

	@Override
	public void onClick(View v) {
		if (v == anchor) {
			// With one entry there is nothing to choose, so no popup opens.
			if (items.size() > 1) {
				buildDropdown(dropdownLayoutId);
				showPopup();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		selectedPosition = position;
		// popupWindow exists here because a row can only be clicked inside the popup that
		// showPopup created.
		popupWindow.dismiss();
		if (items != null) {
			bindItem(anchor, itemLayoutId, position);
			if (handler != null)
				handler.sendEmptyMessage(0);
		}
	}
}
