/*
 * Shows the user's self-selected stocks in an expandable list. Network work runs on worker
 * threads, and the results come back to the main thread through initHandler. The server list is
 * fetched only when the user is logged in and the stored list is not marked changed. Message 2
 * parses that text into m_ayStock and then requests realtime quotes, which return through
 * handleRawData and onUpdateData with request type 3. Adding a searched stock posts message 3,
 * which merges the code and reloads. A horizontal swipe on a group row asks for confirmation, then
 * deletes the stock on the server for logged-in users and locally for everyone, and reloads
 * through message 2.
 */
package tccj.quoteclient.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

import tccj.quoteclient.App;
import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.LogFactory;

@SuppressLint("NewApi")
public class QcSelfStockActivity extends QcBaseSelfStockActivity {

	private ImageButton m_btnManage;
	private ImageButton m_btnRefresh;
	private ImageButton m_btnLogin;
	/**
	 * True until the first realtime-quote batch arrives; onUpdateData then restarts the refresh
	 * task once and clears it.
	 */
	private boolean bFirst = true;
	private ImageView image_sales_promotion_banner;
	// 首次触摸时记录的可见项跨度
	private int number;
	/**
	 * Stays true until a touch finds a first visible child, so the row count and row height are
	 * measured only once.
	 */
	private boolean first = true;

	/**
	 * Sets m_actType before any lifecycle call, so code reading it during onCreate already sees
	 * SelfStockActivity.
	 */
	public QcSelfStockActivity() {
		super();

		m_actType = QcMainToolbarLayout.QcActivityType.SelfStockActivity;
	}

	/**
	 * Runs on a worker because requestWithNet is a network call. The fetched list text (null when
	 * nothing was fetched) and the new code travel in the message bundle to initHandler case 3,
	 * which does the merge on the main thread.
	 */
	private void addSelfStock(final String strStock) {
		showProgressDialog("正在处理数据……");
		final Thread t = new Thread(new Runnable() {
			public void run() {
				String dataStr = null;
				// Same rule as initStockList: guests and lists changed locally skip the server
				// fetch.
				if (QcRequestHelper.isLogined()
						&& !QcConfigHelper.m_bSelfStockUpdated) {
					String requestUrl = QcRequestHelper
							.getUserStockRequest("list");
					dataStr = QcRequestHelper.requestWithNet(requestUrl,
							QcRequestHelper.REQUEST_STRING);
				}
				Message msg = initHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("selfData", dataStr);
				b.putString("strStock", strStock);
				msg.setData(b);
				msg.what = 3;
				initHandler.sendMessage(msg);
			}
		});
		t.start();
	}

	@Override
	public void handleRawData(String strRawData, int nRequestType) {
		// Request type 3 carries quotes for m_ayStock starting at m_nBeginPos.
		// checkUnReceivedCount(-1) then counts one pending response as received; other types go to
		// the base class.
		if (nRequestType == 3) {
			StockRealtimeData[] rtData = QcDataHelper.extractRealtimeData(
					strRawData, m_ayStock, m_nBeginPos);
			onUpdateData(rtData, nRequestType);
			checkUnReceivedCount(-1);
		} else {
			super.handleRawData(strRawData, nRequestType);
		}
	}

	@Override
	protected void handleSearchResult(String strResult, int nAction) {
		super.handleSearchResult(strResult, nAction);
		// 股票代码查询，若已存在则不添加，若不存在则添加到自选股。
		unregisterRefreshTask();
		// Action 2 is the add-from-search path; a code already in the list only shows a toast.
		if (nAction == 2) {
			if (QcConfigHelper.isSelfStock(strResult)) {
				Toast.makeText(this, "股票(" + strResult + ")已经是自选股了", Toast.LENGTH_SHORT).show();
				return;
			}
			// addSelfStock returns at once; the list reloads later from initHandler case 3.
			addSelfStock(strResult);
			m_elvStockList.requestFocus();
		}
		registerRefreshTask();
	}

