/*
 * Builds the K-line screen: a five-cell quote grid on top, a K-line chart view below, and a
 * pop-out menu of period buttons. initializeLayout wires the grid and chart, then calls setUpViews
 * to wire the menu. setSuperLayout must come first, because the chart receives the parent layout
 * at that moment and every period button calls its requestData. Finance data (type 12) must arrive
 * before K-line data is passed to the chart, and onSelectChanged fills the grid from one
 * StockDayData. The chosen period lives in the static QcStockDetailActivity.m_nKlineType, so it is
 * shared by every instance.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Components.ComposerLayout;
import tccj.quoteclient.Components.InOutImageButton;
import tccj.quoteclient.Components.animation.ComposerButtonAnimation;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockFinanceData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockGridView;
import tccj.quoteclient.View.QcStockKlineHerizonView;

/**
 * <b>功能描述：</b>日K线界面父层layout
 */

public class QcHorizonKlineLayout extends QcBaseRelativeLayout {

    public QcStockGridView m_viewStockInfo;						// 日K线上部分
    public QcStockKlineHerizonView m_viewStockKline;			// 日K线下部分(内容真正在这)
    /**
     * Container of the period menu. It is assigned in setUpViews and hidden by setStockInfo for
     * codes starting with BK, SH00 or SZ39.
     */
    protected ComposerLayout composerLayout;
    protected InOutImageButton m_5Btn, m_30Btn, m_60Btn, m_dayBtn, m_weekBtn, m_monthBtn;
    private float m_gridWidth = 422;							// 日K线上部分宽度
    private float m_gridHeight = 32;							// 日K线上部分高度
    private float m_kWidth = 422;								// 日K线下部分宽度
    private float m_kHeight = 235;								// 日K线下部分高度
    private QcBaseDetailLayout superLayout;
    private View composerButtonsShowHideButton, composerButtonsShowHideButtonIcon;
    private ViewGroup composerButtonsWrapper;
    private Animation rotateStoryAddButtonOut, rotateStoryAddButtonIn;
    /**
     * True while the period buttons are expanded; toggleComposerButtons flips it after starting
     * the matching animations.
     */
    private boolean areButtonsShowing = false;
    /**
     * Set by type-12 updates and cleared by release. While it is null, K-line updates are dropped
     * and the turnover cell shows "-".
     */
    protected StockFinanceData m_stockFinanceData = null;
    /**
     * Passed to the chart after every forwarded K-line update. It is set through setConfiguration
     * and defaults to 0.
     */
    private int config;

    public QcHorizonKlineLayout(Context context) {
        super(context);
    }

    public QcHorizonKlineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QcHorizonKlineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuperLayout(QcBaseDetailLayout view) {
        superLayout = view;
    }

    @Override
    public void initializeLayout(View convertView) {
        m_vConvertView = convertView;
        if (m_vConvertView != null) {
            // 初始化股票信息表格
            m_viewStockInfo = (QcStockGridView) m_vConvertView.findViewById(R.id.view_stockinfo);
            // The five cells added below fix the column order as open, high, low, turnover,
            // amplitude, and this order must match the array indices written in onSelectChanged.
            m_viewStockInfo.setWidthAndHeight(m_gridWidth, m_gridHeight, false, true);
            m_viewStockInfo.setRowHeight(16);
            m_viewStockInfo.setTextSize(12);
            m_viewStockInfo.setColNum(5);
            m_viewStockInfo.addNewCell("开", "-", Color.BLACK, Color.RED, false);
            m_viewStockInfo.addNewCell("高", "-", Color.BLACK, Color.RED, false);
            m_viewStockInfo.addNewCell("低", "-", Color.BLACK, Color.rgb(84, 145, 95), false);
            m_viewStockInfo.addNewCell("换", "-", Color.BLACK, Color.RED, false);
            m_viewStockInfo.addNewCell("振", "-", Color.BLACK, Color.BLACK, false);
            // 初始化日K线cell
            m_viewStockKline = (QcStockKlineHerizonView) m_vConvertView.findViewById(R.id.view_tech);
            m_viewStockKline.setWidthAndHeight(m_kWidth, m_kHeight);
            // Passes superLayout as it is now, so a later setSuperLayout call does not reach the
            // chart.
            m_viewStockKline.setStockLayout(superLayout);
            // Gives the chart a back-reference to this layout.
            m_viewStockKline.m_parentLayout = this;
            //控制焦点不在按钮上
            m_viewStockKline.setFocusable(true);
            m_viewStockKline.requestFocus();
            m_viewStockKline.setLongClickable(true);
            // Runs last because it looks up views through this layout's findViewById and needs
            // m_vConvertView for the animation context.
            setUpViews();
        }
    }

