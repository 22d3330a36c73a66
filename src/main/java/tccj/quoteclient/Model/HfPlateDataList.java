/*
 * Extends BaseList with a parallel list of Double flow values, in which index i of the flow list
 * pairs with row i of m_ay.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class HfPlateDataList extends BaseList {
	
	public ArrayList<Double> m_ayInitiativeFlow = new ArrayList<Double>();
	
	public HfPlateDataList() {
		m_ay = new ArrayList<HashMap<String, String>>();
	}
	
	public boolean addAllInitiativeFlow(ArrayList<Double> data) {
		return data != null ? m_ayInitiativeFlow.addAll(data) : false;
	}
	
	public boolean addInitiativeFlow(Double item) {
		return  item != null ? m_ayInitiativeFlow.add(item) : false;
	}
	
	
	public Double getInitiativeFlow(int index) {
		return m_ayInitiativeFlow.get(index);
	}
	
	/**
	 * Removing from both lists at once keeps the pairing intact; removing from only one would
	 * shift every later pairing by one.
	 */
	public void remove(int index) {
		m_ay.remove(index);
		m_ayInitiativeFlow.remove(index);
	}
}
