/*
 * Keeps one shared SQLite connection to a database file in the app's files directory. The file is
 * seeded from a bundled raw resource, and static queries run over a stock table and a table of
 * read news IDs. Every query method goes through openDatabase. It returns the cached connection
 * while that is open; otherwise it copies the file as needed, opens it and makes sure the NEWS_ID
 * table exists. searchStock fills the static qcStockInfos cache once from getAllStocks, and while
 * that cache is non-empty, getAllStocks returns that same list instead of querying. The static sql
 * field is scratch space that each query method rewrites before use.
 */
package tccj.quoteclient.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import tccj.quoteclient.App;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.R;

public class DataBaseUtil {

	private static final String DATABASE_FILENAME = "zgzj.db";
	private static final String STOCK = "stock";
	private static final String NEWS_ID = "NEWS_ID";
	/**
	 * Cached connection; it is null until the first successful open and becomes null again after
	 * closeDatabase.
	 */
	private static SQLiteDatabase database;
	private static String sql;
	/**
	 * Cleared on the first open, so the NEWS_ID table creation runs once per process, even if the
	 * connection is closed and reopened later.
	 */
	private static boolean first = true;
	/**
	 * Compared with the version saved through QcConfigHelper. Changing it makes the next open
	 * delete the existing file and copy the bundled one again, dropping any rows written since,
	 * such as inserted stocks and read news IDs.
	 */
	private static final int VERSION = 1;

