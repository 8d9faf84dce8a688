/*
 * List adapter for menu rows, each showing the title and icon found at the same index of two
 * parallel arrays.
 */
package com.bravotra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAdapter extends BaseAdapter {

	Context context;
    String[] mTitle;
    int[] mIcon;

    LayoutInflater inflater;
	/**
	 * Both arrays are held by reference. The icon array must be at least as long as the title
	 * array, because the count comes from titles.
	 */
	public MenuListAdapter(Context context, String[] title,int[] icon) {
		this.context = context;
		this.mTitle = title;
		this.mIcon = icon;

	}

	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public String getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is never reused.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflater.inflate(R.layout.drawer_list_item, parent,	false);
		TextView txtdrawerItemname = (TextView) itemView.findViewById(R.id.title);
		ImageView iconDrawer = (ImageView) itemView.findViewById(R.id.icon);
		
		
		txtdrawerItemname.setText(mTitle[position]);
		iconDrawer.setImageResource(mIcon[position]);
		return itemView;
	}

}
