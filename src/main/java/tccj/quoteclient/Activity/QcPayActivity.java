/*
 * Runs the purchase screen for four paid services. Every button follows the same sequence: it logs
 * an analytics event, stores the service name in QcConfigHelper.m_curType, and fetches the price
 * list on a worker thread if QcConfigHelper.m_priceFlag is still false. It then either shows the
 * login prompt or calls the matching pay method. A pay method copies a price and a day value from
 * QcRequestHelper.getAuthPrices into QcConfigHelper, and doPay opens QcPayTypeActivity, so those
 * static fields carry the chosen service forward. onResume reloads the purchased items and shows
 * their expiry dates, and a successful login uses refreshView to resume the purchase whose name
 * m_curType still holds.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Model.BuyItem;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.LogFactory;

/*
 * @brief	支付界面类
 */
public class QcPayActivity extends QcBaseActivity {
    /**
     * Price label for the Level2 rows. setItemsEndTime overwrites this and the yearly price label
     * with an expiry date, and hides the matching old-value label.
     */
    private TextView level2_grade_price;
    private TextView level2__price_old_value;
    private TextView year_edition_grade_price;
    private TextView year_edition_price_old_value;
    /**
     * Price label for the stock-warning row. It gets the same treatment as the Level2 labels when
     * an entry for key 10048 exists.
     */
    private TextView stock_warning_price;
    private TextView stock_warning_price_old_value;

    /**
     * One button per service, in click order: the 1+1 offer, monthly, yearly and stock warning.
     */
    protected Button m_btnPay0;
    protected Button m_btnPay1;
    protected Button m_btnPay2;
    protected Button m_btnPay3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to run before setContentView. Android rejects a window
        // feature requested after content has been set.
        setContentView(R.layout.zg_market_layout);

        // findViewById returns null for an id that is missing from zg_market_layout, and
        // setItemsEndTime would then fail when it writes to these labels.
        level2_grade_price        = (TextView) findViewById(R.id.level2_grade_price);
        level2__price_old_value   = (TextView) findViewById(R.id.level2__price_old_value);
        year_edition_grade_price  = (TextView) findViewById(R.id.year_edition_grade_price);
        year_edition_price_old_value = (TextView) findViewById(R.id.year_edition_price_old_value);
        stock_warning_price       = (TextView) findViewById(R.id.stock_warning_price);
        stock_warning_price_old_value = (TextView) findViewById(R.id.stock_warning_price_old_value);

