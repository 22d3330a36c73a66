/*
 * Sends a byte payload as an HTTP POST to the URL given to setUrl and returns the response body
 * stream. Each call opens a new connection and stores it in the connection field, and disconnect
 * acts on that most recent one. On a write failure or a non-200 status, the output stream is
 * closed and the connection is dropped before an exception is raised.
 */
package com.cyvodor.stock.trade;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostClient {
	protected String url = "";

	protected HttpURLConnection connection = null;

	protected final int timeout;

	public HttpPostClient(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Any write or flush failure becomes a plain Exception with a fixed message, raised after the
	 * stream is closed and the connection dropped; the original exception is only printed.
	 */
	private void writeBytes(DataOutputStream os, byte[] data) throws Exception {
		try {
			os.write(data, 0, data.length);
			os.flush();
		} catch (Exception e) {
			os.close();
			disconnect();
			e.printStackTrace();
			throw new Exception("通信错误，请重新启动程序。");
		}
	}

	public DataInputStream sendRequest(byte[] data) throws Exception {
		final HttpURLConnection conn = openConnection(url);
		DataInputStream in = null;
		if (conn != null) {
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			final DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeBytes(out, data);
			final int resposeCode = conn.getResponseCode();
			if (resposeCode != HttpURLConnection.HTTP_OK) {
				out.close();
				disconnect();
				throw new ResponseCodeException("ResposeCode:" + resposeCode);
			}

			in = new DataInputStream(conn.getInputStream());
			// On success the returned stream stays open, and closing it and disconnecting are left
			// to the caller.
			out.close();
		}
		return in;
	}

	public HttpURLConnection openConnection(String url) throws IOException {
		final URL urlObj = new URL(url);
		connection = (HttpURLConnection) urlObj.openConnection();
		// Both timeouts take the constructor value, in milliseconds.
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	public void setUrl(String newUrl) {
		this.url = newUrl;
	}
}
