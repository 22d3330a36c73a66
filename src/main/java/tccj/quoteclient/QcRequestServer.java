/*
 * Runs one worker thread that takes queued requests in arrival order, fetches each over the
 * network through QcRequestHelper and posts the result as a Message to the requesting activity's
 * m_hMessageHandler. appendRequst adds to the queue and wakes the worker; the worker suspends
 * itself when the queue is empty. A request whose fetch fails and whose host:port is one of the
 * listed servers is retried against the other entries of QcRequestHelper's server arrays.
 * startRequestServer must run first, or appended requests stay queued with no worker to wake.
 */
package tccj.quoteclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.Vector;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Model.System.QcRequstItem;

public class QcRequestServer
{
	public static QcRequestServer m_This = null;
	/**
	 * The head stays in the queue while it is fetched and is removed afterwards, so appendRequst
	 * only adds at the tail.
	 */
	protected Vector< QcRequstItem > m_vecRequest     = new Vector< QcRequstItem >( );
	protected Thread                    m_threadRequest = null;
	// 指示线程中断的标志变量。当此变量为 true 时请求线程中断运行。
	protected volatile boolean         m_bTerminated    = false;
	// 指示线程挂起的标志变量。当此变量为 true 时请求线程挂起，否时运行
	protected boolean         m_bTheadSuspend  = false;
	// 启动请求服务
	public void startRequestServer( )
	{
		m_threadRequest = new Thread( ) {
			public void run( )
			{
				while( m_bTerminated == false )
				{
					// While suspended, the worker sleeps briefly and then waits on its own monitor
					// until resumeThread notifies it.
					if( m_bTheadSuspend )
					{
						try
						{
							sleep( 100 );
							synchronized( this )
							{
								if( m_bTheadSuspend )
									wait( );
							}
						}
						catch( Exception e )
						{
						}
					}
					else if( m_vecRequest.isEmpty( ) )
					{
						// An empty queue suspends the thread, and appendRequst resumes it. The check
						// is made again under the lock appendRequst adds under, so a request added
						// since the first check is not left waiting.
						synchronized( m_vecRequest )
						{
							if( m_vecRequest.isEmpty( ) )
								suspendThread( );
						}
					}
					else
					{
						// 抽取请求中的首个请求，然后发送。
						QcRequstItem rItem = null;
						synchronized( m_vecRequest )
						{
							// The head is read here but removed only after its result is posted.
							rItem = m_vecRequest.get( 0 );
						}
						if( rItem != null )
						{
							int m_nRequstType= rItem.m_nRequstType;
							// 发送请求
							String strResult = "";
					        // Every request context is cast to QcBaseActivity, so any other
					        // Context type fails the cast.
					        QcBaseActivity act = (QcBaseActivity) rItem.m_requestContext;
					        // requestNet does not use its strResult argument; a null return counts
					        // as a failed fetch.
					        strResult = requestNet(strResult, rItem);
					        if (strResult == null) {
					        	// urls[0] is host:port and urls[1] is the path. Retries run only
					        	// when that host:port is one of the three listed servers. They
					        	// walk the server arrays up to index 2. next is reset to 0 before
					        	// each request's retries and after a retry succeeds.
					        	String[] urls = rItem.m_strRequest.split("/");
					        	// 请求失败且属于已知服务器时，依次改用备用服务器重试
					        	next = 0;
					        	while ((next < 2 ) &&
					        		 "203.0.113.1:9999/SD||203.0.113.2:80/SD||203.0.113.3:8888/SD".contains(urls[0]+"/SD")){
					        		next ++;
					        		// The request is rebuilt from the server and port at index
					        		// next plus the single path segment in urls[1].
					        		rItem.m_strRequest = QcRequestHelper.m_strServerIPs[next] +
					        				":" + QcRequestHelper.m_nServerPorts[next] + "/" + urls[1];
									strResult = requestNet(strResult, rItem);
									if (strResult != null && act != null){
						                Message request = sendMessage( strResult, rItem );
						                act.m_hMessageHandler.sendMessage( request );
						                next = 0;
						                break;
									}
								}
								// When no retry succeeds, or the host was not listed, an empty
								// result is posted, which sendMessage turns into what 4.
								if (strResult == null && act != null) {
					                Message request = sendMessage( "", rItem );
					                act.m_hMessageHandler.sendMessage( request );
								}
							 }else {
								 // A first attempt that returns a result is posted unchanged.
								 if (act != null){
						                Message request = sendMessage( strResult, rItem );
						                act.m_hMessageHandler.sendMessage( request );
								 }
							 }
						}
						// 删除该请求项目
						synchronized( m_vecRequest )
						{
							// Removal happens after posting, so the request being fetched still
							// counts toward the queue's size.
							m_vecRequest.remove( 0 );
						}
						try
						{
							Thread.sleep( 10 );
						}
						catch( Exception e )
						{
						}
					}
				}
			}
		};
		m_bTerminated = false;
		m_threadRequest.start( );
	}
	/**
	 * Retry index into the server arrays, used by the worker thread.
	 */
	protected int next = 0;
	/**
	 * Returns false for a null request or context or a zero type; otherwise it queues the request
	 * and wakes the worker. Passing urltype true forces a string fetch.
	 */
	public synchronized boolean appendRequst( String strRequest,
	                                                  Context context,
	                                                  int nReqType, 
	                                                  boolean urltype)
	{
		if( ( strRequest == null )
				|| ( context == null )
				|| ( nReqType == 0 ) )
		{
			return false;
		}
		QcRequstItem rItem = new QcRequstItem( );
		rItem.m_strRequest = strRequest;
		rItem.m_requestContext = context;
		rItem.m_nRequstType = nReqType;
		rItem.m_nRequstUrlType = urltype;
		synchronized( m_vecRequest )
		{
			m_vecRequest.addElement( rItem );
		}
		resumeThread( );
		return true;
	}
	// 停止请求服务
	public void stopRequestServer( )
	{
		// The worker checks this flag only at the top of its loop, so a fetch in progress
		// completes first; resumeThread wakes a waiting worker so that it sees the flag.
		m_bTerminated = true;
		try
		{
			Thread.sleep( 100 );
			resumeThread( );
			if( m_threadRequest.isAlive( ) )
				m_threadRequest.join( );
			m_threadRequest = null;
		}
		catch( Exception e )
		{
		}
	}
	// 请求线程挂起
	public void suspendThread( )
	{
		m_bTheadSuspend = true;
	}
	// 请求线程恢复
	public void resumeThread( )
	{
		if( m_threadRequest != null )
		{
			synchronized( m_threadRequest )
			{
				m_bTheadSuspend = false;
				m_threadRequest.notify( );
			}
		}
	}
	/**
	 * Setting m_nRequstUrlType also forces REQUEST_STRING, whatever the request type.
	 */
	public String requestNet(String strResult, QcRequstItem rItem) {
		// 请求类型 19、8、13 按字符串方式请求，其余按 GZIP 方式请求
		if( rItem.m_nRequstUrlType == false && rItem.m_nRequstType != 19 && rItem.m_nRequstType != 8 && rItem.m_nRequstType != 13) {
			strResult = QcRequestHelper.requestWithNet( rItem.m_strRequest,QcRequestHelper.REQUEST_GZIP );
		}else {
			strResult =QcRequestHelper.requestWithNet( rItem.m_strRequest,QcRequestHelper.REQUEST_STRING );
		}
		return strResult;
	}
	/**
	 * Only builds the message and does not send it: what is 4 for an empty result and 3 otherwise,
	 * with the text under "data" and the type under "requestType".
	 */
	public Message sendMessage(String strResult, QcRequstItem rItem) {
		Message request = new Message( );
        if ( "".equals( strResult )){
			request.what = 4;
        }else {
        	request.what = 3;}
        Bundle data = new Bundle( );
        data.putString( "data", strResult );
        data.putInt( "requestType", rItem.m_nRequstType );
        request.setData( data );
		return request;
	}
}
