/*
 * Keeps the quote client's process-wide state and saved settings in static fields, reading and
 * writing one SharedPreferences file through a handle and editor pair that initializeConfigHandler
 * sets. The user's own stock codes are stored as one '|'-joined string and mirrored in a list and
 * a map that loadSelfStock rebuilds; adding or removing a code first reports the change to the
 * server when a user is logged in. A short history of recently viewed stocks lives only in memory.
 * The class also builds the authorization and login dialogs, runs the login request off the UI
 * thread, and starts or stops the push service. Most getters return defaults and most setters
 * return false until a non-null preferences object has been passed to initializeConfigHandler.
 */
package tccj.quoteclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import com.umeng.analytics.MobclickAgent;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.Util.apns.APNService;

public class QcConfigHelper 
{	
	/**
	 * Key names used in the preferences file; QCH_ConfigFile is the file name that
	 * reInitProgramData opens.
	 */
	public static final class Constent
	{		
	    public static final String QCH_ConfigFile = "tccjcfg";
	    
	    //自选股代码
	    public static final String QCH_SelfStock="SelfStock";
	    
	    //最新的数据更新时间戳
	    public static final String QCH_TimeStamp="TimeStamp";
	    
	    public static final String QCH_UseCount="UseCount";
	    
	    public static final String QCH_AutoLogin="AutoLogin";
	    
	    public static final String QCH_SaveUserInfo="SaveUserInfo";
	    
	    public static final String QCH_LastUserName="LastUsername";
	    
	    public static final String QCH_LastPassword="LastPassword";
	    
	    public static final String QCH_KExpressA="KExpressA";
	    public static final String QCH_KExpressB="KExpressB";
	    
	    public static final String QCH_RankCondition="RankCondition";
	    
	    public static final String QCH_Version="Version";
	    
	    public static final String QCH_StartTime="StartTime";
	    
	    public static final String QCH_MoreMsg = "MoreMsg";
	    
	    public static final String DB_Version = "DB_Version";
	}	
	
	public static int notificationId=0;
	public static float m_scale = 0;
	
	public static boolean isStop=false;
	public static boolean login=false;
	public static String inform; //公告
	
	//最近访问过的股票信息
	public static ArrayList<QcStockInfo> m_ayHistoryStock = new ArrayList<QcStockInfo>();
	
	//自选股
	public static ArrayList<String> m_aySelfStock = new ArrayList<String>();
	public static String m_bTradeMobile = "";
	
	//最新价格
	public static String m_curPrice = "";
	public static String m_curType = "";
	public static int m_curTypeInt = 0;
	public static String m_curDay = "";
	public static boolean m_priceFlag = false;
	//买入跟买出标志，true表示买入，false表示买出
	public static boolean m_buyItemsFlag = false;
	
	/**
	 * Set to true at the end of loadSelfStock and cleared by the code-only getSelfStockList
	 * overload, resetSelfStockState, and add/remove before they save, so it marks a reload that no
	 * caller has consumed yet.
	 */
	public static boolean m_bSelfStockUpdated=false;
	public static QcDeviceHelper m_deviceHelper = null;
	
	//当前选中方向，1为竖屏，2为横屏
	public static int m_curOrientation = 1;
	
	public static String m_pushPctId = "";
	
	public static boolean m_isApns = false;
	
	/**
	 * Holds the same codes as m_aySelfStock as keys, for the lookup in isSelfStock; both are
	 * cleared and refilled together in loadSelfStock, so removals reach the map only through the
	 * reload that follows a successful save.
	 */
	public static HashMap<String,String> m_mapSelfStock= new HashMap<String,String>();
	
	/**
	 * Upper bound on m_ayHistoryStock, enforced by appendHistoryStock.
	 */
	private static int MAX_HISTORY_COUNT = 5;
	
