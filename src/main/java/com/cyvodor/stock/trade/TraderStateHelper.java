/*
 * Shows trader update or maintenance notices on one screen and decides when to re-request broker
 * information. Each constructor binds a single screen, and each check method needs the matching
 * one: checkLoginState the login screen, checkMarginState the margin screen. Both scan the entries
 * for the given account name, and on a changed version with status "1" or "2" they show the
 * entry's message on eState plus a dialog. Otherwise eState is hidden and sendMerStock may run.
 * updateAccountState sets TradeSettings.updateVersion, and updateStateImage sets a list row's
 * label.
 */
package com.cyvodor.stock.trade;

import android.content.res.Resources;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.adapter.AccAdapter.SpeechView;
import norvevia.exch.ui.AccManage2Activ;
import norvevia.exch.ui.AccManageActiv;
import norvevia.exch.ui.MT_SecMarginTrading;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.exch.ui.TraderSelectActiv;
import android.content.DialogInterface;

import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

/**
 * 根据交易商状态（更新或维护）显示提示并处理相应界面。
 */
public class TraderStateHelper {
    /**
     * With no screen bound, only updateStateImage and the two status tests are usable, since they
     * read no screen field.
     */
    public TraderStateHelper() {
        // do nothing
    }

    public TraderStateHelper(TraderSelectActiv selectActiv) {
        this.selectActiv = selectActiv;
    }

    public TraderStateHelper(MT_SecMarginTrading marginActiv) {
        this.marginActiv = marginActiv;
    }

    /**
     * Each constructor sets one screen field and leaves the others null.
     */
    public TraderStateHelper(TradeLoginActiv loginActiv) {
        this.loginActiv = loginActiv;
    }

    /**
     * These static accessors let the nested listeners read the private screen fields of the helper
     * they hold.
     */
    public static TradeLoginActiv getLoginActiv(
            TraderStateHelper stateHelper2) {
        return stateHelper2.loginActiv;
    }

    public static MT_SecMarginTrading getMarginActiv(
            TraderStateHelper stateHelper2) {
        return stateHelper2.marginActiv;
    }

    public static AccManageActiv getAccManageActiv(
            TraderStateHelper stateHelper2) {
        return stateHelper2.accManageActiv;
    }

    public static AccManage2Activ getAccManage2Activ(
            TraderStateHelper stateHelper2) {
        return stateHelper2.accManage2Activ;
    }

    /**
     * A null status equals neither "1" nor "2", so both tests return false for it.
     */
    public boolean isUpdateState(String ms) {
        return "1".equals(ms);
    }

    public boolean isMaintainState(String ms) {
        return "2".equals(ms);
    }

    private TradeLoginActiv loginActiv;
    private MT_SecMarginTrading marginActiv;
    private TraderSelectActiv selectActiv;
    private AccManageActiv accManageActiv;
    private AccManage2Activ accManage2Activ;

