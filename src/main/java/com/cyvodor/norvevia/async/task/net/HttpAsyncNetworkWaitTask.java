/*
 * Sends one UrlExchCmd over HTTP as a background task and hands the outcome to an ExchCallback.
 * resolveFailureState does the network work: it picks a connection type from the active network,
 * packs and optionally encrypts the request body, sends it through HttpConnectionProxy, then
 * decrypts and unpacks the reply into the same request object. The retried flag and the static
 * currentNetType let a first failure that is not a ProtocolException ask for TRY_AGAIN. On
 * ctwap-style APNs that retry switches between the NET and DX routes. handleResponse passes the
 * filled request to the callback, and handleError passes it a user-facing message, or shows a
 * toast when there is no callback or request.
 */
package com.cyvodor.norvevia.async.task.net;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.TaskState;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.NetworkWaitTask;
import com.cyvodor.stock.trade.ProtocolException;
import com.cyvodor.stock.trade.TradeException;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.UrlExchCmd;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import norvevia.exch.protocol.CmdFeedback;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.tradeProxy;

public class HttpAsyncNetworkWaitTask extends NetworkWaitTask {

	/**
	 * Static, so it is shared by every task instance; detectNetConnectType reads the type chosen
	 * on the previous send to decide whether a retry switches route.
	 */
	protected static HttpConnectionProxy.NetConnectType currentNetType = HttpConnectionProxy.NetConnectType.NEVER;

	/**
	 * 请求消息
	 */
	private UrlExchCmd request;
	/**
	 * 消息处理
	 */
	private ExchCallback callback;
	
	/**
	 * Set by the first non-protocol failure and cleared on success or on the second failure, so
	 * each request gets at most one automatic retry.
	 */
	private boolean retried = false;

	/**
	 * @param request
	 *            请求消息
	 * @param callback
	 *            处理 回调
	 */
	public HttpAsyncNetworkWaitTask(Context context, UrlExchCmd request,
			ExchCallback callback,
			AbsAsyncWaitTask.ShowProgressDialog showProgressDialog,
			PullDownView pullDownView) {

		super(context, showProgressDialog, pullDownView);

		this.request = request;
		this.callback = callback;

	}

	@Override
	protected Dialog buildDialog() {
		// No dialog is built here; the ShowProgressDialog and PullDownView given to the
		// constructor go to the base class.
		return null;
	}

	@Override
	protected void beforeStart() {

	}

	/**
	 * 收到正确应答信息，进行处理
	 */
	@Override
	protected void handleResponse() {
		hideProgress();

		// By now request holds the reply fields that parseResponse unpacked into it, so the
		// callback reads its result from the request object itself.
		if (callback != null && request != null) {
			callback.responseExchCallBack(request);
		}

	}

	/**
	 * 收到错误应答信息，进行处理
	 */
	@Override
	protected void handleError(Exception resultOfDoInBackground) {

		super.handleError(resultOfDoInBackground);
		if (resultOfDoInBackground != null) {
			resultOfDoInBackground.printStackTrace();

			String res = null;
			// The order of these checks matters: ConnectException and NoRouteToHostException are
			// subclasses of SocketException, so they must be tested before the broader
			// SocketException branch or they would get its message.
			if (resultOfDoInBackground instanceof ProtocolException) {
				res = resultOfDoInBackground.getMessage();
			} else if (resultOfDoInBackground instanceof SocketTimeoutException) {
				if ((request instanceof CmdXCTUserLogin)) {
					res = "网络不佳， 请重新尝试登录";
				} else {
					res = "网络不佳，请重新尝试获取";
				}
			} else if (resultOfDoInBackground instanceof ConnectException) {

				res = "服务器正忙，请稍后尝试。[400]";

			} else if (resultOfDoInBackground instanceof NoRouteToHostException) {
				res = "服务器正忙，请稍后尝试。[400]";
			} else if (resultOfDoInBackground instanceof SocketException) {

				res = "网络不佳，请重新尝试获取";
			} else if (resultOfDoInBackground instanceof UnknownHostException) {
				res = "服务器正忙，请稍后尝试。[400]";
			} else {

				res = ("网络不佳，请重新尝试获取");
			}

			hideProgress();

			// res is empty only when a ProtocolException carries no message, and then nothing is
			// shown at all.
			if (callback != null && request != null && !TextUtils.isEmpty(res)) {

				callback.errorExchCallBack(res, request);
			} else {

				if (!TextUtils.isEmpty(res)) {

					showToast(res);
				}
			}
		}
	}