	/**
	 * Moves or inserts a stock at the front of the history. A code with no database record returns
	 * false and leaves the list untouched.
	 */
	public static boolean appendHistoryStock(String strStock)
	{
		boolean bRes = false;
		QcStockInfo newStock = DataBaseUtil.getStock(strStock);
		if(newStock != null)
		{
			for(int i=0;i<m_ayHistoryStock.size();i++)
			{
				QcStockInfo stockInfo = (QcStockInfo) m_ayHistoryStock.get(i);
				// Dropping an existing entry with the same code first means reopening a stock
				// moves it to the front instead of duplicating it.
				if(newStock.m_strCode.equals(stockInfo.m_strCode))//去掉已存在的同一只股票
				{
					m_ayHistoryStock.remove(i);
					break;
				}
			}
			// After the dedupe the size is at most 5, so only an exact match needs trimming, and
			// the oldest (last) entry goes. With [A,B,C,D,E], opening F gives [F,A,B,C,D]; opening
			// C gives [C,A,B,D,E] with nothing trimmed.
			if(m_ayHistoryStock.size() == MAX_HISTORY_COUNT)
			{
				m_ayHistoryStock.remove(MAX_HISTORY_COUNT-1);
			}
			m_ayHistoryStock.add(0,newStock);
			bRes = true;
		}
		return bRes;
	}	
	
	/**
	 * Returns the number of codes, not a page index.
	 */
	public static int calcLastPageOfSelfStock()
	{
		return m_aySelfStock.size();
	}
	

	//最近访问过的股票
	public static ArrayList<QcStockInfo> getHistoryStock()
	{
		// Returns the live list, so changes made by the caller change the history itself.
		return m_ayHistoryStock;
	}
	public static void clearHistoryStock()
	{
		m_ayHistoryStock.clear();
	}
	
	//===========================================================================
	
	public static SharedPreferences.Editor m_cfgEditor=null;
	/**
	 * Set together with m_cfgEditor in initializeConfigHandler; the save methods test only
	 * m_prefHandler and then use m_cfgEditor, so they depend on that pairing.
	 */
	public static SharedPreferences m_prefHandler = null;
	
	/**
	 * Falls back to 4 both before initialization and when the key is missing; getKExpressB does
	 * the same with 2.
	 */
	public static int getKExpressA()
	{
		int nResult = 4;
		if(m_prefHandler!=null)
		{
			nResult = m_prefHandler.getInt(Constent.QCH_KExpressA, 4);
		}
		return nResult;
	}
	
	public static int getKExpressB()
	{
		int nResult = 2;
		if(m_prefHandler!=null)
		{
			nResult=m_prefHandler.getInt(Constent.QCH_KExpressB, 2);
		}
		return nResult;
	}
	
	public static String getLastPassword()
	{
		String strResult = "";
		if(m_prefHandler==null)
			return strResult;
		strResult=m_prefHandler.getString(Constent.QCH_LastPassword, "");
		return strResult;
	}
	
	/**
	 * Returns null only when preferences are not initialized. A missing value is seeded and
	 * committed, so later reads find it. The string splits on '|' into market, sort id and
	 * descending flag, so the seed gives 1770, 6 and true.
	 */
	public static QcStructDefiner.RankCondition getLastRankCondition()
	{
		QcStructDefiner.RankCondition rCondition;
		if(m_prefHandler!=null)
		{
			String strCondition = m_prefHandler.getString(Constent.QCH_RankCondition, "");
			if(strCondition.equals(""))
			{
				strCondition = "1770|6|true";
				m_cfgEditor.putString(Constent.QCH_RankCondition,strCondition);
				m_cfgEditor.commit();
			}
			rCondition = new QcStructDefiner.RankCondition();
			
	        ArrayList<String> results = new ArrayList<String>();
	        StringTokenizer st = new StringTokenizer(strCondition,"|",false);
	        while (st.hasMoreTokens())
	        {
	            String token = st.nextToken();
	            results.add(token);
	        }
	        // StringTokenizer skips empty tokens, so "1770||true" yields two tokens and the
	        // condition keeps its constructor defaults. A non-numeric field makes parseInt throw
	        // to the caller.
	        if(results.size()>=3)
	        {
	        	rCondition.m_nMarket=Integer.parseInt(results.get(0));
	        	rCondition.m_nSortID=Integer.parseInt(results.get(1));
	        	rCondition.m_bDecrease=Boolean.parseBoolean(results.get(2));
	        }
		}
		else
		{
			rCondition = null;
		}
		return rCondition;
	}
	
	public static String getLastUserName()
	{
		String strResult = "";
		if(m_prefHandler==null)
			return strResult;
		strResult=m_prefHandler.getString(Constent.QCH_LastUserName, "");
		return strResult;
	}
	
	public static boolean getSaveUserInfo()
	{
		boolean bResult = false;
		if(m_prefHandler!=null)
		{
			bResult = m_prefHandler.getBoolean(Constent.QCH_SaveUserInfo, false);
		}
		return bResult;
	}
	
