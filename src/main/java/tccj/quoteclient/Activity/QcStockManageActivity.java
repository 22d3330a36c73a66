/*
 * Shows the self-selected stock list in a drag-sortable list, deletes the stocks marked in the
 * adapter as one batch, adds a stock returned by the search screen, and uploads the current order
 * when the screen exits. Network calls in onCreate, the delete button and onActivityResult run on
 * worker threads, which hand their results to the main-thread handler as message codes 1 (render),
 * 2 (save, then render after a delete) and 3 (add, then render). onExitActivity instead makes its
 * calls on the thread that invokes it. m_ayStock holds the stocks parsed for this screen, and
 * QcConfigHelper.m_bSelfStockUpdated is the shared flag that each fetch here checks before asking
 * the server for the list again.
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Adapter.SelfStockManageAdapter;
import tccj.quoteclient.Components.DragListView;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.LogFactory;

public class QcStockManageActivity extends QcBaseActivity {
	protected DragListView m_listSelfStock;
	protected SelfStockManageAdapter m_adapterStock;
	
	// 当前页面使用的自选股列表
	protected ArrayList<QcStockInfo> m_ayStock = new ArrayList<QcStockInfo>();
	
	protected Button btn_deleteAll;
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread creating the
	 * activity, the main thread, and every case below runs there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 从发起请求线程中接收请求到的数据
				String data = "";
				// A null obj, meaning no request was made or it returned null, becomes an empty
				// string before it reaches initStockList.
				if (msg.obj != null) {
					data = (String) msg.obj;
				}
				// 渲染自选股列表
				initStockList(data);
				break;
			case 2:
				// 从删除股票线程中接收传递过来的各类数据
				// 注意：即此方法是为股票删除服务的
				Bundle b = msg.getData();
				// msg.obj is the list of codes left after the delete. The list is redrawn only
				// when saveSelfStock reports success, so a failed save leaves the old rows on
				// screen.
				if (QcConfigHelper.saveSelfStock((ArrayList<String>) msg.obj,
						b.getString("selfData"))) {
					// 更新列表的显示
					initStockList(b.getString("selfData"));
				}
				break;
			case 3:
				// Sent from onActivityResult: strStock is the code picked on the search screen,
				// and selfData is the server list, or null when no fetch was made. The list is
				// redrawn whatever addSelfStock returns.
				Bundle b2 = msg.getData();
				QcConfigHelper.addSelfStock(b2.getString("strStock"),
						b2.getString("selfData"));
				initStockList(b2.getString("selfData"));
				break;
			case 4:
				// 接收排序同步返回的状态码
				String r = "";
				if (null != msg.obj) {
					r = (String) msg.obj;
					// -401 and -400 are the failure replies here, as in the delete and exit paths;
					// any other reply shows nothing.
					if (r.equalsIgnoreCase("-401")
							|| r.equalsIgnoreCase("-400")) {
						Toast.makeText(QcStockManageActivity.this,
								"排序操作同步失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selfstockmanage_layout);

		m_listSelfStock = (DragListView) findViewById(R.id.list_selfstock);
		m_adapterStock = new SelfStockManageAdapter(this);
		m_listSelfStock.setAdapter(m_adapterStock);
		initializeReturnButton();
		initializeSearchButton();

		// 自选股管理页面自行获取自选股列表
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String dataStr = null;
				// 已登录且尚未同步自选股列表时，进行同步
				if (QcRequestHelper.isLogined() == true
						&& QcConfigHelper.m_bSelfStockUpdated == false) {
					// 发起请求，获取自选股列表
					String requestUrl = QcRequestHelper
							.getUserStockRequest("list");
					dataStr = QcRequestHelper.requestWithNet(requestUrl,
							QcRequestHelper.REQUEST_STRING);
				}
				Message msg = handler.obtainMessage();
				msg.obj = dataStr;
				msg.what = 1;
				handler.sendMessage(msg);
			};
		});
		t.start();

		btn_deleteAll = (Button) findViewById(R.id.btn_deleteAll);
		btn_deleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks are kept by the adapter, and with none marked the click does nothing.
				if (m_adapterStock.getNeedDeleteStocks().size() > 0) {
					// 只有待删除股票数据的大小大于0的时候，才进行有效删除
					// 删除本地列表以及请求的删除操作
					final boolean logined = QcRequestHelper.isLogined();
					// 把所有的待删除股票都拿出来，形成一个股票代码列表
					final ArrayList<String> ayDelete = new ArrayList<String>();
					// The stocks marked now; the user may mark others while the request runs.
					final ArrayList<QcStockInfo> ayMarked = new ArrayList<QcStockInfo>(
							m_adapterStock.getNeedDeleteStocks());
					// 首先，即是已经登录了，才进行接口调接操作
					if (logined == true) {
						showProgressDialog("开始批量删除");
						for (int i = 0; i < m_adapterStock.getNeedDeleteStocks()
								.size(); i++) {
							ayDelete.add(((QcStockInfo) m_adapterStock.getNeedDeleteStocks()
									.get(i)).m_strCode);
						}
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Starts true so that a logged-out delete is applied locally. It turns
							// false only when a logged-in remove reply is null, -401 or -400, and
							// then nothing on screen or in storage changes.
							boolean requestChanged = true;
							if (logined == true) {
								String requestUrl = QcRequestHelper
										.batchOperateUserStockRequest("remove",
												CommonUtils.getSelfStockCodes(ayDelete));
								String status = QcRequestHelper.requestWithNet(
										requestUrl, QcRequestHelper.REQUEST_STRING);
								if (status == null || status.equals("-401")
										|| status.equals("-400")) {
									requestChanged = false;
								}
							}
							String dataStr = null;
							if (requestChanged) {
								// 调了接口之后，说明本地自选股列表无效了，需要初始化
								QcConfigHelper.m_bSelfStockUpdated = false;
								// 已登录且尚未同步自选股列表时，进行同步
								if (QcRequestHelper.isLogined() == true
										&& QcConfigHelper.m_bSelfStockUpdated == false) {
									// 发起请求，获取自选股列表
									String requestUrl = QcRequestHelper
											.getUserStockRequest("list");
									// The flag was just cleared, so this fetch happens whenever
									// the user is still logged in; its reply becomes selfData for
									// case 2.
									dataStr = QcRequestHelper.requestWithNet(
											requestUrl, QcRequestHelper.REQUEST_STRING);
									LogFactory.d(null, "回来的数据："+dataStr);
								}
							}
							// Copied into finals so the posted runnable can capture them.
							final boolean changed = requestChanged;
							final String selfData = dataStr;
							// Posting to the handler moves the list edits onto the main thread,
							// where the adapter also reads this data.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The dialog is dismissed once, on both paths.
									dismissProgressDialog();
									if (changed) {
										// 更新UI，更新本地缓存
										m_ayStock.removeAll(ayMarked);
										m_adapterStock.getNeedDeleteStocks().removeAll(ayMarked);
										ArrayList<String> ayStock = new ArrayList<String>();
										for (int i = 0; i < m_ayStock.size(); i++) {
											ayStock.add(m_ayStock.get(i).m_strCode);
										}
										// The save is sent as message 2 rather than done inline,
										// so case 2 persists the remaining codes and redraws from
										// the fetched list.
										Message msg = handler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("selfData", selfData);
										msg.setData(b);
										msg.obj = ayStock;
										msg.what = 2;
										handler.sendMessage(msg);
									}
								}
							});
						}
					}).start();
				}
			}
		});
	}

	// 开始初始化自选股列表
	protected void initStockList(String selfData) {
		// getSelfStockList fills m_ayStock from selfData. When the result is empty the adapter is
		// not updated and keeps what it last showed.
		QcConfigHelper.getSelfStockList(m_ayStock, selfData);
		if (m_ayStock.size() > 0) {
			m_adapterStock.setStockList(m_ayStock);
			m_adapterStock.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理搜索页面返回的结果
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 for both matches the result QcStockSearchActivity sets when a stock is picked.
		// Other results, such as its 2 for leaving without a pick, are ignored.
		if (requestCode == 1
				&& resultCode == 1) {
			// 获取搜索结果
			final String strStock = data.getStringExtra("key");
			// A stock already in the list only gets a toast, and no request is made.
			if (QcConfigHelper.isSelfStock(strStock)) {
				Toast.makeText(QcStockManageActivity.this,
						"股票(" + strStock + ")已经是自选股了", Toast.LENGTH_SHORT).show();
			} else {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						String dataStr = null;
						// 已登录且尚未同步自选股列表时，进行同步
						if (QcRequestHelper.isLogined() == true
								&& QcConfigHelper.m_bSelfStockUpdated == false) {
							// 发起请求，获取自选股列表
							String requestUrl = QcRequestHelper
									.getUserStockRequest("list");
							dataStr = QcRequestHelper.requestWithNet(
									requestUrl, QcRequestHelper.REQUEST_STRING);
						}
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("selfData", dataStr);
						b.putString("strStock", strStock);
						msg.setData(b);
						msg.what = 3;
						handler.sendMessage(msg);
					};
				});
				t.start();
			}
		}
	}

	/** A stock picked on the search screen is added in onActivityResult; no detail screen opens. */
	@Override
	protected void handleSearchResult(String strResult, int nAction) {
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
	}

	@Override
	public void onExitActivity() {
		// 首先应该把自选股拖动排序的变化情况同步到云端
		// 显示同步进度对话框
		showProgressDialog("开始上传排序");
		boolean requestChanged = true;
		// 首先，已登录了，并且未对自选股列表进行同步，即进行调接操作
		if (QcRequestHelper.isLogined() && !QcConfigHelper.m_bSelfStockUpdated) {

			ArrayList<String> temp = new ArrayList<String>();
			// The upload takes the codes in the adapter's current order.
			for (QcStockInfo stockInfo : m_adapterStock.getM_ayStock()) {
				temp.add(stockInfo.m_strCode);
			}
			String stockCodes = CommonUtils.getSelfStockCodes(temp);
			String requestUrl = QcRequestHelper.batchOperateUserStockRequest(
					"set", stockCodes);
			LogFactory.d(null, "股票排序请求：" + requestUrl);
			String dataStr = QcRequestHelper.requestWithNet(requestUrl,
					QcRequestHelper.REQUEST_STRING);
			LogFactory.d(null, "股票排序响应："+dataStr);
			if (dataStr == null || dataStr.equals("-401")
					|| dataStr.equals("-400")) {
				requestChanged = false;
			}
		}

		// A logged-out exit or an already-synced flag leaves requestChanged true, so the local
		// list is saved. Only a null, -401 or -400 reply to the upload skips the save.
		if (requestChanged) {
			// 调了接口之后，说明本地自选股列表无效了，需要初始化
			QcConfigHelper.m_bSelfStockUpdated = false;
			ArrayList<String> ayStock = new ArrayList<String>();
			for (int i = 0; i < m_ayStock.size(); i++) {
				ayStock.add(m_ayStock.get(i).m_strCode);
			}
			String dataStr = null;
			// 已登录且尚未同步自选股列表时，进行同步
			if (QcRequestHelper.isLogined() == true
					&& QcConfigHelper.m_bSelfStockUpdated == false) {
				// 发起请求，获取自选股列表
				String requestUrl = QcRequestHelper
						.getUserStockRequest("list");
				dataStr = QcRequestHelper.requestWithNet(requestUrl,
						QcRequestHelper.REQUEST_STRING);
			}
			// dataStr is null when the user is logged out, and saveSelfStock then receives null
			// data.
			QcConfigHelper.saveSelfStock(ayStock, dataStr);
		}

		dismissProgressDialog();

		// 返回自选股管理页面的结果
		Intent intent = new Intent();
		// Result code 6 is what the calling screen receives when this screen closes.
		setResult(6, intent);
		super.onExitActivity();
	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {

	}
}