        //Level2 1+1服务
        m_btnPay0 = (Button)findViewById(R.id.sales_promotion_button);
        // The four click handlers are identical except for the analytics event, the m_curType text
        // and the pay method they end with.
        m_btnPay0.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(QcPayActivity.this, "level2_2");
                // The name is stored before any asynchronous work so that refreshView can still
                // tell which purchase to resume after a login that happens later.
                QcConfigHelper.m_curType = "Level2数据1+1";
                // m_priceFlag is a shared static flag. Once one button loads the prices
                // successfully, every later tap on any of the four buttons skips the network
                // request.
                if(!QcConfigHelper.m_priceFlag)
                {
                    showProgressDialog("正在处理，请稍候......");
                    // getPayPriceInfo does network work, so it runs on a new thread and not on the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request leaves the flag false, so the next tap on any
                            // button tries the download again.
                            QcConfigHelper.m_priceFlag = QcRequestHelper.getPayPriceInfo();
                            // Dialogs, toasts and the next activity must be touched on the UI
                            // thread, so the result is handled through runOnUiThread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The progress dialog is closed before a toast, the login
                                    // prompt or the next screen appears, whatever the outcome.
                                    dismissProgressDialog();

                                    if(!QcConfigHelper.m_priceFlag)
                                        Toast.makeText(QcPayActivity.this, "获取价格数据失败", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        // Login is checked only after the prices have loaded. A
                                        // user who is not logged in gets the prompt, and the
                                        // purchase resumes through refreshView once login
                                        // succeeds.
                                        if(!QcRequestHelper.isLogined())
                                            showAuthAlert(false);
                                        else
                                            payLevelTwo_OneAndOne();
                                    }
                                }

                            });
                        }
                    }).start();
                }
                else {
                    // Cached-price path: no progress dialog and no thread, and the same login
                    // check runs directly on the UI thread.
                    if(!QcRequestHelper.isLogined())
                        showAuthAlert(false);
                    else
                        payLevelTwo_OneAndOne();
                }
            }
        });

        //支付Level2包月服务
        m_btnPay1 = (Button)findViewById(R.id.level2_button);
        m_btnPay1.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The monthly button follows the 1+1 sequence and ends in payLevelTwo_OneMonth.
                MobclickAgent.onEvent(QcPayActivity.this, "level2_1");

                QcConfigHelper.m_curType = "Level2数据包月服务";
                // This check reads the same shared flag, so prices loaded by any other button are
                // reused here.
                if(!QcConfigHelper.m_priceFlag)
                {
                    showProgressDialog("正在处理，请稍候......");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QcConfigHelper.m_priceFlag = QcRequestHelper.getPayPriceInfo();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if(!QcConfigHelper.m_priceFlag)
                                        Toast.makeText(QcPayActivity.this, "获取价格数据失败", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        if(!QcRequestHelper.isLogined())
                                            showAuthAlert(false);
                                        else
                                            payLevelTwo_OneMonth();
                                    }
                                }

                            });
                        }

                    }).start();

                }
                else{
                    if(!QcRequestHelper.isLogined())
                        showAuthAlert(false);
                    else
                        payLevelTwo_OneMonth();
                }
            }
        });

        //支付Level2包年服务
        m_btnPay2 = (Button)findViewById(R.id.year_edition_button);
        m_btnPay2.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The yearly button follows the same sequence and ends in payLevelTwo_OneYear.
                MobclickAgent.onEvent(QcPayActivity.this, "level2_12");

                QcConfigHelper.m_curType = "Level2数据包年服务";
                if(!QcConfigHelper.m_priceFlag)
                {
                    showProgressDialog("正在处理，请稍候......");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QcConfigHelper.m_priceFlag = QcRequestHelper.getPayPriceInfo();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if(!QcConfigHelper.m_priceFlag)
                                        Toast.makeText(QcPayActivity.this, "获取价格数据失败", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        if(!QcRequestHelper.isLogined())
                                            showAuthAlert(false);
                                        else
                                            payLevelTwo_OneYear();
                                    }
                                }

                            });
                        }
                    }).start();

                }
                else{
                    if(!QcRequestHelper.isLogined())
                        showAuthAlert(false);
                    else
                        payLevelTwo_OneYear();
                }
            }
        });

        //支付个股预警服务
        m_btnPay3 = (Button)findViewById(R.id.stock_warning_button);
        m_btnPay3.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The stock-warning button follows the same sequence and ends in payStockWarning.
                MobclickAgent.onEvent(QcPayActivity.this, "buy_stock_warning");
                QcConfigHelper.m_curType = "个股预警";
                if(!QcConfigHelper.m_priceFlag)
                {
                    showProgressDialog("正在处理，请稍候......");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QcConfigHelper.m_priceFlag = QcRequestHelper.getPayPriceInfo();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if(!QcConfigHelper.m_priceFlag)
                                        Toast.makeText(QcPayActivity.this, "获取价格数据失败", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        if(!QcRequestHelper.isLogined())
                                            showAuthAlert(false);
                                        else
                                            payStockWarning();
                                    }
                                }

                            });
                        }
                    }).start();
                }
                else{
                    if(!QcRequestHelper.isLogined())
                        showAuthAlert(false);
                    else
                        payStockWarning();
                }
            }

        });

    }

    //执行支付
    protected void doPay(){
        // Logs the day value that the calling pay method has just stored.
        LogFactory.d(null, QcConfigHelper.m_curDay);
        // The intent carries no extras. The choice is left for the next screen in the
        // QcConfigHelper fields that the pay methods set just before this call.
        Intent intent = new Intent();
        intent.setClass(this, QcPayTypeActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        // Runs every time the screen comes to the front, including on return from the payment
        // screens, so the expiry labels are reloaded each time.
        super.onResume();
        getBuyItemsInfo();
    }

    /*
     * 获取购买产品信息
     */
    private void getBuyItemsInfo()
    {
        // 判断是否已登录
        if (QcRequestHelper.isLogined()) {
            // Users who are not logged in get no request, and the labels keep the prices from the
            // layout.
            showProgressDialog("正在处理，请稍候......");
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The success flag is kept in shared static state, and setItemsEndTime reads
                    // the buyItemInfos map that this request is expected to fill.
                    QcConfigHelper.m_buyItemsFlag = QcRequestHelper.getBuyItemsInfo();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // If the request fails, the labels stay as they are. There is no toast
                            // for this case.
                            if (QcConfigHelper.m_buyItemsFlag) {
                                setItemsEndTime();
                            }
                        }

                    });
                }
            }).start();
        }
    }

    /**
     * Replaces price labels with expiry dates for the items the user already owns. An item missing
     * from buyItemInfos leaves its row untouched.
     */
    private void setItemsEndTime()
    {
        // A single entry, under key 10047, updates both the monthly and the yearly Level2 rows.
        BuyItem buyInfo = QcRequestHelper.buyItemInfos.get(10047);
        if(buyInfo!=null){
            // Keeps only the text before the first space. A value holding a date, a space and a
            // time shows just the date part, and a value with no space is shown whole.
            String messString = "到期：" + buyInfo.endtime.split(" ")[0];
            level2_grade_price.setText(messString);
            // The text colour is set to red, rgb(255, 64, 64), to set the expiry text apart from a
            // price.
            level2_grade_price.setTextColor(Color.rgb(255, 64, 64));
            // INVISIBLE hides the old price but keeps its space in the layout, so the row does not
            // shift, unlike GONE.
            level2__price_old_value.setVisibility(View.INVISIBLE);

            year_edition_grade_price.setText(messString);
            year_edition_grade_price.setTextColor(Color.rgb(255, 64, 64));
            year_edition_price_old_value.setVisibility(View.INVISIBLE);
        }

        // The map entry under key 10048 drives only the stock-warning row.
        buyInfo = QcRequestHelper.buyItemInfos.get(10048);
        if(buyInfo != null){
            String messString = "到期：" + buyInfo.endtime.split(" ")[0];
            stock_warning_price.setText(messString);
            stock_warning_price.setTextColor(Color.rgb(255, 64, 64));
            stock_warning_price_old_value.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When a started screen returns result code 10, this screen also finishes and passes the same
     * code back to its own caller. Any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //关闭当前页面
        if(resultCode == 10)
        {
            Intent retIntent = new Intent();
            setResult(resultCode, retIntent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to the superclass. The new intent is not stored, so getIntent() keeps
        // returning the one that first started this activity.
        super.onNewIntent(intent);
    }

    @Override
    public void onUpdateData(Object data, int nRequestType) {

    }

    /**
     * Blocking login that runs on a worker thread. It returns an empty string on success and
     * otherwise an error message to show, and the caller tells the two apart by comparing with "".
     */
    protected String doLogin(String username, String pass) {
        // Starts empty and stays empty only on the success path, including when saving the user
        // info fails.
        String strErrorInfo = "";
        String strUser = username;
        String strPass = pass;

        // 如果密码与上次登录时一样,则直接使用已保存的密码值去登陆,否则需要对输入的密码进行MD5变换
        if (!strPass.equals(QcConfigHelper.getLastPassword()))
            strPass = QcArithHelper.getMD5Str(strPass);

        // 请求登陆
        String strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,
                QcPayActivity.this);
        // Synchronous network request with the REQUEST_GZIP mode. It must not be called on the UI
        // thread.
        String strResult = QcRequestHelper.requestWithNet(strLogin,
                QcRequestHelper.REQUEST_GZIP);
        // 解析登陆返回信息
        StringBuffer msg = new StringBuffer();
        // A null or empty response is treated as a failure and gets one generic message covering
        // both wrong credentials and network errors.
        if (strResult == null || strResult.length() <= 0)
            strErrorInfo = "帐号密码有误或者网络连接失败";
        else {
            // On failure, extractUserInfo puts its reason in msg, and that reason becomes the
            // returned error.
            if (!QcDataHelper.extractUserInfo(QcPayActivity.this, strResult, msg)) {
                strErrorInfo = msg.toString();
            } else {
                QcRequestHelper.m_strUsername = strUser;
                // Stores the password as it was sent, which is hashed unless it already matched
                // the saved one. If the field later holds that saved value, it is sent unchanged.
                // A freshly typed plain password differs from it and is hashed again.
                QcRequestHelper.m_strPassword = strPass;
                // A failed save only produces a toast. The login still counts as successful, and
                // the toast is posted to the UI thread because this method runs off it.
                if (!QcConfigHelper.saveUserInfo(strUser, strPass))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QcPayActivity.this,
                                    "保存用户信息失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        }
        return strErrorInfo;
    }

    /**
     * Builds the purchase prompt. With true it shows only the buy button, and with false it shows
     * login and register instead. The service and cancel buttons appear in both modes. Every call
     * in this activity passes false.
     */
    protected void showAuthAlert(boolean isLogin)
    {

        // The Dialog uses the auth_alert_bg style and the authalert_layout content.
        final Dialog dialog = new Dialog(QcPayActivity.this, R.style.auth_alert_bg);
        dialog.setContentView(R.layout.authalert_layout);
        TextView textView = (TextView) dialog.findViewById(R.id.text_auth_title);
        textView.setText("购买支付");
        textView = (TextView) dialog.findViewById(R.id.text_auth_content);
        textView.setText("追踪主力建仓，揭密主力底，助您捕捉黑马。");
        if(isLogin)
        {
            // In buy mode, the login and register buttons are removed with GONE, so they take no
            // space.
            Button login = (Button) dialog.findViewById(R.id.button_login);
            Button register = (Button) dialog.findViewById(R.id.button_register);
            login.setVisibility(View.GONE);
            register.setVisibility(View.GONE);

            Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
            btnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt is cancelled before the progress dialog appears, so the two never
                    // show together.
                    dialog.cancel();
                    showProgressDialog("正在处理，请稍候......");
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            // Sends a purchase request for item "10049". The request and its
                            // parsing run on the new thread because both block.
                            String url = QcRequestHelper.getCrmBuyRequest("10049");
                            String strResult = QcRequestHelper.requestWithNet(url,QcRequestHelper.REQUEST_GZIP);
                            boolean autoPayFlag = QcDataHelper.extractCrmBuyData(strResult);
                            Message msg = Message.obtain();
                            if(autoPayFlag){
                                msg.what=1;
                                // On success, index 2 of the shared m_authCode array is set to 1
                                // before the handler is told.
                                QcRequestHelper.m_authCode[2] = 1;
                            }
                            else
                                msg.what=2;
                            // The handler processes the message on the UI thread, so the worker
                            // never touches views directly.
                            payHandler.sendMessage(msg);
                        }
                    });
                    t.start();
                }
            });
        }
        else{
            // In login mode, only the buy button is hidden, and login and register stay visible.
            Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
            btnBuy.setVisibility(View.GONE);
            Button login = (Button) dialog.findViewById(R.id.button_login);
            login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(QcPayActivity.this, "login");
                    dialog.cancel();
                    // The login form is inflated from login_dialog_layout and placed inside an
                    // AlertDialog.
                    LayoutInflater factory = LayoutInflater
                            .from(QcPayActivity.this);
                    // 得到自定义对话框
                    final View DialogView = factory.inflate(
                            R.layout.login_dialog_layout, null);
                    // 通过DialogView找到控件
                    final EditText editUser = (EditText) DialogView
                            .findViewById(R.id.edit_username);
                    final EditText editPass = (EditText) DialogView
                            .findViewById(R.id.edit_password);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            QcPayActivity.this);
                    // 创建对话框
                    builder.setView(DialogView)
                            .setTitle("用户登录")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            String user = editUser
                                                    .getText()
                                                    .toString();
                                            String password = editPass
                                                    .getText()
                                                    .toString();

                                            // One character class holding ASCII and full-width
                                            // punctuation. A single such character anywhere in the
                                            // input is enough to reject it.
                                            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                                            Pattern p = Pattern
                                                    .compile(regEx);
                                            Pattern p2 = Pattern
                                                    .compile(regEx);
                                            // find() searches the whole string, so "ab!c" is
                                            // rejected even though it starts with letters.
                                            Matcher m = p.matcher(user);
                                            Matcher m2 = p2
                                                    .matcher(password);
                                            // The checks run in order: punctuation in the account,
                                            // punctuation in the password, empty account, empty
                                            // password. A blank account such as "  " passes the
                                            // first check and is caught by the trim test.
                                            if (m.find()) {
                                                // Every rejection calls setDialogShow with false and
                                                // moves focus to the field at fault. Success and
                                                // cancel call it with true.
                                                QcConfigHelper.setDialogShow(
                                                        dialog, false);
                                                Toast.makeText(
                                                        QcPayActivity.this,
                                                        "您输入的账号有误",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                editUser.requestFocus();
                                            } else if (m2.find()) {
                                                QcConfigHelper.setDialogShow(
                                                        dialog, false);
                                                Toast.makeText(
                                                        QcPayActivity.this,
                                                        "您输入的密码有误",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                editPass.requestFocus();
                                            } else if (user.trim().equals(
                                                    "")) {
                                                QcConfigHelper.setDialogShow(
                                                        dialog, false);
                                                Toast.makeText(
                                                        QcPayActivity.this,
                                                        "请输入用户名",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                editUser.requestFocus();
                                            } else if (password
                                                    .trim().equals("")) {
                                                QcConfigHelper.setDialogShow(
                                                        dialog, false);
                                                Toast.makeText(
                                                        QcPayActivity.this,
                                                        "请输入密码",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                editPass.requestFocus();
                                            } else {
                                                // 发送登录请求
                                                final String strUser = user;
                                                final String strPassword = password;
                                                final DialogInterface loginDialog = dialog;
                                                QcConfigHelper.setDialogShow(
                                                        dialog, false);
                                                showProgressDialog("正在处理，请稍候......");
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // doLogin blocks on network I/O, so it runs here,
                                                        // and its result goes back to the UI thread.
                                                        final String result = doLogin(strUser, strPassword);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissProgressDialog();
                                                                // An empty result means success. The dialog is
                                                                // released with setDialogShow true and then
                                                                // dismissed.
                                                                if (result.equals("")) {
                                                                    QcConfigHelper
                                                                            .setDialogShow(
                                                                                    loginDialog,
                                                                                    true);
                                                                    loginDialog.dismiss();
                                                                    Toast.makeText(
                                                                            QcPayActivity.this,
                                                                            "您已成功登录",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                    // Resumes the purchase whose name m_curType still
                                                                    // holds from the original button tap.
                                                                    refreshView();
                                                                } else {
                                                                    // On failure the returned message is shown, and
                                                                    // setDialogShow is not called again here.
                                                                    Toast.makeText(
                                                                            QcPayActivity.this,
                                                                            result,
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }).start();
                                            }
                                        }
                                    })
                            .setNeutralButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            QcConfigHelper.setDialogShow(
                                                    dialog,
                                                    true);
                                        }
                                    }).show();
                }
            });

            Button register = (Button) dialog.findViewById(R.id.button_register);
            register.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Logs the register hint, closes the prompt and explains SMS registration in
                     // a second dialog.
                     MobclickAgent.onEvent(QcPayActivity.this, "registerHint");
                    dialog.cancel();
                    new AlertDialog.Builder(QcPayActivity.this)
                            .setTitle("软件注册")
                            .setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                             MobclickAgent.onEvent(QcPayActivity.this, "register");
                                            // Opens the messaging app for 12114, with the
                                            // recipient and the body "8866#a" also passed as
                                            // extras.
                                            Intent senderIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + "12114"));
                                            senderIntent.putExtra("sms_body", "8866#a");
                                            senderIntent.putExtra("address", "12114");
                                            senderIntent.setType("vnd.android-dir/mms-sms");
                                            startActivity(senderIntent);
                                        }
                                    })
                            .setNeutralButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            QcConfigHelper.setDialogShow(
                                                    dialog,
                                                    true);
                                        }
                                    }).show();
                }
            });
        }
        // The service button is wired up in both modes.
        Button service = (Button) dialog.findViewById(R.id.button_service);
        service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // ACTION_CALL needs the call permission and a phone app. Any exception it raises,
                // such as a security or activity-not-found error, is caught and turned into a
                // toast.
                try
                {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    startActivity(callIntent);
                }
                catch(Exception e)
                {
                    Toast.makeText(QcPayActivity.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog is shown only after every button has been configured for the chosen mode.
        dialog.show();
    }

    /**
     * Maps the stored service name back to its pay method. These strings must match the ones set
     * by the buttons and pay methods exactly, and an unknown or null name does nothing.
     */
    protected void refreshView()
    {
        if("Level2数据1+1".equals(QcConfigHelper.m_curType)) payLevelTwo_OneAndOne();
        else if("Level2数据包月服务".equals(QcConfigHelper.m_curType)) payLevelTwo_OneMonth();
        else if("Level2数据包年服务".equals(QcConfigHelper.m_curType)) payLevelTwo_OneYear();
        else if("个股预警".equals(QcConfigHelper.m_curType)) payStockWarning();
    }

    /**
     * The handler is created with the activity on the UI thread, so handleMessage runs there for
     * messages sent from the purchase worker.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                // Purchase succeeded: the progress dialog closes and the selected payment flow
                // resumes.
                case 1:
                    dismissProgressDialog();
                    refreshView();
                    break;
                // Purchase failed: a new QcPayActivity instance is started.
                case 2:
                    Intent intent = new Intent();
                    intent.setClass(QcPayActivity.this, QcPayActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Each pay method reads a pair from getAuthPrices: an even index for the price and the next
     * odd index for the day value. The pairs are 0 and 1 for monthly, 2 and 3 for yearly, 4 and 5
     * for 1+1, and 6 and 7 for stock warning.
     */
    private void payLevelTwo_OneAndOne()
    {
        QcConfigHelper.m_curPrice = QcRequestHelper.getAuthPrices(4);
        // m_curType is set here too, so a call arriving through refreshView leaves the same state
        // as a direct button tap.
        QcConfigHelper.m_curType = "Level2数据1+1";
        QcConfigHelper.m_curDay = QcRequestHelper.getAuthPrices(5);
        doPay();
    }

    private void payLevelTwo_OneMonth()
    {
        QcConfigHelper.m_curPrice = QcRequestHelper.getAuthPrices(0);
        QcConfigHelper.m_curType = "Level2数据包月服务";
        QcConfigHelper.m_curDay = QcRequestHelper.getAuthPrices(1);
        doPay();
    }

    private void payLevelTwo_OneYear()
    {
        QcConfigHelper.m_curPrice = QcRequestHelper.getAuthPrices(2);
        QcConfigHelper.m_curType = "Level2数据包年服务";
        QcConfigHelper.m_curDay = QcRequestHelper.getAuthPrices(3);
        doPay();
    }

    private void payStockWarning()
    {
        QcConfigHelper.m_curPrice = QcRequestHelper.getAuthPrices(6);
        QcConfigHelper.m_curType = "个股预警";
        QcConfigHelper.m_curDay = QcRequestHelper.getAuthPrices(7);
        doPay();
    }

}