	//从数据库中读取符合自选股条件的股票信息
	public static void getSelfStockList(ArrayList<QcStockInfo> ayStock,String selfData)
	{
		if(ayStock!=null)
		{
			if(m_aySelfStock.size()<=0)
			{
				loadSelfStock(selfData);
			}
			ayStock.clear();
			for(int i=0;i<m_aySelfStock.size();i++)
			{
				QcStockInfo info = DataBaseUtil.getStock(m_aySelfStock.get(i));
				if(info!=null)
				{	
					ayStock.add(info);
				}
			}
		}
	}
	
	//只返回自选股的代码
	public static ArrayList<String> getSelfStockList(String selfData)
	{
		// Unlike the other overload, this always reloads, merging selfData. It returns a copy of
		// the codes and clears the update flag, so calling it consumes the change signal.
		loadSelfStock(selfData);

		ArrayList<String> aySelfStock = new ArrayList<String>();
		for(int i=0;i<m_aySelfStock.size();i++)
		{
			if(i<m_aySelfStock.size())
			{
				aySelfStock.add(m_aySelfStock.get(i));
			}
		}
		m_bSelfStockUpdated = false;
		return aySelfStock;
	}
	
	public static boolean getSelfStockState()
	{
		return m_bSelfStockUpdated;
	}
	
	/**
	 * Default "0" covers both an uninitialized handler and a missing key.
	 */
	public static String getTimeStamp()
	{
		String strResult = "0";
		if(m_prefHandler!=null)
			strResult=m_prefHandler.getString(Constent.QCH_TimeStamp, "0");
		return strResult;
	}
	
	/**
	 * With a null argument the editor keeps whatever it held before.
	 */
	public static void initializeConfigHandler(SharedPreferences sp)
	{
		m_prefHandler = sp;
		if(m_prefHandler!=null)
		{
			m_cfgEditor=m_prefHandler.edit();
		}
		// Seeds the MoreMsg entry with "1" on first run. getBtnMsg returns "" both for a missing
		// key and for an uninitialized handler, and in the second case the save returns false.
		if("".equals(getBtnMsg(Constent.QCH_MoreMsg))){
			saveBtnMsg(Constent.QCH_MoreMsg, "1");
		}
	}

	public static boolean isSelfStock(String strStock)
	{
		// Exact, case-sensitive key lookup, unlike the case-insensitive match in removeSelfStock.
		String strResult=m_mapSelfStock.get(strStock);
		if(strResult==null)
			return false;
		return true;
	}
	/**
	 * 获取排序后的上一个或下一个
	 * @param strCur 当前代码
	 * @param add -1 上一个  1 下一个
	 * @return String
	 */
	public static String getSelfStockForSort(String strCur,int add){
		// Steps through the list with wrap-around. In [A,B,C], C with +1 gives j=3, which becomes
		// 0, so A; A with -1 gives -1, which becomes 2, so C. A code not in the list has index -1,
		// so +1 gives the first entry and -1 gives the last. An empty list makes get throw, and
		// the catch returns "".
		String stockCode="";
		try {
			int i=m_aySelfStock.indexOf(strCur);
			int j = i + add;
			if(j >= m_aySelfStock.size()){
				j = 0;
			}else if(j < 0){
				j = m_aySelfStock.size()-1;
			}
			stockCode=m_aySelfStock.get(j);
		} catch (Exception e) {
		}
		
		return stockCode;
	}
	protected static void loadSelfStock(String dataStr)
	{
		// Both collections are cleared before reading, so a failed reload leaves them empty rather
		// than stale.
		if (m_prefHandler==null)
			return;
		m_aySelfStock.clear();
		m_mapSelfStock.clear();
		String strSelfStock = m_prefHandler.getString(Constent.QCH_SelfStock, "");
		// An empty stored list is replaced by the default pair of codes, and that pair is
		// persisted.
		if (strSelfStock.equals(""))
		{
			strSelfStock = "SH000001|SZ399001";
			m_cfgEditor.putString(Constent.QCH_SelfStock,strSelfStock);
			m_cfgEditor.commit();
		}
		//合并传入的自选股代码
		if(dataStr!=null&&!dataStr.equals("")){
			try {
				JSONArray ja=new JSONArray(dataStr);
				for (int i = 0; i < ja.length(); i++) {
					String stockCode=ja.getString(i);
					if(strSelfStock.indexOf(stockCode)==-1){
						strSelfStock+="|"+stockCode;
					}
				}
			} catch (Exception e) {
			}
		}
        StringTokenizer st = new StringTokenizer(strSelfStock,"|",false);
        // Only tokens of exactly eight characters, two letters then six digits, are kept;
        // "SH600000" passes and "600000" does not. A code stored twice appears twice in the list
        // but once in the map.
        Pattern p = Pattern.compile("^[a-zA-Z]{2}[0-9]{6}"); //配置String正则表达式 

        while (st.hasMoreTokens())
        { 
            String s = st.nextToken();
            Matcher m = p.matcher(s); 
            if(s.length()==8&&m.matches())
            {
            	m_aySelfStock.add(s);
                m_mapSelfStock.put(s,s);
            }
        }
		m_bSelfStockUpdated = true;
	}
	
