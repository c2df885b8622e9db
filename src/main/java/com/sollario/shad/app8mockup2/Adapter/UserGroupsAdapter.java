/*
 * Feeds a list widget one row per UserGroup, inflating the groups_list_item layout and writing
 * each group's name into its group_name text view. The adapter holds a reference to the caller's
 * list, not a copy, so reloadData is the way to swap in new data and redraw.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.UserGroup;
import com.sollario.shad.app8mockup2.R;

import java.util.ArrayList;

public class UserGroupsAdapter extends BaseAdapter{
	
	Context mContext = null;
	ArrayList<UserGroup> mGroupsList = null;
	
	public UserGroupsAdapter(Context context, ArrayList<UserGroup> list){
		this.mContext = context;
		this.mGroupsList = list;
	}
	
	/**
	 * Replaces the held list reference and then calls notifyDataSetChanged, so the attached list
	 * asks getCount and getView again.
	 */
	public void reloadData(ArrayList<UserGroup> list) {
		this.mGroupsList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mGroupsList.size();
	}

	@Override
	public UserGroup getItem(int position) {
		return this.mGroupsList.get(position);
	}

	/**
	 * The id is the row's index found by equality, so if two equal groups sit at positions 1 and
	 * 3, both rows report id 1.
	 */
	@Override
	public long getItemId(int position) {
		return mGroupsList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled row is reused without inflating, and its name text is overwritten below, so
		// no stale name remains.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.groups_list_item, null);
			
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.groupName = (TextView)convertView.findViewById(R.id.group_name);
		
		UserGroup group = this.mGroupsList.get(position);
		
		viewHolder.groupName.setText(group.getName());
		
		return convertView;
	}
	
	private class ViewHolder {
		 TextView groupName;
	}
}
