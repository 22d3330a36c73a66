/*
 * Wraps a list of string maps; both add methods refuse a null argument and return false, and
 * otherwise return the list's own add result.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseList {
	public ArrayList<HashMap<String, String> > m_ay = new ArrayList<HashMap<String, String>>();
	public void clear() {
		if (null != m_ay) {
			m_ay.clear();
		}
	}
	
	public boolean addData(HashMap<String, String> item) {
		return item != null ? m_ay.add(item) : false;
	}
	
	public boolean addAll(ArrayList<HashMap<String, String> > data) {
		return data != null ? m_ay.addAll(data) : false;
	}
	
	public int size() {
		return m_ay.size();
	}
}