	public static void resetSelfStockState()
	{
		m_bSelfStockUpdated = false;
	}
	
	/**
	 * Each save method returns the result of commit and writes nothing if preferences are
	 * uninitialized.
	 */
	public static boolean saveKExpressA(int nExpressA)
	{
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putInt(Constent.QCH_KExpressA, nExpressA);
		return m_cfgEditor.commit();
	}
	
	public static boolean saveKExpressB(int nExpressB)
	{
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putInt(Constent.QCH_KExpressB, nExpressB);
		return m_cfgEditor.commit();
	}	
	
	public static boolean saveRankCondition(QcStructDefiner.RankCondition rCondition)
	{
		if(m_prefHandler==null) 
			return false;
		if(rCondition==null) 
			return false;
		
		boolean bRes = false;
		// Stored as a single string, which getLastRankCondition later splits on '|' into three
		// fields.
		m_cfgEditor.putString(Constent.QCH_RankCondition, rCondition.getConfigString());
		bRes = m_cfgEditor.commit();
		
		return bRes;
	}
	
	public static boolean saveSaveUserInfo(boolean bStatus)
	{
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putBoolean(Constent.QCH_SaveUserInfo, bStatus);
		return m_cfgEditor.commit();
	}
	
	/**
	 * Blanks the saved name and password but leaves the SaveUserInfo flag as it is.
	 */
	public static boolean clearUserInfo()
	{
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putString(Constent.QCH_LastUserName, "");
		m_cfgEditor.putString(Constent.QCH_LastPassword, "");
		return m_cfgEditor.commit();
	}
	
	//保存自选股列表并重新加载
	public static boolean saveSelfStock(ArrayList<String> ayStock,String selfData)
	{
		boolean bRes = false;
		String strSelfStock = "";
		if(m_prefHandler!=null&&m_cfgEditor!=null)
		{
			for(int i=0;i<ayStock.size();i++)
			{
				// Joins with '|' and no trailing separator. An empty list stores "", and the next
				// loadSelfStock turns that into the default pair.
				strSelfStock+=ayStock.get(i);
				if(i!=ayStock.size()-1)
				{
					strSelfStock+="|";
				}
			}
			m_cfgEditor.putString(Constent.QCH_SelfStock, strSelfStock);
			// The in-memory list is rebuilt only after a successful commit, from the stored string
			// plus the selfData merge.
			if(m_cfgEditor.commit())
			{
				loadSelfStock(selfData);
				bRes = true;
			}
		}
					
		return bRes;
	}
	
