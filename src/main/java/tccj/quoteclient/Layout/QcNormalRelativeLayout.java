/*
 * Abstract base for RelativeLayout panels. Subclasses must implement initializeLayout and
 * onUpdateData, and also getRequestData from QcIBaseLayout. onSelectChanged, getRefreshTask and
 * release are optional hooks that do nothing here. Subclasses use the protected fields, such as
 * m_Context for starting activities.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tccj.quoteclient.Model.StockDayData;

/*
 **************************************************************
 *类说明  ：相对布局基类（采用相对布局）
 **************************************************************
 */
public abstract class QcNormalRelativeLayout extends RelativeLayout implements QcIBaseLayout { 
	//存放view
	protected View m_vConvertView = null;
	//上下文
	protected Context m_Context = null; 
	//主界面
	protected View m_vMainView = null;
	
	/**
	 * Every constructor stores the context in m_Context, so subclasses can use it as soon as
	 * construction finishes.
	 */
	public QcNormalRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context; 	
	}

	public QcNormalRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;  	
	}

	public QcNormalRelativeLayout(Context context){ 
		super(context);
		m_Context = context;  	 
	} 
	
	//重载-初始化界面
	@Override
	public abstract void initializeLayout(View convertView);
	
	//重载-响应更新数据
	@Override
	public abstract void onUpdateData(Object data, int nDataType);

	
	//选择逐笔成交的时间点，基类空实现
	public void onSelectChanged(StockDayData curData, int preClose) { 
	}

	//获取刷新请求内容和请求类型，基类空实现
	public void getRefreshTask(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
	}
	
	//基类无内容释放，子类中的bitmap必须要显式的释放
	public void release()
	{ 
	}

}