	/**
	 * Shows the progress dialog now; initHandler case 2 dismisses it itself only when there is
	 * nothing to quote.
	 */
	private void initStockList() {
		showProgressDialog("正在加载数据……");
		// Marks the adapter as a self-stock list and clears its cached mini trend data before the
		// new list arrives.
		m_adapterStock.setSelfStock(true);
		m_adapterStock.clearStockMiniTrendData();
		Thread t = new Thread(new Runnable() {
			public void run() {
				String dataStr = null;
				// 登陆 并且不是在管理页面进行了自选股修改 选股修改后不再请求自选股列表
				if (QcRequestHelper.isLogined()
						&& !QcConfigHelper.m_bSelfStockUpdated) {
					String requestUrl = QcRequestHelper
							.getUserStockRequest("list");
					dataStr = QcRequestHelper.requestWithNet(requestUrl,
							QcRequestHelper.REQUEST_STRING);
				}

				Message msg = initHandler.obtainMessage();
				// msg.obj stays null for guests or after a local change; case 2 turns null into an
				// empty string before parsing.
				msg.obj = dataStr;
				msg.what = 2;
				initHandler.sendMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * Runs after the manage screen (request 3), the login screen (request 4) or any other result;
	 * the refresh task is paused while the list may be rebuilt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		unregisterRefreshTask();
		boolean bChanged = QcConfigHelper.getSelfStockState();
		if (bChanged) {
			// The changed flag is cleared before reloading, so a later result does not reload
			// again for the same change.
			QcConfigHelper.resetSelfStockState();
			// 重新设置开始位置。
			this.m_nBeginPos = 0;
			// 收回之前展开的列表项
			try {
				// Any exception from collapsing the old selection is ignored, so the reload below
				// still runs.
				m_elvStockList.collapseGroup(m_adapterStock.getCurSelection());
			} catch (Exception e) {
			}
			m_adapterStock.setCurSelection(-1);

			initStockList();
		}

		// Logged-in users get the refresh button and guests the login button; onCreate applies the
		// same rule.
		if (QcRequestHelper.isLogined()) {
			m_btnLogin.setVisibility(View.GONE);
			m_btnRefresh.setVisibility(View.VISIBLE);
		} else {
			m_btnRefresh.setVisibility(View.GONE);
			m_btnLogin.setVisibility(View.VISIBLE);
		}
		registerRefreshTask();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selfstock_layout);
		bFirst = true;
		// The worker only posts message 1, so feedback and update setup run on the main thread
		// after onCreate returns.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				initHandler.sendEmptyMessage(1);
			}
		});
		t.start();
		// On the first use of this version code, the code is saved and QcConfigHelper.inform, when
		// non-empty, is shown once in a dialog with a custom title.
		boolean firstUse = QcConfigHelper.getFirstUse(CommonUtils
				.getVersionCode(this));
		if (firstUse) {
			// 保存版本号
			QcConfigHelper.saveVersion(CommonUtils.getVersionCode(this));
			View convertView = LinearLayout.inflate(this, R.layout.dialog_title,
					null);
			if (QcConfigHelper.inform != null
					&& !"".equals(QcConfigHelper.inform)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setMessage(QcConfigHelper.inform);
				builder.setCustomTitle(convertView);
				builder.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
			}
		}
		m_btnLogin = (ImageButton) findViewById(R.id.ib_selflogin);
		m_btnRefresh = (ImageButton) findViewById(R.id.ib_selfrefresh);
		m_btnManage = (ImageButton) findViewById(R.id.ib_selfmanage);
		m_btnManage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.setClass(QcSelfStockActivity.this,
						QcStockManageActivity.class);
				// Request code 3; onActivityResult reloads if the manage page changed the stored
				// list.
				startActivityForResult(newIntent, 3);
			}
		});
		m_btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Manual refresh returns to the first page and clears the changed flag, so a
				// logged-in user gets the server list again.
				m_nBeginPos = 0;
				QcConfigHelper.resetSelfStockState();
				initStockList();
			}
		});
		m_btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(QcSelfStockActivity.this, "login");

				Intent intent = new Intent();
				intent.setClass(QcSelfStockActivity.this, QcLoginActivity.class);
				startActivityForResult(intent, 4);
			}
		});

		if (QcRequestHelper.isLogined()) {
			m_btnLogin.setVisibility(View.GONE);
			m_btnRefresh.setVisibility(View.VISIBLE);
		} else {
			m_btnRefresh.setVisibility(View.GONE);
			m_btnLogin.setVisibility(View.VISIBLE);
		}

		initializeSearchButton();
		initializeReturnButton();
		initializeToolbar();
		image_sales_promotion_banner = (ImageView) findViewById(R.id.image_sales_promotion_banner);
		image_sales_promotion_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(QcSelfStockActivity.this, "sales_promotion_banner");
				
				Intent intent = new Intent();
				intent.setClass(QcSelfStockActivity.this, QcSalesPromotionActivity.class);
				startActivity(intent);
			}
		});

		// m_elvStockList must be assigned before the touch listener, initStockListView and the
		// handler's case 2 use it.
		m_elvStockList = (ExpandableListView) findViewById(R.id.elv_selfstock);
		// ExpandableListView父项横向滑动删除
		m_elvStockList.setOnTouchListener(new View.OnTouchListener() {
			// The down point, the up point and the measured row height persist between calls of
			// this listener.
			float x, y, upx, upy;
			float h;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (first) {
					// On the first touch with rows shown, records how many rows are visible and the
					// height of one row, the baseline for later swipes.
					number = m_elvStockList.getLastVisiblePosition()
							- m_elvStockList.getFirstVisiblePosition();
					View firstChild = ((ExpandableListView) view).getChildAt(0);
					if (firstChild != null) {
						h = firstChild.getHeight();
						first = false;
					}

				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upx = event.getX();
					upy = event.getY();
					// Both points map to flat list positions; a swipe counts only when both land
					// on the same row.
					int position1 = ((ExpandableListView) view)
							.pointToPosition((int) x, (int) y);
					int position2 = ((ExpandableListView) view)
							.pointToPosition((int) upx, (int) upy);
					// A gesture that ends on an expanded group is left to the list itself.
					if (m_elvStockList.isGroupExpanded(ExpandableListView
							.getPackedPositionGroup(m_elvStockList
									.getExpandableListPosition(position2)))) {
						return false;
					}
					// 当前可见项的跨度
					int curnumber = m_elvStockList.getLastVisiblePosition()
							- m_elvStockList.getFirstVisiblePosition();
					float heighty = upy - y;// 滑动的距离
					// Example: down at (100, 300) and up at (320, 310) give dx 220 > 150 and dy 10
					// < 20, so this is a horizontal swipe.
					if (position1 == position2
							&& Math.abs(x - upx) > 150
							&& Math.abs(y - upy) < 20) {
						LogFactory.d(null, position1 + "   " + "A");
						// 判断几个地方：
						// 当前最后实际位置和新的最后实际位置判断，是否改变
						// 滑动几个屏幕
						// 滑动距离
						if (curnumber > number
								&& Math.abs(heighty) % h > h / 2) {
							// The flat position minus the first visible position gives the child
							// index on screen. Example: h 30, position 12, first visible 10, dy
							// 18: with more rows visible than at the first touch, 18 % 30 = 18 >
							// 15 gives index 3, otherwise 2.
							position1 = (position1 - m_elvStockList
									.getFirstVisiblePosition()) + 1;
						} else
							position1 = position1
									- m_elvStockList.getFirstVisiblePosition();

						View v = ((ExpandableListView) view)
								.getChildAt(position1);
						if (v != null) {
							// Only group rows are removed; the packed group index becomes the
							// adapter index used by removeListItem.
							long p = ((ExpandableListView) view)
									.getExpandableListPosition(position2);
							if (ExpandableListView
									.getPackedPositionType(p) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
								LogFactory.d(null, position2 + "   " + "A2");
								removeListItem(v, ExpandableListView
										.getPackedPositionGroup(p));
								return true;
							} else {
								LogFactory.d(null, "ExpandableListView类型奇怪");
							}
						} else {
							LogFactory.d(null, "空指针");
						}
					}
				}
				return false;
			}

		});
		initStockListView(this);
		QcConfigHelper.resetSelfStockState();
		initStockList();
	}

	/**
	 * Plays the delete animation on the row and asks for confirmation when it ends; position
	 * indexes m_adapterStock.m_arrayStockData.
	 */
	private void removeListItem(View rowView, final int position) {
		Animation animation = AnimationUtils.loadAnimation(
				rowView.getContext(), R.anim.delete_item_anim);

		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
				final StockRealtimeData stockRealtimeData = m_adapterStock.m_arrayStockData
						.get(position);
				// SH000001 and SZ399001 are never offered for deletion; their rows only play the
				// animation.
				if (stockRealtimeData.m_strStockCode.equalsIgnoreCase("SH000001")
						|| stockRealtimeData.m_strStockCode.equalsIgnoreCase("SZ399001")) {
					return;
				}
				new AlertDialog.Builder(QcSelfStockActivity.this)
						.setTitle("掌股专家")
						.setMessage("确定要删除自选股吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										deleteStock(stockRealtimeData);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancel rebinds the rows through notifyDataSetChanged.
										m_adapterStock.notifyDataSetChanged();
									}
								}).show();
			}
		});

		rowView.startAnimation(animation);
	}

	private void deleteStock(final StockRealtimeData stockRealtimeData) {
		showProgressDialog("正在删除...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Guests skip the server call and count as success, so only the local list
				// changes.
				boolean bSuccess = true;
				if (QcRequestHelper.isLogined()) {
					ArrayList<String> ayStock = new ArrayList<String>();
					ayStock.add(stockRealtimeData.m_strStockCode);
				
					String requestUrl = QcRequestHelper
							.batchOperateUserStockRequest(
									"remove",
									CommonUtils.getSelfStockCodes(ayStock));
					String status = QcRequestHelper.requestWithNet(requestUrl,
							QcRequestHelper.REQUEST_STRING);
					// A null reply or the strings -401, -400 or 0 count as failure; any other
					// reply counts as success.
					if (status == null || status.equals("-401")
							|| status.equals("-400") || status.equals("0")) {
						bSuccess = false;
					} else {
						bSuccess = true;
					}
				}
				// Adapter changes must run on the UI thread, hence runOnUiThread from this worker.
				if (bSuccess) {
					runOnUiThread(new Runnable() {
						public void run() {
							m_adapterStock.removeStockData(stockRealtimeData);
							m_adapterStock.notifyDataSetChanged();

							// 确保同步
							ArrayList<String> ayStock = new ArrayList<String>();
							// The saved list is rebuilt from the adapter's remaining rows, so
							// storage matches what is shown.
							for (int i = 0; i < m_adapterStock.m_arrayStockData.size(); i++) {
								ayStock.add(m_adapterStock.m_arrayStockData.get(i).m_strStockCode);
							}
							QcConfigHelper.saveSelfStock(ayStock, null);

							// With obj null, case 2 parses an empty string and reloads the saved
							// list without a server fetch.
							Message msg = initHandler.obtainMessage();
							msg.what = 2;
							initHandler.sendMessage(msg);
						}
					});
				} else {
					// On failure the dialog is dismissed and the rows are rebound, leaving the
					// stock in place.
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							Toast.makeText(QcSelfStockActivity.this, "删除失败",
									Toast.LENGTH_SHORT).show();
							m_adapterStock.notifyDataSetChanged();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Asks before leaving. On confirm it saves the exit flag, finishes this and every tracked
	 * activity, and stops the trade server when one exists.
	 */
	public void onExitActivity() {
		new AlertDialog.Builder(QcSelfStockActivity.this).setTitle("掌股专家")
				.setMessage("确定要退出掌股专家吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						QcConfigHelper.saveExitFlag(true);
						finish();
						//关闭其他页面
						App.finishAllActivities();
						if(null!=QcTradeServerManager.m_tradeServer){
							QcTradeServerManager.stopTrade(QcSelfStockActivity.this);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	@Override
	public void onUpdateData(final Object data, int nRequestType) {
		if (nRequestType == 3) {
			StockRealtimeData[] rtData = (StockRealtimeData[]) data;
			// The new quote batch replaces the adapter's data from index 0.
			m_adapterStock.SetStockData(rtData, 0);
			m_adapterStock.notifyDataSetChanged();
			// Only the first batch after bFirst is set restarts the refresh task.
			if (bFirst == true) {
				unregisterRefreshTask();
				registerRefreshTask();
				bFirst = false;
			}
		} else
			super.onUpdateData(data, nRequestType);
	}

	/**
	 * Created with the default constructor on the thread that builds the activity, so messages
	 * from the workers are handled there. Codes: 1 runs feedback and update setup, 2 loads the
	 * list, 3 adds a stock.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UMFeedbackService
						.enableNewReplyNotification(QcSelfStockActivity.this,NotificationType.AlertDialog);
				// m_bVersionUpdated is static on QcRequestHelper; once it is set, this check is
				// skipped for later instances of this activity.
				if (!QcRequestHelper.m_bVersionUpdated) {
					UmengUpdateAgent.update(QcSelfStockActivity.this);
					// 注册更新监听，在时间监听中获取更新的详细信息
					UmengUpdateAgent
							.setUpdateListener(new UmengUpdateListener() {
								public void onUpdateReturned(int updateStatus,
										UpdateResponse updateInfo) {
									// Only status 0 shows the update dialog; the other statuses do
									// nothing.
									switch (updateStatus) {
									case 0: // has update
										// 显示更新对话框
										UmengUpdateAgent.showUpdateDialog(
												QcSelfStockActivity.this,
												updateInfo);
										break;
									case 1: // has no update
										break;
									case 2: // none wifi
										break;
									case 3: // time out
										break;
									}
								}
							});
					QcRequestHelper.m_bVersionUpdated = true;
				}
				break;
			case 2: {
				String data = "";
				if (msg.obj != null) {
					data = (String) msg.obj;
				}
				// getSelfStockList turns the fetched text, or an empty string, into the list of
				// codes that the three branches below test.
				m_ayStock = QcConfigHelper.getSelfStockList(data);
				// 移除并重新加入定时刷新请求
				unregisterRefreshTask();
				registerRefreshTask();
				// A non-empty list requests quotes and leaves the progress dialog to that flow;
				// the other two branches dismiss it here.
				if (m_ayStock != null && m_ayStock.size() > 0) {
					requestData();
					m_elvStockList.setVisibility(View.VISIBLE);
				} else if (m_ayStock == null) {
					// 登陆自选股列表拉取数据失败
					m_elvStockList.setVisibility(View.INVISIBLE);
					dismissProgressDialog();
				} else if (m_ayStock.size() == 0) {
					// 显示访客自选股
					m_elvStockList.setVisibility(View.VISIBLE);
					dismissProgressDialog();
				}
			}
				break;
			case 3: {
				Bundle b = msg.getData();
				// Merges the new code with the fetched server text (null when nothing was
				// fetched).
				QcConfigHelper.addSelfStock(b.getString("strStock"),
						b.getString("selfData"));
				// The reload starts at the page that calcLastPageOfSelfStock returns, not at the
				// first page.
				m_nBeginPos = QcConfigHelper.calcLastPageOfSelfStock();

				initStockList();

				// The changed flag is cleared after the reload has started.
				QcConfigHelper.resetSelfStockState();
				dismissProgressDialog();
			}
				break;

			}
		}
	};

}
