/*
 * Runs the dialogs around signing a delisting warning while an order is placed from a TradeView.
 * handleOrderResult, handleSignCheck and handleSignResult turn a server reply into an alert, a
 * signing offer or a prompt to continue the order. OK on the signing offer stores the chosen kind
 * in confirmType and sends a CmdSignDelistedWarn. Continue calls handleOrderConfirm, which
 * resubmits through host.confirmOrder. The signing and continue dialogs first turn off the host's
 * auto refresh and pass that AutoRefresh to their dismiss listener.
 */
package com.cyvodor.stock.trade;

import norvevia.ExchCmd;
import norvevia.autorefresh.AutoRefresh.ARDialogOnDismissListener;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import android.content.DialogInterface;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;

public class DelistedWarningHandler {
	private TradeView host;
	/**
	 * Sign kind chosen in the last signing dialog: "0" or "1" from handleOrderResult, or the
	 * server's signType from handleSignCheck; null until a sign is sent.
	 */
	private String confirmType;

	public DelistedWarningHandler(TradeView host) {
		this.host = host;
	}

	// 点确定按钮弹出对话框，显示签约信息

	private void showSignDialog(String msg, final int Type,
			final String comfirmtype) {
		getHost(this).getAutoRefresh().setRefreshEnabled(false);
		getHost(this)
				.getDialogTool()
				.showConfirm(getHost(this).getActivity(), "签约",
						msg, "确定", "取消",
						new SignListener(this, comfirmtype, Type),
						new CancelListener(this),
						new ARDialogOnDismissListener(getHost(this).getAutoRefresh()));
	}

	// 提示用户是否继续下单

	private void showContinueOrderDialog(String strErrMsg) {
		getHost(this).getAutoRefresh().setRefreshEnabled(false);
		getHost(this)
				.getDialogTool()
				.showConfirm(getHost(this).getActivity(), "提示",
						strErrMsg, "继续下单", "取消",
						new ContinueOrderListener(this),
						new CancelListener(this),
						new ARDialogOnDismissListener(getHost(this).getAutoRefresh()));
	}

	/**
	 * Picks the confirmOrder flag. Choice 3 sends "0". Otherwise a non-empty pendingConfirmList
	 * sends "1". With an empty list, choice 1 sends "1" and choice 2 sends "1" only when the last
	 * sign kind was "1", so choice 2 after a kind "0" sign sends nothing.
	 */
	public void handleOrderConfirm(int orderChoice, int Type) {
		if (orderChoice == 3) {
			host.confirmOrder("0");
		} else {
			if (TradeSettings.getInstance().pendingConfirmList.size() > 0) {
				host.confirmOrder("1");
			} else {
				if (TradeSettings.getInstance().pendingConfirmList.size() <= 0) {
					if (orderChoice == 1) {
						host.confirmOrder("1");
					} else if (orderChoice == 2) {
						if ((confirmType != null) && "1".equals(confirmType)) {
							host.confirmOrder("1");
						}
					}
				}
			}
		}
	}

	public void setConfirmType(String confirmType) {
		this.confirmType = confirmType;
	}

	public void handleSignResult(ExchCmd cmd) {
		// A non-zero code shows the server's text. A zero code needs cmd to be a
		// CmdSignDelistedWarn, or the cast throws, and its signInfo becomes the continue prompt.
		if (cmd.resCode != 0) {
			host.getAutoRefresh().setRefreshEnabled(false);
			host.getDialogTool().showAlert(host.getActivity(), "提示",
					cmd.m_strErrMsg, "确定", new ARDialogOnDismissListener(host.getAutoRefresh()));
			return;
		} else {
			CmdSignDelistedWarn cmdSignDelistedWarn = (CmdSignDelistedWarn) cmd;
			showContinueOrderDialog(cmdSignDelistedWarn.signInfo);
		}
	}

