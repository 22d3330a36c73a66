package norvevia.modules;

/**
 * Whether the trade session is online (kept in step by TradeSettings.setOnline).
 */
public class AppStatusService {
	public static boolean tradeOnline = false;
}
