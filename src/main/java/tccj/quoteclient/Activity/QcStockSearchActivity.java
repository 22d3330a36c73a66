/*
 * Lets the user find a stock by typing into an input driven by an in-app numeric or letter
 * keyboard. The list shows the search history before any typing and up to ten local database
 * matches after each change. What a tap on a result does depends on the "action" extra: with the
 * default 2, the stock is added to the self-selected list after an optional server fetch on a
 * worker thread; with any other value, its code is returned to the caller with result 1.
 * m_hMessageHandler is public and handles codes 5 to 8, which return the selected stock, reset the
 * input to the letter or numeric keyboard, or hide the keyboard. Leaving without a pick returns
 * result 2.
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Adapter.SearchListAdapter;
import tccj.quoteclient.Layout.QcCharKeyboardLayout;
import tccj.quoteclient.Layout.QcNumKeyboardLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.Util.KeyShowHelper;
import tccj.quoteclient.Util.LogFactory;

public class QcStockSearchActivity extends QcBaseActivity {

    private TextView m_textTitle;
    private EditText m_editInput;
    private Button m_btnclearInput;
    private ListView m_listStock;
    private Button m_btnclearHistory;
    private LinearLayout relative_clearHistory;
    private SearchListAdapter m_adapterList;
    private LinearLayout m_layoutKeyboard;
    /**
     * Created in onCreate, so it is null until onCreate has run.
     */
    public Handler m_hMessageHandler;

    /**
     * 2 means add a picked stock to the self-selected list; any other value means return the
     * picked code. onCreate overwrites it from the "action" extra.
     */
    protected int m_nActionType = 2;
    /**
     * Records which keyboard was last shown, so clearing the input restores the same one.
     */
    private boolean bNumKeyboard = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stocksearch_layout);

        m_textTitle = (TextView) findViewById(R.id.text_title);
        String strTitle = getIntent().getStringExtra("title");
        m_textTitle.setText(strTitle);

        m_editInput = (EditText) findViewById(R.id.edit_searchinput);
        m_btnclearInput = (Button) findViewById(R.id.btn_delete);
        m_btnclearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 4 is View.INVISIBLE and 0 is View.VISIBLE. m_layoutKeyboard is assigned further
                // down in onCreate, before any click can arrive, and switchKeyboard inflates the
                // keyboard again.
                m_editInput.setText("");
                m_btnclearInput.setVisibility(4);
                m_layoutKeyboard.setVisibility(0);
                switchKeyboard(bNumKeyboard);
            }
        });

        m_btnclearHistory=(Button)findViewById(R.id.clearHistory);
        relative_clearHistory=(LinearLayout)findViewById(R.id.relative_clearHistory);
        // The clear-history row is hidden when there is no history and again once history is
        // cleared; nothing in this class shows it again.
        if(QcConfigHelper.getHistoryStock().size()<=0){
            relative_clearHistory.setVisibility(View.GONE);
        }
        m_btnclearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_clearHistory.setVisibility(View.GONE);
                QcConfigHelper.clearHistoryStock();
                // Reloads from QcConfigHelper after clearing, so the list shows whatever history
                // remains there.
                m_adapterList.setStockList(QcConfigHelper.getHistoryStock());
                m_adapterList.notifyDataSetChanged();
            }
        });

        m_nActionType = getIntent().getIntExtra("action",
                2);

        m_editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change searches the local database for at most 10 matches. The clear button
                // is shown for non-empty text and is hidden only by its own click. A null result
                // leaves the previous rows in place.
                String str = editable.toString();
                if (str != null && str.length() > 0) {
                    m_btnclearInput.setVisibility(View.VISIBLE);
                }
                ArrayList<QcStockInfo> ayStock = DataBaseUtil.searchStock(str,
                        10);
                m_layoutKeyboard.invalidate();
                if (ayStock != null) {
                    m_adapterList.setStockList(ayStock);
                    m_adapterList.notifyDataSetChanged();
                }
            }
        });

        m_editInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus or a tap only shows the container; the last switchKeyboard call decided
                // which keyboard fills it.
                if (hasFocus == true && !m_layoutKeyboard.isShown()) {
                    // 显示软键盘
                    m_layoutKeyboard.setVisibility(View.VISIBLE);
                }
            }
        });

        m_editInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_layoutKeyboard.isShown()) {
                    // 显示软键盘
                    m_layoutKeyboard.setVisibility(View.VISIBLE);
                }
            }
        });

        // Must be found before switchKeyboard fills this container and before any listener above
        // fires.
        m_layoutKeyboard = (LinearLayout) findViewById(R.id.linear_keyboard);
        switchKeyboard(true);

        m_listStock = (ListView) findViewById(R.id.list_stock);
        m_adapterList = new SearchListAdapter(this);
        m_listStock.setAdapter(m_adapterList);

        m_listStock.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当listview滚动--若软键盘是显示状态，则隐藏之
                if (m_layoutKeyboard.isShown()) {
                    m_layoutKeyboard.setVisibility(View.GONE);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        m_listStock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row is made current in the adapter first, so getCurStock below
                // returns it; the getCount check guards an empty list.
                m_adapterList.selectItem(position);
                m_adapterList.notifyDataSetInvalidated();
                if (m_adapterList.getCount() > 0) {
                    QcStockInfo stockInfo = m_adapterList.getCurStock();
                    // 默认动作为添加自选股，其他动作则把所选股票返回
                    if(m_nActionType!=2) {
                        // 点击列表项直接返回所选股票代码
                        Intent intent = new Intent();
                        intent.putExtra("key",
                                stockInfo.m_strCode);
                        LogFactory.d(null, "搜索结果："+stockInfo.m_strCode);
                        intent.putExtra("action", m_nActionType);
                        setResult(1,
                                intent);
	                    // The keyboard key state is reset before leaving, as on the exit path.
	                    KeyShowHelper.instance.initKeyState(true);
                        finish();
                    } else {
                        // 检查股票是否已经是自选股了，若否，则点击触发股票添加自选股；否则，提醒“已经是自选股，无需重复添加”
                        if (QcConfigHelper.isSelfStock(stockInfo.m_strCode)) {
                            Toast.makeText(
                                    QcStockSearchActivity.this,
                                    "股票(" + stockInfo.m_strCode
                                            + ")已经是自选股了",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 添加股票到自选股列表，添加成功后，提示“添加成功”，否则，提示“添加失败”
                            final String strCode = stockInfo.m_strCode;
                            // The server list is fetched only when the user is logged in and the
                            // list is not yet synced; otherwise dataStr stays null. addSelfStock
                            // then runs on the main thread with that data, and its boolean picks
                            // the toast.
                            new Thread(new Runnable() {
                                public void run() {
                                    String dataStr = null;
                                    // 在新线程中获取自选股列表
                                    // 已登录且尚未同步自选股列表时，进行同步
                                    if (QcRequestHelper.isLogined() == true
                                            && QcConfigHelper.m_bSelfStockUpdated == false) {
                                        // 发起请求，获取自选股列表
                                        String requestUrl = QcRequestHelper
                                                .getUserStockRequest("list");
                                        dataStr = QcRequestHelper.requestWithNet(
                                                requestUrl,
                                                QcRequestHelper.REQUEST_STRING);
                                    }
                                    final String data = dataStr;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (QcConfigHelper.addSelfStock(strCode,
                                                    data)) {
                                                Toast.makeText(QcStockSearchActivity.this, "添加成功",
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(QcStockSearchActivity.this, "添加失败",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                } else {
                    Toast.makeText(QcStockSearchActivity.this, "您还没有选择任何股票", Toast.LENGTH_SHORT).show();
                }
            }
        });

        m_hMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Returns the adapter's current stock with result 1 whatever m_nActionType is,
                    // unlike a tap, which adds the stock when the action is 2. The key state is
                    // not reset on this path.
                    case 5:
                        // 将选择的股票代码带回
                        if (m_adapterList.getCount() > 0) {
                            QcStockInfo stockInfo = m_adapterList.getCurStock();
                            Intent intent = new Intent();
                            intent.putExtra("key",
                                    stockInfo.m_strCode);
                            intent.putExtra("action", m_nActionType);
                            setResult(1,
                                    intent);
                            finish();
                        } else {
                            Toast.makeText(QcStockSearchActivity.this, "您还没有选择任何股票", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 6 and 8 differ only in the keyboard they show: 6 shows the letter keyboard
                    // and 8 the numeric one. Both empty the input and the result list.
                    case 6:
                        // 清空输入并切换到字母键盘
                        m_editInput.setText("");
                        m_adapterList.setStockList(new ArrayList<QcStockInfo>());
                        m_adapterList.notifyDataSetChanged();
                        KeyShowHelper.instance.initKeyState(true);
                        switchKeyboard(false);
                        break;
                    case 7:
                        // 取消录入股票代码焦点，同时隐藏键盘
                        m_editInput.clearFocus();
                        m_layoutKeyboard.setVisibility(View.GONE);
                        break;
                    case 8:
                        // 清空输入并切换到数字键盘
                        m_editInput.setText("");
                        m_adapterList.setStockList(new ArrayList<QcStockInfo>());
                        m_adapterList.notifyDataSetChanged();
                        KeyShowHelper.instance.initKeyState(true);
                        switchKeyboard(true);
                        break;
                    default:
                        break;
                }
            }

        };

        // Before any text is typed, the list starts with the search history.
        initStockList();
    }

    /**
     * Inflates a fresh keyboard layout on every call, binds it to m_editInput through
     * initializeKeyboar, and replaces whatever the container held, so only one keyboard is
     * attached at a time. The flag is saved first so that later clears reuse this choice.
     */
    public void switchKeyboard(boolean bNumKeyboard) {
        this.bNumKeyboard = bNumKeyboard;
        LayoutInflater inflater = LayoutInflater.from(this);
        if (bNumKeyboard) {
            View convertView = inflater.inflate(R.layout.numkeyboard_layout, null);
            QcNumKeyboardLayout layout = (QcNumKeyboardLayout) convertView.findViewById(R.id.linear_numkeyboard);
            android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.initializeKeyboar(convertView, m_editInput);
            m_layoutKeyboard.removeAllViews();
            m_layoutKeyboard.addView(layout, lp);
        } else {
            View convertView = inflater.inflate(R.layout.engkeyboard_layout, null);
            QcCharKeyboardLayout layout = (QcCharKeyboardLayout) convertView.findViewById(R.id.linear_engkeyboard);
            android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.initializeKeyboar(convertView, m_editInput);
            m_layoutKeyboard.removeAllViews();
            m_layoutKeyboard.addView(layout, lp);
        }
    }

    protected void initStockList() {
        m_adapterList.setStockList(QcConfigHelper.getHistoryStock());
        m_adapterList.notifyDataSetChanged();
    }

    @Override
    public void onExitActivity() {
        // Result 2 tells the caller nothing was picked; QcStockManageActivity acts only on result
        // 1.
        Intent intent = new Intent();
        // 表示未选择任何股票代码直接返回
        setResult(2, intent);
	    KeyShowHelper.instance.initKeyState(true);
        finish();
    }

    @Override
    public void onUpdateData(Object data, int nRequestType) {

    }
}
