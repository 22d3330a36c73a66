/*
 * Hosts a QcNoopsycheStockLayout that does the screen's real work. The activity inflates the
 * layout and forwards request building, data replies and the back key to it. It also gives the
 * layout public calls to show and dismiss the activity's progress dialog. requestData collects
 * URL/type pairs from the layout, reports their count through checkUnReceivedCount, and queues
 * each pair on QcRequestServer.m_This when that instance exists.
 */
package tccj.quoteclient.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import tccj.quoteclient.Layout.QcNoopsycheStockLayout;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;

public class QcNoopsycheStockActivity extends QcBaseActivity {

    protected QcNoopsycheStockLayout m_layout = null;//总布局
    protected LayoutInflater m_Inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_Inflater = LayoutInflater.from(this);
        View convertView = m_Inflater.inflate(R.layout.noopsyche_stock_layout, null);
        // The layout is a child of the inflated view, and it, not convertView, becomes the content
        // view.
        m_layout = (QcNoopsycheStockLayout)convertView.findViewById(R.id.relative_noopsyche);
        m_layout.initializeLayout(convertView,true,0);
        setContentView(m_layout);

        initializeReturnButton();
    }

    /**
     * 更新单个数据显示
     */
    @Override
    public void onUpdateData(Object data, int nRequestType) {
        // Replies that arrive before the layout exists are dropped.
        if (data == null || m_layout == null)
            return;
        m_layout.onUpdateData(data, nRequestType);

        return;
    }


    /**
     * 进入界面时先请求一下即将显示的数据
     */
    @Override
    public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
        if (m_layout != null) {
            m_layout.getRequestData(ayRequestURL, ayRequestType);
        }
        return;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is offered to the layout. If the layout
        // returns false, the activity returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (m_layout != null && !m_layout.onKeyDown(keyCode, event)) {
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestData() {
        ArrayList<String> ayRequestURL = new ArrayList<String>();
        ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
        getRequestData(ayRequestURL, ayRequestType);
        // The expected reply count is set before any request is queued.
        checkUnReceivedCount(ayRequestType.size());

        if (ayRequestType.size() > 0) {
            showProgressDialog("正在加载数据……");
        }

        if (QcRequestServer.m_This != null) {
            // URL i is paired with type i, so this relies on the layout adding exactly one URL per
            // type.
            for (int i = 0; i < ayRequestType.size(); i++) {
                QcRequestServer.m_This.appendRequst(ayRequestURL.get(i),
                        this, ayRequestType.get(i), true);
            }
        }
    }

    /**
     * Public so the layout can drive the activity's progress dialog.
     */
    public void showProgressDialogForLayout(){
        showProgressDialog("正在加载数据……");
    }

    public void dismissProgressDialogForLayout(){
        dismissProgressDialog();
    }

    @Override
    public void onExitActivity() {
        super.onExitActivity();

    }
}
