/*
 * Four-string record; toString joins them with spaces, showing null for unset fields.
 */
package tccj.quoteclient.Model;

public class BuyItem {
    public String begintime;
    public String endtime;
    public String auth_id;
    public String auth_type;
	public String toString() {
		String str = begintime + " " + endtime + " " + auth_id + " " + auth_type;
        return str;
	}

}