    /**
     * 登录页检查交易商状态
     */
    public void checkLoginState(Vector v, String lg) { // 检查系统需要更新的状态
        boolean iseState = false;
        // The label is made visible first and hidden at the end only if no matching entry set a
        // state. It therefore keeps the text of the last entry with status "1" or "2".
        loginActiv.eState.setVisibility(View.VISIBLE);
        if (v != null) {
            int vlen = v.size();
            for (int i = 0; i < vlen; i++) {
                // Entries are cast to TraderStateInfo, so v must hold only that type.
                TraderStateInfo info = (TraderStateInfo) v.get(i);
                String lgName2 = info.getAccountNo();
                // Every entry whose account number equals lg is handled, so duplicates each open
                // their own dialog.
                if (lgName2.equals(lg)) {
                    String lgVersion = info.getLoginName();
                    // 对比lgName2与数据库中lgName的版本号大小
                    String ev2 = new TradeMessageStore(loginActiv)
                            .getEVersion(lgName2);
                    // A notice appears only when the stored version for this account differs from
                    // the entry's version, which is read from getLoginName. Equal versions leave
                    // iseState false.
                    if (!ev2.equals(lgVersion)) {
                        String ms = info.getMobile();
                        if (ms != null) {
                            // Status "1" offers cancel and update buttons, where update re-sends
                            // the broker request through UpdateListener. Status "2" offers only a
                            // confirm button, and other statuses show nothing.
                            if (this.isUpdateState(ms)) {
                                iseState = true;
                                loginActiv.eState.setText(info.getToken());
                                loginActiv.eState.setBackgroundResource(norvevia.skin.MainActivity
                                        .getElementID("xct_lthj_traderstate_update_btnbg", "drawable"));
                                loginActiv.dialogTool.showTwoButtonDialog(loginActiv, "温馨提示", info.getToken(), "取消", "更新",
                                        new CloseListener(this), new UpdateListener(this));
                            } else if (this.isMaintainState(ms)) {
                                iseState = true;
                                loginActiv.eState.setText(info.getToken());
                                loginActiv.eState.setBackgroundResource(norvevia.skin.MainActivity
                                        .getElementID("xct_lthj_traderstate_maintain_btnbg", "drawable"));
                                loginActiv.dialogTool.showOneButtonDialog(loginActiv, "温馨提示", info.getToken(), "确定", new CloseListener(this));
                            }
                        }
                    }
                }
            }
        }
        TradeLog.logTagged("info", "iseState=" + iseState);
        // With no trader state, decide whether to request the broker (brokerId) information again. If no app
        // version was saved, always request it. If the saved version equals the current one,
        // request only when the cached result is blank and the key is non-empty. After a version
        // change, always request and save the new version.
        if (!iseState) {
            loginActiv.eState.setVisibility(View.GONE);
            TradeLog.logTagged("info", "loginActiv.getVersions()="
                    + loginActiv.getVersions());
            if (loginActiv.getVersions() == null
                    || "".equals(loginActiv.getVersions())) {
                loginActiv.sendMerStock(TradeSettings.getInstance().brokerId);
                loginActiv.saveVersions();
            } else {
                // The current app version is the string resource looked up by name through the
                // skin's application context. It is compared with the version the screen returns
                // from getVersions.
                Resources res = SkinManagerObservable.getInstance()
                        .getAppContext().getResources();
                String ver = res
                        .getString(norvevia.skin.MainActivity
                                .getElementID("xct_lthj_app_version", "string"));
                if (loginActiv.getVersions().equals(ver)) {
                    // Worked case: versions equal, loginConfig is "  " and brokerId is "12". The
                    // trimmed config is blank and the id is non-empty, so the request is sent, but
                    // saveVersions is not called.
                    if ((TradeSettings.getInstance().loginConfig == null || ""
                            .equals(TradeSettings.getInstance().loginConfig.trim()))
                            && TradeSettings.getInstance().brokerId != null
                            && !"".equals(TradeSettings.getInstance().brokerId))
                        loginActiv.sendMerStock(TradeSettings.getInstance().brokerId);
                } else {
                    loginActiv.sendMerStock(TradeSettings.getInstance().brokerId);
                    loginActiv.saveVersions();
                }
            }
        }
    }

    /**
     * 查询需要更新的状态
     *
     * @param v
     * @param lg
     */
    public void checkMarginState(Vector v, String lg) {
        // Same flow as checkLoginState on the margin screen, with the stored version read through
        // a TradeMessageStore built on that screen.
        boolean iseState = false;
        marginActiv.eState.setVisibility(View.VISIBLE);
        if (v != null) {
            int vlen = v.size();
            for (int i = 0; i < vlen; i++) {
                TraderStateInfo info = (TraderStateInfo) v.get(i);
                String lgName2 = info.getAccountNo();
                if (lgName2.equals(lg)) {
                    String lgVersion = info.getLoginName();
                    // 对比lgName2与数据库中lgName的版本号大小
                    String ev2 = new TradeMessageStore(marginActiv)
                            .getEVersion(lgName2);
                    if (!ev2.equals(lgVersion)) {
                        String ms = info.getMobile();
                        if (ms != null) {
                            if (this.isUpdateState(ms)) {
                                iseState = true;
                                marginActiv.eState.setText(info.getToken());
                                marginActiv.eState
                                        .setBackgroundResource(norvevia.skin.MainActivity
                                                .getElementID("xct_lthj_traderstate_update_btnbg", "drawable"));
                                marginActiv.dialogTool.showTwoButtonDialog(marginActiv, "温馨提示",
                                        info.getToken(), "取消", "更新", new CloseListener(this),
                                        new UpdateListener(this));
                            } else if (this.isMaintainState(ms)) {
                                iseState = true;
                                marginActiv.eState.setText(info.getToken());
                                marginActiv.eState
                                        .setBackgroundResource(norvevia.skin.MainActivity
                                                .getElementID(
                                                        "xct_lthj_traderstate_maintain_btnbg", "drawable"));
                                marginActiv.dialogTool.showOneButtonDialog(marginActiv, "温馨提示",
                                        info.getToken(), "确定", new CloseListener(this));
                            }
                        }
                    }
                }
            }
        }
        if (!iseState) {
            marginActiv.eState.setVisibility(View.GONE);
            if (marginActiv.getVersions() == null
                    || "".equals(marginActiv.getVersions())) {
                marginActiv.sendMerStock(TradeSettings.getInstance().brokerId);
                marginActiv.saveVersions();
            } else {
                // Unlike the login path, the current app version comes from the margin screen's
                // own res.
                String ver = marginActiv.res
                        .getString(norvevia.skin.MainActivity
                                .getElementID("xct_lthj_app_version", "string"));
                if (marginActiv.getVersions().equals(ver)) {
                    if ((TradeSettings.getInstance().loginConfig == null || ""
                            .equals(TradeSettings.getInstance().loginConfig.trim()))
                            && TradeSettings.getInstance().brokerId != null
                            && !"".equals(TradeSettings.getInstance().brokerId))
                        marginActiv.sendMerStock(TradeSettings.getInstance().brokerId);
                } else {
                    marginActiv.sendMerStock(TradeSettings.getInstance().brokerId);
                    marginActiv.saveVersions();
                }
            }
        }
    }

