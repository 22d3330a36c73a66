/*
 * Base for stock detail layouts: gives empty defaults for the layout hooks, turns m_stInfoType
 * into a status value and forwards data requests to the hosting QcStockDetailActivity.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcStockDetailActivity;

public abstract class QcBaseDetailLayout extends QcBaseRelativeLayout {
    /**
     * Detail type read by getCurStatus; it stays 0 until a subclass sets it.
     */
    protected int m_stInfoType = 0x00;

    public QcBaseDetailLayout(Context context) {
        super(context);
    }

    public QcBaseDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QcBaseDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initializeLayout(View convertView) {
    }

    @Override
    public void onUpdateData(Object data, int nDataType) {
    }

    @Override
    public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
    }

    public void switchStockDetail(int nNewType, boolean bForce) {
    }
    public void onParentChangeContentView() {
    }
    public abstract void setCurStatus(int nStatus);

    /**
     * Only types 6 to 10 are folded to 3; every other type, including 1 and 3, is returned as is.
     * Example: 8 gives 3, 5 gives 5 and 0 gives 0.
     */
    public int getCurStatus() {
        int nStatus = 3;
        if(m_stInfoType == 1 || m_stInfoType == 3) {
            nStatus = m_stInfoType;
        }
        else if(m_stInfoType == 6 || m_stInfoType == 7 || m_stInfoType == 8 || m_stInfoType == 9 || m_stInfoType == 10 ) {
            nStatus = 3;
        }
        else {
            nStatus = m_stInfoType;
        }

        return nStatus;
    }
    /**
     * Does nothing until setStockInfo has stored a stock; the request itself is made by the
     * activity.
     */
    public void requestData() {
        if(m_siStockInfo == null) {
            return;
        }

        // m_Context must be a QcStockDetailActivity, or the cast throws ClassCastException.
        QcStockDetailActivity act = (QcStockDetailActivity)m_Context;
        if(act != null) {
            act.requestData();
        }
    }

    protected void registerRefreshTask() {
        
    }
    protected void unregisterRefreshTask() {
        
    }
}
