/*
 * Sends one ExchCmd to a trade server through the shared SocketClient and hands the decoded reply
 * to an ExchCallback. resolveFailureState does the exchange under a class-wide lock: when the
 * static keyExchanged is false it first performs a key exchange, then packs and encrypts the
 * command with the next static requestSeq, reads a length-prefixed frame and unpacks it into cmd.
 * Failures other than ProtocolException move on to the next server of the list loadServerList
 * builds from the exch code JSON. handleResponse and handleError report to the callback and
 * restart the IdleTimeoutHandler timer, which ends the session when it fires.
 */
package com.cyvodor.stock.trade;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.TaskState;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import android.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdDownLoadDepart;
import norvevia.exch.protocol.CmdExchangeKey;
import norvevia.exch.protocol.CmdJiFei;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdSecMTLogin;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.tradeProxy;

/**
 * 发送和接受数据使用同步机制 为了统一适用于socket异步请求的Dialog
 */
public class TradeRequestTask extends NetworkWaitTask {

	/**
	 * Shared by every task: once true, requests skip the key exchange until resetState clears it,
	 * as a failed key reply, an undecodable reply or the idle timeout do.
	 */
	public static boolean keyExchanged = false;
	/**
	 * Shared sequence number; incrementSequence keeps it in 0..9998, e.g. 9998 becomes 9999 and
	 * wraps to 0.
	 */
	public static Integer requestSeq = 0;

	private SocketClient connector;
	/**
	 * Index into serverIps and serverPorts of the server in use; switchToNextServer moves it.
	 */
	private int serverIndex = 0;
	private String[] serverIps = null;
	private Integer[] serverPorts = null;
	private ExchCmd cmd;
	private ExchCallback callback;

	public TradeRequestTask(Context context, ExchCmd cmd,
			ExchCallback callback, ShowProgressDialog showProgressDialog,
			PullDownView pullDownView) {
		super(context, showProgressDialog, pullDownView);
		this.cmd = cmd;
		this.callback = callback;
		// The server arrays are set here, before any request reads serverIndex.
		loadServerList();
	}

	private void unpackResponse(byte[] responseData) throws TradeException, IOException,
			ParserConfigurationException, JSONException, SAXException, XmlPullParserException {
		byte[] result = new byte[responseData.length];
		if (cmd != null) {
			tradeProxy proxy = new tradeProxy();
			byte[] decodeData = proxy.unpackAndDecrypt(responseData, responseData.length);
			
			// resetState makes the next request start with a new key exchange and sequence.
			if (decodeData ==null) {
				resetState();
				throw new TradeException("网络连接已断开，请进入交易界面重新登录。");
			}
			
			cmd.unpack(decodeData, 0, responseData.length, requestSeq);
		}

		if (cmd.bIsReqTypeANDResCodeErrMsg) {// 如果是ResTypeErrRes协议，那么只需返回给用户提示信息
			throw new TradeException(cmd.m_strReqTypeANDResCodeErrMsg);
		}

		// Replies whose code the screen reads itself (the logins, the delisting-warning signature)
		// are exempt, so that handleResponse hands it on with the text.
		if (cmd.bIsErrMsg && !(cmd instanceof CmdLogin || cmd instanceof CmdSecMTLogin || cmd instanceof CmdSignDelistedWarn)
				&& cmd.resCode != 0) {
			throw new TradeException(cmd.m_strErrMsg);
		}
	}

	private byte[] exchangeData(byte[] data) throws ResponseCodeException, IOException {
		byte[] responseData = null;
		// With no server list nothing is sent and null is returned, which handleKeyResponse treats
		// as a failed exchange.
		if (serverIps != null && serverPorts != null) {
			connector = SocketClient.getInstance(30000);
			responseData = readResponse(connector.sendAndReceive(data,
					serverIps[serverIndex], serverPorts[serverIndex]));
		}
		return responseData;
	}

	private boolean handleKeyResponse(byte[] response)
			throws KeyExchangeException {
		// Cleared first so a failed or empty reply leaves keyExchanged false for the next attempt.
		keyExchanged = false;
		if (response != null) {
			keyExchanged = verifyKeys2(response);
		}
		if (!keyExchanged) {
			resetState();
			throw new KeyExchangeException("密钥交换失败!");
		}
		return keyExchanged;
	}

	private boolean verifyKeys2(byte[] reponseBody) {
		boolean success = false;
		tradeProxy proxy = new tradeProxy();
		success = proxy.verifyKeys(reponseBody, reponseBody.length);
		return success;
	}