	@Override
	protected void onCancel() {
		
		// The toast is shown before the base cancel logic runs.
		showToast("操作已撤销");
		super.onCancel();
	}

	/**
	 * Decodes the reply as UTF-8 line by line and joins the lines with no separators, so any line
	 * breaks in the body are dropped. The result is re-encoded with the platform default charset.
	 */
	protected byte[] readBody(DataInputStream in) throws IOException {

		StringBuffer sb = new StringBuffer();

		String line = null;

		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));

		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}

		return sb.toString().getBytes();
	}

	private void closeStreams(ByteArrayOutputStream baos, DataOutputStream dos) {
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException t) {

			}
		}

		if (baos != null) {
			try {
				baos.close();
			} catch (IOException t) {

			}
		}
	}

	/**
	 * Decrypts the reply when the request is encrypted, unpacks it into request, and returns
	 * normally only when the server's resCode is 0. Any other code throws a TradeException
	 * carrying m_strErrMsg from the reply.
	 */
	private void parseResponse(byte[] responseBody) throws TradeException,
			IOException, ParserConfigurationException, JSONException,
			SAXException, XmlPullParserException {

		// Feedback and login replies are read as they arrive even when the request itself was sent
		// encrypted.
		if (request.isEncrypt() && !(request instanceof CmdFeedback)
				&& !(request instanceof CmdXCTUserLogin)) {

			responseBody = new tradeProxy().Deciphering(responseBody,
					responseBody.length);
		}

		// A null body here means decryption returned nothing.
		if (responseBody == null) {
			// 网络连接已断开，请重新登录。
			throw new TradeException("网络连接已断开，请重新登录。");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				responseBody, 0, responseBody.length));

		request.unpackBody(in);

		if (request.resCode == 0) {
			// 通讯成功
			return;
		}

		throw new TradeException(request.m_strErrMsg);
	}

	/**
	 * The first call returns TRY_AGAIN and sets retried. The second returns UNEXPECTED_FAILUR and
	 * clears it, so a later request starts fresh.
	 */
	private AbsAsyncWaitTask.TaskState nextFailureState() {

		TaskState retry;

		if (!retried) {

			retried = true;

			retry = TaskState.TRY_AGAIN;

		} else {

			retried = false;

			retry = TaskState.UNEXPECTED_FAILUR;
		}

		return retry;
	}

	private byte[] encryptData(byte[] body) {

		return new tradeProxy().encodeData(body, body.length);
	}

	/**
	 * Returns NET by default: when there is no active network, for Wi-Fi, for non-mobile types,
	 * and for mobile APNs not matched below.
	 */
	public HttpConnectionProxy.NetConnectType detectNetConnectType() {

		HttpConnectionProxy.NetConnectType type = HttpConnectionProxy.NetConnectType.NET;

		ConnectivityManager _ConnectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo _NetworkInfo = _ConnectivityManager.getActiveNetworkInfo();

		if (_NetworkInfo == null) {
			return type;
		}

		int netType = _NetworkInfo.getType();
		String extraInfo = _NetworkInfo.getExtraInfo();

		switch (netType) {

			case ConnectivityManager.TYPE_MOBILE: {

				if (extraInfo == null)
					break;
				extraInfo = extraInfo.toLowerCase();
				// The lowercased APN name is stored in TradeState.departmentAddress, replacing any
				// earlier value; Wi-Fi stores "wifi" instead.
				TradeState.departmentAddress = extraInfo;
				if (extraInfo.startsWith("cmwap")
						|| extraInfo.startsWith("3gwap")
						|| extraInfo.startsWith("uniwap")) {

					type = HttpConnectionProxy.NetConnectType.YD_LT;

				} else if (extraInfo.startsWith("ctwap")
						|| extraInfo.startsWith("#777")) {

					// Alternates route only on a retry. For example, a first send with
					// currentNetType NEVER takes the default branch and gives NET. If it fails,
					// retried becomes true, so the next call sees NET and returns DX.
					switch (currentNetType) {

					case NET:
						type = retried ? HttpConnectionProxy.NetConnectType.DX
								: HttpConnectionProxy.NetConnectType.NET;

						break;
					case DX:
						type = retried ? HttpConnectionProxy.NetConnectType.NET
								: HttpConnectionProxy.NetConnectType.DX;

						break;

					default:

						type = HttpConnectionProxy.NetConnectType.NET;

						break;
					}
				}
			}

				break;

			case ConnectivityManager.TYPE_WIFI:

				type = HttpConnectionProxy.NetConnectType.NET;

				TradeState.departmentAddress = "wifi";

				break;
		}

		return type;
	}

	/**
	 * 请求发送线程
	 * 
	 */
	@Override
	protected TaskState resolveFailureState(Exception outVal) {

		// Despite its name, this method performs the whole send and receive. Its return value
		// tells the base task whether the request succeeded, should be retried, or failed for
		// good.
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		TaskState retry = TaskState.UNEXPECTED_FAILUR;

		// The chosen type is written to the shared static before sending, so the next detection
		// compares against this attempt.
		currentNetType = detectNetConnectType();
		HttpConnectionProxy connectProxy = new HttpConnectionProxy(
				currentNetType, 30000);
		DataInputStream response = null;

		try {

			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			// setC_URL runs after packBody, so the URL may depend on fields the packing step set.
			request.packBody(dos);

			request.setC_URL();
			
			// The packed body is decoded with the platform default charset and re-encoded as
			// UTF-8. Only the request type is logged, not the body.
			byte[] body = baos.toString().getBytes("UTF-8");
			TradeLog.logMessage("HttpAsync-----" + request.getClass().getSimpleName());
			if (request.isEncrypt()) {

				// Encryption happens before the body is appended to the URL below, so the URL
				// carries the encrypted form when both flags are set.
				body = encryptData(body);
			}

			// The TRADE_SERVER setting, when set, names the server in place of the URL's.
			String url = request.getUrl();
			String[] server = TradeSettings.serverSetting(context);
			if (server != null) {
				url = url.replaceFirst("//[^/]+", "//" + server[0] + ":" + server[1]);
			}
			if (request.isUrlAppendBody()) {
				String tgh = new String(body, "UTF-8");
				// The body is still passed to send below, so it is appended to the URL and also
				// given as the request body.
				connectProxy.setUrl(url + tgh);
			} else {
				connectProxy.setUrl(url);
			}
			

			response = connectProxy.send(body);

			if (response != null) {

				byte[] responseBody = readBody(response);

				parseResponse(responseBody);

				// Success clears the retry flag so the next failure of this task may retry again.
				retried = false;

				retry = TaskState.SUCCESSFUL;

			} else {

				// A null response fails at once without using the retry.
				retry = TaskState.UNEXPECTED_FAILUR;
			}

		} catch (Exception t) {

			connectProxy.close();

			// Stored in the inherited exception field, which the base task later hands to
			// handleError.
			exception = t;

			// Protocol errors come from the server's answer, so they are never retried; every
			// other exception, including TradeException from parseResponse, goes through the
			// one-retry rule.
			if (t instanceof ProtocolException) {

				retry = TaskState.UNEXPECTED_FAILUR;

			} else {

				retry = nextFailureState();
			}

		} finally {

			connectProxy.close();

			closeStreams(baos, dos);
		}
		return retry;
	}

}
