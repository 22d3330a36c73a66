/*
 * Adapter for an expandable list whose group headers and child rows come from Maps of strings.
 * Each row inflates a fresh layout and writes its text into the element found by the
 * "xct_lthj_items" id. The row is then passed, with its group position, to a StyleApplier. The
 * children list runs parallel to groups: its element i holds the rows of group i.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

/** 
 * 功能说明：自定义可展开列表的适配器，并对分组项和子项应用风格控制。
 **/


public class GroupedListAdapter extends BaseExpandableListAdapter {
	
	  	private Context context;
	  	
		int []    childFromIds;
		int []    childToIds;
		/**
		 * Each element is a Map whose "group" value is the header text.
		 */
		List      groups;  
		/**
		 * Element i is the List of child Maps for group i, each holding its text under "child".
		 */
		List      children;
		
		private StyleApplier viewCache = null;
		private int groupLayoutId;
		private int childLayoutId;
		
	  	public GroupedListAdapter(Context context, List groups, List   
	        children,     
	        int childLayout,   
	        int groupLayout,    
	        int[] childFrom,    
	        int[] childTo)
	  	{
	  		// One styler serves the whole adapter and is given the group position for every header
	  		// and child row it styles.
	  		viewCache = new StyleApplier();
	  		this.childFromIds = childFrom;
	  		this.childToIds = childTo;
	  		this.groups = groups;
	  		this.children = children;
	  		this.context = context;
	  		this.groupLayoutId = groupLayout;
	  		this.childLayoutId = childLayout;
	  		
	  	}
		
		public Object getChild(int groupPosition, int childPosition) {

			List clds = (List)children.get(groupPosition);
			Object obj = clds.get(childPosition);
			
			return obj;
		}

		public long getChildId(int groupPosition, int childPosition) {
			
			// Child ids are only positions within their group, so the first child of every group
			// gets id 0.
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			View view = null;
			
			// An empty children list gives a null view. convertView is never reused, so every call
			// inflates a new layout.
			if(children.size()>0){
				final Map l = (Map)getChild(groupPosition,childPosition);
				final String childValue = (String)l.get("child");
				
				final LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context).inflate(childLayoutId, null);
				final TextView tv = (TextView)linearLayout.findViewById(MainActivity.getElementID("xct_lthj_items", "id"));
				tv.setText(childValue);
				view = linearLayout;
				
				// Children are styled with their group's position, the same call the group header
				// makes.
				viewCache.applyStyles2(groupPosition, linearLayout);
				
			}
		
			return view;
		}

		public int getChildrenCount(int groupPosition) {
			List clds = (List)children.get(groupPosition);
			return clds.size();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View view = null;
			
			if(groups.size()>0)
			{
				final Map l = (Map)getGroup(groupPosition);
				final String linearValue = (String)l.get("group");
				
				final LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context).inflate(groupLayoutId, null);
				final TextView tv = (TextView)linearLayout.findViewById(MainActivity.getElementID("xct_lthj_items", "id"));
				// A group text of "#" leaves the label with whatever text the inflated layout
				// already holds.
				if(!linearValue.equals("#")){
				  tv.setText(linearValue);
				}
				view = linearLayout;
				viewCache.applyStyles2(groupPosition, linearLayout);
				
			}
			
			return view;
		}

		public boolean hasStableIds() {
			
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			return true;
		}

	
}