    /**
     * 根据交易商状态设置需要更新的版本号
     */
    public void updateAccountState(String lg) {
        // Without a trader state list in TradeSettings, updateVersion keeps its current value.
        if (TradeSettings.getInstance().traderStateList != null) {
            int itemSize = TradeSettings.getInstance().traderStateList.size();
            for (int i = 0; i < itemSize; i++) {
                TraderStateInfo info = (TraderStateInfo) TradeSettings.getInstance().traderStateList
                        .get(i);
                String lgName2 = info.getAccountNo();
                if (lgName2.equals(lg)) {
                    // The store is built on the select screen when one is bound, otherwise on the
                    // login screen.
                    String ev2 = new AccountRecordStore(
                            selectActiv != null ? selectActiv : loginActiv)
                            .getEVersion(lgName2);
                    String lgVersion = info.getLoginName();
                    // Whether or not the versions match, the result depends only on status. "1"
                    // stores the entry's login name, "2" stores an empty string, and any other or
                    // null status leaves updateVersion unchanged.
                    if (!ev2.equals(lgVersion)) {
                        String ms = info.getMobile();
                        if (ms != null) {
                            if (this.isUpdateState(ms))
                                TradeSettings.getInstance().updateVersion = info
                                        .getLoginName();
                            else if (this.isMaintainState(ms))
                                TradeSettings.getInstance().updateVersion = "";
                        }
                    } else {
                        String ms = info.getMobile();
                        if (ms != null) {
                            if (this.isUpdateState(ms))
                                TradeSettings.getInstance().updateVersion = info
                                        .getLoginName();
                            else if (this.isMaintainState(ms))
                                TradeSettings.getInstance().updateVersion = "";
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新交易账户状态
     *
     * @param selState
     * @param v
     * @param ls
     * @param from
     * @param eStore
     * @param holder
     */
    public void updateStateImage(int selState, Vector v, List ls,
                                 String[] from, AccountRecordStore eStore, SpeechView holder) {
        // isKeep turns true only when a matching entry with a changed version has status "1" or
        // "2". That entry's background and text then go to holder.stateImage, and the last such
        // entry wins.
        boolean isKeep = false;
        holder.stateImage.setVisibility(View.VISIBLE);
        if (v != null) {
            int vlen = v.size();
            for (int i = 0; i < vlen; i++) {
                // The row's login name does not depend on i, so every entry is compared with the
                // same trimmed value, and a null name matches nothing.
                String str = (String) ((Map) ls.get(selState)).get(from[3]);// lgName
                TraderStateInfo info = (TraderStateInfo) v.get(i);
                if (str != null && str.trim().equals(info.getAccountNo())) {
                    String lg = eStore.getEVersion(info.getAccountNo());
                    if (!lg.equals(info.getLoginName())) {
                        String ms = info.getMobile();
                        if (ms != null) {
                            if (this.isUpdateState(ms)) {
                                isKeep = true;
                                holder.stateImage
                                        .setBackgroundResource(norvevia.skin.MainActivity
                                                .getElementID("xct_lthj_traderstate_update_btnbg", "drawable"));
                                holder.stateImage.setText(info.getToken());
                            } else if (this.isMaintainState(ms)) {
                                isKeep = true;
                                holder.stateImage
                                        .setBackgroundResource(norvevia.skin.MainActivity
                                                .getElementID(
                                                        "xct_lthj_traderstate_maintain_btnbg", "drawable"));
                                holder.stateImage.setText(info.getToken());
                            }
                        }
                    }
                }
            }
        }
        // With no notice found, the label shown at the start is hidden again.
        if (!isKeep) {
            // 图标消失
            holder.stateImage.setVisibility(View.GONE);
        }
    }

    /** "取消" / "确定": the dialog closes. */
    static class CloseListener implements DialogInterface.OnClickListener {
        /**
         * The helper argument is not kept, and onClick does nothing itself.
         */
        CloseListener(TraderStateHelper helper) {
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /** "更新": the broker's information is fetched again on the screen that showed the state. */
    static class UpdateListener implements DialogInterface.OnClickListener {
        private final TraderStateHelper helper;

        UpdateListener(TraderStateHelper helper) {
            this.helper = helper;
        }

        /**
         * The login screen takes priority when both are bound; with neither bound, the click does
         * nothing.
         */
        public void onClick(DialogInterface dialog, int which) {
            if (getLoginActiv(helper) != null) {
                getLoginActiv(helper).sendMerStock(TradeSettings.getInstance().brokerId);
            } else if (getMarginActiv(helper) != null) {
                getMarginActiv(helper).sendMerStock(TradeSettings.getInstance().brokerId);
            }
        }
    }
}
