package tccj.quoteclient.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.Model.QcStockInfo;

/** The local stock table: copied from res/raw on the first start, kept on the next. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseUtilTest {
	@Test
	public void theCopiedTableKeepsItsStocksOnTheNextStart() throws Exception {
		QcConfigHelper.initializeConfigHandler(RuntimeEnvironment.getApplication().getSharedPreferences("tccjcfg", 0));
		assertNotNull(DataBaseUtil.openDatabase());
		QcStockInfo si = new QcStockInfo();
		si.m_nMarket = 0x1101;
		si.m_strCode = "SH600000";
		si.m_strName = "浦发银行";
		si.parstPyjc("pfyh");
		ArrayList<QcStockInfo> list = new ArrayList<QcStockInfo>();
		list.add(si);
		DataBaseUtil.insertStocks(list);
		new DataBaseUtil().closeDatabase();
		assertEquals("浦发银行", DataBaseUtil.getStock("SH600000").m_strName);
	}
}