	//添加一只股票到自选股里面...
	public static boolean addSelfStock(String strStock,String selfData)
	{
		boolean bRes = false;
		if(m_prefHandler!=null)
		{
			//先向服务器提交数据
			if(QcRequestHelper.isLogined())
			{
				String strLogin = QcRequestHelper.modifyUserStockRequest(QcRequestHelper.m_strUsername,QcRequestHelper.m_strPassword,"add",strStock);
				String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_STRING);
				final String strServerData=strResult;
				if(strServerData==null)
					return false;
				else {
					if(strServerData.equals("-401")||strServerData.equals("-400"))
						return true;
				}
			}

			// The default pair is used only when the key is missing.
			String strSelfStock = m_prefHandler.getString(Constent.QCH_SelfStock, "SH000001|SZ399001");
			
			// Puts the new code right after the 17-character prefix of the two default codes. With
			// "SH000001|SZ399001|SH600000", adding SZ000002 gives
			// "SH000001|SZ399001|SZ000002||SH600000"; the empty token between the two pipes is
			// dropped when the string is tokenized.
			if(strSelfStock.startsWith("SH000001|SZ399001"))
			{
				String strTemp = "";
				strTemp=strSelfStock.substring(0,17);
				strTemp+="|";
				strTemp+=strStock;
				strTemp+="|";
				strTemp+=strSelfStock.substring(17);
				strSelfStock = strTemp;
			}
			else
			{
				strSelfStock = "SH000001|SZ399001|"+strSelfStock+"|"+strStock;
			}
			m_cfgEditor.putString(Constent.QCH_SelfStock, strSelfStock);
			// After this commit, saveSelfStock overwrites the string just written with the join of
			// m_aySelfStock, so the stored order becomes the in-memory order with the new code at
			// the end.
			if(m_cfgEditor.commit())
			{
				m_aySelfStock.add(strStock);
				m_mapSelfStock.put(strStock,strStock);
				m_bSelfStockUpdated = false;
				saveSelfStock(m_aySelfStock,selfData);
				bRes = true;
			}
		}		
		return bRes;
	}	
	
	public static boolean removeSelfStock(String strStock,String selfData)
	{		
		if(strStock==null)
		{
			return false;
		}
		
		// Server first: a null reply or "-401"/"-400" returns false before any local change.
		if(QcRequestHelper.isLogined())
		{
			String strLogin = QcRequestHelper.modifyUserStockRequest(QcRequestHelper.m_strUsername,QcRequestHelper.m_strPassword,"remove",strStock);
			String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_STRING);
			final String strServerData=strResult;
			if(strServerData==null)
				return false;
			else {
				if(strServerData.equals("-401")||strServerData.equals("-400"))
					return false;
			}		
		}
		
		boolean bRes = false;
		// Case-insensitive match that removes every copy. Stepping i back after a removal keeps
		// the shifted next element from being skipped: in [A,a,B], removing "A" leaves [B].
		for(int i=0;i<m_aySelfStock.size();i++)
		{	
			if(strStock.compareToIgnoreCase(m_aySelfStock.get(i))==0)
			{
				m_aySelfStock.remove(i);
				i--;
				bRes = true;
			}
		}
		// Saves, and so reloads, only when something was removed.
		if(bRes==true)
		{
			//把移除的数据保存起来.
			m_bSelfStockUpdated = false;
			saveSelfStock(m_aySelfStock,selfData);
		}
		// The result is true whether or not the code was found locally.
		bRes = true;
		return bRes;
	}
	
	public static boolean saveTimeStamp(String strStamp)
	{
		if(m_prefHandler==null) 
			return false;
		// A null stamp is rejected before anything is written.
		if(strStamp==null)
			return false;
		boolean bRes = false;
		m_cfgEditor.putString(Constent.QCH_TimeStamp, strStamp);
		bRes = m_cfgEditor.commit();
		return bRes;
	}
	
	public static boolean saveUserInfo(String strUser, String strPsw)
	{
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putString(Constent.QCH_LastUserName, strUser);
		m_cfgEditor.putString(Constent.QCH_LastPassword, strPsw);
		return m_cfgEditor.commit();
	}
	
	//通过反射修改对话框的显示状态，控制点击按钮后对话框是否关闭
	public static void setDialogShow(DialogInterface di,boolean isShow)
	{ 	
		try 
		{
			// The field is looked up on the superclass of the dialog's runtime class and written
			// before dismiss is called, so dismiss sees the new value. If the lookup fails, the
			// exception is swallowed and dismiss is never reached.
			Field field = di.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(di, isShow);
			di.dismiss();
		} catch (Exception e) 
		{ 
		}
	}
	
	public static boolean saveVersion(String version){
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putString(Constent.QCH_Version, version);
		return m_cfgEditor.commit();
	}
	/**
	 * Stores a string under any key, not only version data; getBtnMsg reads it back with "" as the
	 * default.
	 */
	public static boolean saveBtnMsg(String key,String version){
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putString(key, version);
		return m_cfgEditor.commit();
	}
	public static String getBtnMsg(String key){
		String version="";
		if(m_prefHandler==null) 
			return version;
		version=m_prefHandler.getString(key, "");
		return version;
	}
	
	/**
	 * Returns false only when the given version equals the one stored through saveVersion. A null
	 * handler or a null argument counts as first use.
	 */
	public static Boolean getFirstUse(String version) {
		Boolean firstUse;
		if (m_prefHandler == null) {
			firstUse = true;
		}else {
			if(version==null){
				firstUse = true;
			}else{
				String tempVersion=m_prefHandler.getString(Constent.QCH_Version, "");
				if (version.equals(tempVersion))
					firstUse = false;
				else {
					firstUse = true;
				}
			}
		}

		return firstUse;
	}
	
	/**
	 * Returns 0 when uninitialized or never saved.
	 */
	public static int getDBVersion() {
		int version=0;
		if (m_prefHandler!=null) {
			version=m_prefHandler.getInt(Constent.DB_Version, version);
		}
		return version;
	}
	public static boolean saveDBVersion(int version){
		if(m_prefHandler==null) 
			return false;
		m_cfgEditor.putInt(Constent.DB_Version, version);
		return m_cfgEditor.commit();
	}
	/**
	 * Reads a meta-data value from the application's manifest. A missing key or missing meta-data
	 * makes get or toString throw, which is caught, so the method returns "".
	 */
	public static String getManifestString(String key, Context context) {
		String ret = "";
		String packageName = "";
		PackageManager packageManager;
		try {
			packageManager = context.getPackageManager();
			packageName = context.getPackageName();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			ret = appInfo.metaData.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


	//重新初始化被清空的全局数据
	public static void reInitProgramData() 
	{
		// Preferences are set up first because the login check below reads the stored name and
		// password through them. The exit flag is written as true on this path only.
		if(m_prefHandler==null)
		{
			SharedPreferences cfgHandler=App.instance.getSharedPreferences(QcConfigHelper.Constent.QCH_ConfigFile,Context.MODE_PRIVATE);
			QcConfigHelper.initializeConfigHandler(cfgHandler);	
			QcConfigHelper.saveExitFlag(true);
		}
		
		// The push id is read from the manifest only when it is still empty.
		if(m_pushPctId!=null&&!"".equals(m_pushPctId)){
			
		}else{
			m_pushPctId = getManifestString("PUSH_PCT_ID", App.instance);
		}
		
		// Creates the device helper that startApns later uses to read the device id.
		if(m_deviceHelper==null)
		{
			m_deviceHelper = new QcDeviceHelper();
			m_deviceHelper.initializeDeviceInfo(App.instance);
		}
		
		// When the in-memory token or username is empty but credentials are stored, this makes a
		// blocking network login. The stored values are copied into the request helper whatever
		// the reply was.
		if(("".equals(QcRequestHelper.m_strWebToken)||"".equals(QcRequestHelper.m_strUsername))&&
				!"".equals(QcConfigHelper.getLastUserName())&&
				!"".equals(QcConfigHelper.getLastPassword()))
		{
			String strLogin = QcRequestHelper.getLoginRequest(QcConfigHelper.getLastUserName(), QcConfigHelper.getLastPassword(),App.instance);
			String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_GZIP);
			QcDataHelper.extractUserInfo(App.instance, strResult,new StringBuffer());
			
			QcRequestHelper.m_strUsername = QcConfigHelper.getLastUserName();
			QcRequestHelper.m_strPassword = QcConfigHelper.getLastPassword();
		}
	}
	
	public static void startApns(Context ctx){
        try {
				// A logged-in user, meaning both token and username are non-empty, registers with
				// those values. Otherwise it registers as "guest" with the device IMEI, which
				// needs m_deviceHelper to be set. Any exception is printed and leaves m_isApns as
				// it was.
				Intent intent = new Intent(ctx,APNService.class);
				intent.setAction("com.apns.APNService.START");
				String userName=QcRequestHelper.m_strUsername;
				String devId=QcRequestHelper.m_strWebToken;
				if(!"".equals(QcRequestHelper.m_strWebToken)&&!"".equals(QcRequestHelper.m_strUsername))//用户已登录
				{
				}
				else{//游客登录
					userName="guest";
					devId=QcConfigHelper.m_deviceHelper.getM_strIMEI();
				}
				
				intent.putExtra("ch", userName);
				intent.putExtra("devId", devId);
				ctx.startService(intent);
				m_isApns=true;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	public static void stopApns(Context ctx){
		// The flag is cleared before the try, so it is false even if sending the stop intent
		// fails. setPackage limits the intent to this application.
		QcConfigHelper.m_isApns = false;
        try {
				Intent intent = new Intent("com.apns.APNService.STOP");
				intent.setPackage(ctx.getPackageName());
				ctx.startService(intent);
				m_isApns=false;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public static boolean saveExitFlag(boolean flag)
	{
		if(m_prefHandler==null) 
			return false;
		// Uses the literal key "isExit", which is not among the Constent keys.
		m_cfgEditor.putBoolean("isExit", flag);
		return m_cfgEditor.commit();
	}
	public static boolean getExitFlag()
	{
		boolean flag=false;
		if(m_prefHandler!=null){
			flag=m_prefHandler.getBoolean("isExit", flag);
		}
		return flag;
	}
	/**
	 * data[0] must be a Context, and an Activity on the login path because results are posted with
	 * runOnUiThread; data[1] is a Boolean. When it is true, the login and register buttons are
	 * hidden and only the message, service and cancel buttons remain. The buy button is always
	 * hidden.
	 */
	public static void showAuthAlert(Object... data){
		final Dialog dialog = new Dialog((Context)data[0], R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);
		
		Button buyButton = (Button)dialog.findViewById(R.id.button_buy);
		buyButton.setVisibility(View.GONE);
		
		TextView titleCtl = (TextView)dialog.findViewById(R.id.text_auth_title);
		titleCtl.setText("温馨提示");
		TextView textContent = (TextView)dialog.findViewById(R.id.text_auth_content);
		
		Button loginBtn = (Button)dialog.findViewById(R.id.button_login);
		textContent.setText("");
		if((Boolean)data[1])
		{
			Button register = (Button)dialog.findViewById(R.id.button_register);
			loginBtn.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			textContent.setText("请点击联系我们开通此功能");
		}else{
			loginBtn.setOnClickListener(new View.OnClickListener()
			{				
				public void onClick(View arg0) 
				{
					// Records an analytics event, closes the authorization dialog and opens a
					// separate login dialog.
					MobclickAgent.onEvent((Context)data[0], "login");
					dialog.cancel();
		        	final View loginView = LayoutInflater.from((Context)data[0]).inflate(R.layout.login_dialog_layout, null);
		        	final EditText editUser = (EditText)loginView.findViewById(R.id.edit_username);
		        	final EditText editPass = (EditText)loginView.findViewById(R.id.edit_password);
		        	new AlertDialog.Builder((Context)data[0])
		        		.setView(loginView)
		        		.setTitle("用户登录")
		        		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		        		{
		        			public void onClick(final DialogInterface dialog , int whichButton) 
		        			{		         					        				
		        				final String user=editUser.getText().toString();          
		        				final String password=editPass.getText().toString();
		        				//账号和密码中不允许出现的特殊字符
		        			    String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
		        			    // Checks run in order: forbidden characters in the name, then in
		        			    // the password, then a blank name, then a blank password. The
		        			    // first failure shows a message, focuses that field and keeps the
		        			    // dialog open.
		        			    Pattern p = Pattern.compile(regEx);  
		        			    Pattern p2 = Pattern.compile(regEx);  
		        			    Matcher m = p.matcher(user);  
		        			    Matcher m2 = p2.matcher(password);  
		        			    if (m.find())
		        				{  
		        			    	setDialogShow(dialog,false);
		        			    	Toast.makeText((Context)data[0], "您输入的账号有误", Toast.LENGTH_SHORT).show();
		        			    	editUser.requestFocus();
		        				}
		        				else if (m2.find()) 
		        				{  
		        					setDialogShow(dialog,false);
		        			    	Toast.makeText((Context)data[0], "您输入的密码有误", Toast.LENGTH_SHORT).show();
		        			    	editPass.requestFocus();
		        				} 
		        				else if (user.trim().equals("")) 
		        				{
		        					setDialogShow(dialog,false);
		        			    	Toast.makeText((Context)data[0], "请输入用户名", Toast.LENGTH_SHORT).show();
		        			    	editUser.requestFocus();
		        			    }
		        				else if (password.trim().equals("")) 
		        			    {
		        					setDialogShow(dialog,false);
		        			    	Toast.makeText((Context)data[0], "请输入密码", Toast.LENGTH_SHORT).show();
		        			    	editPass.requestFocus();	        			    		
		        			    }
		        				else
		        				{
		        					// Valid input keeps the dialog open while doLogin runs its
		        					// network request on a new thread; the result comes back to
		        					// the UI thread. An empty string means success: the dialog
		        					// closes and refreshAuthCheck runs again, which may reopen the
		        					// authorization alert.
		        					setDialogShow(dialog,false);
		        					new Thread(new Runnable() {
		        						public void run() {
		        					final String result = doLogin((Context)data[0],user,password);
		        					((Activity)data[0]).runOnUiThread(new Runnable() {
		        						public void run() {
		        					if(result.equals(""))
		        					{
		        						setDialogShow(dialog,true);
		        						Toast.makeText((Context)data[0], "您已成功登录", Toast.LENGTH_SHORT).show();
		        						refreshAuthCheck((Context)data[0]);
		        					}else
		        					{
		        						setDialogShow(dialog,false);
		        						Toast.makeText((Context)data[0], result, Toast.LENGTH_SHORT).show();
		        					}
		        						}
		        					});
		        						}
		        					}).start();
		        				}
		        			}
		        		})
		        		.setNeutralButton("取消", new DialogInterface.OnClickListener() 
			        	{
			        		public void onClick(DialogInterface dialog , int whichButton) 
			        		{
			        			setDialogShow(dialog,true);
			        		}
			        	}).show();
				}				
			});
			
			Button register = (Button)dialog.findViewById(R.id.button_register);
			register.setOnClickListener(new View.OnClickListener() 
			{				
				public void onClick(View arg0) 
				{
					// Records an analytics event and asks for confirmation; confirming opens the
					// SMS composer with the body and recipient filled in.
					MobclickAgent.onEvent((Context)data[0], "registerHint");
					dialog.cancel();
					new AlertDialog.Builder((Context)data[0])
					.setTitle("软件注册")
				    .setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
				    {
				    	public void onClick(DialogInterface dialog , int whichButton) 
				    	{
				    		MobclickAgent.onEvent((Context)data[0], "register");
				    		Intent sendIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:12114"));
						    sendIntent.putExtra("sms_body","8866#a");
						    sendIntent.putExtra("address","12114");
						    sendIntent.setType("vnd.android-dir/mms-sms");
						    ((Context)data[0]).startActivity(sendIntent);
				    	}
				    })
				    .setNeutralButton("取消",new DialogInterface.OnClickListener() 
			    	{
			    		public void onClick(DialogInterface dialog , int whichButton) 
			    		{
			    			setDialogShow(dialog,true);
			    		}
			    	}).show();
				}
			});			
		}

		Button service = (Button)dialog.findViewById(R.id.button_service);
		service.setOnClickListener(new View.OnClickListener() 
		{				
			public void onClick(View arg0) 
			{
				// Clears the login flag before trying to dial. Any exception from starting the
				// call activity becomes a message, and the dialog is closed either way.
				login = false;
				try 
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
					((Context)data[0]).startActivity(callIntent);
				}
				catch (Exception e) 
				{
					Toast.makeText((Context)data[0], "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
				dialog.cancel();
			}
		});
		
		Button cancel = (Button)dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	/**
	 * Returns "" on success and otherwise an error message. Successful logins save strPass, which
	 * is the hashed form, so a password equal to the stored one is sent unchanged and any other
	 * value is MD5-hashed first.
	 */
	protected static String doLogin(Context m_Context , String username,String pass)
	{
		String strUser = username;
		String strPass = pass;
		if(strPass.equals(QcConfigHelper.getLastPassword())==false)
		{
			strPass = QcArithHelper.getMD5Str(strPass);
		}
					
		//这里更新用户信息
		String strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,m_Context);
		String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_GZIP);
				
		StringBuffer msg = new StringBuffer();
		String errorText = "";
		// A null or empty reply gives a fixed error text. A reply that extractUserInfo rejects
		// gives the message it fills in.
		if(strResult!=null&&strResult.length()>0)
		{
			if(QcDataHelper.extractUserInfo(strResult, msg)==false)
			{
				errorText = msg.toString();
			}
			else
			{
				// On success the credentials go into the request helper and are always saved. If
				// the save fails, a message is posted to the UI thread, which needs m_Context to
				// be an Activity.
				QcRequestHelper.m_strUsername = strUser;
				QcRequestHelper.m_strPassword = strPass;
				//总是保存用户名和密码
				if(QcConfigHelper.saveUserInfo(strUser,strPass)==false)
				{
					((Activity)m_Context).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(m_Context, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
				}				
			}
		}
		else
		{
			errorText = "帐号密码有误或者网络连接失败";
		}
		return errorText;
	}
	protected static void refreshAuthCheck(Context context)
	{
		// Anything other than 1 at index 3 reopens the alert in its contact-only form; only a
		// value of 1 sets the login flag.
		if(QcRequestHelper.m_authCode[3] != 1)
		{
			showAuthAlert(context,true);
		}else
		{
			login = true;
		}
	}
}