	/**
	 * With three servers, index 0 or 1 advances and returns TRY_AGAIN; at index 2 it wraps to 0
	 * and returns UNEXPECTED_FAILUR, as it also does when there is no list.
	 */
	private TaskState switchToNextServer() {
		TaskState state;
		if (serverIps != null && serverPorts != null) {
			if (serverIndex < (serverIps.length - 1)) {
				state = TaskState.TRY_AGAIN;
				serverIndex++;
			} else {
				state = TaskState.UNEXPECTED_FAILUR;
				serverIndex = 0;
			}
		} else {
			state = TaskState.UNEXPECTED_FAILUR;
		}

		return state;
	}

	/**
	 * initVerify returns true or throws, so packAndEncrypt runs whenever this returns normally;
	 * after a reset the key packet takes sequence 1 and this command 2.
	 */
	private byte[] packRequest() throws KeyExchangeException, ResponseCodeException, IOException, JSONException {
		byte[] requestData = null;
		if (initVerify()) {
			incrementSequence();
			tradeProxy proxy = new tradeProxy();
			int headLength = cmd.GetHeadLength();
			byte[] realRequestData = cmd.pack1(requestSeq);
			requestData = proxy.packAndEncrypt(realRequestData, headLength, realRequestData.length);
		}
		
		return requestData;
	}

	private boolean initVerify() throws KeyExchangeException, ResponseCodeException, IOException, JSONException {
		TradeLog.logMessage("****initVerify*****");
		boolean success = keyExchanged;
		if (!keyExchanged) {
			byte[] reponseBody = exchangeData(buildKeyExchangePacket());
			success = handleKeyResponse(reponseBody);
		}
		return success;
	}

	private byte[] buildKeyExchangePacket()	throws IOException, JSONException {
		// Sets the session token in TradeSettings before the key command is built.
		applyAddress();

		ExchCmd keyCmd = new CmdExchangeKey(true);
		incrementSequence();
		byte[] realSendData = keyCmd.pack(requestSeq);
		String publicKey = TradeSettings.getInstance().bTextField;

		tradeProxy exchangeKeyCmd = new tradeProxy();

		// The decoded buffer must hold at least 132 bytes, or the copy below throws
		// ArrayIndexOutOfBoundsException.
		byte[] pkBuffer = Base64.decode(TradeSettings.getInstance().bTextField
				.getBytes("ISO-8859-1"), 0);
		byte[] key = new byte[128];
		// 跳过前 4 个字节，取 128 字节公钥
		for (int i = 0, len = key.length; i < len; i++) {
			key[i] = pkBuffer[i + 4];
		}
		exchangeKeyCmd.setPublicKey(key, key.length, false);
		exchangeKeyCmd.setImsgfalg(TradeSettings.getInstance().imsgFlag);

		byte[] frame = exchangeKeyCmd.packAndEncryptKey(realSendData, realSendData.length,requestSeq);

		// Copying through the stream returns frame's bytes as a new array.
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final DataOutputStream writer = new DataOutputStream(buffer);
		writer.write(frame, 0, frame.length);
		
		byte[] sendData = buffer.toByteArray();
		writer.close();
		buffer.close();
		return sendData;
	}

	private void incrementSequence() {
		requestSeq++;
		requestSeq %= 9999;
	}

	private void applyAddress() {
		if (TradeState.sessionToken != null && !"".equals(TradeState.sessionToken)) {
			TradeSettings.getInstance().setLoginAccount(TradeState.sessionToken);
		} else {
			TradeSettings.getInstance().setLoginAccount(TradeSettings.getInstance().defaultSessionToken);
		}
	}

	/**
	 * Frame as read here: 100 bytes skipped, a 10-byte decimal length in text, then that many body
	 * bytes; e.g. a length field of "0000000512" gives 512 bytes read in chunks of up to 8192. A
	 * negative length throws IOException, an early end of stream EOFException, and zero yields an
	 * empty array.
	 */
	protected byte[] readResponse(DataInputStream bufferedInputStream)
			throws IOException {
		int bytesRead = 0;
		byte[] lengthBuf = new byte[10];
		bufferedInputStream.skipBytes(100);
		bufferedInputStream.readFully(lengthBuf, 0, 10);

		int packContentLength = Integer.parseInt(new String(lengthBuf));
		TradeLog.logMessage("length:"+packContentLength);
		if (packContentLength < 0) {
			throw new IOException("invalid content length: " + packContentLength);
		}
		int chunkSize = Math.min(packContentLength, 8192);
		byte[] chunk = new byte[chunkSize];
		ByteArrayOutputStream contentData = new ByteArrayOutputStream(chunkSize);

		while (bytesRead < packContentLength) {
			int bytesReaded = bufferedInputStream.read(chunk, 0,
					Math.min(chunk.length, packContentLength - bytesRead));
			if (bytesReaded < 0) {
				throw new EOFException();
			}
			contentData.write(chunk, 0, bytesReaded);
			bytesRead += bytesReaded;
		}
		return contentData.toByteArray();
	}

