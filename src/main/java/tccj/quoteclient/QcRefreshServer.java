/*
 * Runs a timer thread that, about once a second, ticks every registered refresh item and hands
 * each item whose increaseSecond() returns true to QcRequestServer.m_This as a new request. Items
 * live in two places: normal tasks keyed by request type and tied to one current Context, and
 * extra tasks kept in a list whatever their context. The register and clear methods lock the same
 * collection objects the thread locks while iterating. startRefreshServer must run before
 * resumeThread or stopRefreshServer, and QcRequestServer.m_This must exist before any item comes
 * due.
 */
package tccj.quoteclient;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import tccj.quoteclient.Model.System.QcRefreshItem;

/**
 * 刷新服务。定时向指定的服务器发出请求，同时返回数据到请求产生所在的上下文。 单例设计模式，需要注册被定时刷新的请封信息
 * @see {@link QcRefreshItem}
 */
public class QcRefreshServer
{
	public static QcRefreshServer m_This = null;
	public void setM_bTheadSuspend(boolean m_bTheadSuspend) {
		this.m_bTheadSuspend = m_bTheadSuspend;
	}
	// 保存自动刷新的项目。
	// 这是一个以上下文为单元的一个自动刷新列表。
	//　选择以上下文为单元的一个自动刷新列表的目的在于，
	// 这必将通过请求对话框等控件发出，而控件以上下文为中心提供资源。
	protected Vector< QcRefreshItem >	m_vecExtraTask = new Vector< QcRefreshItem >( );
	/**
	 * Holds at most one item per request type, all belonging to m_contextNormalTask.
	 */
	protected HashMap< Integer, QcRefreshItem >	m_mapNormalTask = new HashMap< Integer, QcRefreshItem >( );
	protected Context                   m_contextNormalTask = null;
	// 定时刷新服务的线程对象
	public Thread m_threadRequest = null;
	// 指示线程中断的标志变量。当此变量为 true 时请求线程中断运行。
	protected volatile boolean         m_bTerminated    = false;
	// 指示线程挂起的标志变量。当此变量为 true 时请求线程挂起，否时运行
	protected volatile boolean         m_bTheadSuspend  = false;
	// 启动请求服务
	public void startRefreshServer( )
	{
		m_bTerminated = false;
		m_threadRequest = new Thread( ) {
			public void run( )
			{
				while( !m_bTerminated )
				{
					try
					{
						// Each pass sleeps one second and then ticks every item unless suspended;
						// the continue at the end of the tick skips the suspend handling below.
						sleep( 1000 );
						if( !m_bTheadSuspend )
						{
							synchronized( m_mapNormalTask )
							{
								Iterator<Map.Entry<Integer, QcRefreshItem>> it = m_mapNormalTask.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<Integer, QcRefreshItem> entry = it.next();
									QcRefreshItem rItem = entry.getValue();
									if( rItem != null )
									{
										// Due items are queued with urltype false, so the request
										// server picks the transfer format by request type alone.
										if( rItem.increaseSecond( ) == true )
										{
											QcRequestServer.m_This.appendRequst( rItem.m_strRequest,
											                                     rItem.m_requestContext,
											                                     rItem.m_nRequstType,
											                                     false );
										}
									}
								}
							}
							synchronized( m_vecExtraTask )
							{
								for( int i = 0; i < m_vecExtraTask.size( ); i++ )
								{
									QcRefreshItem rItem = m_vecExtraTask.get( i );
									if( rItem != null )
									{
										if( rItem.increaseSecond( ) == true )
										{
											QcRequestServer.m_This.appendRequst( rItem.m_strRequest,
											                                     rItem.m_requestContext,
											                                     rItem.m_nRequstType,
											                                     false );
										}
									}
								}
							}
							continue;
						}
					}
					catch( Exception e )
					{
						e.printStackTrace( );
						continue;
					}
					try
					{
						// Reached only while suspended: after a short sleep the thread waits on
						// its own monitor, the same object resumeThread notifies.
						sleep( 100 );
						synchronized( this )
						{
							if( m_bTheadSuspend && !m_bTerminated )
								wait( );
						}
					}
					catch( Exception e )
					{
					}
				}
			}
		};
		m_threadRequest.start( );
	}
	/**
	 * Appends without checking for duplicates, so registering the same request twice queues it
	 * twice. Fails on a null request or context and on a zero type or interval.
	 */
	public synchronized boolean registerExtraTask( String strRequest,
	                                                      Context context,
	                                                      int nReqType,
	                                                      int nSeconds )
	{
		if( ( strRequest == null )
				|| ( context == null )
				|| ( nReqType == 0 )
				|| ( nSeconds == 0 ) )
		{
			return false;
		}
		QcRefreshItem rItem = new QcRefreshItem( );
		rItem.m_strRequest = strRequest;
		rItem.m_requestContext = context;
		rItem.m_nRequstType = nReqType;
		rItem.m_nSecondSpan = nSeconds;
		rItem.m_nSecondCounter = 0;
		synchronized( m_vecExtraTask )
		{
			m_vecExtraTask.addElement( rItem );
		}
		return true;
	}
	/**
	 * A different context first discards every item of the previous one; an item of the same type
	 * is then updated in place and its counter reset.
	 */
	public synchronized boolean registerNormalTask( String strRequest,
	                                                       Context context,
	                                                       int nReqType,
	                                                       int nSeconds )
	{
		if( ( strRequest == null )
				|| ( context == null )
				|| ( nReqType == 0 )
				|| ( nSeconds == 0 ) )
		{
			return false;
		}
		synchronized( m_mapNormalTask )
		{
			if( context != m_contextNormalTask )
			{
				m_mapNormalTask.clear( );
				m_contextNormalTask = context;
			}
			QcRefreshItem rItem = m_mapNormalTask.get(nReqType);
			if( rItem == null )
			{
				rItem = new QcRefreshItem( );
				m_mapNormalTask.put(nReqType, rItem);
			}
			rItem.m_strRequest = strRequest;
			rItem.m_requestContext = context;
			rItem.m_nRequstType = nReqType;
			rItem.m_nSecondSpan = nSeconds;
			rItem.m_nSecondCounter = 0;
		}
		return true;
	}
	/**
	 * Only the context that owns the normal tasks can clear them; calls from other contexts do
	 * nothing.
	 */
	public synchronized void unregisterNormalTask( Context context )
	{
		if( context == m_contextNormalTask )
		{
			try
			{
				synchronized( m_mapNormalTask )
				{
					m_contextNormalTask = null;
					m_mapNormalTask.clear( );
				}
			}
			catch( Exception ee )
			{
			}
		}
	}
	/**
	 * Removes a single request type, again only for the owning context.
	 */
	public synchronized void unregisterNormalTask( Context context, int nRequestType )
	{
		if( context == m_contextNormalTask )
		{
			try
			{
				synchronized( m_mapNormalTask )
				{
					m_mapNormalTask.remove( Integer.valueOf( nRequestType ) );
				}
			}
			catch( Exception ee )
			{
			}
		}
	}
	// 清理所有的自动请求任务。
	public synchronized void clearNormalTask( )
	{
		synchronized( m_mapNormalTask )
		{
			m_mapNormalTask.clear( );
		}
	}
	// 清理所有的追加自动请求任务。
	public synchronized void clearExtraTask( )
	{
		synchronized( m_vecExtraTask )
		{
			m_vecExtraTask.clear( );
		}
	}
	// 停止刷新服务
	public void stopRefreshServer( )
	{
		// After 100 ms the thread is woken if it is waiting and then joined; clearing
		// m_threadRequest makes a later resumeThread do nothing.
		m_bTerminated = true;
		try
		{
			Thread.sleep( 100 );
			if( m_threadRequest.isAlive( ) )
			{
				synchronized( m_threadRequest )
				{
					m_threadRequest.notify( );
				}
				m_threadRequest.join( );
			}
			m_threadRequest = null;
		}
		catch( Exception e )
		{
		}
	}
	// 请求线程挂起
	public void suspendThread( )
	{
		// Takes effect after the current one-second pass, when the thread reaches its wait().
		m_bTheadSuspend = true;
	}
	// 请求线程恢复
	public void resumeThread( )
	{
		if( m_threadRequest != null )
		{
			synchronized( m_threadRequest )
			{
				// The flag is cleared inside the monitor the thread waits on, so the notify pairs
				// with its wait().
				m_bTheadSuspend = false;
				m_threadRequest.notify( );
			}
		}
	}
}
