/*
 * Builds the stock evaluation panel. It shows five collapsible scoring rows, a holding-cost
 * evaluator, an operation suggestion and an embedded money-evaluation layout. getRequestData
 * queues an evaluation request (type 11) and a money-holdings request (type 14). onUpdateData
 * passes each response to the money layout, and for type 11 it stores the data and rebuilds the
 * rows. initializeLayout must run first, because the other methods dereference the views it binds.
 * Row clicks go through refreshView, which keeps at most one detail panel open. The evaluate
 * button turns the stored data plus the typed cost into advice text via getEvaluatePrice.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockEvaluate.StockMoneyFlowData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockNoPriceAreaView;
import tccj.quoteclient.View.QcStockSMLExpectView;

/**
 * Row keys 1 to 5 join three places: the click listeners, the m_eprojectDatas indices 0 to 4 in
 * onUpdateData, and the cases of refreshView. Reordering the rows means changing all three
 * together.
 */
public class QcEvaluateAllLayout extends QcBaseRelativeLayout {
	
	protected ExpandableListView elv_tyxm;


	protected ScrollView m_svContent;
	protected LinearLayout evalLinear;
	protected EditText evalEdit;
	protected TextView evalText;
	protected TextView suggestText;
	protected Button btnEval;
	
	/**
	 * Profit bands from largest loss (1) to largest gain (7). They are final and set from
	 * constants, so Java accepts them as case labels in getEvaluatePrice; making them non-final
	 * would stop that switch compiling.
	 */
	protected final int LargeLoss=1;
	protected final int ProperLoss=2;
	protected final int SmallLoss=3;
	protected final int LevelOff=4;
	protected final int SmallGain=5;
	protected final int ProperGain=6;
	protected final int LargeGain=7;
	
	private Context context;
	private QcStockSMLExpectView m_smlexpectView;
	private QcVerticalTrendLayout superLayout;
	private QcEvaluateMoneyLayout m_moneyLayout; // 资金评测，显示在评测下方
	
	RelativeLayout gzsp;
	RelativeLayout gzsp_info;
	RelativeLayout zlzj;
	RelativeLayout zlzj_info;
	RelativeLayout zbxh;
	RelativeLayout zbxh_info;
	RelativeLayout gsjy;
	RelativeLayout gsjy_info;
	RelativeLayout gjqs;
	RelativeLayout gjqs_info;
	
	/**
	 * Set by type-11 updates and read by the evaluate button. While it is null, the button shows
	 * the network-error prompt instead of computing anything.
	 */
	protected StockEvaluateData m_evalueData=null;
	protected StockMoneyFlowData m_flowData=null;//资金流向数据
	
	/**
	 * Toggle state for refreshView. isRepeat holds the last key shown, or 9 after a close;
	 * pointCount counts repeat clicks; isClose marks the current call as a close.
	 */
	protected boolean isClose=false;
	protected int pointCount=0;
	protected int isRepeat=0;
	
	public QcEvaluateAllLayout(Context context) {
		super(context);
		this.context=context;
	}

