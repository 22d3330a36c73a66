package norvevia.exch.protocol;

/**
 * 营业部列表下载
 */
public class CmdDownLoadDepart extends ListReplyCmd {
	public CmdDownLoadDepart() {
		super(1002);
	}
}