    @Override
    public void onUpdateData(Object obj, int nType) {
        if (obj != null) {
            try {
                switch (nType) {
                    // Finance data is only stored here; later it is copied into each K-line object
                    // and used for turnover.
                    case 12://财务
                        m_stockFinanceData = (StockFinanceData) obj;
                        break;
                    case 3:
                    case 7:// 日K线
                    case 49:
                    case 50:
                        // K-line objects that arrive before any finance data, or after release has
                        // nulled the chart, are dropped without being queued. The A-share figure
                        // and current stock code are written into the data object itself before it
                        // is forwarded.
                        if (m_viewStockKline != null && m_stockFinanceData != null && obj instanceof StockKlineData) {
                            ((StockKlineData) obj).m_dAStock = m_stockFinanceData.m_dAStock;
                            ((StockKlineData) obj).m_strStockCode = m_siStockInfo.m_strCode;
                            m_viewStockKline.onUpdateData(obj, nType);// 更新日K线下部分
                            // Config is reapplied after every update, so a value set between
                            // updates takes effect on the next one.
                            m_viewStockKline.setConfiguration(config);
                        }
                        break;
                }
            } catch (Exception e) {
                // Casts are unchecked, so a wrong object type ends here as a ClassCastException
                // and the stored state is left unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSelectChanged(StockDayData data, int nPreClose) {
        // Prices are integers in thousandths, so 12340 is shown as 12.34; each price is coloured
        // by comparing it with nPreClose.
        if (data != null) {
            String[] strValues = new String[5];
            int[] nClrs = new int[5];
            //开
            String temp = String.format("%.2f", data.m_nOpenPrice / 1000f);
            strValues[0] = temp;
            nClrs[0] = QcGraphicHelper.getTextColor(data.m_nOpenPrice,
                    nPreClose);
            //高
            temp = String.format("%.2f", data.m_nHiPrice / 1000f);
            strValues[1] = temp;
            nClrs[1] = QcGraphicHelper.getTextColor(data.m_nHiPrice,
                    nPreClose);
            //低
            temp = String.format("%.2f", data.m_nLoPrice / 1000f);
            strValues[2] = temp;
            nClrs[2] = QcGraphicHelper.getTextColor(data.m_nLoPrice,
                    nPreClose);
            //换手
            if (null != m_stockFinanceData && !m_siStockInfo.m_strCode.startsWith("BK")
                    && !m_siStockInfo.m_strCode.startsWith("SH00") && !m_siStockInfo.m_strCode.startsWith("SZ39")) {
                // Turnover needs finance data and a code not starting with BK, SH00 or SZ39; the
                // computed value is also handed to the chart.
                double value = QcDataHelper.calcExhand(m_siStockInfo, data.m_nVolumn, m_stockFinanceData);
                temp = String.format("%.2f", value);
                strValues[3] = temp + "%";
                m_viewStockKline.setDExhand(value);
            } else {
                strValues[3] = "-";
            }
            nClrs[3] = Color.BLACK;
            //振
            temp = String.format("%.2f%%", (data.m_nHiPrice - data.m_nLoPrice) * 100f / nPreClose);
            // Amplitude is (high − low) × 100 / previous close: high 10500, low 10000, close 10000
            // gives 5.00%.
            strValues[4] = temp;
            nClrs[4] = Color.RED;
            m_viewStockInfo.setCellValues(strValues, nClrs);
            m_viewStockKline.requestFocus();
        }
    }

    public void switchExpress(int nNewExpress) {
        // Delegates to the chart and does nothing once release has nulled it.
        if (null != m_viewStockKline) {
            m_viewStockKline.switchExpress(nNewExpress);
        }
    }

    // 更新一次行情
    public void getRequestData(ArrayList<String> ayRequestURL,
                               ArrayList<Integer> ayRequestType) {
        // Does nothing when either list is null or the chart is gone.
        if (null != ayRequestURL && null != ayRequestType) {
            if (null != m_viewStockKline) {
                m_viewStockKline.getRequestData(ayRequestURL, ayRequestType);
            }
        }
    }

    @Override
    public boolean setStockInfo(QcStockInfo siStockInfo) {
        boolean bStatus = false;
        // The chart and menu change only when the base class accepts the stock; otherwise the
        // method returns false.
        if (super.setStockInfo(siStockInfo)) {
            if (m_viewStockKline != null) {
                m_viewStockKline.setStockInfo(siStockInfo);
            }
            // 设置完代码后再去刷新按钮
            if (siStockInfo.m_strCode.startsWith("BK") || siStockInfo.m_strCode.startsWith("SH00") || siStockInfo.m_strCode.startsWith("SZ39")) {
                // composerLayout comes from setUpViews, so initializeLayout must have run before
                // this is reached.
                composerLayout.setVisibility(View.GONE);
            } else {
                composerLayout.setVisibility(View.VISIBLE);
            }
            bStatus = true;
        }
        return bStatus;
    }

    public void release() {
        //清空大盘财务数据
        m_stockFinanceData = null;
        if (m_viewStockKline != null) {
            m_viewStockKline.release();
        }
        m_viewStockKline = null;
    }

    private void registerComposerButtonListeners() {
        composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                toggleComposerButtons();
            }
        });
    }

    private void toggleComposerButtons() {
        // Animation argument 1 is used when the buttons are showing and 0 when they are hidden;
        // the flag flips only after both animations have started.
        if (areButtonsShowing) {
            ComposerButtonAnimation.startAnimations(composerButtonsWrapper, 1);
            composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonOut);
        } else {
            ComposerButtonAnimation.startAnimations(composerButtonsWrapper, 0);
            composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonIn);
        }
        areButtonsShowing = !areButtonsShowing;
    }

    private void setUpViews() {
        // Views are found through this layout rather than through m_vConvertView.
        composerLayout = (ComposerLayout) findViewById(R.id.composer);
        rotateStoryAddButtonIn = AnimationUtils.loadAnimation(m_vConvertView.getContext(), R.anim.rotate_story_add_button_in);
        rotateStoryAddButtonOut = AnimationUtils.loadAnimation(m_vConvertView.getContext(), R.anim.rotate_story_add_button_out);
        composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = findViewById(R.id.composer_buttons_show_hide_button_icon);
        // Shows the icon for the period stored in the static type; any other value leaves the
        // icon's default background.
        switch (QcStockDetailActivity.m_nKlineType) {
            case 46: // 5分钟K线
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_5_red);
                break;
            case 47: // 30分钟K线
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_30_red);
                break;
            case 48: // 60分钟K线
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_60_red);
                break;
            case 7: // 日K线
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.day_line_red);
                break;
            case 44: // 周K线
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.week_line_red);
                break;
            case 45: // 月K线
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.month_line_red);
                break;
        }
        m_5Btn = (InOutImageButton) findViewById(R.id.composer_button_5);
        // Each period button follows one pattern: toggle the menu, show its icon, store its code
        // (the same codes as the switch above) and ask superLayout for fresh data. superLayout
        // must therefore be non-null by the first click.
        m_5Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComposerButtons();
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_5_red);
                QcStockDetailActivity.m_nKlineType = 46;
                superLayout.requestData();
            }
        });
        m_30Btn = (InOutImageButton) findViewById(R.id.composer_button_30);
        m_30Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComposerButtons();
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_30_red);
                QcStockDetailActivity.m_nKlineType = 47;
                superLayout.requestData();
            }
        });
        m_60Btn = (InOutImageButton) findViewById(R.id.composer_button_60);
        m_60Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComposerButtons();
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_60_red);
                QcStockDetailActivity.m_nKlineType = 48;
                superLayout.requestData();
            }
        });
        m_dayBtn = (InOutImageButton) findViewById(R.id.composer_button_day);
        m_dayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComposerButtons();
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.day_line_red);
                QcStockDetailActivity.m_nKlineType = 7;
                superLayout.requestData();
            }
        });
        m_weekBtn = (InOutImageButton) findViewById(R.id.composer_button_week);
        m_weekBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComposerButtons();
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.week_line_red);
                QcStockDetailActivity.m_nKlineType = 44;
                superLayout.requestData();
            }
        });
        m_monthBtn = (InOutImageButton) findViewById(R.id.composer_button_month);
        m_monthBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComposerButtons();
                composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.month_line_red);
                QcStockDetailActivity.m_nKlineType = 45;
                superLayout.requestData();
            }
        });

        // Wires the show/hide button last; the period buttons above already have their own
        // listeners.
        registerComposerButtonListeners();
    }

    public void setConfiguration(int config) {
        // Only stored here; the chart sees the value on the next forwarded K-line update.
        this.config = config;
    }

}