	public static SQLiteDatabase openDatabase() {
		if (null == App.instance) {
			LogFactory.d(null, "不能打开数据库");
		}

		try {
			// Reuses the existing connection; only a closed or missing connection leads to the
			// copy-and-open path below.
			if (null != database && database.isOpen()) {
				return database;
			} else {
				String databaseFilename = App.instance.getFilesDir()
						+ File.separator + DATABASE_FILENAME;
				// Copy the bundled database on first run or when the stored version differs
				if (!(new File(databaseFilename)).exists()) {
					copyDB(databaseFilename);
					QcConfigHelper.saveDBVersion(VERSION);
				} else {
					if (QcConfigHelper.getDBVersion() != VERSION) {
						new File(databaseFilename).delete();
						copyDB(databaseFilename);
						QcConfigHelper.saveDBVersion(VERSION);
					}
				}

				database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
						null);
				// Must follow the assignment above, because createNewsIDTable runs its statement
				// on the static field.
				createNewsIDTable();
				return database;
			}
		} catch (Exception e) {
			// Any failure here, including a failed copy, is printed and reported as a null return.
			e.printStackTrace();
			return null;
		}
	}

	private static void createNewsIDTable() {
		if (first) {
			first = false;
			// IF NOT EXISTS keeps this harmless when the copied file already has the table, and
			// the primary key keeps each ID to at most one row.
			database.execSQL("CREATE TABLE  if not exists NEWS_ID( NEWS_ID TEXT ,primary key(NEWS_ID))");
		}
		
	}

	/**
	 * Writes the bytes that CommonUtils.readStream returns for the raw resource in one call;
	 * FileOutputStream truncates any existing file at that path first.
	 */
	private static void copyDB(String databaseFilename) throws Exception {
		InputStream is = App.instance.getResources().openRawResource(
				R.raw.zgzj);

		FileOutputStream fos = new FileOutputStream(databaseFilename);
		byte[] buffer = CommonUtils.readStream(is);
		fos.write(buffer);

		fos.close();
	}

	public boolean isOpen() {
		if (database != null) {
			return database.isOpen();
		}
		return false;
	}

	/**
	 * Nulling the field makes the next openDatabase reopen the file; the NEWS_ID setup is not
	 * repeated, since first is already false.
	 */
	public synchronized void closeDatabase() {
		if (null != database && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Returns the searchStock cache when it is non-empty; otherwise it reads every stock row
	 * ordered by market. Columns are read by position: 0 is parsed as the market number, 1 to 3
	 * are code, name and timestamp, and 4 goes to parstPyjc. A non-numeric market makes parseInt
	 * throw, which is printed and rethrown after the cursor is closed.
	 */
	public static ArrayList<QcStockInfo> getAllStocks() throws Exception {
		if (((qcStockInfos == null) || (qcStockInfos.size() == 0))) {
			sql = "select * from  " + STOCK + " order by stock_market asc";
		} else {
			return qcStockInfos;
		}

		ArrayList<QcStockInfo> stockInfos = new ArrayList<QcStockInfo>();
		Cursor cs = null;
		try {
			cs = openDatabase().rawQuery(sql, null);
			int resultCount = cs.getCount();
			// An empty table yields an empty list, and because searchStock caches that empty list,
			// its next call loads from the database again.
			if (resultCount < 1) {
				return stockInfos;
			}

			cs.moveToFirst();

			while (!cs.isAfterLast()) {
				QcStockInfo qcStockInfo = new QcStockInfo();
				qcStockInfo.m_nMarket = Integer.parseInt(cs.getString(0));
				qcStockInfo.m_strCode = cs.getString(1);
				qcStockInfo.m_strName = cs.getString(2);
				qcStockInfo.m_timeStamp = cs.getString(3);
				qcStockInfo.parstPyjc(cs.getString(4));
				stockInfos.add(qcStockInfo);
				cs.moveToNext();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if ((null != cs) && !cs.isClosed()) {
				cs.close();
			}
		}

		return stockInfos;
	}

	/**
	 * Looks up by stock_code with a bound parameter. It returns null for a null code, for no match
	 * or for any error, and it uses only the first matching row because the loop breaks after one
	 * pass.
	 */
	public static QcStockInfo getStock(String code) {
		QcStockInfo qcStockInfo = null;

		if (code == null) {
			return qcStockInfo;
		}

		sql = "select * from  " + STOCK + " where " + "stock_code" + " = ?";

		Cursor cs = null;
		try {
			cs = openDatabase().rawQuery(sql, new String[] { code });
			int resultCount = cs.getCount();
			if (resultCount < 1) {
				return qcStockInfo;
			}

			cs.moveToFirst();

			while (!cs.isAfterLast()) {
				qcStockInfo = new QcStockInfo();
				qcStockInfo.m_nMarket = Integer.parseInt(cs.getString(0));
				qcStockInfo.m_strCode = cs.getString(1);
				qcStockInfo.m_strName = cs.getString(2);
				qcStockInfo.m_timeStamp = cs.getString(3);
				qcStockInfo.parstPyjc(cs.getString(4));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((null != cs) && !cs.isClosed()) {
				cs.close();
			}
		}
		return qcStockInfo;
	}

	/**
	 * Writes all rows in one transaction. setTransactionSuccessful is reached only when every
	 * executeInsert succeeds, so endTransaction in the finally either commits the whole batch or
	 * rolls it all back. REPLACE removes any existing row that conflicts on a unique key before
	 * inserting. A null or empty list returns false without touching the database.
	 */
	public static boolean insertStocks(ArrayList<QcStockInfo> qcStockInfos)
			throws Exception {
		if ((qcStockInfos == null) || (qcStockInfos.size() == 0)) {
			return false;
		}
		sql = "replace into stock(stock_market,stock_code,stock_name,stock_time,stock_pyjc) values (?,?,?,?,?)";

		// While the connection stays open, each openDatabase call here returns the same cached
		// connection, so begin, compile, mark and end all act on one transaction.
		openDatabase().beginTransaction();
		try {
			// One compiled statement is reused for every row, and each pass binds all five
			// parameters, overwriting the previous row's values. The market is bound as text
			// through string concatenation, and the abbreviations are joined with "|".
			SQLiteStatement insertStatment = openDatabase().compileStatement(sql);
			try {
				for (QcStockInfo qcStockInfo : qcStockInfos) {
					insertStatment.bindString(1,
							qcStockInfo.m_nMarket + "");
					insertStatment.bindString(2, qcStockInfo.m_strCode);
					insertStatment.bindString(3, qcStockInfo.m_strName);
					insertStatment.bindString(4, qcStockInfo.m_timeStamp);
					insertStatment.bindString(5,
							qcStockInfo.getFormattedPyjc("|"));
					insertStatment.executeInsert();
				}
			} finally {
				insertStatment.close();
			}
			openDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		} finally {
			openDatabase().endTransaction();
		}

		return true;
	}

	/**
	 * REPLACE against the primary key makes marking an ID idempotent: inserting the same ID twice
	 * still leaves one row.
	 */
	public static void insertNewsID(String ID) throws Exception {

		sql = "replace into "
				+ NEWS_ID
				+ "("
				+ "NEWS_ID"
				+ ") values (?)";
		try {
			SQLiteStatement insertStatment = openDatabase().compileStatement(sql);
			try {
				insertStatment.bindString(1,ID);
				insertStatment.executeInsert();
			} finally {
				insertStatment.close();
			}
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * True when at least one NEWS_ID row equals the ID; query errors are printed and rethrown.
	 */
	public static boolean newsIsReaded(String ID) throws Exception {

		sql = "select * from  " + NEWS_ID + " where NEWS_ID = ?";

		Cursor cs = null;
		try {
			cs = openDatabase().rawQuery(sql, new String[]{ID});
			int resultCount = cs.getCount();
			if (resultCount < 1) {
				if ((null != cs) && !cs.isClosed()) {
					cs.close();
				}
				return false;
			}
			if ((null != cs) && !cs.isClosed()) {
				cs.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if ((null != cs) && !cs.isClosed()) {
				cs.close();
			}
		}
	}

	/**
	 * Deletes every row whose stock_code matches. It returns true for any non-null argument, even
	 * when the delete throws and the error is only printed.
	 */
	public static boolean deleteStock(QcStockInfo qcStockInfo) {
		if (qcStockInfo == null) {
			return false;
		}
		sql = "delete from stock where stock_code = ?";
		try {
			openDatabase().execSQL(sql, new Object[] { qcStockInfo.m_strCode });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private static ArrayList<QcStockInfo> qcStockInfos;

	/**
	 * Returns at most 10 matches from the cached stock list. As a side effect, it records in
	 * KeyShowHelper which characters can follow the key in some match. A null or empty key sets
	 * every key flag to true and returns an empty list.
	 */
	public static ArrayList<QcStockInfo> searchStock(String key, int count) {
		if (((qcStockInfos == null) || (qcStockInfos.size() == 0))) {
			try {
				qcStockInfos = getAllStocks();
			} catch (Exception e) {
				e.printStackTrace();
				qcStockInfos = new ArrayList<QcStockInfo>();
			}
		}
		ArrayList<QcStockInfo> filterStockInfos = new ArrayList<QcStockInfo>();
		if (!(null == key || key.length() <= 0)) {
			boolean isInt = false;
			try {
				// A key that parses as an int is matched against codes; any other key is matched
				// against each stock's m_ayPyjc entries.
				Integer.parseInt(key);
				isInt = true;
			} catch (Exception e1) {
			}
			KeyShowHelper.instance.initKeyState(false);
			for (QcStockInfo qcStockInfo : qcStockInfos) {
				if (isInt) {
					// Digit keys are compared with the code minus its first two characters.
					// Example: the remaining characters are 600519 and the key is "60". It
					// matches, and setKeyShow receives the three characters after the key, "051",
					// then the single next character, "0".
					String name = qcStockInfo.m_strCode.substring(2);
					if ((name.startsWith(key))) {

						// New matches stop being added after 10, but the scan goes on, so the key
						// flags still reflect every stock.
						if (filterStockInfos.size() < 10) {
							filterStockInfos.add(qcStockInfo);
						}
						// These length checks keep substring in range: the three-character slice
						// needs the name to be longer than the key by more than two characters.
						if (name.length() > key.length() + 2) {
							KeyShowHelper.instance
									.setKeyShow(
											name.substring(key.length(), key.length() + 3), isInt);
						}
						if (name.length() > key.length()) {
							KeyShowHelper.instance
									.setKeyShow(name.substring(key.length(), key.length() + 1), isInt);
						}
					}
				} else {
					boolean addList = false;
					// addList makes a stock with several matching entries get added only once,
					// while each matching entry still passes its next letter, uppercased, to
					// setKeyShow. The comparison is case-sensitive against the lowercased key.
					for (String pyjc : qcStockInfo.m_ayPyjc) {
						if (pyjc.startsWith(key.toLowerCase())) {
							if (addList == false && filterStockInfos.size() < 10) {
								filterStockInfos.add(qcStockInfo);
							}
							addList = true;
							if (pyjc.length() > key.length() && isInt == false) {
								KeyShowHelper.instance
										.setKeyShow(
												pyjc.substring(key.length(),
														key.length() + 1).toUpperCase()
												, isInt);
							}
						}
					}
				}
			}
		} else {
			KeyShowHelper.instance.initKeyState(true);
		}
		return filterStockInfos;
	}

	public static String getLastStockTimeStamp() {
		String timestamp = null;
		// SQLite takes the bare stock_time from the row that holds max(ROWID). An empty table
		// still yields one row of nulls, so the result is then null.
		sql = "select max(ROWID), stock_time from  stock";
		Cursor cs = null;
		try {
			cs = openDatabase().rawQuery(sql, null);
			int resultCount = cs.getCount();
			if (resultCount < 1) {
				return timestamp;
			}

			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				timestamp = cs.getString(1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((null != cs) && !cs.isClosed()) {
				cs.close();
			}
		}

		return timestamp;
	}
}
