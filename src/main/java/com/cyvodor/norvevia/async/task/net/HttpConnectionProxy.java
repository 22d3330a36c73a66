package com.cyvodor.norvevia.async.task.net;

import com.cyvodor.stock.trade.HttpPostClient;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * HttpPostClient over the connection type the network asks for: NET (and NEVER) connect directly,
 * YD_LT and DX go through the WAP gateway of the carrier's old APNs.
 */
public class HttpConnectionProxy extends HttpPostClient {

	public enum NetConnectType {
		NEVER, NET, YD_LT, DX
	}

	private final NetConnectType type;

	public HttpConnectionProxy(NetConnectType type, int timeout) {
		super(timeout);
		this.type = type;
	}

	@Override
	public HttpURLConnection openConnection(String url) throws IOException {
		if (type != NetConnectType.YD_LT && type != NetConnectType.DX) {
			return super.openConnection(url);
		}
		String gateway = type == NetConnectType.YD_LT ? "10.0.0.172" : "10.0.0.200";
		connection = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(gateway, 80)));
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	public DataInputStream send(byte[] data) throws Exception {
		return sendRequest(data);
	}

	public void close() {
		disconnect();
	}
}
