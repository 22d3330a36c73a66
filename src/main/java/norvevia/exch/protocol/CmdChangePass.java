package norvevia.exch.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: samePackBody's Pswd is the old trade password, NewPswd the new one.
 */
public class CmdChangePass extends ListReplyCmd {
	public String newPswd;

	public CmdChangePass() {
		super(1309);
	}

	@Override
	protected JSONObject packJson() throws JSONException {
		return super.packJson().put("NewPswd", newPswd);
	}
}
