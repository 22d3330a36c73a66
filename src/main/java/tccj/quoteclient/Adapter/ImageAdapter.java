package tccj.quoteclient.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;

import tccj.quoteclient.Activity.QcMarketNewsActivity;
import tccj.quoteclient.Model.BaseList;

/**
 * The pictures of the news screen's strip, endless: position p shows row p % urls.size(), so the
 * strip's timer moves on without wrapping. Each row names its picture's http address under
 * "m_strImageUrl". A picture not yet in the screen's imagesCache shows the "background_non_load"
 * placeholder while a thread fetches it; the strip is redrawn when it has come.
 */
public class ImageAdapter extends BaseAdapter {

	private BaseList m_urls;
	private QcMarketNewsActivity m_activity;
	/** Addresses fetched or being fetched; a failed one is not tried again. */
	private HashSet<String> m_loading = new HashSet<String>();

	public ImageAdapter(BaseList urls, QcMarketNewsActivity activity) {
		m_urls = urls;
		m_activity = activity;
	}

	@Override
	public int getCount() {
		return m_urls == null || m_urls.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return m_urls.m_ay.get(position % m_urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(m_activity);
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		String url = m_urls.m_ay.get(position % m_urls.size()).get("m_strImageUrl");
		Bitmap bitmap = url == null ? null : m_activity.imagesCache.get(url);
		if (bitmap == null) {
			bitmap = m_activity.imagesCache.get("background_non_load");
			if (url != null) {
				load(url);
			}
		}
		image.setImageBitmap(bitmap);
		return image;
	}

	private void load(final String url) {
		if (!m_loading.add(url)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				// the cache is the screen's, read and written on its UI thread only
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && !m_activity.isFinishing()) {
							m_activity.imagesCache.put(url, loaded);
							notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}
}
