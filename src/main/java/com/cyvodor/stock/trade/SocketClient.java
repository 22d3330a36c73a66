/*
 * Holds one TCP connection in a static field and reuses it across requests. getInstance builds a
 * single SocketClient whose timeout is fixed by the first call, so getInstance(5000) followed by
 * getInstance(8000) still uses 5000. sendAndReceive calls connect, which keeps the socket when it
 * is already connected to the same host and port and otherwise closes it and opens a new one. It
 * then writes the message and returns a stream over the socket's input for the caller to read.
 * close drops the shared socket so the next connect starts fresh.
 */
package com.cyvodor.stock.trade;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
	/**
	 * Static and shared by every caller; close and a failed connect both reset it to null.
	 */
	private static Socket socket =null;
	private static SocketClient instance = null;
	private boolean connected = false;
	 protected final int timeoutMillis;

	 private SocketClient(int timeoutMillis) {
		 this.timeoutMillis = timeoutMillis;
	 }
	 public static SocketClient getInstance(int timeoutMillis) {
	        if (instance == null) {
	            instance = new SocketClient(timeoutMillis);
	        }
	        return instance;
	  }
	public DataInputStream sendAndReceive(byte[] msg,String h,int p) throws ResponseCodeException,IOException{
		DataInputStream in =null;
		socket = connect(h,p);
	
		if (socket != null && msg!= null) {
			OutputStream  out = socket.getOutputStream();
			out.write(msg);
			out.flush();
			Log.i("info", "socket.isClosed()"+socket.isClosed());
			in = new DataInputStream(socket.getInputStream());
			 if (in==null)
				   throw new ResponseCodeException("ResposeCode:socket");
		}
		
		// Null when msg is null, in which case nothing is written but the connection stays open.
		return in;
		
	}

	public Socket connect(String h, int p) throws IOException{
		if(socket != null && socket.isConnected()
				&& (socket.getPort() != p || !InetAddress.getByName(h).equals(socket.getInetAddress())))
			close();
		if(socket == null)
			socket = new Socket();
		
		if(!socket.isConnected()){
			InetAddress addr = InetAddress.getByName(h);
			InetSocketAddress sockaddr = new InetSocketAddress(addr, p);
			try {
				// The same timeout bounds the connect here and, through setSoTimeout below, each
				// blocking read on the returned stream.
				socket.connect(sockaddr, timeoutMillis);
			} catch (IOException e) {
				socket = null;
				throw e;
			}
			socket.setSoTimeout(timeoutMillis);//设置接收超时的时间
			socket.setKeepAlive(true);
		}
			
		
		return socket;
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				/* eaten */
			}finally{
				socket = null;
			}
		}
	}
}
