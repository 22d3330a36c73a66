/*
 * Shows a stock's money-flow evaluation. initializeLayout binds chart views, four summary text
 * lines and four help buttons from an inflated view. onUpdateData sends each response type to the
 * matching chart views and, for type 11, also fills the summary lines. release frees the chart
 * views. getRequestData adds nothing, so all data must arrive through onUpdateData.
 * initializeLayout should run first: before it, forwarding is skipped by null checks and the text
 * writes fail inside the catch.
 */
package tccj.quoteclient.Layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockEvaluate.StockMoneyFlowData;
import tccj.quoteclient.Model.StockMoneyHoldingsData;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockHoldingsView;
import tccj.quoteclient.View.QcStockMainMoneyView;
import tccj.quoteclient.View.QcStockMoneyFlowView;
import tccj.quoteclient.View.QcStockTradesView;

public class QcEvaluateMoneyLayout extends QcBaseRelativeLayout {
    protected StockEvaluateData m_evalueData = null;
    /**
     * Last received results: m_flowData is replaced on each type-11 update and m_holdingsData on
     * each type-14 update.
     */
    protected StockMoneyFlowData m_flowData = null;
    protected StockMoneyHoldingsData m_holdingsData = null;

    /**
     * Chart views found in initializeLayout. Each stays null if no view was given, and release
     * nulls them so later updates skip forwarding to them.
     */
    protected QcStockMoneyFlowView m_viewMoneyFlow = null;
    protected QcStockTradesView m_viewTrades = null;
    protected QcStockMainMoneyView m_viewMainMoneyFlow = null;
    protected QcStockHoldingsView m_viewHoldings = null;

    /**
     * Help buttons; each opens a dialog whose title and text come from the matching label_ and
     * hint_ string resources.
     */
    protected ImageButton m_imgZlzj = null;
    protected ImageButton m_imgZlcc = null;
    protected ImageButton m_imgZjlx = null;
    protected ImageButton m_imgGghy = null;

    /**
     * Summary lines written only by type-11 updates: direction over three windows, run length with
     * total amount, trend name, and holdings change.
     */
    protected TextView flowDirectionText = null;
    protected TextView flowHeatText = null;
    protected TextView flowTrendText = null;
    protected TextView holdingsEvalText = null;

    public QcEvaluateMoneyLayout(Context context) {
        super(context);
    }

