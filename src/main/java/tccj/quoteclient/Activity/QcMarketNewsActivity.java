/*
 * Shows market news lists by category, with an auto-scrolling picture gallery above the "jrtt"
 * list. requestData shows a progress dialog and calls the base class. getRequestData adds each URL
 * with a request type (8, 9 or 28), and handleRawData switches on those same types to fill the
 * list or build the gallery. Auto-scroll uses three threads: a Timer runs ImageNewTimerTask every
 * 5 s, timeThread checks every 1.5 s, and autoGalleryHandler moves the gallery on the UI thread.
 * Setting timeCondition false pauses scrolling; setting timeFlag false makes timeThread resume it.
 */
package tccj.quoteclient.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tccj.quoteclient.Adapter.ImageAdapter;
import tccj.quoteclient.Adapter.ListLayoutAdapter;
import tccj.quoteclient.Components.GuideGallery;
import tccj.quoteclient.Layout.QcBaseListLayout;
import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.LogFactory;
import tccj.quoteclient.View.PullToRefreshView;

/**
 * 财经早晚报
 *
 */
public class QcMarketNewsActivity extends QcBaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	protected QcMainToolbarLayout m_toolbarLayout; // 工具栏
	protected ProgressDialog m_pDialog = null;

	public GuideGallery images_ga;
	/**
	 * Holds decoded bitmaps; onDestroy recycles every entry and then clears the map.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	/**
	 * Picture-news items from the last type-28 response; init builds the gallery and its indicator
	 * dots from this list.
	 */
	public BaseList urls = null;
	public ImageNewTimerTask timeTaks = null;
	/**
	 * Index of the indicator dot now drawn as current; init resets it to 0 and changePointView
	 * moves it.
	 */
	private int positon = 0;// 当前选中的point位置

	protected QcMainToolbarLayout.QcActivityType m_actType = QcMainToolbarLayout.QcActivityType.MarketNewsActivity;

	// 控件
	protected ImageButton m_btnRefresh; // 刷新

	protected QcBaseListLayout m_listMarketNews = null; // 财经早晚报列表
	protected ListLayoutAdapter m_adapterNews = null; // 适配器

	// 控件变量
	private PullToRefreshView mPullToRefreshView;

	protected Button m_btnJRTT; // 今日头条
	protected Button m_btnGGZX; // 自选资讯
	protected Button m_btnSCJJ; // 环球市场
	protected Button m_btnHYFX; // 盘面直播
	protected Button m_btnBKDX; // 板块聚焦
	protected Button m_btnCJXT; // 公司新闻

	protected RelativeLayout relatGa; // 图片新闻

	// 数据变量
	protected String m_curCatalog = "jrtt"; // 当前资讯分类
	/**
	 * Maps catalog codes to the titles passed to the detail screen as "acttitle".
	 */
	protected HashMap<String, String> m_mapCatalog = new HashMap<String, String>();
	protected int m_nPageSize = 20; // 每页条数

	private Thread timeThread = null;
	/**
	 * Setting this false asks timeThread to set timeCondition true and wake the timer task on its
	 * next 1.5 s pass; timeThread then sets it back to true.
	 */
	public boolean timeFlag = true;
	private boolean isExit = false;
	private String selfStock = null;

	/**
	 * Built on the thread that creates the activity, so setSelection runs on the UI thread rather
	 * than on the Timer thread. Message 1 carries the target gallery position under "pos".
	 */
	@SuppressLint("HandlerLeak")
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
	};
	/**
	 * While false, ImageNewTimerTask blocks in wait(), so the gallery stops advancing.
	 */
	public boolean timeCondition = true;
	private Timer autoGallery = new Timer();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.marketnews_layout);
		m_mapCatalog.put("jrtt", "今日头条");
		m_mapCatalog.put("ggzx", "自选资讯");
		m_mapCatalog.put("25T5", "板块聚焦");
		m_mapCatalog.put("26B6", "公司新闻");
		m_mapCatalog.put("2410", "盘面直播");
		m_mapCatalog.put("25V0", "环球市场");

		// 设置搜索按钮
		initializeSearchButton();

		// 设置返回按钮
		initializeReturnButton();

		relatGa = (RelativeLayout) findViewById(R.id.image_news_relative);

		// 资讯列表
		m_listMarketNews = (QcBaseListLayout) findViewById(R.id.list_news);
		m_adapterNews = new ListLayoutAdapter(this, R.layout.newsitem_layout);
		m_listMarketNews.setAdapter(m_adapterNews);
		m_listMarketNews.setOnclickLinstener(new View.OnClickListener() {
			public void onClick(View v) {
				int nPosition = ((Integer) v.getTag()).intValue();
				HashMap<String, String> item = m_adapterNews.getNewsData(nPosition);
				// Pauses auto-scroll while the detail screen is open; onActivityResult resumes it
				// through timeFlag.
				timeCondition = false;
				// 启动资讯详情界面
				Intent newIntent = new Intent();
				// 设置目标Activity
				newIntent.setClass(QcMarketNewsActivity.this, QcNewsDetailActivity.class);
				// 设置传递参数
				Bundle data = new Bundle();
				// "ggzx" with only index codes among the self-stocks falls back to headline news
				// for SH000001, so the title changes to match.
				if (m_curCatalog.equalsIgnoreCase("ggzx") && getSelfStockCodes() == null) {
					data.putString("acttitle", "股市头条");
				} else {
					data.putString("acttitle", m_mapCatalog.get(m_curCatalog));
				}
				data.putString("act", m_curCatalog);
				data.putString("title", item.get("m_strTitle"));
				data.putString("time", "");
				data.putString("contentId", item.get("m_strContendId"));
				// Type 0 is self-stock news and type 1 is any other category. The gallery click
				// handler uses 2 for picture news.
				if (m_curCatalog.equalsIgnoreCase("ggzx")) {
					data.putInt("type", 0);// 是否查询的是自选资讯0是自选资讯
				} else {
					data.putInt("type", 1);// 是否查询的是自选资讯1是其他资讯
				}
				newIntent.putExtras(data);
				startActivityForResult(newIntent, 15);
			}
		});

		// 设置刷新按钮
		m_btnRefresh = (ImageButton) findViewById(R.id.ib_refresh);
		// Reloads the current category from page 1, because handleOption clears the adapter first.
		m_btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption(m_curCatalog);
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.news_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// 初始化资讯分类按钮
		initializeOptionButtons();

		// 设置Toolbar
		initializeToolbar();

		// The adapter is still empty here, so the first request asks for page 1.
		requestData();

		timeTaks = new ImageNewTimerTask();
		// The first run happens at once, before any picture news has arrived. images_ga is then
		// still null, so the call in run throws, the catch logs it, and no message is sent.
		autoGallery.scheduleAtFixedRate(timeTaks, 0, 5000);

		// Polls every 1.5 s until onDestroy sets isExit. It turns a pending timeFlag=false request
		// into timeCondition=true plus a wake-up of the waiting timer task.
		timeThread = new Thread() {
			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Locks the same monitor the task waits on, which notifyAll requires.
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}
			};
		};
		timeThread.start();
	}

	public void initializeToolbar() {
		// 初始化
		m_toolbarLayout = (QcMainToolbarLayout) findViewById(R.id.linear_toolbar);
		if (m_toolbarLayout != null)
			m_toolbarLayout.initializeLayout(m_toolbarLayout, m_actType);
	}

	/**
	 * A null or empty result is ignored. Types 8 and 9 append one page to the list; type 28
	 * rebuilds the gallery.
	 */
	public void handleRawData(String strResult, int nRequestType) {
		if (strResult != null && strResult.length() > 0) {

			switch (nRequestType) {
			case 9: {
				BaseList data = QcDataHelper.extractMarketNewsData(strResult, m_curCatalog);
				int temp = 20;
				if (data != null) {
					// A full page means more data may exist, so pull-up paging stays enabled. For
					// example, 20 items keeps it on, while 13 or 0 turns it off.
					if (data.size() == 0 || data.size() % temp != 0) {
						mPullToRefreshView.canFooter = false;
					} else {
						mPullToRefreshView.canFooter = true;
					}
				}
				// Appends rather than replaces. handleOption clears the adapter beforehand when a
				// fresh list is wanted.
				m_adapterNews.addNewsData(data);
				m_listMarketNews.bindLinearLayout();
				this.checkUnReceivedCount(-1);
				dismissProgressDialog();
			}
				break;

			case 8: {
				// 自选股资讯
				BaseList data = QcDataHelper.extractStockNewsData(strResult);
				int temp = 20;
				// The SH000001 headline fallback is requested 10 per page, so a full page here is
				// 10 rather than 20.
				if (m_curCatalog.equalsIgnoreCase("ggzx")) {
					String stockCodes = getSelfStockCodes();
					if (stockCodes == null) {
						// 股市头条
						temp = 10;
					}
				}
				if (data != null) {
					if (data.size() == 0 || data.size() % temp != 0) {
						mPullToRefreshView.canFooter = false;
					} else {
						mPullToRefreshView.canFooter = true;
					}
				}
				m_adapterNews.addNewsData(data);
				m_listMarketNews.bindLinearLayout();
				this.checkUnReceivedCount(-1);
				dismissProgressDialog();
			}
				break;
			case 28: {
				// 图片新闻
				urls = QcDataHelper.extractMarketImageNewsData(strResult);
				if (urls != null) {
					init();
				}
				dismissProgressDialog();
			}
				break;
			default:
				break;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		m_listMarketNews.bindLinearLayout();
		// Returning from the detail screen asks timeThread to resume auto-scroll.
		timeFlag = false;
	}

	protected void initializeOptionButtons() {
		// 今日头条 事件
		m_btnJRTT = (Button) findViewById(R.id.button_jrtt);
		m_btnJRTT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption("jrtt");
			}
		});

		// 自选资讯
		m_btnGGZX = (Button) findViewById(R.id.button_ggzx);
		m_btnGGZX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption("ggzx");
			}
		});

		// 环球市场
		m_btnSCJJ = (Button) findViewById(R.id.button_scjj);
		m_btnSCJJ.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption("25V0");
			}
		});

		// 盘面直播
		m_btnHYFX = (Button) findViewById(R.id.button_hyfx);
		m_btnHYFX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption("2410");
			}
		});

		// 板块聚焦
		m_btnBKDX = (Button) findViewById(R.id.button_bkdx);
		m_btnBKDX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption("25T5");
			}
		});

		// 公司新闻
		m_btnCJXT = (Button) findViewById(R.id.button_cjxt);
		m_btnCJXT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleOption("26B6");
			}
		});

		updateOptionButtons();
	}

	/**
	 * Switches category, empties the list so the request asks for page 1, and then updates the
	 * button highlighting and the gallery's visibility.
	 */
	protected void handleOption(String strOption) {
		m_curCatalog = strOption;

		m_adapterNews.setNewsData(null);
		requestData();

		updateOptionButtons();
	}

	protected void updateOptionButtons() {

		// Only "jrtt" shows the picture gallery; it resumes scrolling there and pauses it
		// elsewhere.
		if (m_curCatalog.equalsIgnoreCase("jrtt")) {
			relatGa.setVisibility(View.VISIBLE);
			timeFlag = false;
		} else {
			relatGa.setVisibility(View.GONE);
			timeCondition = false;
		}

		if (m_curCatalog.equalsIgnoreCase("jrtt")) {
			selectBtn(m_btnJRTT);

			unSelectBtn(m_btnGGZX);
			unSelectBtn(m_btnSCJJ);
			unSelectBtn(m_btnHYFX);
			unSelectBtn(m_btnBKDX);
			unSelectBtn(m_btnCJXT);

		} else if (m_curCatalog.equalsIgnoreCase("ggzx")) {
			selectBtn(m_btnGGZX);

			unSelectBtn(m_btnSCJJ);
			unSelectBtn(m_btnJRTT);
			unSelectBtn(m_btnHYFX);
			unSelectBtn(m_btnBKDX);
			unSelectBtn(m_btnCJXT);
		} else if (m_curCatalog.equalsIgnoreCase("25V0")) {
			selectBtn(m_btnSCJJ);

			unSelectBtn(m_btnGGZX);
			unSelectBtn(m_btnJRTT);
			unSelectBtn(m_btnHYFX);
			unSelectBtn(m_btnBKDX);
			unSelectBtn(m_btnCJXT);

		} else if (m_curCatalog.equalsIgnoreCase("2410")) {
			selectBtn(m_btnHYFX);

			unSelectBtn(m_btnGGZX);
			unSelectBtn(m_btnSCJJ);
			unSelectBtn(m_btnJRTT);
			unSelectBtn(m_btnBKDX);
			unSelectBtn(m_btnCJXT);

		} else if (m_curCatalog.equalsIgnoreCase("25T5")) {
			selectBtn(m_btnBKDX);

			unSelectBtn(m_btnGGZX);
			unSelectBtn(m_btnSCJJ);
			unSelectBtn(m_btnHYFX);
			unSelectBtn(m_btnJRTT);
			unSelectBtn(m_btnCJXT);
		} else if (m_curCatalog.equalsIgnoreCase("26B6")) {
			selectBtn(m_btnCJXT);

			unSelectBtn(m_btnGGZX);
			unSelectBtn(m_btnSCJJ);
			unSelectBtn(m_btnHYFX);
			unSelectBtn(m_btnBKDX);
			unSelectBtn(m_btnJRTT);
		}
	}

	private void selectBtn(Button button) {
		// The selected category is made unclickable so it cannot be reselected; unSelectBtn makes
		// it clickable again.
		button.setClickable(false);
		button.setBackgroundResource(R.drawable.btn_marketnews_bar);
		button.setTextColor(Color.rgb(255, 255, 255));
	}

	private void unSelectBtn(Button button) {
		button.setClickable(true);
		button.setBackgroundResource(0);
		button.setTextColor(Color.rgb(90, 90, 90));
	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {

	}

	/**
	 * Adds at most two URL/type pairs. The page number comes from the adapter's item count: with
	 * 40 items and 20 per page, the next page is 40/20+1 = 3.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		super.getRequestData(ayRequestURL, ayRequestType);

		if (ayRequestURL != null && ayRequestType != null) {
			// 先不要清原有数据
			String strRequest = null;

			if (m_curCatalog.equalsIgnoreCase("ggzx")) {

				// An empty self-stock list adds no URL. Instead the list is shown empty with a
				// notice, and the method returns.
				if (QcConfigHelper.m_aySelfStock != null && QcConfigHelper.m_aySelfStock.size() > 0) {

					String stockCodes = getSelfStockCodes();
					// Only index codes are held, so headline news for SH000001 is requested, 10
					// per page.
					if (stockCodes == null) {
						strRequest = QcRequestHelper.getStockNewDataRequest(m_adapterNews.getCount() / 10 + 1,
								"SH000001");
					} else {
						strRequest = QcRequestHelper.getSelfStockNewsListRequest(m_curCatalog,
								m_adapterNews.getCount() / 20 + 1, stockCodes);
					}
					LogFactory.e(null, "url1:" + strRequest);

				} else {
					returnOnNoZiXun();
					return;
				}
			} else {
				strRequest = QcRequestHelper.getMarketNewsListRequest(m_curCatalog,
						m_adapterNews.getCount() / 20 + 1, 20);
			}

			if (strRequest != null && strRequest.length() > 0) {
				ayRequestURL.add(strRequest);

				// 请求类型
				if (m_curCatalog.equalsIgnoreCase("ggzx")) {
					ayRequestType.add(8);
				} else {
					ayRequestType.add(9);
				}

				// 图片新闻
				if (m_curCatalog.equalsIgnoreCase("jrtt")) {
					strRequest = QcRequestHelper.getMarketImageNewsListRequest();
					if (strRequest != null && strRequest.length() > 0) {
						ayRequestURL.add(strRequest);
						ayRequestType.add(28);
					}
				}
			}
		}
	}

	/**
	 * Clears the list, closes the progress dialog and tells the user there is no self-stock news.
	 */
	private void returnOnNoZiXun() {
		BaseList data = new BaseList();
		m_adapterNews.setNewsData(data);
		m_listMarketNews.bindLinearLayout();
		this.checkUnReceivedCount(-1);
		dismissProgressDialog();
		Toast.makeText(this, "没有自选资讯", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Joins the self-stock codes with ";" and skips the two index codes. For example, [SH600000,
	 * SH000001, SZ000002] gives "SH600000;SZ000002". If nothing is left after skipping, it returns
	 * null.
	 */
	private String getSelfStockCodes() {
		if (selfStock == null) {
			StringBuffer buffer = new StringBuffer();
			for (String stockCode : QcConfigHelper.m_aySelfStock) {
				if ("SH000001".equalsIgnoreCase(stockCode) || "SZ399001".equalsIgnoreCase(stockCode)) {
					continue;
				}
				buffer.append(stockCode);
				buffer.append(";");
			}
			// Drops the trailing separator left by the loop.
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
				return buffer.toString();
			} else {
				return null;
			}
		} else {
			return selfStock;
		}
	}

	@Override
	public void requestData() {
		showProgressDialog("正在加载资讯列表……");
		super.requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lets timeThread resume auto-scroll when the screen comes back.
		timeFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the timer task from advancing the gallery while the screen is hidden.
		timeCondition = false;
	}

	@Override
	public void onExitActivity() {
		Intent newIntent = new Intent();
		newIntent.setClass(QcMarketNewsActivity.this, QcSelfStockActivity.class);
		// Opens the self-stock screen before the base class handles the exit.
		startActivity(newIntent);
		super.onExitActivity();
	}

	/**
	 * Caches the placeholder bitmap, attaches a new adapter to the gallery, and draws one
	 * indicator dot per picture.
	 */
	private void init() {
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.background_non_load);
		imagesCache.put("background_non_load", image);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);

		ImageAdapter imageAdapter = new ImageAdapter(urls, QcMarketNewsActivity.this);
		images_ga.setQcMarketNewsActivity(QcMarketNewsActivity.this);
		images_ga.setAdapter(imageAdapter);

		// 获取point
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// Clears the dots from an earlier load so the count matches the new list.
		pointLinear.removeAllViews();
		positon = 0;
		pointLinear.setBackgroundColor(Color.argb(200, 97, 97, 111));

		for (int i = 0; i < urls.size(); i++) {

			ImageView pointView = new ImageView(this);

			if (i == 0) {
				// 默认第一个为选中状态
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				pointView.setBackgroundResource(R.drawable.feature_point);
			}

			pointLinear.addView(pointView);
		}

		// 监听当前图片新闻
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				int nPosition = arg2;

				// 启动资讯详情界面
				Intent newIntent = new Intent();
				// 设置目标Activity
				newIntent.setClass(QcMarketNewsActivity.this, QcNewsDetailActivity.class);
				// 设置传递参数
				Bundle data = new Bundle();

				data.putString("acttitle", m_mapCatalog.get(m_curCatalog));
				// Gallery positions keep growing because the timer always selects the next item,
				// so the position is reduced modulo the list size. With 5 pictures, position 7
				// maps to item 2.
				data.putString("title", urls.m_ay.get(nPosition % urls.size()).get("m_strTitle"));
				data.putString("time", "");
				data.putString("contentId", urls.m_ay.get(nPosition % urls.size()).get("m_strContendId"));
				data.putInt("type", 2);// 是否查询的是图片新闻2是图片新闻
				newIntent.putExtras(data);
				timeCondition = false;
				startActivityForResult(newIntent, 15);
			}
		});
	}

	/**
	 * 改变point的点
	 */
	public void changePointView(int cur) {

		// Moves the highlight from dot positon to dot cur. If either index has no child view,
		// nothing changes and positon is kept.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);

		if (view != null && curView != null) {

			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;

			pointView.setBackgroundResource(R.drawable.feature_point);

			curPointView.setBackgroundResource(R.drawable.feature_point_cur);

			positon = cur;

		}

	}

	// 销毁时
	protected void onDestroy() {

		super.onDestroy();

		// Ends timeThread and the timer; a timer task waiting for timeCondition is woken to end too.
		isExit = true;
		autoGallery.cancel();
		// The task waits on its own monitor, so the wake-up must hold that same lock.
		synchronized (timeTaks) {
			timeCondition = true;
			timeTaks.notifyAll();
		}

		// Recycles each cached bitmap to free its pixel memory before the map is cleared.
		Iterator<Map.Entry<String, Bitmap>> iterator = imagesCache.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry<String, Bitmap> item = iterator.next();

			item.getValue().recycle();

		}

		imagesCache.clear();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LogFactory.d(null, "onFooterRefresh");
		// Does not clear the adapter, so the next page is requested from the current item count
		// and appended.
		requestData();

		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LogFactory.d(null, "onHeaderRefresh");

		// Pull-down reloads the current category from page 1.
		handleOption(m_curCatalog);

		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Each run blocks while timeCondition is false, then posts the next gallery position to
	 * autoGalleryHandler.
	 */
	class ImageNewTimerTask extends TimerTask {
		int gallerypisition = 0;

		@Override
		public void run() {
			// wait() needs this monitor; timeThread and onDestroy call notifyAll on the same task
			// object.
			synchronized (this) {
				while (!timeCondition) {

					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Moves one item past the current selection. The Handler applies it on the UI
				// thread, and the gallery click handler maps large positions back with a modulo.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