	@Override
	protected Dialog buildDialog() {
		return null;
	}

	@Override
	protected TaskState resolveFailureState(Exception e) {
		
			// The lock keeps one task at a time on the shared socket, key flag and sequence.
			synchronized (TradeRequestTask.class) {
				connector = SocketClient.getInstance(30000);
				try {
					TradeLog.logMessage(cmd.getClass().getName());
					// CmdLogin, CmdSecMTLogin and CmdDownLoadDepart always start on a fresh
					// connection with a new key exchange.
					if (cmd instanceof CmdLogin
							|| cmd instanceof CmdSecMTLogin
							|| cmd instanceof CmdDownLoadDepart) {
						resetState();
						connector.close();
					}
					
					if (serverIps != null && serverPorts != null) {
						byte[] requestDate = packRequest();
						DataInputStream bufferedInputStream = connector.sendAndReceive(
								requestDate, 
								serverIps[serverIndex], 
								serverPorts[serverIndex]);
						
							// A null stream fails the task without trying another server.
							if (bufferedInputStream == null) {
								return TaskState.UNEXPECTED_FAILUR;
							}
						
							byte[] contentData = readResponse(bufferedInputStream);
							unpackResponse(contentData);
						
					} else {
						return TaskState.UNEXPECTED_FAILUR;
					}

				} catch (Exception e2) {
					// The error is kept in the inherited exception field; a ProtocolException
					// stops at once, any other error tries the next server or fails after the
					// last.
					exception = e2;
					if (e2 instanceof ProtocolException) {
						return TaskState.UNEXPECTED_FAILUR;
					}
					return switchToNextServer();
				}

			}
		
		return TaskState.SUCCESSFUL;
	}

	@Override
	protected void beforeStart() {
		// Created once per task; the no-argument Handler binds to the calling thread's Looper, so
		// beforeStart needs a thread that has one.
		if (handler == null) {
			handler = new IdleTimeoutHandler(this);
		}
	}

	@Override
	protected void handleError(Exception e) {
		super.handleError(e);
		if (e != null) {
			e.printStackTrace();
			String msg = "网络不佳，请重新尝试获取";
			// ConnectException and NoRouteToHostException extend SocketException, so they are
			// tested before it and never reach the reconnect branch.
			if (e instanceof ProtocolException) {
				msg = e.getMessage();
			} else if (e instanceof SocketTimeoutException) {
				if (cmd instanceof CmdLogin) {
					msg = "网络不佳， 请重新尝试登录";
				} else {
					msg = "网络不佳，请重新尝试获取";
				}
			} else if (e instanceof ConnectException) {
				msg = "服务器正忙，请稍后尝试。[400]";
			} else if (e instanceof NoRouteToHostException) {
				msg = "服务器正忙，请稍后尝试。[400]";
			} else if (e instanceof SocketException) {
				msg = "网络不佳，请重新尝试获取";
				// With keepConnection the socket is reopened with a new key exchange at once; if
				// that succeeds msg stays empty and the callback is not told.
				if (TradeSettings.getInstance().keepConnection) {
					msg = "";
					synchronized (TradeRequestTask.class) {
						connector.close();
						resetState();
						try {
							initVerify();
						} catch (Exception e2) {
							msg = "网络不佳，请重新尝试获取";
						}
					}
				}
			} else if (e instanceof UnknownHostException) {
				msg = "服务器正忙，请稍后尝试。[400]";
			}
			
			// Removing message 0 first leaves a single pending timer, so each reply or error
			// restarts the full 1200000 ms, that is 20-minute, countdown.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 1200000L);
			hideProgress();
			if (callback != null && cmd != null
					&& !TextUtils.isEmpty(msg)) {
				callback.errorExchCallBack("" + msg, cmd);
			}
		}
	}

	@Override
	protected void onCancel() {
		showToast("操作已撤销");
		super.onCancel();
	}
	