	public void handleSignCheck(ExchCmd cmd, int Type) {
		CmdCheckIsSigedDelistedWarn check = (CmdCheckIsSigedDelistedWarn) cmd;
		// Values of haveSigned or canSign other than 0 and 1 leave the screen unchanged.
		if (check.haveSigned == 0) {
			if (check.canSign == 1) { // 未签约， 但可以签约
				showSignDialog(check.signInfo, Type, check.signType);
			} else if (check.canSign == 0) { // 未签约，但不能签约
				host.getAutoRefresh().setRefreshEnabled(false);
				host.getDialogTool().showAlert(host.getActivity(), "提示",
						check.signInfo, "确定", new ARDialogOnDismissListener(host.getAutoRefresh()));
			}
		} else if (check.haveSigned == 1) { // 已签约，提示用户是否继续下单
			showContinueOrderDialog(check.signInfo);

		}
	}
	
	public void handleOrderResult(ExchCmd cmd, int Type) {
		// Codes 1022 and 1024 both offer signing, with kind "0" and "1"; 1021 asks whether to
		// continue; 1023 refreshes widgets and alerts; 1 shows a plain message; any other code
		// does nothing.
		switch (cmd.resCode) {
		case 0:
			String dialogDialogMessage = "委托号:" + cmd.m_strEntSerial;
			// On success the widgets refresh before the entrust number is shown and
			// AfterOrderSuccess runs.
			host.updateWidgetData();
			host.getDialogTool().showMessage(host.getActivity(), dialogDialogMessage);
			host.AfterOrderSuccess();
			break;
		case 1021:
			String warningT1 = cmd.m_strErrMsg;
			showContinueOrderDialog(warningT1);
			break;

		case 1022: // 用户未签约，但可以签约
			showSignDialog(cmd.m_strErrMsg, Type, "0"); // 提示签约对话
			break;

		case 1023:
			String errmsg_1 = cmd.m_strErrMsg;
			host.updateWidgetData();
			host.getDialogTool().showAlert(host.getActivity(), "提示",
					errmsg_1, "确定", new ARDialogOnDismissListener(host.getAutoRefresh()));
			break;

		case 1024:
			showSignDialog(cmd.m_strErrMsg, Type, "1");
			break;

		case 1:
			host.getDialogTool().showMessage(host.getActivity(),
					cmd.m_strErrMsg);
			break;
		default:
		}
	}

	/**
	 * Static accessor used by the nested static listeners, which hold the handler but not its
	 * host.
	 */
	public static TradeView getHost(DelistedWarningHandler self) {
		return self.host;
	}

	

	/** "继续下单": the order goes again, confirmed. */
	static class ContinueOrderListener implements DialogInterface.OnClickListener {
		private final DelistedWarningHandler handler;

		ContinueOrderListener(DelistedWarningHandler handler) {
			this.handler = handler;
		}

		/**
		 * Choice 1 always ends in confirmOrder("1"), whatever the pending list holds.
		 */
		public void onClick(DialogInterface dialog, int which) {
			handler.handleOrderConfirm(1, 0);
		}
	}

	/** "取消": the dialog closes, nothing is sent. */
	static class CancelListener implements DialogInterface.OnClickListener {
		CancelListener(DelistedWarningHandler handler) {
		}

		public void onClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * "确定" on the signing offer: signs the delisting warning of the given kind; the reply comes
	 * back to the host, which hands it to handleSignResult.
	 */
	static class SignListener implements DialogInterface.OnClickListener {
		private final DelistedWarningHandler handler;
		private final String confirmType;

		SignListener(DelistedWarningHandler handler, String confirmType, int type) {
			this.handler = handler;
			this.confirmType = confirmType;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Stored before sending so that a later handleOrderConfirm with choice 2 sees the kind
			// just signed.
			handler.setConfirmType(confirmType);
			CmdSignDelistedWarn cmd = new CmdSignDelistedWarn();
			cmd.signType = confirmType;
			TradeSettings.getInstance().fillCommand(cmd);
			TradeView host = getHost(handler);
			ExchTaskLauncher.send(host.getActivity(), cmd, host, ShowProgressDialog.AT_START, true);
		}
	}
}
