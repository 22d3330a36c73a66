/*
 * Common base for the client's RelativeLayout screens: it keeps the creating context, the convert
 * view and the current stock. Layout setup and data handling are left to subclasses through
 * initializeLayout and onUpdateData, and the other hooks default to doing nothing.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;

public abstract class QcBaseRelativeLayout extends RelativeLayout implements QcIBaseLayout {
    protected boolean m_isSelf = false;
    protected View m_vConvertView = null;
    /**
     * Set by every constructor; subclasses cast it to the activity that hosts them.
     */
    protected Context m_Context = null;
    protected View m_vMainView = null;
    protected QcStockInfo m_siStockInfo = null;

    public QcBaseRelativeLayout(Context context) {
        super(context);
        m_Context = context;
    }

    public QcBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
    }

    public QcBaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_Context = context;
    }

    public void setIsSelf(boolean bIsSelf) {
        m_isSelf = bIsSelf;
    }

    /**
     * Returns true only when the stored stock is replaced, either on the first non-null stock or
     * when the codes differ ignoring case. Example: a stored SH600000 and a new sh600000 give
     * false and keep the old object, and a null argument also gives false. The stored stock's
     * m_strCode must not be null, or equalsIgnoreCase throws NullPointerException.
     */
    public boolean setStockInfo(QcStockInfo stockInfo) {
        boolean bChange = false;
        if(stockInfo != null) {
            if(m_siStockInfo == null) {
                m_siStockInfo = stockInfo;
                bChange = true;
            }
            else if(!m_siStockInfo.m_strCode.equalsIgnoreCase(stockInfo.m_strCode)) {
                m_siStockInfo = stockInfo;
                bChange = true;
            }
        }
        return bChange;
    }

    public abstract void initializeLayout(View convertView);

    public abstract void onUpdateData(Object data, int nDataType);
    
    public void onSelectChanged(StockDayData oCurSDD, int currentClose) {
        
    }

    public void getRefreshTask(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
    }
    public void release() {
        
    }
}
