/*
 * Help screen with fifteen topic buttons, each opening an alert dialog that shows its own title
 * and message string resources. Each dialog has a "确定" button whose handler does nothing, so
 * tapping it just closes the dialog. onCreate hides the title bar, inflates help_layout, sets up
 * the toolbar as the more-options screen, then binds each button in turn. The screen asks for no
 * data, so onUpdateData is empty.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.R;

/**
 * Has no refresh tasks or requests; everything shown comes from static string resources.
 */
public class QcHelpActivity extends QcBaseActivity 
{
	// button元素列表
	protected Button m_btnRjjj;
	/**
	 * Each button field is null until onCreate binds it from help_layout; after that it is only
	 * used to attach a listener.
	 */
	protected Button m_btnZxg;
	protected Button m_btnHq;
	protected Button m_btnZlzjx;
	protected Button m_btnHfsjzb;
	protected Button m_btnJgcczb;
	protected Button m_btnCcbyzb;
	protected Button m_btnZjdnzb;
	protected Button m_btnGgzd;
	protected Button m_btnRdbk;
	protected Button m_btnZllh;
	protected Button m_btnZttz;
	protected Button m_btnWtjy;
	protected Button m_btnMncg;
	protected Button m_btnZx;
	
	// 工具条
	protected QcMainToolbarLayout m_toolbarLayout;
	
	// 当前界面类型
	protected QcMainToolbarLayout.QcActivityType m_actType = QcMainToolbarLayout.QcActivityType.MoreOptionActivity;
	
	/**
	 * 初始化toolbar
	 */
	public void initializeToolbar()
	{
		// MoreOptionActivity is passed so the toolbar shows this screen as that entry. The lookup
		// needs help_layout to be set, which onCreate does first.
		m_toolbarLayout = (QcMainToolbarLayout)findViewById(R.id.linear_toolbar);
		if (m_toolbarLayout != null)
			m_toolbarLayout.initializeLayout(m_toolbarLayout, m_actType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {		
		// Base setup runs before any window or view work.
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or Android throws when the content
		// is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_layout);
		
		// 初始化工具条
		initializeToolbar();
		
		// The cast assumes button_rjjj exists in help_layout as a Button. A missing id gives null
		// and makes setOnClickListener throw, which aborts onCreate before the later buttons are
		// bound.
		m_btnRjjj = (Button)findViewById(R.id.button_rjjj);
		m_btnRjjj.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// QcHelpActivity.this is needed because inside the listener, this refers to the
				// listener, not a Context. show builds and displays the dialog in one step.
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_rjjj)
				.setMessage(R.string.content_help_rjjj)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					// Left empty: an AlertDialog closes itself when one of its buttons is tapped,
					// so no dismiss call is needed.
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		// Every topic below uses the same block. To add a topic, copy a block with a new button id
		// and a matching title and content string pair.
		m_btnZxg = (Button)findViewById(R.id.button_zxg);
		m_btnZxg.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_zxg)
				.setMessage(R.string.content_help_zxg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		// The dialog text comes only from resources, so changing a topic's wording means editing
		// the string resources, not this code.
		m_btnHq = (Button)findViewById(R.id.button_hq);
		m_btnHq.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_hq)
				.setMessage(R.string.content_help_hq)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnZlzjx = (Button)findViewById(R.id.button_zlzjx);
		m_btnZlzjx.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_zlzjx)
				.setMessage(R.string.content_help_zlzjx)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		// Each listener builds a new dialog on every tap, so repeated taps can stack several
		// dialogs until each is closed.
		m_btnHfsjzb = (Button)findViewById(R.id.button_hfsjzb);
		m_btnHfsjzb.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_hfsjzb)
				.setMessage(R.string.content_help_hfsjzb)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnJgcczb = (Button)findViewById(R.id.button_jgcczb);
		m_btnJgcczb.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_jgcczb)
				.setMessage(R.string.content_help_jgcczb)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnCcbyzb = (Button)findViewById(R.id.button_ccbyzb);
		m_btnCcbyzb.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_ccbyzb)
				.setMessage(R.string.content_help_ccbyzb)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnZjdnzb = (Button)findViewById(R.id.button_zjdnzb);
		m_btnZjdnzb.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_zjdnzb)
				.setMessage(R.string.content_help_zjdnzb)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnGgzd = (Button)findViewById(R.id.button_ggzd);
		m_btnGgzd.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_ggzd)
				.setMessage(R.string.content_help_ggzd)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnRdbk = (Button)findViewById(R.id.button_rdbk);
		m_btnRdbk.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_rdbk)
				.setMessage(R.string.content_help_rdbk)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnZllh = (Button)findViewById(R.id.button_zllh);
		m_btnZllh.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_zllh)
				.setMessage(R.string.content_help_zllh)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		// This button's string resources end in zttzk, unlike its button id and field name.
		// Renaming either side must keep the pair matched, or the build fails on the missing
		// resource.
		m_btnZttz = (Button)findViewById(R.id.button_zttz);
		m_btnZttz.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_zttzk)
				.setMessage(R.string.content_help_zttzk)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		// The "确定" label is a literal, not a string resource, so it is not localized with the
		// titles and messages.
		m_btnWtjy = (Button)findViewById(R.id.button_wtjy);
		m_btnWtjy.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_wtjy)
				.setMessage(R.string.content_help_wtjy)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		m_btnMncg = (Button)findViewById(R.id.button_mncg);
		m_btnMncg.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_mncg)
				.setMessage(R.string.content_help_mncg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
		// This is the last button bound. If any earlier lookup fails, this one and the ones before
		// it in the failure point onward stay without listeners.
		m_btnZx = (Button)findViewById(R.id.button_zx);
		m_btnZx.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(QcHelpActivity.this)
				.setTitle(R.string.title_help_zx)
				.setMessage(R.string.content_help_zx)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{	
					}
				}).show();
			}
		});
    }
	
	
	/**
	 * 获取最新的数据
	 * 	dataObj		数据
	 * 	nRequestType	[in]请求的数据类型
	 */
	@Override
	public void onUpdateData(Object dataObj, int nRequestType) 
	{
	}
}