	public QcEvaluateAllLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public QcEvaluateAllLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	/**
	 * Binds every row, button and child view from convertView. If convertView is null, every field
	 * stays null, and the later calls that dereference them would throw.
	 */
	@Override
	public void initializeLayout(View convertView) {
		m_vConvertView = convertView;
		if (m_vConvertView != null) {

			gzsp=(RelativeLayout) m_vConvertView.findViewById(R.id.gzsp);
			gzsp_info=(RelativeLayout) m_vConvertView.findViewById(R.id.gzsp_info);
			zlzj=(RelativeLayout) m_vConvertView.findViewById(R.id.zlzj);
			zlzj_info=(RelativeLayout) m_vConvertView.findViewById(R.id.zlzj_info);
			zbxh=(RelativeLayout) m_vConvertView.findViewById(R.id.zbxh);
			zbxh_info=(RelativeLayout) m_vConvertView.findViewById(R.id.zbxh_info);
			gsjy=(RelativeLayout) m_vConvertView.findViewById(R.id.gsjy);
			gsjy_info=(RelativeLayout) m_vConvertView.findViewById(R.id.gsjy_info);
			gjqs=(RelativeLayout) m_vConvertView.findViewById(R.id.gjqs);
			gjqs_info=(RelativeLayout) m_vConvertView.findViewById(R.id.gjqs_info);

			// Each header row passes its fixed key to refreshView. Clicking the same row twice
			// collapses it.
			gzsp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshView(1);

				}
			});
			
			zlzj.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshView(2);
					
				}
			});
			
			zbxh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshView(3);
					
				}
			});
			
			gsjy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshView(4);

				}
			});
			
			gjqs.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshView(5);
					
				}
			});

			//评分预判栏模块
			evalEdit=(EditText) m_vConvertView.findViewById(R.id.edit_eval);
			m_smlexpectView = (QcStockSMLExpectView) m_vConvertView.findViewById(R.id.view_area);
			evalLinear=(LinearLayout) m_vConvertView.findViewById(R.id.linear_eval_result);
			evalText=(TextView) m_vConvertView.findViewById(R.id.text_eval);
			suggestText=(TextView) m_vConvertView.findViewById(R.id.suggest_text);
			btnEval=(Button) m_vConvertView.findViewById(R.id.btn_eval);
			// Until a type-11 update arrives, the button only shows the fallback message. Either
			// way the result area is made visible, and setStockInfo hides it again.
			btnEval.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String resultult="网络连接异常，请重新诊断";
						if(m_evalueData!=null)
						{
							// Whatever is in the edit box is passed as text. Non-numeric input
							// makes getEvaluatePrice return an empty string rather than throw.
							resultult=getEvaluatePrice(evalEdit.getText().toString());
						}
					evalText.setText(resultult);
					evalLinear.setVisibility(View.VISIBLE);
				}
			});
			m_moneyLayout = (QcEvaluateMoneyLayout) m_vConvertView.findViewById(R.id.relative_evalmoney);
			// The money layout is passed itself as its convert view, so it resolves its own
			// children inside its own subtree.
			m_moneyLayout.initializeLayout(m_moneyLayout);
		}

	}
	
	/**
	 * 根据持有成本与收盘价比较，与趋势均线关系，给出风险提示信息.
	 * **/
	private String getEvaluatePrice(String inputMoney)
	{
		// The text is built in order: first a sentence for the profit band, then a sentence chosen
		// by the current trend and money flow.
		StringBuffer result=new StringBuffer();
		try
		{
			int gainAndLoss=0;//1:极度亏损，2：大幅亏损，3：小幅亏损，4：正常，5：小幅盈利，6：大幅盈利，7：极度盈利
			// This parse runs before anything is appended. A parse failure jumps to the catch
			// block and the method returns an empty string.
			double inputCost=Double.parseDouble(inputMoney);//持有成本
			double clossPrice=0;
			double swingSize=0;
			// The latest price is preferred, and the close price is used when the latest is 0.
			// Both are stored in thousandths: a stored 12000 becomes 12.0.
			if(0.0!=m_evalueData.m_newPrice)
			{
				clossPrice=m_evalueData.m_newPrice/1000.0;
			}
			else
			{
				clossPrice=m_evalueData.m_closePrice/1000.0;
			}
			// The swing is the percentage of the current price by which it exceeds the cost. For
			// price 12.0 and cost 10, (12 - 10) * 100 / 12 = 16.67. For cost 13.5 it is -12.5.
			swingSize=(clossPrice-inputCost)*100/clossPrice;
			// The bands split at -10, -3, -1, 1, 3 and 10. Exactly -10 counts as ProperLoss, -1 to
			// 1 inclusive as LevelOff, and exactly 3 and 10 as the lower gain band. A NaN swing,
			// as from a zero price with zero cost, matches no band and leaves gainAndLoss at 0, so
			// nothing more is appended.
			if(swingSize<-10)
			{
				gainAndLoss=LargeLoss;
				result.append("很遗憾，您持有的股票已大幅亏损,");
			}
			else if(swingSize>=-10&&swingSize<-3)
			{
				gainAndLoss=ProperLoss;
				result.append("很遗憾，您持有的股票已轻度亏损,");
			}
			else if(swingSize>=-3&&swingSize<-1)
			{
				gainAndLoss=SmallLoss;
				result.append("很遗憾，您持有的股票稍有亏损,");
			}
			else if(swingSize>=-1&&swingSize<=1)
			{
				gainAndLoss=LevelOff;
				result.append("您持有的股票盈利基本持平,");
			}
			else if(swingSize>1&&swingSize<=3)
			{
				gainAndLoss=SmallGain;
				result.append("恭喜您持有的股票稍有盈利,");
			}
			else if(swingSize>3&&swingSize<=10)
			{
				gainAndLoss=ProperGain;
				result.append("恭喜您持有的股票轻度盈利,");
			}
			else if(swingSize>10)
			{
				gainAndLoss=LargeGain;
				result.append("恭喜您持有的股票大幅盈利,");
			}
			
			// These codes come from the evaluation's m_cccbData. If m_cccbData is null, the catch
			// block returns only the band sentence built so far.
			int curTrend=m_evalueData.m_cccbData.m_dqqs;//当前趋势
			int lifeTrend=m_evalueData.m_cccbData.m_cqqs;//生命趋势
			int curFlow=m_evalueData.m_cccbData.m_dqzj;//当前资金流向
			int lifeFlow=m_evalueData.m_cccbData.m_cqzj;//生命资金流向
			
			// These are local constants, so the inner switch can use them as case labels. The
			// trend codes run 1 to 4 for both the current and the life trend.
			final int curUp=1;//上涨
			final int curCross=2;//震荡
			final int curDown=3;//下跌
			final int curStale=4;//滞涨
			
			final int lifeUp=1;
			final int lifeCross=2;
			final int lifeDown=3;
			final int lifeAvg=4;
			
			// Flow codes are compared only against 1 and 3. Any other value counts as "not in",
			// and also as "not out".
			final int in=1;
			final int out=3;
			
			double pressureStrength=m_evalueData.m_cccbData.m_dxylw;//短线压力位
			double supportStrength=m_evalueData.m_cccbData.m_dxzcw;//短线支撑位
			
			// The LargeLoss band has its own wording, which speaks of stopping losses and adding
			// to the position. Every other band shares the second branch, worded around selling.
			// gainAndLoss 0 appends nothing.
			switch(gainAndLoss)
			{
				case LargeLoss:
					switch(curTrend)
					{
						// The inner conditions are tested in order, and only the first match
						// appends. If none match, the sentence ends after the trend prefix.
						case curUp:
							result.append("该股近期表现强势，");
							if(curFlow==in&&lifeTrend==lifeAvg&&lifeFlow==out)
							{
								result.append("且主力资金积极拉抬股价，但尚未能扭转长期下降趋势和主力资金长期流出迹象。建议关注压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元，如无法有效突破，建议积极止损。");
							}
							else if(curFlow==in&&lifeTrend!=lifeAvg&&lifeFlow!=out)
							{
								result.append("且主力资金积极拉抬股价。建议关注压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元，如无法有效突破，建议积极止损。");
							}
							else if(curFlow!=in&&lifeTrend==lifeAvg)
							{
								result.append("但主力资金短期流出（无明显流入迹象），且尚未能扭转长期下降趋势。密切关注主力资金动向，如无明显介入迹象，建议短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元处止损");
							}
							else if(curTrend==curUp&&curFlow!=in&&!(lifeTrend==lifeAvg))
							{
								result.append("但主力资金短期流出（无明显流入迹象）。密切关注主力资金动向，如无明显介入迹象，建议短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元处止损。");
							}
							break;
						case curCross:
							result.append("该股近期表现一般，");
							if(curTrend==curCross&&curFlow==in)
							{
								result.append("但主力资金积极吸筹。关注短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元，如股价突破该压力位且主力资金大幅流入，持股待涨。");
							}
							else if(curTrend==curCross&&curFlow!=in)
							{
								result.append("且主力资金短期流出（无明显流入迹象），密切关注主力资金动向，如无明显流入迹象，建议短线支撑位"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元处止损。");
							}
							break;
						// This trend case appends no prefix sentence. Its text follows the band
						// sentence directly.
						case curDown:
							if(curTrend==curDown&&curFlow==in)
							{
								result.append("该股近期主力资金积极吸筹，但市场表现较弱。密切关注主力资金动向，如无明显拉抬股价迹象，建议股价跌破短线支撑位"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元时，应积极止损防止亏损进一步扩大。");
							}
							else if(curTrend==curDown&&curFlow!=in)
							{
								result.append("且主力资金短期流出（无明显流入迹象），密切关注主力资金动向，如无明显流入迹象，建议关注短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元，如股价跌破该支撑位，建议积极止损防止亏损进一步放大并可在支撑位处"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元补仓。");
							}
							break;
						case curStale:
							result.append("该股近期市场表现弱势，");
							if(curTrend==curStale&&curFlow==in&&lifeTrend==lifeUp)
							{
								result.append("但长期趋势强势依然强势且主力资金积极补仓。建议关注支撑位处"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元，如该支撑位得到有效支撑，则持股待涨并密切关注短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元");
							}
							else if(curTrend==curStale&&curFlow==in&&lifeTrend!=lifeUp)
							{
								result.append("但主力资金积极补仓。建议短线持股等待反弹，同时关注支撑位处"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元，如股价跌破该支撑位，建议降低仓位寻找补仓良机。");
							}
							else if(curTrend==curStale&&curFlow!=in&&lifeTrend==lifeUp&&lifeFlow==in)
							{
								result.append("主力资金大肆出货（无明显回补迹象）但长期趋势强势依然强势且长期主力资金尚未出货。建议密切关注主力动向，等待反弹良机。");
							}
							else if(curTrend==curStale&&curFlow!=in)
							{
								result.append("主力资金大肆出货（无明显回补迹象），恐慌情绪蔓延。建议短线持股等待反弹良机。");
							}
							break;
						default:
							break;
					}
					
					break;
				// ProperLoss through LargeGain fall through to one shared block, so the advice for
				// these six bands differs only in the band sentence.
				case ProperLoss:
				case SmallLoss:
				case LevelOff:
				case SmallGain:
				case ProperGain:
				case LargeGain:
					switch(curTrend)
					{
						case curUp:
							result.append("该股近期表现强势，");
							// The four branches split on whether current money flows in, then on
							// the life trend and life flow. Here a life trend of up or cross with
							// a life flow that is not out reads as healthy.
							if(curTrend==curUp&&curFlow==in&&(lifeTrend==lifeUp||lifeTrend==lifeCross)&&lifeFlow!=out)
							{
								result.append("且主力资金积极拉抬股价。建议短线持有，密切关注压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元。");
							}
							else if(curTrend==curUp&&curFlow==in&&lifeFlow==out&&(lifeTrend==lifeAvg||lifeTrend==lifeDown))
							{
								result.append("且主力资金积极拉抬股价，但尚未能扭转长期下降趋势和主力资金长期流出迹象。建议短线持有，密切关注压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元。");
							}
							else if(curTrend==curUp&&curFlow!=in&&(lifeTrend==lifeAvg||lifeTrend==lifeDown)&&lifeFlow!=out)
							{
								result.append("但主力资金短期流出（无明显流入迹象），但尚未能扭转长期下降趋势。密切关注主力资金动向，如无明显介入迹象，建议短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元处卖出。");
							}
							else if(curTrend==curUp&&curFlow!=in&&(lifeTrend==lifeAvg||lifeTrend==lifeDown)&&lifeFlow==out)
							{
								result.append("且主力资金积极拉抬股价，但主力资金短期流出（无明显流入迹象），但尚未能扭转长期下降趋势和主力资金长期流出迹象。密切关注主力资金动向，如无明显介入迹象，建议短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元处卖出。");
							}
							break;
						case curCross:
							result.append("该股近期表现一般，");
							if(curTrend==curCross&&curFlow==in)
							{
								result.append("但主力资金积极吸筹。关注短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元，如股价突破该压力位且主力资金大幅流入，持股待涨。");
							}
							else if(curTrend==curCross&&curFlow!=in)
							{
								result.append("且主力资金短期流出（无明显流入迹象），密切关注主力资金动向，如无明显介入迹象，建议短线支撑位"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元处卖出。");
							}
							break;
						case curDown:
							if(curTrend==curDown&&curFlow==in)
							{
								result.append("该股近期主力资金积极吸筹，但市场表现较弱。密切关注主力资金动向，如无明显拉抬股价迹象，建议股价跌破短线支撑位"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元时，应积极卖出防止亏损(或进一步扩大)。");
							}
							else if(curTrend==curDown&&curFlow!=in)
							{
								result.append("该股近期市场表现较弱且主力资金积极出货（无明显回补迹象）。关注短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元");
							}
							break;
						case curStale:
							result.append("该股近期市场表现弱势，");
							if(curTrend==curStale&&curFlow==in&&lifeTrend==lifeUp)
							{
								result.append("但长期趋势强势依然强势且主力资金积极补仓。建议关注支撑位处"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元，如该支撑位得到有效支撑，则持股待涨并密切关注短线压力位"+QcDataHelper.double2StrLimited(pressureStrength, 2, 10)+"元。");
							}
							else if(curTrend==curStale&&curFlow==in&&lifeTrend!=lifeUp)
							{
								result.append("但主力资金积极补仓。建议短线持股等待反弹，同时关注支撑位处"+QcDataHelper.double2StrLimited(supportStrength, 2, 10)+"元，如股价跌破该支撑位，建议降低仓位寻找补仓良机。");
							}
							else if(curTrend==curStale&&curFlow!=in&&lifeTrend==lifeUp&&lifeFlow==in)
							{
								result.append("主力资金大肆出货（无明显回补迹象）但长期趋势强势依然强势且长期主力资金尚未出货。建议密切关注主力动向，等待反弹良机。");
							}
							else if(curTrend==curStale&&curFlow!=in)
							{
								result.append("主力资金大肆出货（无明显回补迹象），恐慌情绪蔓延。建议短线应立即卖出。");
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			
		}
		catch(Exception ex)
		{
			// Any failure, such as a bad number or missing nested data, still returns the text
			// appended up to that point.
			ex.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Responses are told apart by nDataType. Only type 11 is handled here; other types reach only
	 * the money layout.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType) {
		if (null == data) {
			return;
		}
		// 11 (evaluation), 5 (money) and 14 (holdings) also feed the money evaluation
		m_moneyLayout.onUpdateData(data, nDataType);

		switch (nDataType) {
		case 11:
			try 
			{
				m_smlexpectView.onUpdateData(data, 11);
				// A new evaluation clears the previous cost entry, so advice from the old data is
				// not shown beside the new data.
				evalEdit.setText("");
				
				StockEvaluateData result = (StockEvaluateData) data;
				// The data is stored before any view is built, so the evaluate button can use it
				// even if rendering fails partway.
				m_evalueData=result;
				
				// Each header row is cleared and refilled with a freshly inflated header view.
				// Removing first keeps repeated updates from stacking duplicate headers.
				LayoutInflater inflaterGzsp = LayoutInflater.from(m_Context);
				View gzspView=inflaterGzsp.inflate(R.layout.trendgz_parent_layout, null);
				gzsp.removeAllViews();
				TextView p_lefttitle=(TextView)gzspView.findViewById(R.id.p_lefttitle);
				TextView p_righttitle=(TextView)gzspView.findViewById(R.id.p_righttitle);
				RatingBar my_starts=(RatingBar)gzspView.findViewById(R.id.my_starts);
				// At least five project entries are required, and index 0 is the first row. With
				// fewer, get throws; the catch leaves the rows already rebuilt in place and skips
				// the rest, including the suggestion text.
				p_lefttitle.setText(result.m_eprojectDatas.get(0).m_LeftTitle);
				p_righttitle.setText(result.m_eprojectDatas.get(0).m_Title);
				
				// A star score above 2 colours the right title red, and 2 or less colours it
				// green, rgb(84, 145, 95). For example, 3 stars gives red and 2 stars gives green.
				if(result.m_eprojectDatas.get(0).m_star>2)
				{
					p_righttitle.setTextColor(Color.RED);
				}
				else
				{
					p_righttitle.setTextColor(Color.rgb(84, 145, 95));
				}
				
				my_starts.setRating(result.m_eprojectDatas.get(0).m_star);
				gzsp.addView(gzspView);
				
				zlzj.removeAllViews();
				LayoutInflater inflaterZlzj = LayoutInflater.from(m_Context);
				View gzspView2=inflaterZlzj.inflate(R.layout.trendgz_parent_layout, null);
				TextView p_lefttitle2=(TextView)gzspView2.findViewById(R.id.p_lefttitle);
				TextView p_righttitle2=(TextView)gzspView2.findViewById(R.id.p_righttitle);
				RatingBar my_starts2=(RatingBar)gzspView2.findViewById(R.id.my_starts);
				p_lefttitle2.setText(result.m_eprojectDatas.get(1).m_LeftTitle);
				p_righttitle2.setText(result.m_eprojectDatas.get(1).m_Title);
				
				if(result.m_eprojectDatas.get(1).m_star>2)
				{
					p_righttitle2.setTextColor(Color.RED);
				}
				else
				{
					p_righttitle2.setTextColor(Color.rgb(84, 145, 95));
				}
				
				my_starts2.setRating(result.m_eprojectDatas.get(1).m_star);
				zlzj.addView(gzspView2);
				
				zbxh.removeAllViews();
				LayoutInflater inflaterZbxh = LayoutInflater.from(m_Context);
				View gzspView3=inflaterZbxh.inflate(R.layout.trendgz_parent_layout, null);
				TextView p_lefttitle3=(TextView)gzspView3.findViewById(R.id.p_lefttitle);
				TextView p_righttitle3=(TextView)gzspView3.findViewById(R.id.p_righttitle);
				RatingBar my_starts3=(RatingBar)gzspView3.findViewById(R.id.my_starts);
				p_lefttitle3.setText(result.m_eprojectDatas.get(2).m_LeftTitle);
				p_righttitle3.setText(result.m_eprojectDatas.get(2).m_Title);
				if(result.m_eprojectDatas.get(2).m_star>2)
				{
					p_righttitle3.setTextColor(Color.RED);
				}
				else
				{
					p_righttitle3.setTextColor(Color.rgb(84, 145, 95));
				}
				my_starts3.setRating(result.m_eprojectDatas.get(2).m_star);
				zbxh.addView(gzspView3);
				
				gsjy.removeAllViews();
				LayoutInflater inflaterGsjy = LayoutInflater.from(m_Context);
				View gzspView4=inflaterGsjy.inflate(R.layout.trendgz_parent_layout, null);
				TextView p_lefttitle4=(TextView)gzspView4.findViewById(R.id.p_lefttitle);
				TextView p_righttitle4=(TextView)gzspView4.findViewById(R.id.p_righttitle);
				RatingBar my_starts4=(RatingBar)gzspView4.findViewById(R.id.my_starts);
				p_lefttitle4.setText(result.m_eprojectDatas.get(3).m_LeftTitle);
				p_righttitle4.setText(result.m_eprojectDatas.get(3).m_Title);
				
				if(result.m_eprojectDatas.get(3).m_star>2)
				{
					p_righttitle4.setTextColor(Color.RED);
				}
				else
				{
					p_righttitle4.setTextColor(Color.rgb(84, 145, 95));
				}
				my_starts4.setRating(result.m_eprojectDatas.get(3).m_star);
				gsjy.addView(gzspView4);
				
				gjqs.removeAllViews();
				LayoutInflater inflaterGjqs = LayoutInflater.from(m_Context);
				View gzspView5=inflaterGjqs.inflate(R.layout.trendgz_parent_layout, null);
				TextView p_lefttitle5=(TextView)gzspView5.findViewById(R.id.p_lefttitle);
				TextView p_righttitle5=(TextView)gzspView5.findViewById(R.id.p_righttitle);
				RatingBar my_starts5=(RatingBar)gzspView5.findViewById(R.id.my_starts);
				p_lefttitle5.setText(result.m_eprojectDatas.get(4).m_LeftTitle);
				p_righttitle5.setText(result.m_eprojectDatas.get(4).m_Title);
				
				if(result.m_eprojectDatas.get(4).m_star>2)
				{
					p_righttitle5.setTextColor(Color.RED);
				}
				else
				{
					p_righttitle5.setTextColor(Color.rgb(84, 145, 95));
				}
				my_starts5.setRating(result.m_eprojectDatas.get(4).m_star);
				gjqs.addView(gzspView5);

				//设置子项内容
				gzsp_info.removeAllViews();
				// The detail panels are rebuilt the same way. Only the first row's panel shows the
				// risk-area view, fed from m_RiskArea and redrawn with postInvalidate.
				LayoutInflater inflaterGzspInfo = LayoutInflater.from(m_Context);
				View gzsp_infoView=inflaterGzspInfo.inflate(R.layout.trendgz_child_layout, null);
				TextView m_tyxmContent=(TextView) gzsp_infoView.findViewById(R.id.tyxm_content);
				QcStockNoPriceAreaView m_areaView=(QcStockNoPriceAreaView)gzsp_infoView.findViewById(R.id.noprice_areaview);
				LinearLayout linear_np_areaview=(LinearLayout)gzsp_infoView.findViewById(R.id.linear_np_areaview);
				linear_np_areaview.setVisibility(View.VISIBLE);
				m_tyxmContent.setText(result.m_eprojectDatas.get(0).m_content);
				m_areaView.setRiskAreaData(result.m_eprojectDatas.get(0).m_RiskArea);
				m_areaView.postInvalidate();
				gzsp_info.addView(gzsp_infoView);
				
				zlzj_info.removeAllViews();
				LayoutInflater inflaterZlzjInfo = LayoutInflater.from(m_Context);
				View zlzj_infoView=inflaterZlzjInfo.inflate(R.layout.trendgz_child_layout, null);
				TextView m_tyxmContent2=(TextView) zlzj_infoView.findViewById(R.id.tyxm_content);
				LinearLayout linear_np_areaview2=(LinearLayout)zlzj_infoView.findViewById(R.id.linear_np_areaview);
				m_tyxmContent2.setText(result.m_eprojectDatas.get(1).m_content);
				// Rows 2 and 3 hide the risk-area container explicitly. Rows 4 and 5 leave it at
				// whatever visibility the inflated layout gives it.
				linear_np_areaview2.setVisibility(View.GONE);
				zlzj_info.addView(zlzj_infoView);
				
				zbxh_info.removeAllViews();
				LayoutInflater inflaterZbxhInfo = LayoutInflater.from(m_Context);
				View zbxh_infoView=inflaterZbxhInfo.inflate(R.layout.trendgz_child_layout, null);
				TextView m_tyxmContent3=(TextView) zbxh_infoView.findViewById(R.id.tyxm_content);
				LinearLayout linear_np_areaview3=(LinearLayout)zbxh_infoView.findViewById(R.id.linear_np_areaview);
				m_tyxmContent3.setText(result.m_eprojectDatas.get(2).m_content);
				linear_np_areaview3.setVisibility(View.GONE);
				zbxh_info.addView(zbxh_infoView);
				
				gsjy_info.removeAllViews();
				LayoutInflater inflaterGsjyInfo = LayoutInflater.from(m_Context);
				View gsjy_infoView=inflaterGsjyInfo.inflate(R.layout.trendgz_child_layout, null);
				TextView m_tyxmContent4=(TextView) gsjy_infoView.findViewById(R.id.tyxm_content);
				m_tyxmContent4.setText(result.m_eprojectDatas.get(3).m_content);
				gsjy_info.addView(gsjy_infoView);
				
				gjqs_info.removeAllViews();
				LayoutInflater inflaterGjqsInfo = LayoutInflater.from(m_Context);
				View gjqs_infoView=inflaterGjqsInfo.inflate(R.layout.trendgz_child_layout, null);
				TextView m_tyxmContent5=(TextView) gjqs_infoView.findViewById(R.id.tyxm_content);
				m_tyxmContent5.setText(result.m_eprojectDatas.get(4).m_content);
				gjqs_info.addView(gjqs_infoView);
				
				// The operation suggestion is updated last, so it changes only when all five rows
				// have rendered.
				suggestText.setText(result.m_operateSuggest);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Requests are added only when both lists and the current stock are present. Otherwise the
	 * lists are left unchanged.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
		if (null == ayRequestURL || null == ayRequestType
				|| null == m_siStockInfo) {
			return;
		}
		String strRequest = null;
		
		// 获取智能评估接口
		strRequest = QcRequestHelper.getStockEvaluateDataRequest(m_siStockInfo.m_strCode);
		ayRequestURL.add(strRequest);
		// URL and type are added at the same index.
		ayRequestType.add(11);
		// The holdings response arrives as type 14. onUpdateData passes it only to the money
		// layout.
		ayRequestURL.add(QcRequestHelper.getStockMoneyHoldingsRequest(m_siStockInfo.m_strCode));
		ayRequestType.add(14);

	}

	@Override
	public void release() {

	}

	/**
	 * Switching stocks hides the previous evaluation result before the base class takes the new
	 * stock. It relies on initializeLayout having bound evalLinear.
	 */
	@Override
	public boolean setStockInfo(QcStockInfo info) {
		evalLinear.setVisibility(View.GONE);
		return super.setStockInfo(info);
	}
	
	/**
	 * Stores the parent trend layout. No method here reads it.
	 */
	public void setSuperLayout(QcVerticalTrendLayout superLayout) {
		this.superLayout = superLayout;
	}

	/**
	 * The parent's height limit is replaced, so this layout measures to its full content height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，使内容全部展开
		int expandSpec = MeasureSpec.makeMeasureSpec(
		        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits beside AT_MOST.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Shows the detail panel for key 1 to 5 and hides the others, or closes all panels when the
	 * same key is clicked again.
	 */
	public void refreshView(int key)
	{
		// Worked sequence: click 1 opens row 1, setting isRepeat to 1 and pointCount to 0. Click 1
		// again matches with an even count, so it closes and sets isRepeat to 9. A third click on
		// 1 no longer matches 9, so it opens again.
		if(isRepeat==key&&pointCount%2==0)//当前点击与上一次点击相同,点击次数为偶数
		{
			isClose=true;
			pointCount++;
		}
		// A close is handled by sending key 9 through the default branch, which hides every panel
		// and clears isClose for the next click.
		if(isClose==true){
			key=9;
		}
		// After a close, isRepeat becomes 9, which no row key equals, so the next click on any row
		// opens it.
		isRepeat=key;
		// All headers are reset to the normal background first. Each case then marks only its own
		// header as focused.
		gzsp.setBackgroundResource(R.drawable.stock_bg_item);
		zlzj.setBackgroundResource(R.drawable.stock_bg_item);
		zbxh.setBackgroundResource(R.drawable.stock_bg_item);
		gsjy.setBackgroundResource(R.drawable.stock_bg_item);
		gjqs.setBackgroundResource(R.drawable.stock_bg_item);
		switch(key)
		{
		case 1:
			gzsp_info.setVisibility(View.VISIBLE);
			zlzj_info.setVisibility(View.GONE);
			zbxh_info.setVisibility(View.GONE);
			gsjy_info.setVisibility(View.GONE);
			gjqs_info.setVisibility(View.GONE);
			gzsp.setBackgroundResource(R.drawable.stock_bg_item_focus);
			pointCount=0;
			break;
		case 2:
			gzsp_info.setVisibility(View.GONE);
			zlzj_info.setVisibility(View.VISIBLE);
			zbxh_info.setVisibility(View.GONE);
			gsjy_info.setVisibility(View.GONE);
			gjqs_info.setVisibility(View.GONE);
			zlzj.setBackgroundResource(R.drawable.stock_bg_item_focus);
			pointCount=0;
			break;
		case 3:
			gzsp_info.setVisibility(View.GONE);
			zlzj_info.setVisibility(View.GONE);
			zbxh_info.setVisibility(View.VISIBLE);
			gsjy_info.setVisibility(View.GONE);
			gjqs_info.setVisibility(View.GONE);
			zbxh.setBackgroundResource(R.drawable.stock_bg_item_focus);
			pointCount=0;
			break;
		case 4:
			gzsp_info.setVisibility(View.GONE);
			zlzj_info.setVisibility(View.GONE);
			zbxh_info.setVisibility(View.GONE);
			gsjy_info.setVisibility(View.VISIBLE);
			gjqs_info.setVisibility(View.GONE);
			gsjy.setBackgroundResource(R.drawable.stock_bg_item_focus);
			pointCount=0;
			break;
		case 5:
			gzsp_info.setVisibility(View.GONE);
			zlzj_info.setVisibility(View.GONE);
			zbxh_info.setVisibility(View.GONE);
			gsjy_info.setVisibility(View.GONE);
			gjqs_info.setVisibility(View.VISIBLE);
			gjqs.setBackgroundResource(R.drawable.stock_bg_item_focus);
			pointCount=0;
			break;
		// This branch also runs for any key outside 1 to 5. It resets isClose but not pointCount,
		// which the next opening case sets back to 0.
		default:
			gzsp_info.setVisibility(View.GONE);
			zlzj_info.setVisibility(View.GONE);
			zbxh_info.setVisibility(View.GONE);
			gsjy_info.setVisibility(View.GONE);
			gjqs_info.setVisibility(View.GONE);
			gzsp.setBackgroundResource(R.drawable.stock_bg_item);
			zlzj.setBackgroundResource(R.drawable.stock_bg_item);
			zbxh.setBackgroundResource(R.drawable.stock_bg_item);
			gsjy.setBackgroundResource(R.drawable.stock_bg_item);
			gjqs.setBackgroundResource(R.drawable.stock_bg_item);
			isClose=false;
			break;
		}
	}

}
