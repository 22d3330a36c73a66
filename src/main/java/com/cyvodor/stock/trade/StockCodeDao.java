/*
 * Keeps a short history of entered stock codes per billno value in one database, and searches a
 * separate stock list database by code or pinyin prefix. saveOrders keeps at most ten history rows
 * per billno: it removes a stored row for the same code, evicts the row with the smallest id while
 * the count is still ten or more, then inserts. Each public method opens its own database handle
 * and closes it before returning. Rows come back as raw Maps keyed by the names in columns.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCodeDao {
	/**
	 * orderDbHelper holds the per-billno code history, and stockListHelper holds the searchable
	 * stock list.
	 */
	private TradeDbHelper orderDbHelper;	// 存储下单的证券数据库
	private StockDbHelper stockListHelper;	// 证券列表数据库
	private SqlPlaceholderBuilder sqlBuilder;	
	/**
	 * Indexes used throughout: 0 code, 1 type, 2 name, 3 pinyin, 4 billno, 5 history row id, 6
	 * stock list row id.
	 */
	private String[] columns = {"stockNumber", "stockType", "stockName", "pinyin", "exchMoneyBillno","id" , "_id"};
	private String orderTable = "orderSend_stock_code";		// 下单证券表
	private String stockListTable = "LTHJ_stock_list";	// 证券列表表

	public StockCodeDao(Context context) {
		orderDbHelper 	= new TradeDbHelper(context);
		stockListHelper = new StockDbHelper(context);
		sqlBuilder = new SqlPlaceholderBuilder();
	}

	/**
	 * 把Cursor转换为 Map
	 * @param cur
	 * @return
	 */
	private Map rowToMap(Cursor cur) {
		// Only code, name and pinyin are copied; callers that need the type add it themselves, as
		// searchStockByCode does.
		Map stockCode = new HashMap();
		stockCode.put(columns[0], cur.getString(cur.getColumnIndex(columns[0])));
		stockCode.put(columns[2], cur.getString(cur.getColumnIndex(columns[2])));
		stockCode.put(columns[3], cur.getString(cur.getColumnIndex(columns[3])));
		return stockCode;
	}

	/**
	 * 在存储的下单证券中，删除id最小对应的证券
	 * @param exchMoneyBillno：钱的存储标志
	 * @param stockCodeValue （是否输入）
	 */
	private void deleteExisting(String exchMoneyBillno, String stockCodeValue) {
        String sql;
        // Query or delete errors are printed and swallowed, so saveOrders still goes on to insert.
        try {
            // 有输入的情况
            if (stockCodeValue != null && !"".equals(stockCodeValue)) {
                // With no order by, the row removed among several matches is whichever one SQLite
                // returns first.
                sql = "select * from " + orderTable + " where " + columns[0] + "=? and " + columns[4] + "=? ";
                deleteFirstRow(sql, new String[]{stockCodeValue, exchMoneyBillno});
            } else { // 钱不对应模糊搜索不出现
                // Ordering by id ascending puts the smallest-id row for this billno first, and
                // that is the row deleted.
                sql = "select * from " + orderTable + " where " + columns[4] + " = ? order by " + columns[5] + " ASC";
                deleteFirstRow(sql, new String[]{exchMoneyBillno});
            }
        }catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 在存储的下单证券中，删除id最小对应的证券
	 * @param sql
	 * @param condition
	 */
	private void deleteFirstRow(String sql, String[] condition) {
		SQLiteDatabase db = orderDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, condition);
		// Deletes at most one row per call, by its id; no match deletes nothing.
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(columns[5]));
			String[] str1=new String[1];
			str1[0]=String.valueOf(id);
			db.execSQL("delete from " + orderTable + " where " + columns[5] + " =?", str1);
		}
		cursor.close();
		db.close();
	}

	/**
	 * 统计存储的证券
	 * @param exchMoneyBillno
	 * @return
	 */
	private int countByBillno(String exchMoneyBillno) {
		SQLiteDatabase db = orderDbHelper.getReadableDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			// Returns 0 if the query fails, which saveOrders treats as room left.
			String sql = "select count(*) from  " + orderTable + " where "
					+ columns[4] + " = ?";
			cursor = db.rawQuery(sql, new String[] { exchMoneyBillno });
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            try {
                cursor.close();
                db.close();
            }catch (Exception e){}
		}
		return count;
	}

	/**
	 * 获取该钱号码存储的所有证券，以便与当前查询证券做对比
	 * @param exchMoneyBillno
	 * @return
	 */
	public List findByBillno(String exchMoneyBillno) {
		SQLiteDatabase db = orderDbHelper.getReadableDatabase();
		Cursor cur = null;
		List orders = new ArrayList();
		TextCipher textCipher = new TextCipher();
		// 加密
		String exchMoneyBillno2 = textCipher.encrypt(exchMoneyBillno);
		try {
			// 按照 id 降序排序
			String sql = "select * from " + orderTable + " where "
					+ columns[4] + " = ? order by " + columns[5] + " DESC ";
			// The billno is encrypted with TextCipher before matching, but saveOrders stores the
			// map value as given, so stored rows match only when that value equals this encrypted
			// form. Results are ordered largest id first.
			cur = db.rawQuery(sql, new String[] { exchMoneyBillno2 });
			while (cur.moveToNext()) {
				Map tmp = rowToMap(cur);
				orders.add(tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cur.close();
		db.close();
		return orders;
	}

	/**
	 * 保存证券信息（最多保留十条，删除最最先存储的证券）
	 * @param orderList :证券信息
	 * @return
	 */
	public boolean saveOrders(List orderList) {
		try {
			// Only the first map in the list is used, both for the lookups and for the insert; an
			// empty list throws, and the method returns false.
			String exchMoneyBillno = (String) ((Map) orderList.get(0))
					.get(columns[4]);
			String stockCodeValue = (String) ((Map) orderList.get(0))
					.get(columns[0]);
			// The count uses the billno exactly as the map holds it.
			int count = countByBillno(exchMoneyBillno);
			if (count < 10) {
				// The duplicate check is a code-prefix match over all billnos, so a row from
				// another billno can send control to the delete branch, which then removes only a
				// row matching both code and billno.
				List list = findOrdersByNumberPrefix(stockCodeValue);
				if (list.size() < 1) {
					insertOrder(orderList);
				} else {
					deleteExisting(exchMoneyBillno, stockCodeValue);
					insertOrder(orderList);
				}
			} else {
				// Example: ten rows for this billno and a code with no prefix match: the
				// smallest-id row is deleted and the new one inserted, leaving ten.
				List list = findOrdersByNumberPrefix(stockCodeValue);
				if (list.size() < 1) {
					deleteExisting(exchMoneyBillno, "");
					insertOrder(orderList);
				} else {
					deleteExisting(exchMoneyBillno, stockCodeValue);
					// The count is checked again after the duplicate is removed, so a second
					// eviction happens only if this billno still holds ten or more rows.
					if (countByBillno(exchMoneyBillno) >= 10) {
						deleteExisting(exchMoneyBillno, "");
					}
					insertOrder(orderList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 根据钱的存储标志删除证券
	 * @param exchMoneyBillno
	 * @return
	 */
	public int deleteByBillno(String exchMoneyBillno) {
		SQLiteDatabase db = orderDbHelper.getReadableDatabase();
		// Returns the number of rows deleted; the billno is encrypted the same way as in
		// findByBillno.
		int i = db.delete(orderTable, columns[4] + "= ? ", new String[] { new TextCipher().encrypt(exchMoneyBillno) });
		db.close();
		return i;
	}

	/**
	 * 存储证券，一条证券对应的钱一样
	 * @param orderList：证券集合
	 */
	public void insertOrder(List orderList) {
		// Errors building or running the insert are printed and swallowed, and the database is
		// closed either way.
		SQLiteDatabase db = orderDbHelper.getWritableDatabase();
		try {
			// These four values bind in order to placeholders built from
			// TradeState.ARRAY_SEARCHE_KEY_NAME. That array needs exactly four entries in this order:
			// code, name, pinyin, billno.
			String str[] = new String[4];
			str[0] = (String) ((Map) orderList.get(0)).get(columns[0]); // 证券代码
			str[1] = (String) ((Map) orderList.get(0)).get(columns[2]); // 证券名称
			str[2] = (String) ((Map) orderList.get(0)).get(columns[3]); // 拼音
			str[3] = (String) ((Map) orderList.get(0)).get(columns[4]); // 钱的存储标志
			db.execSQL("insert into " + orderTable + " ( " + sqlBuilder.joinValues(TradeState.ARRAY_SEARCHE_KEY_NAME) 
					   + " ) values(" +sqlBuilder.placeholders((TradeState.ARRAY_SEARCHE_KEY_NAME.length)) + ")", str);
		} catch (Exception e) {
            e.printStackTrace();
        }
		db.close();
	}

	/**
	 * 根据证券代码模糊查询证券信息
	 * @param numberPrefix
	 * @return
	 */
	public List findOrdersByNumberPrefix(String numberPrefix) {
		SQLiteDatabase db = orderDbHelper.getReadableDatabase();
		Cursor cur = null;
		List orders = new ArrayList();
		try {
			String sql = "select * from " + orderTable + " where "
					+ columns[0] + " like ? order by " + columns[5] + " ASC ";
			// Appending "%" makes this a prefix match, so "600" matches "600000" and "600519";
			// rows come back smallest id first.
			cur = db.rawQuery(sql, new String[] { numberPrefix + "%" });
			while (cur.moveToNext()) {
				Map tmp = rowToMap(cur);
				orders.add(tmp);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		cur.close();
		db.close();
		return orders;
	}
	/**
	 * 根据代码搜索 股票名称，获取前十条
	 * @param code
	 */
	public List searchStockByCode(String code){
		SQLiteDatabase db = stockListHelper.getReadableDatabase();
		// 才去证券代码，证券名称和证券信息
		List stockCodeList= new ArrayList();
		// The query runs only when no thread holds the database lock; otherwise an empty list is
		// returned.
		if(!db.isDbLockedByCurrentThread() && !db.isDbLockedByOtherThreads()){ 
			Cursor cursor = null;
			try {
				String sql = "select * from " + stockListTable	+ " where " 
						     + columns[0] + " like ? order by "	+ columns[6] + " ASC";
				cursor = db.rawQuery(sql, new String[] { code + "%" });
				// The size check counts only rows that are kept, so skipped types do not use up
				// the ten slots; rows are scanned in _id order.
				while (cursor.moveToNext() && stockCodeList.size() < 10) {
					Map stockCodeMap = rowToMap(cursor);
					String stockTypeStr = cursor.getString(cursor
							.getColumnIndex(columns[1]));
					boolean skip = false;
					// 跳过类型为16和32的证券
					if (stockTypeStr != null) {
						if ("16".equals(stockTypeStr.trim())
								|| "32".equals(stockTypeStr.trim())) {
							skip = true;
						}
					}
					// 存放证券代码、证券名称和证券类型
					stockCodeMap.put(columns[1], stockTypeStr);
					if (!skip)
						stockCodeList.add(stockCodeMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
	            cursor.close();
	            db.close();
	        }
		}
		db.close();
		return stockCodeList;
	}
	
	/**
	 * Same prefix search, ten-row limit and type filter as searchStockByCode, but on the pinyin
	 * column, with no lock check and no type in the result maps.
	 */
	public List searchStockByPinyin(String func){
		SQLiteDatabase db = stockListHelper.getReadableDatabase();
		Cursor cur = null;
		List stockCodeList = new ArrayList();
		try {
			String sql = "select * from " + stockListTable + " where "
					+ columns[3] + " like ? order by " + columns[6] + " ASC ";
			cur = db.rawQuery(sql, new String[] { func + "%" });
			// 股票
			while (cur.moveToNext() && stockCodeList.size() < 10) {
				Map stockCodeMapping = rowToMap(cur);
				String stockCodeType = cur.getString(cur
						.getColumnIndex(StockCodeDao.this.columns[1]));
				boolean skip = false;
				// 跳过类型为16和32的证券
				if (stockCodeType != null) {
					if ("16".equals(stockCodeType.trim()) || "32".equals(stockCodeType.trim())) {
						skip = true;
					}
				}
				if(!skip)stockCodeList.add(stockCodeMapping);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cur.close();
		db.close();
		return stockCodeList;
	}

}