    public QcEvaluateMoneyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QcEvaluateMoneyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initializeLayout(View convertView) {
        // Stored before the null check so the click handlers can later take the dialog context
        // from it.
        m_vConvertView = convertView;

        if (m_vConvertView != null) {
            m_viewMainMoneyFlow = (QcStockMainMoneyView) m_vConvertView.findViewById(R.id.view_main_money);
            m_viewHoldings = (QcStockHoldingsView) m_vConvertView.findViewById(R.id.view_main_holdings);
            flowDirectionText = (TextView) m_vConvertView.findViewById(R.id.text_zjm1);
            flowHeatText = (TextView)m_vConvertView.findViewById(R.id.text_zjm2);
            flowTrendText = (TextView)m_vConvertView.findViewById(R.id.text_zjm3);
            holdingsEvalText = (TextView)m_vConvertView.findViewById(R.id.text_zjm4);

            // The stock info is inherited from the base layout and must already be set when this
            // runs; only these two views receive it here.
            m_viewMainMoneyFlow.setStockInfo(m_siStockInfo);
            m_viewHoldings.setStockInfo(m_siStockInfo);

            m_imgZlzj = (ImageButton) m_vConvertView.findViewById(R.id.image_zlzj);
            m_imgZlzj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each click using the inflated view's context; the
                    // positive button passes the dialog to QcConfigHelper.setDialogShow with true.
                    new AlertDialog.Builder(m_vConvertView.getContext())
                            .setTitle(R.string.label_zlzj)
                            .setMessage(R.string.hint_zlzj)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    QcConfigHelper.setDialogShow(dialog, true);
                                }
                            }).show();
                }
            });
            m_imgZlcc = (ImageButton) m_vConvertView.findViewById(R.id.image_zlcc);
            m_imgZlcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dialog pattern as the first button, using the zlcc resources.
                    new AlertDialog.Builder(m_vConvertView.getContext())
                            .setTitle(R.string.label_zlcc)
                            .setMessage(R.string.hint_zlcc)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    QcConfigHelper.setDialogShow(dialog, true);
                                }
                            }).show();
                }
            });
            m_viewMoneyFlow = (QcStockMoneyFlowView) m_vConvertView.findViewById(R.id.view_money_flow);
            m_viewTrades = (QcStockTradesView) m_vConvertView.findViewById(R.id.view_trades);

            m_imgZjlx = (ImageButton) m_vConvertView.findViewById(R.id.image_zjlx);
            m_imgZjlx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(m_vConvertView.getContext())
                            .setTitle(R.string.label_zjlx)
                            .setMessage(R.string.hint_zjlx)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    QcConfigHelper.setDialogShow(dialog, true);
                                }
                            }).show();
                }
            });
            m_imgGghy = (ImageButton) m_vConvertView.findViewById(R.id.image_gghy);
            m_imgGghy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(m_vConvertView.getContext())
                            .setTitle(R.string.label_gghy)
                            .setMessage(R.string.hint_gghy)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    QcConfigHelper.setDialogShow(dialog, true);
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayResponeType) {
    }

    @Override
    public void onUpdateData(Object data, int nType) {
        try {
            if (data == null) return;
            switch (nType) {
                case 11: {
                    // Child views get the raw object before the cast below, so they are updated
                    // even if data is not a StockEvaluateData.
                    if (m_viewMoneyFlow != null) {
                        m_viewMoneyFlow.onUpdateData(data, nType);
                    }
                    if (m_viewTrades != null) {
                        m_viewTrades.onUpdateData(data, nType);
                    }
                    m_flowData = ((StockEvaluateData) data).m_moneyfData;
                    StringBuffer sb = new StringBuffer("资金流向：");
                    // Only a strictly positive value counts as inflow; zero or negative gives the
                    // outflow label. For example, ThreeMainMoney 0 yields the 3-day outflow text.
                    // The three windows are joined by commas, with none after the last.
                    if (m_flowData.ThreeMainMoney > 0) {
                        sb.append("3日流入,");
                    } else {
                        sb.append("3日流出,");
                    }
                    if (m_flowData.FiveMainMoney > 0) {
                        sb.append("5日流入,");
                    } else {
                        sb.append("5日流出,");
                    }
                    if (m_flowData.TenMainMoney > 0) {
                        sb.append("10日流入");
                    } else {
                        sb.append("10日流出");
                    }
                    flowDirectionText.setText(sb.toString());

                    sb = new StringBuffer("资金热度：");
                    // MainMoneyDay is printed as is; the direction word after it comes from the
                    // sign of MainMoneyAcount, not from the day count.
                    sb.append("连续" + m_flowData.MainMoneyDay + "日");
                    if (m_flowData.MainMoneyAcount > 0) {
                        sb.append("流入，");
                    } else {
                        sb.append("流出，");
                    }
                    // Only the magnitude is printed because the preceding word already gives the
                    // direction. For example, MainMoneyAcount -250 gives the outflow word, then
                    // 250 followed by the unit text.
                    sb.append("累计金额" + Math.abs(m_flowData.MainMoneyAcount) + "万元");
                    flowHeatText.setText(sb.toString());

                    sb = new StringBuffer("资金趋势：");
                    sb.append(m_flowData.getMoneyTrendName());
                    flowTrendText.setText(sb.toString());

                    // The trend name and holdings result come from StockMoneyFlowData methods;
                    // this layout only adds a fixed prefix.
                    sb = new StringBuffer("主力持仓：较上交易日主力" + m_flowData.getHoldingsEvalResult());
                    holdingsEvalText.setText(sb.toString());
                }
                break;
                case 5: {
                    // Only forwarded; nothing is kept for this type.
                    if (m_viewMainMoneyFlow != null) {
                        m_viewMainMoneyFlow.onUpdateData(data, nType);
                    }
                }
                break;
                case 14: {
                    if (m_viewHoldings != null) {
                        m_viewHoldings.onUpdateData(data, nType);
                    }
                    // Stored after forwarding, so a cast failure still leaves the holdings view
                    // updated.
                    m_holdingsData = (StockMoneyHoldingsData) data;
                }
                break;
            }
        } catch (Exception e) {
            // malformed or unexpected data is ignored
        }
    }

    @Override
    public void release() {
        if (m_viewMoneyFlow != null) {
            m_viewMoneyFlow.release();
        }
        m_viewMoneyFlow = null;
        if (m_viewTrades != null) {
            m_viewTrades.release();
        }
        m_viewTrades = null;
        if (m_viewMainMoneyFlow != null) {
            m_viewMainMoneyFlow.release();
        }
        m_viewMainMoneyFlow = null;
        if (m_viewHoldings != null) {
            m_viewHoldings.release();
        }
        m_viewHoldings = null;
    }
}