	@Override
	protected void handleResponse() {
		// After a CmdLogin reply a CmdJiFei reports the outcome, "y" with no message or "n" with
		// the server text, with no callback and no progress dialog.
		if (cmd instanceof CmdLogin) {
			CmdLogin loginCmd = (CmdLogin) cmd;
			CmdJiFei jiFeiCmd = new CmdJiFei(context);
			if (loginCmd.resCode == 0) {
				jiFeiCmd.loginstate = "y";
				jiFeiCmd.message = "";
				ExchTaskLauncher.send(context, jiFeiCmd, null, ShowProgressDialog.NEVER, false);
			} else {
				jiFeiCmd.loginstate = "n";
				jiFeiCmd.message = cmd.m_strErrMsg;
				ExchTaskLauncher.send(context, jiFeiCmd, null, ShowProgressDialog.NEVER, false);
			}
		}

		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1200000L);
		hideProgress();
		if (callback != null && cmd != null) {
			callback.responseExchCallBack(cmd);
		}
	}

	public void loadServerList() {
		String ipList = TradeSettings.getInstance().exchCode;
		Log.i("info", "当前  PersistentInfo ip-->" + ipList);
		if (ipList != null) {
			// Only a task whose list already differs from the shared arrays reparses; a new task
			// has serverIps null and skips this.
			if (serverIps != null
					&& !Arrays.equals(serverIps, TradeState.selectedStockCode)) {

				try {
					JSONArray socketOnfo = new JSONArray(ipList);

					if (TradeState.selectedStockCode == null
							|| TradeState.selectedIndexes == null) {
						TradeState.selectedStockCode = new String[socketOnfo
								.length()];
						TradeState.selectedIndexes = new Integer[socketOnfo
								.length()];
					}
					for (int j = 0; j < socketOnfo.length(); j++) {
						JSONObject obj = (JSONObject) socketOnfo.get(j);
						TradeState.selectedStockCode[j] = (String) obj.get("ip");
						TradeState.selectedIndexes[j] = Integer
								.valueOf(obj.getInt("port"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				serverIndex = 0;
				serverIps = TradeState.selectedStockCode;
				serverPorts = TradeState.selectedIndexes;
			}
			// The first task to load fills the shared TradeState arrays from a JSON array of
			// objects with "ip" and "port", and later tasks reuse them; a malformed entry is
			// logged and ends the parse.
			if (TradeState.selectedStockCode == null
					&& TradeState.selectedIndexes == null) {
				String ipList1 = TradeSettings.getInstance().exchCode;
				if (ipList1 != null) {
					try {
						JSONArray socketOnfo = new JSONArray(ipList1);
						if (TradeState.selectedStockCode == null
								|| TradeState.selectedIndexes == null) {
							TradeState.selectedStockCode = new String[socketOnfo
									.length()];
							TradeState.selectedIndexes = new Integer[socketOnfo
									.length()];
						}
						for (int j = 0; j < socketOnfo.length(); j++) {
							JSONObject obj = (JSONObject) socketOnfo.get(j);
							TradeState.selectedStockCode[j] = (String) obj.get("ip");
							TradeState.selectedIndexes[j] = Integer.valueOf(obj.getInt("port"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// serverIps and serverPorts are the shared arrays themselves, not copies, and stay
			// null when exchCode is null.
			serverIps = TradeState.selectedStockCode;
			serverPorts = TradeState.selectedIndexes;
		}
	}
	
	/**
	 * 检查网络
	 */
	public boolean checkConnection() {
		// True only with keepConnection off; with it on the result is false, and an offline state
		// is set back to online with the progress hidden.
		boolean isConnected = false;
		if (TradeSettings.getInstance().keepConnection) {
			if (!TradeSettings.getInstance().isOnline()) {
				TradeSettings.getInstance().setOnline(true);
				hideProgress();
			}
		} else {
			isConnected = true;
		}
		return isConnected;
	}

	public void resetState() {
		// The next key packet then takes sequence 1.
		requestSeq = 0;
		keyExchanged = false;
	}


	/**
	 * Message 0 comes 20 minutes after the last reply: the trade session has been idle too long, so
	 * it ends. The next request starts with a new connection and key exchange, after a new login.
	 */
	static class IdleTimeoutHandler extends android.os.Handler {
		private final TradeRequestTask task;

		IdleTimeoutHandler(TradeRequestTask task) {
			this.task = task;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				task.resetState();
				SocketClient.getInstance(30000).close();
				TradeSettings.getInstance().loggedIn = false;
				TradeSettings.getInstance().sessionActive = false;
				TradeSettings.getInstance().setOnline(false);
			}
		}
	}
}
