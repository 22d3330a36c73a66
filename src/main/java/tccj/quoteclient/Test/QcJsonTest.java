/*
 * A standalone main tries to build a JSONArray from a fixed string and prints any exception
 * raised. Nothing is printed or returned on success.
 */
package tccj.quoteclient.Test;

import org.json.JSONArray;
import org.json.JSONException;

public class QcJsonTest {
	public static void main(String[] args) throws JSONException {
		
		try {
			String data = "{\"tg2003\":{\"userid\":\"4\",\"groupid\":\"1\"}\"tg2004\":{\"userid\":\"4\",\"groupid\":\"1\"}\"tg2005\":{\"userid\":\"4\",\"groupid\":\"1\"}}";
			new JSONArray(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
