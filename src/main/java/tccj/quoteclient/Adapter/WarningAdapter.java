/*
 * Shows warning rows of stock name, code, price and condition from a list of string maps and turns
 * row gestures into actions. A tap on the row or its image opens QcWarningSetActiviy for that
 * stock and finishes the host activity. A horizontal swipe plays a delete animation, then asks for
 * confirmation, and on yes posts message 1 with the stock code to the handler given at
 * construction. The adapter never removes the row itself; the handler's owner must update the list
 * and refresh.
 */
package tccj.quoteclient.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Activity.QcWarningSetActiviy;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.R;

@TargetApi(Build.VERSION_CODES.FROYO)
public class WarningAdapter extends BaseAdapter {
	private BaseList assets;
	private LayoutInflater mInflater;
	private Activity context;
	private int resource;
	/**
	 * Receives delete requests; it must be non-null by the time a swipe is confirmed.
	 */
	private Handler parentHandler;

	public WarningAdapter(Activity context, int resouce, Handler handler) {
		this.context = context;
		resource = resouce;
		mInflater = LayoutInflater.from(context);
		parentHandler = handler;
	}

	/**
	 * Returns null for any position outside 0 to size() - 1; getTgAssetData performs the same
	 * lookup.
	 */
	public HashMap<String, String> getNewsData(int nPosition) {
		if (assets != null && nPosition >= 0 && nPosition < assets.size()) {
			return assets.m_ay.get(nPosition);
		}
		return null;
	}

	@Override
	public int getCount() {
		return assets != null ? assets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return assets != null ? assets.m_ay.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A final copy lets the touch listener capture the position; listeners are set again on
		// every call, so a recycled row acts for the stock it currently shows.
		final int iposition = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.name = (TextView) convertView.findViewById(R.id.stockname);
			holder.code = (TextView) convertView.findViewById(R.id.stockcode);
			holder.price = (TextView) convertView.findViewById(R.id.warning_price);
			holder.dadao = (TextView) convertView.findViewById(R.id.warning_condition);
			holder.go= (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each of the four keys must be present and non-null, since trim() runs on it; commas are
		// removed, so a value of "1,234.50 " is shown as "1234.50". Despite the names, cszjvalue
		// holds the name and gpszvalue the code.
		final String cszjvalue =  assets.m_ay.get(position).get("name").trim().replaceAll(",", "");
		final String gpszvalue =  assets.m_ay.get(position).get("code").trim().replaceAll(",", "");
		final String kyzjvalue =  assets.m_ay.get(position).get("price").trim().replaceAll(",", "");
		final String zhzzvalue =  assets.m_ay.get(position).get("setPrice").trim().replaceAll(",", "");
		holder.name.setText(cszjvalue);
		holder.code.setText(gpszvalue);
		holder.price.setText(kyzjvalue);
		holder.dadao.setText(zhzzvalue);
		holder.go.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, QcWarningSetActiviy.class);
				Bundle bundle = new Bundle();
				bundle.putString("m_strStockCode", gpszvalue);
				bundle.putString("m_strStockName", cszjvalue);
				i.putExtras(bundle);
				QcWarningSetActiviy.launch(context, i);
				// Finishing right after the launch takes this list's activity off the back stack,
				// so it is not returned to.
				context.finish();
				
			}});
		// A horizontal swipe deletes the row, a tap opens the warning settings
		convertView.setOnTouchListener(new View.OnTouchListener() {
			float x = 0.0f;
			float y = 0.0f;
			float upx = 0.0f;
			float upy = 0.0f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upx = event.getX();
					upy = event.getY();
					
					// Only horizontal travel counts: down at x=100 and up at x=150 is 50 > 30 and
					// starts deletion, while up at x=120 is 20 and opens the settings screen.
					if (Math.abs(x - upx) > 30.0f) {
						removeListItem(v, iposition);
					}else {
						Intent i = new Intent(context, QcWarningSetActiviy.class);
						Bundle bundle = new Bundle();
						bundle.putString("m_strStockCode", gpszvalue);
						bundle.putString("m_strStockName", cszjvalue);
						i.putExtras(bundle);
						QcWarningSetActiviy.launch(context, i);
						context.finish();
					}
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Plays the delete animation on the row, then asks for confirmation; the stock code is read by
	 * position only when the animation ends, so the list must not change order meanwhile.
	 */
	private void removeListItem(View rowView, final int position) {
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.delete_item_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				animation.cancel();

				final String code =  assets.m_ay.get(position).get("code").trim().replaceAll(",", "");

				new AlertDialog.Builder(context)
				.setTitle("掌股专家")
				.setMessage("确定要删除预警吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// what = 1 marks a delete request and obj carries the comma-stripped stock
						// code for the handler.
						Message msg = parentHandler.obtainMessage();
						msg.what = 1;
						msg.obj = code;
						parentHandler.sendMessage(msg);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
			}
		});
		rowView.startAnimation(animation);
	}

	/**
	 * Empties the list through BaseList.clear and drops the reference; since setTgAssetData stores
	 * the caller's list, the caller sees it emptied.
	 */
	public void release() {
		if (assets == null) {
			return;
		} else if (assets == null) {
			assets = null;
			return;
		} else {
			assets.clear();
			assets = null;
		}

		return;
	}

	private static final class ViewHolder {
		public TextView name;
		public TextView code;
		public TextView price;
		public TextView dadao;
		public ImageView go;
	}

	// 设置资产预警列表
	public void setTgAssetData(BaseList data) {
		// Null is ignored and the previous list kept; release is the way to detach it.
		if (data != null) {
			assets = data;
		}
	}

	// 获取资产预警列表
	public HashMap<String, String> getTgAssetData(int nPosition) {
		if (assets != null && nPosition >= 0 && nPosition < assets.size()) {
			return assets.m_ay.get(nPosition);
		}
		return null;
	}
}
