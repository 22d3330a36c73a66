/*
 * Moves trading login state between the shared TradeSettings singleton, static TradeState fields
 * and two local stores, TradeMessageStore and AccountRecordStore. A JSON login reply enters
 * through parseLoginResponse, which fills settings and hands server address lists to saveIpInfos.
 * refreshAccountList and navigateAfterLogin then filter the account list and pick the next screen
 * by how many accounts are flagged for login. saveAccountState, saveStateForType and
 * saveSessionToDb write settings out, loadAccountState reads one saved account back and rewrites
 * it, and clearLoginState resets defaults. Every method reads or mutates the same singleton, so
 * call order decides which values get persisted.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import android.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.ui.AccTypeSelectActiv;
import norvevia.exch.ui.AuthTypeSelectActiv;
import norvevia.exch.ui.TradeLoginActiv;

public class LoginFlowHelper {
	
	/**
	 * Reassigned to a fresh store on every saveStateForType call; saveSessionToDb uses its own
	 * local store instead of this field.
	 */
	private TradeMessageStore store;

	// Builds the address/port list from the IP entries (style "5" is skipped) and stores it as JSON
	private void saveIpInfos(String[] styleList, String[] addrList, String[] portList) {

		ArrayList<String> listA = new ArrayList<String>();
		ArrayList<String> listB = new ArrayList<String>();
		// The loop length comes from styleList, so addrList and portList need at least as many
		// entries; a null styleList leaves both lists empty and nothing is saved.
		for (int i = 0; styleList != null && i < styleList.length; i++) {
			if (!"5".equals(styleList[i])) {
				addrList[i].split("\\.");
				try {
					listA.add(addrList[i] + ":" + portList[i]);
				} catch (Exception e) {
					e.printStackTrace();
					listB.add(addrList[i] + ":" + portList[i]);
				}
			}

		}
		listB.addAll(listA);
		if (listB.size() > 0) {
			listB.toArray();
			// The two static arrays are rebuilt in parallel: index i holds entry i's port in
			// selectedIndexes and its address in selectedStockCode.
			TradeState.selectedIndexes = new Integer[listB.size()];
			TradeState.selectedStockCode = new String[listB.size()];
			JSONObject jObj = null;
			JSONArray jArray = new JSONArray();
			for (int i = 0; i < listB.size(); i++) {
				jObj = new JSONObject();
				String temp = listB.get(i);
				// Splits on the first colon, so "host:7708" gives ip "host" and port 7708; a
				// non-numeric port throws NumberFormatException, which propagates to the caller.
				int port = Integer.parseInt(temp.substring(temp.indexOf(":") + 1, temp.length()));
				String ip = temp.substring(0, temp.indexOf(":"));
				TradeState.selectedIndexes[i] = port;
				TradeState.selectedStockCode[i] = ip;
				try {
					jObj.put("ip", ip);
					jObj.put("port", port);
					jArray.put(jObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The JSON array, such as [{"ip":"host","port":7708}], replaces exchCode; when no
			// entry survives the style filter, exchCode and the static arrays keep their previous
			// values.
			TradeSettings.getInstance().exchCode = jArray.toString();
			Log.i("info", "PersistentInfo.getInstance().ipInfos=" + TradeSettings.getInstance().exchCode);
		}

	}

	/**
	 * Resets the login fields of TradeSettings and the last login time; accountType 2 and
	 * marginType 3 match the defaults parseLoginResponse uses for empty FunState values. Any
	 * exception is logged and swallowed.
	 */
	public void clearLoginState() {
		try {
			TradeSettings.getInstance().brokerId = "";
			TradeSettings.getInstance().brokerName = "";
			TradeSettings.getInstance().departName = "";
			TradeSettings.getInstance().departId = "";
			TradeSettings.getInstance().accountList = "";
			TradeSettings.getInstance().acntInfo = "";
			TradeSettings.getInstance().loginTypeSelect = "";
			TradeSettings.getInstance().accLevel = 0;
			TradeSettings.getInstance().deptFlag = 0;
			TradeSettings.getInstance().accountType = 2;
			TradeSettings.getInstance().marginType = 3;
			TradeSettings.getInstance().loginLevel = 0;
			TradeSettings.getInstance().areaFlag = 0;
			TradeSettings.getInstance().riskLevel = 0;
			TradeSettings.getInstance().tradeByte = 1;
			TradeSettings.getInstance().seqNo = 0;
			TradeSettings.getInstance().splashKeys = "";
			TradeSettings.getInstance().version = 0;
			TradeSettings.getInstance().extraText = "";
			TradeSettings.getInstance().token = "";
			TradeSettings.getInstance().moneyBillNo = "";
			TradeSettings.getInstance().isIdleIncome = true;
			// This later assignment wins over the empty string set above, leaving "1", the same
			// default parseLoginResponse applies for an empty LoginStyle.
			TradeSettings.getInstance().loginTypeSelect = "1";
			TradeSettings.getInstance().traderInfo = "";
			TradeState.LastLoginData = "";

			// With accountList now empty, this leaves loginAccounts as a new empty vector.
			refreshAccountList();

		} catch (Exception e) {
			TradeLog.logMessage("--Exception-devuser--e=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the screen after a login reply by counting accounts flagged for login: none or one
	 * continues with that account to success or to the auth type screen, two or more open account
	 * type selection. Every path uses code 100 for the request or result.
	 */
	@SuppressWarnings("unused")
	public void navigateAfterLogin(Activity mainActiv, TradeMessageStore store) {


		TradeSettings.getInstance().loginAccounts = new Vector<String>();
		String lst = TradeSettings.getInstance().accountList;
		TradeLog.logMessage("" + lst);
		// Keeps an item when its second-to-last character is "1"; parseLoginResponse builds items
		// as name:short:code:flag:show|, so this tests the last character of ShowLoginFlag, e.g.
		// "A:a:12:0:1|" is kept.
		Vector<String> v = StringUtils.splitString(lst, ',');
		for (int i = 0; i < v.size(); i++) {
			lst = v.elementAt(i).trim();
			int len = lst.length();
			if ("1".equals(lst.substring(len - 2, len - 1))) {
				TradeSettings.getInstance().loginAccounts.add(lst);
			}
		}

		if (TradeSettings.getInstance().loginAccounts.size() < 1) {

			// No flagged account: an empty string becomes the only login account and the selected
			// account, and is written to the stored account-type column.
			TradeSettings.getInstance().acntInfo = "";
			TradeSettings.getInstance().loginAccounts.add(TradeSettings.getInstance().acntInfo);
			TradeSettings.getInstance().acntInfo = TradeSettings.getInstance().loginAccounts.get(0);
			saveStateForType(mainActiv.getApplicationContext(), 1);
			Intent intent = new Intent();
			AuthTypeHelper authHelper = new AuthTypeHelper();
			// Zero or fewer required passes, as counted by AuthTypeHelper for the current login
			// type selection, lets the flow report success directly; otherwise the auth type
			// selection screen is opened.
			int passCount = authHelper.countRequiredPasses(TradeSettings.getInstance().loginTypeSelect);
			if (passCount <= 0) {
				boolean isloginEnter = false;
				Bundle bundle = null;
				// A saved bundle is consumed once: its isFirst flag is read and
				// TradeState.savedBundle is cleared so a later login starts with a fresh bundle.
				if (TradeState.savedBundle == null) {
					bundle = new Bundle();
				} else {
					bundle = TradeState.savedBundle;
					isloginEnter = bundle.getBoolean("isFirst", false);
					TradeState.savedBundle = null;
				}
				// When isFirst was set, TradeLoginActiv is also started with the success bundle;
				// otherwise only the result is set for the calling screen.
				if (isloginEnter) {
					bundle.putString("State", "Success");
					intent.putExtras(bundle);
					intent.setClass(mainActiv, TradeLoginActiv.class);
					mainActiv.setResult(100, intent);
					mainActiv.startActivity(intent);
				} else {
					bundle.putString("State", "Success");
					intent.putExtras(bundle);
					mainActiv.setResult(100, intent);
				}

			} else {
				intent.setClass(mainActiv, AuthTypeSelectActiv.class);
				mainActiv.startActivityForResult(intent, 100);
			}

			// In this branch the activity finishes on both paths, including right after starting
			// the auth type screen for a result.
			mainActiv.finish();

		} else if (TradeSettings.getInstance().loginAccounts.size() == 1) {

			// Exactly one flagged account becomes the selected account and is written to the
			// account-type column.
			TradeSettings.getInstance().acntInfo = TradeSettings.getInstance().loginAccounts.get(0);
			saveStateForType(mainActiv.getApplicationContext(), 1);
			Intent intent = new Intent();
			AuthTypeHelper authHelper = new AuthTypeHelper();
			int passCount = authHelper.countRequiredPasses(TradeSettings.getInstance().loginTypeSelect);
			if (passCount <= 0) {
				boolean isloginEnter = false;
				Bundle bundle = null;
				if (TradeState.savedBundle == null) {
					bundle = new Bundle();
				} else {
					bundle = TradeState.savedBundle;
					isloginEnter = bundle.getBoolean("isFirst", false);
					TradeState.savedBundle = null;
				}
				if (isloginEnter) {
					bundle.putString("State", "Success");
					intent.putExtras(bundle);
					intent.setClass(mainActiv, TradeLoginActiv.class);
					mainActiv.startActivity(intent);
					mainActiv.setResult(100, intent);
				} else {
					bundle.putString("State", "Success");
					intent.putExtras(bundle);
					mainActiv.setResult(100, intent);
				}
				// Here the activity finishes only on the success path; when the auth type screen
				// is opened it stays open to receive the result.
				mainActiv.finish();
			} else {
				intent.setClass(mainActiv, AuthTypeSelectActiv.class);
				mainActiv.startActivityForResult(intent, 100);
			}

		} else {

			// Two or more flagged accounts: acntInfo is left unchanged, the choice is made in
			// AccTypeSelectActiv, and this activity is not finished.
			Intent intent = new Intent(mainActiv, AccTypeSelectActiv.class);
			mainActiv.startActivityForResult(intent, 100);

		}
	}

	public void openActivity(Activity mainActiv, Class aClass) {
		TradeLog.logMessage("----class name---" + aClass.getName());
		// A substring match on the full class name, so any class whose name contains
		// TradeLoginActiv gets the LoginMode extra from repoAble and FLAG_ACTIVITY_CLEAR_TOP.
		if (aClass.getName().contains("TradeLoginActiv")) {
			Intent mainIntent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("LoginMode", TradeSettings.getInstance().repoAble);
			mainIntent.putExtras(bundle);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.setClass(mainActiv.getApplicationContext(), aClass);
			mainActiv.startActivity(mainIntent);
		} else {
			mainActiv.startActivity(new Intent(mainActiv.getApplicationContext(), aClass));
		}
	}

	/**
	 * Copies current settings into a TraderMessage saved to TradeMessageStore and a TradeInfo
	 * updated in AccountRecordStore. The pairings are what loadAccountState reads back: loginType
	 * goes to the exchange code, loginConfig to the mobile number and LastLoginData to the account
	 * prefix, so changing one side means changing the other.
	 */
	public void saveAccountState(Context context) {
		TradeMessageStore tradeMessageStore = new TradeMessageStore(context);
		TraderMessage bean = new TraderMessage();
		
		bean.setMerId(TradeSettings.getInstance().brokerId);
		bean.setExchMoneyBillno(TradeSettings.getInstance().moneyBillNo);
		bean.setExchDepartName(TradeSettings.getInstance().departName);
		bean.setExchDepartId(TradeSettings.getInstance().departId);
		bean.setUpdateTime(TradeState.LastLoginData);
		bean.setEVersion(TradeSettings.getInstance().sessionKey);
		bean.setStockTrade(TradeSettings.getInstance().typeZeroFlag);
		bean.setMarginTrade(TradeSettings.getInstance().typeOneFlag);
		bean.setLoginType(TradeSettings.getInstance().loginType);
		bean.setTraderInfo(TradeSettings.getInstance().loginConfig);
		

		AccountRecordStore records = new AccountRecordStore(context);

		TradeInfo rInfo = new TradeInfo();

		rInfo.setAccLevel(TradeSettings.getInstance().accLevel);
		rInfo.setBrokerId(TradeSettings.getInstance().brokerId);
		rInfo.setBrokerName(TradeSettings.getInstance().brokerName);
		
		
		rInfo.setRemark(TradeSettings.getInstance().traderInfo);
		
		rInfo.setAccPrefix(TradeState.LastLoginData);
		rInfo.setSessionKey(TradeSettings.getInstance().sessionKey);
		
		// typeZeroFlag and typeOneFlag are kept in the market code and address columns of
		// TradeInfo, matching setStockTrade and setMarginTrade on the message bean above.
		rInfo.setMarketCode(TradeSettings.getInstance().typeZeroFlag);
		rInfo.setIpAddress(TradeSettings.getInstance().typeOneFlag);
		rInfo.setExchangeCode(TradeSettings.getInstance().loginType);
		rInfo.setMobileNo(TradeSettings.getInstance().loginConfig);

		// With no stored record yet, also save a copy under the other login type when that type is enabled
		if (tradeMessageStore.getLatestRecord() == null && TradeSettings.getInstance().firstTime) {
			tradeMessageStore.saveRecord(bean);
			if ("0".equalsIgnoreCase(TradeSettings.getInstance().loginType)
					&& "1".equalsIgnoreCase(TradeSettings.getInstance().typeOneFlag)) {
				// The same bean is saved again with only its login type switched, giving one
				// record per enabled login type.
				bean.setLoginType("1");
				tradeMessageStore.saveRecord(bean);
			}
			if ("1".equalsIgnoreCase(TradeSettings.getInstance().loginType)
					&& "1".equalsIgnoreCase(TradeSettings.getInstance().typeZeroFlag)) {
				bean.setLoginType("0");
				tradeMessageStore.saveRecord(bean);
			}
		} else {
			tradeMessageStore.saveRecord(bean);
		}

		// Uses updateRecord, whereas saveSessionToDb calls saveRecord for the same kind of record.
		records.updateRecord(rInfo);
	}

	/**
	 * Writes one group of settings into TradeMessageStore columns chosen by writeType 0 to 4, each
	 * column paired by position with a value; any other writeType passes null arrays to
	 * updateRecordFields. For example writeType 1 writes acntInfo to m_AccTypeSelect.
	 */
	public void saveStateForType(Context context, int writeType) {
		store = new TradeMessageStore(context);
		String column[] = null;
		String value[] = null;
		if (writeType == 0) {
			column = new String[]{"exchDepartID", "exchDepartName"};
			value = new String[]{TradeSettings.getInstance().departId, TradeSettings.getInstance().departName};
		} else if (writeType == 1) {
			column = new String[]{"m_AccTypeSelect"};
			String aText = TradeSettings.getInstance().acntInfo;
			String bText = aText;
			value = new String[]{bText};
		} else if (writeType == 2) {
			column = new String[]{"m_isElectronicSign", "signPrompt", "ElectronicSignPrompt", "ElectronicTreaty"};
			// eleopenwtRight is a boolean, so it is stored as the string "true" or "false".
			value = new String[]{String.valueOf(TradeSettings.getInstance().eleopenwtRight), TradeSettings.getInstance().signPrompt,
					TradeSettings.getInstance().electronicSignPrompt, TradeSettings.getInstance().electronicTreaty};
		} else if (writeType == 3) {
			column = new String[]{"exchMoneyBillno", "isHideAccFlag", "isShowAccPassFlag"};
			String text = TradeSettings.getInstance().moneyBillNo;
			TextCipher tCipher = new TextCipher();
			// Only writeType 3 encrypts a value, the money bill number, through TextCipher before
			// it is stored.
			value = new String[]{tCipher.encrypt(text), String.valueOf(TradeSettings.getInstance().hideAccFlag),
					String.valueOf(TradeSettings.getInstance().showAccPassFlag)};
		} else if (writeType == 4) {
			column = new String[]{"loginTypeSelect"};
			String loginType = TradeSettings.getInstance().loginTypeSelect;
			value = new String[]{loginType};
		}
		// On a first-time login, except for writeType 3, the same columns are written twice, under
		// the current login type and under an empty login type; otherwise only under the current
		// login type.
		if (TradeSettings.getInstance().firstTime && writeType != 3) {
			if ("0".equals(TradeSettings.getInstance().loginType)) {
				store.updateRecordFields(column, value, TradeSettings.getInstance().brokerId, TradeSettings.getInstance().loginType);
				store.updateRecordFields(column, value, TradeSettings.getInstance().brokerId, "");
			} else {
				store.updateRecordFields(column, value, TradeSettings.getInstance().brokerId, TradeSettings.getInstance().loginType);
				store.updateRecordFields(column, value, TradeSettings.getInstance().brokerId, "");
			}
		} else {
			store.updateRecordFields(column, value, TradeSettings.getInstance().brokerId, TradeSettings.getInstance().loginType);
		}
	}

	/**
	 * Restores one saved account into TradeSettings from AccountRecordStore; a record must exist
	 * for account, as the result is used without a null check. The getters mirror the setters in
	 * saveSessionToDb, e.g. getCustName fills departName and getFundAccount fills acntInfo.
	 */
	public void loadAccountState(Context context, String account) {
		AccountRecordStore records = new AccountRecordStore(context);
		TradeInfo tradeInfo = records.findByAccount(account);
		String bText = tradeInfo.getBrokerId();
		TradeSettings.getInstance().brokerId = bText;
		TradeSettings.getInstance().brokerName = tradeInfo.getBrokerName();
		TradeSettings.getInstance().departName = tradeInfo.getCustName();
		TradeSettings.getInstance().departId = tradeInfo.getDepartmentId();
		TradeSettings.getInstance().acntInfo = tradeInfo.getFundAccount();

		TradeSettings.getInstance().loginTypeSelect = tradeInfo.getClientId();
		TradeSettings.getInstance().accLevel = tradeInfo.getAccLevel();
		TradeSettings.getInstance().moneyBillNo = tradeInfo.getAccNumber();
		TradeState.LastLoginData = tradeInfo.getAccPrefix();
		TradeSettings.getInstance().sessionKey = tradeInfo.getSessionKey();
		// A null or empty stored exchange code falls back to login type "0".
		TradeSettings.getInstance().loginType = (tradeInfo.getExchangeCode() == null || "".equals(tradeInfo.getExchangeCode())) ? "0"
				: tradeInfo.getExchangeCode();
		TradeLog.logTagged("info", "accManage_loginType=" + TradeSettings.getInstance().loginType);
		TradeSettings.getInstance().loginConfig = tradeInfo.getMobileNo();
		
		// Without a saved login reply, the remaining fields come from the record's columns; with
		// one, the reply is parsed again, overwriting broker, account list, flags and login style
		// where it contains them. cmd is null, so ResponseCode and ErrorInfo are ignored.
		if (TradeSettings.getInstance().loginConfig == null || "".equals(TradeSettings.getInstance().loginConfig.trim())) {
			TradeSettings.getInstance().exchCode = tradeInfo.getOpCode();
			TradeSettings.getInstance().autoLoginFlag = tradeInfo.isAutoLogin();
			String aText = tradeInfo.getBrokerSuffix();
			TradeSettings.getInstance().accountList = aText;
			TradeSettings.getInstance().deptFlag = tradeInfo.getMarketType();
			TradeSettings.getInstance().accountType = tradeInfo.getTradeLevel();
			TradeSettings.getInstance().marginType = tradeInfo.getQuotaLevel();
			TradeSettings.getInstance().loginLevel = tradeInfo.getBranchLevel();
			TradeSettings.getInstance().areaFlag = tradeInfo.getLastRank();
			TradeSettings.getInstance().riskLevel = tradeInfo.getRiskLevel();
			TradeSettings.getInstance().tradeByte = tradeInfo.getKeyType();
			TradeSettings.getInstance().seqNo = tradeInfo.getSeqNo();
			TradeSettings.getInstance().splashKeys = tradeInfo.getAccName();
			TradeSettings.getInstance().version = tradeInfo.getVersion();
			TradeSettings.getInstance().extraText = tradeInfo.getNickName();
			TradeSettings.getInstance().token = tradeInfo.getToken();
			TradeSettings.getInstance().isIdleIncome = tradeInfo.getAccountActive();
			TradeSettings.getInstance().loginTypeSelect = tradeInfo.getClientId();
			TradeSettings.getInstance().traderInfo = tradeInfo.getRemark();
			TradeSettings.getInstance().mode1602 = tradeInfo.getQueryMode();
			TradeSettings.getInstance().mode1601 = tradeInfo.getEntrustMode();
			TradeSettings.getInstance().fundStates = tradeInfo.getBankCode();

		} else {
			parseLoginResponse(TradeSettings.getInstance().loginConfig, null);
		}
		

		// The restored state is written back and the login account list rebuilt from the restored
		// accountList.
		saveAccountState(context);

		refreshAccountList();


	}

	/**
	 * Marks a login as just made: access level 1, the current time as "yyyy-MM-dd HH:mm:ss" in
	 * LastLoginData and an empty session key are all set before the state helper gets the broker
	 * id; loginPending is cleared last.
	 */
	public void markLoginTime(TraderStateHelper stateHelper) {
		TradeSettings.getInstance().accLevel = 1;
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		String y = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		TradeState.LastLoginData = y;
		TradeSettings.getInstance().sessionKey = "";
		stateHelper.updateAccountState(TradeSettings.getInstance().brokerId);
		
		TradeSettings.getInstance().loginPending = false;
	}

	/**
	 * Applies a JSON login reply to TradeSettings key by key, filling cmd's response code and
	 * error text when cmd is given. Null input does nothing. The raw text is stored in loginConfig
	 * first; any exception, such as malformed JSON or a non-numeric number field, is caught and
	 * printed, and keys handled before it keep their new values.
	 */
	public void parseLoginResponse(String bqinfoLogin, ExchCmd cmd) {
		if (bqinfoLogin != null) {
			try {
				TradeSettings.getInstance().loginConfig = bqinfoLogin;
				JSONObject jsonObject = new JSONObject(bqinfoLogin);
				Iterator<String> fields = jsonObject.keys();
				while (fields.hasNext()) {
					String field = fields.next();
					if (field == null || "".equals(field)) {
						continue;
					} else if (field.equals("ResponseCode")) {
						if (cmd != null) {
							// A non-numeric ResponseCode throws here and ends parsing through the
							// outer catch.
							cmd.resCode = Integer.parseInt(jsonObject.optString(field));
						}
					} else if (field.equals("ErrorInfo")) {
						if (cmd != null) {
							cmd.m_strErrMsg = jsonObject.optString(field);
						}
					} else if (field.equals("QsID")) {
						TradeSettings.getInstance().brokerId = jsonObject.optString(field);
					} else if (field.equals("QsName")) {
						TradeSettings.getInstance().brokerName = jsonObject.optString(field);
					} else if (field.equals("JsonQsIPInfos")) {
						JSONArray jsonArray = jsonObject.optJSONArray(field);
						TradeLog.logMessage("--------->>" + jsonArray.toString());
						// count is 0 for an empty array, leaving the three arrays null;
						// saveIpInfos then saves nothing.
						int count = jsonArray != null && jsonArray.length() > 0 ? jsonArray.length() : 0;
						String[] ipStyle = null;
						String[] ipAddr = null;
						String[] ipPort = null;
						if (count > 0) {
							ipStyle = new String[count];
							ipAddr = new String[count];
							ipPort = new String[count];
						}

						// Entry i fills index i of each array; a key absent from an entry leaves
						// that slot null.
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.optJSONObject(i);
							Iterator<String> fields2 = jsonObject2.keys();
							while (fields2.hasNext()) {
								String field2 = fields2.next();
								if (field2 == null || "".equals(field2)) {
									continue;
								} else if (field2.equals("IpStyle")) {
									ipStyle[i] = "";
									ipStyle[i] = jsonObject2.optString(field2);
								} else if (field2.equals("IpAddress")) {
									ipAddr[i] = "";
									ipAddr[i] = jsonObject2.optString(field2);
								} else if (field2.equals("IpPort")) {
									ipPort[i] = "";
									ipPort[i] = jsonObject2.optString(field2);
								}
							}

						}
						saveIpInfos(ipStyle, ipAddr, ipPort);
					} else if (field.equals("DeptFlag")) {
						// optString yields "" for an empty value, so DeptFlag is parsed only when
						// it has text; otherwise deptFlag keeps its value.
						if (!"".equals(jsonObject.optString(field))
								&& jsonObject.optString(field) != null) {
							TradeSettings.getInstance().deptFlag = Integer
									.parseInt(jsonObject.optString(field));
						}
					} else if (field.equals("AreaFlag")) {
						if (!"".equalsIgnoreCase(jsonObject.optString(field))
								&& jsonObject.optString(field) != null) {
							TradeSettings.getInstance().areaFlag = Integer.parseInt(jsonObject
									.optString(field));
						}
					} else if (field.equals("JsonAccountInfos")) {
						JSONArray jsonArray2 = jsonObject.optJSONArray(field);
						Vector<String> accountItems = new Vector<String>();
						for (int i = 0; jsonArray2 != null && i < jsonArray2.length(); i++) {
							String accountname = "";
							String accountshortname = "";
							String accountcode = "";
							String accountFlag = "";
							String showLoginFlag = "";
							JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
							Iterator<String> fields2 = jsonObject2.keys();
							while (fields2.hasNext()) {
								String field2 = fields2.next();
								if (field2 == null || "".equals(field2)) {
									continue;
								} else if (field2.equals("AccountName")) {
									accountname = jsonObject2.optString(field2);
								} else if (field2.equals("AccountShortName")) {
									accountshortname = jsonObject2.optString(field2);
								} else if (field2.equals("AccountCode")) {
									accountcode = jsonObject2.optString(field2);
								} else if (field2.equals("AccountFlag")) {
									accountFlag = jsonObject2.optString(field2);
								} else if (field2.equals("ShowLoginFlag")) {
									showLoginFlag = jsonObject2.optString(field2);
								}
							}

							// Each account becomes name:short:code:flag:show| and accountList is
							// rebuilt after every entry. Two entries give "A:a:1:0:1|,
							// B:b:2:0:0|", which refreshAccountList splits on commas and trims. An
							// empty array leaves accountList unchanged.
							accountItems.add(accountname + ":" + accountshortname + ":" + accountcode + ":"
									+ accountFlag + ":" + showLoginFlag + "|");
							// Vector.toString() wraps the items in brackets; strip them
							String aText = accountItems.toString();
							aText = aText != null && aText.length() > 0 ? aText.substring(1, aText.length() - 1).trim()
									: "";
							TradeSettings.getInstance().accountList = aText;
						}
					} else if (field.equals("JsonFunListInfos")) {
						JSONArray jsonArray2 = jsonObject.optJSONArray(field);


						for (int i = 0; jsonArray2 != null && i < jsonArray2.length(); i++) {
							JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
							Iterator<String> fields2 = jsonObject2.keys();
							while (fields2.hasNext()) {
								String field2 = fields2.next();
								if (field2 == null || "".equals(field2)) {
									continue;
								} else if (field2.equals("FunState")) {
									// FunID is read from the same object when its FunState key is
									// reached, so key order inside the object does not matter.
									// Empty FunState falls back to 2, or 3 for 1103; FunID 1401
									// with an empty state sets accountType to 2.
									String funid = jsonObject2.optString("FunID");
									String funState = jsonObject2.optString(field2);
									if ("1401".equals(funid)) {
										TradeSettings.getInstance().accountType = Integer
												.parseInt(funState.equals("") ? "2" : funState);
									} else if ("1103".equals(funid)) {
										TradeSettings.getInstance().marginType = Integer
												.parseInt(funState.equals("") ? "3" : funState);
									} else if ("1315".equals(funid)) {
										// Only state 1 sets autoLoginFlag; any other state leaves
										// the flag as it was.
										if (Integer.parseInt(funState.equals("") ? "2" : funState) == 1) {
											TradeSettings.getInstance().autoLoginFlag = true;
										}
									} else if ("1602".equals(funid)) {
										TradeSettings.getInstance().mode1602 = Integer
												.parseInt(funState.equals("") ? "2" : funState);
									} else if ("1601".equals(funid)) {
										TradeSettings.getInstance().mode1601 = Integer
												.parseInt(funState.equals("") ? "2" : funState);
									}
								}
							}
						}
					} else if (field.equals("PhotoInfo")) {
						String photoInfo = (jsonObject.optString(field));
						// Base64 flag 0 is the default alphabet; ISO-8859-1 maps each decoded byte
						// to one char, so the bytes are kept one to one in traderInfo.
						byte[] resultArray = Base64.decode(photoInfo, 0);
						String traderInfo = new String(resultArray, "ISO-8859-1");
						TradeSettings.getInstance().traderInfo = traderInfo;
					} else if (field.equals("SpashKeys")) {
						TradeSettings.getInstance().splashKeys = jsonObject.optString(field);
					} else if (field.equals("EleopenwtRight")) {
						// Only the exact string "1" enables it; any other value, including empty,
						// disables it.
						if (jsonObject.optString(field).equals("1")) {
							TradeSettings.getInstance().eleopenwtRight = true;
						} else {
							TradeSettings.getInstance().eleopenwtRight = false;
						}
					} else if (field.equals("ElectronicSignPrompt")) {
						TradeSettings.getInstance().electronicSignPrompt = jsonObject.optString(field);
					} else if (field.equals("SignedTips")) {
						TradeSettings.getInstance().electronicTreaty = jsonObject.optString(field);
					} else if (field.equals("LoginStyle")) {
						String loginstyle = jsonObject.optString(field);
						TradeLog.logMessage("&&&&&&&&&&" + loginstyle);
						// An empty LoginStyle falls back to "1", the same default clearLoginState
						// sets.
						if (!TextUtils.isEmpty(loginstyle)) {
							TradeSettings.getInstance().loginTypeSelect = loginstyle;
						} else {
							TradeSettings.getInstance().loginTypeSelect = "1";
						}

					}else if(field.equalsIgnoreCase("JsonFundTypeInfos")){
						
						// The key for this branch is matched ignoring case, unlike the other keys.
						JSONArray jsonArray2 = jsonObject.optJSONArray(field);

						TradeLog.logTagged("info", "JsonFundTypeInfos=="+jsonObject.optString(field));
						String bpInfo="";
						for (int i = 0; jsonArray2 != null && i < jsonArray2.length(); i++) {

							String fundCode="";
							String fundState="";
							JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
							Iterator<String> fields2 = jsonObject2.keys();
							while (fields2.hasNext()) {
								String field2 = fields2.next();
								if (field2 == null || "".equals(field2)) {
									continue;
								} else if (field2.equals("FundCode")) {
									fundCode=jsonObject2.optString(field2);
								}
								else if (field2.equals("FundState")) {
									fundState=jsonObject2.optString(field2);
									
								}
							}
							// Entries accumulate as code:state with a trailing comma, e.g. two
							// entries give "A:1,B:0,"; fundStates is updated after each entry, and
							// an empty array leaves it unchanged.
							bpInfo += fundCode + ":" + fundState+",";

							TradeSettings.getInstance().fundStates = bpInfo;
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Rebuilds loginAccounts from accountList with the same second-to-last-character test as
	 * navigateAfterLogin. A null or empty list leaves loginAccounts empty; a non-empty list with
	 * no flagged item falls back to acntInfo as the only entry.
	 */
	public void refreshAccountList() {
		TradeSettings.getInstance().loginAccounts = new Vector<String>();
		String lst = TradeSettings.getInstance().accountList;
		TradeLog.logMessage("" + lst);
		if (lst != null && !"".equals(lst)) {
			Vector<String> v = StringUtils.splitString(lst, ',');
			for (int i = 0; i < v.size(); i++) {
				lst = v.elementAt(i).trim();
				int len = lst.length();
				if ("1".equals(lst.substring(len - 2, len - 1))) {
					TradeSettings.getInstance().loginAccounts.add(lst);
				}
			}

			if (TradeSettings.getInstance().loginAccounts.size() < 1) {
				TradeSettings.getInstance().loginAccounts.add(TradeSettings.getInstance().acntInfo);
			}
		}
	}

	/**
	 * Inserts a new message record and a new account record from current settings, stamping the
	 * account record with the current time; loadAccountState reads these TradeInfo fields back.
	 */
	public void saveSessionToDb(Context context) {

		AccountRecordStore records = new AccountRecordStore(context);
		TradeInfo rInfo = new TradeInfo();
		TradeMessageStore store = new TradeMessageStore(context);
		TraderMessage bean = new TraderMessage();
		bean.setMerId(TradeSettings.getInstance().brokerId);
		bean.setMerName(TradeSettings.getInstance().brokerName);
		bean.setExchMoneyBillno(TradeSettings.getInstance().moneyBillNo);
		bean.setExchDepartId(TradeSettings.getInstance().departId);
		bean.setExchDepartName(TradeSettings.getInstance().departName);
		bean.setAccTypeSelect(TradeSettings.getInstance().acntInfo);
		bean.setLoginTypeSelect(TradeSettings.getInstance().loginTypeSelect);
		bean.setTraderInfo(TradeSettings.getInstance().traderInfo);
		// The message record always gets login type "0", while the account record keeps the
		// current loginType below.
		bean.setLoginType("0");
		// This second setTraderInfo call replaces the first, so the stored value is loginConfig.
		bean.setTraderInfo(TradeSettings.getInstance().loginConfig);
		bean.setEVersion(TradeSettings.getInstance().sessionKey);
		bean.setUpdateTime(TradeState.LastLoginData);
		bean.setIsMerDownLoad(TradeSettings.getInstance().accLevel);
		store.saveRecord(bean);

		rInfo.setLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		rInfo.setAccNumber(TradeSettings.getInstance().moneyBillNo);
		rInfo.setBrokerId(TradeSettings.getInstance().brokerId);
		rInfo.setBrokerName(TradeSettings.getInstance().brokerName);
		rInfo.setCustName(TradeSettings.getInstance().departName);
		rInfo.setDepartmentId(TradeSettings.getInstance().departId);
		rInfo.setFundAccount(TradeSettings.getInstance().acntInfo);
		rInfo.setClientId(TradeSettings.getInstance().loginTypeSelect);
		rInfo.setAccLevel(TradeSettings.getInstance().accLevel);
		rInfo.setRemark(TradeSettings.getInstance().traderInfo);
		rInfo.setAccPrefix(TradeState.LastLoginData);
		rInfo.setSessionKey(TradeSettings.getInstance().sessionKey);
		rInfo.setExchangeCode(TradeSettings.getInstance().loginType);
		rInfo.setMobileNo(TradeSettings.getInstance().loginConfig);
		records.saveRecord(rInfo);
	}
}
