/*
 * Shows a list of UserRecord entries as spinner rows with a name and a delete icon, and reports
 * taps through a SpinnerCallback by position. Rows are recycled through a ViewHolder stored in the
 * view tag. Each bind attaches new ItemClickListener and DeleteClickListener objects that hold
 * that row's position.
 */
package com.lanverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanverix.config.LogUtil;
import com.lanverix.database.UserRecord;
import com.lanverix.utils.ResourceUtil;

import java.util.ArrayList;

public class UserInfoSpinnerAdapter
        extends BaseAdapter implements SpinnerAdapter {
	private Context context;
	/**
	 * Package-private so the listener classes read it at click time; a callback set after binding
	 * still receives taps.
	 */
	SpinnerCallback callback;
	/**
	 * Elements are cast to UserRecord in getView; any other type throws ClassCastException there.
	 */
	private ArrayList items;

	public UserInfoSpinnerAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public void setCallback(SpinnerCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);

			int resourceId = ResourceUtil.getResourceId(this.context.getPackageName(), "layout", "userinfo_spinner_layout");
			convertView = LayoutInflater.from(this.context).inflate(resourceId, parent, false);
			holder.nameView = ((TextView) convertView.findViewById(ResourceUtil.getResourceId(this.context.getPackageName(), "id", "name_tv")));

			holder.deleteView = ((ImageView) convertView.findViewById(ResourceUtil.getResourceId(this.context.getPackageName(), "id", "delete_img")));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, including recycled views that already carry it.
		convertView.setTag(holder);
		holder.nameView.setText(((UserRecord) this.items.get(position)).name);

		// Listeners are replaced on every bind, so a recycled row reports its new position instead
		// of the old one.
		holder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
		convertView.setOnClickListener(new ItemClickListener(this, position));

		LogUtil.printLog("getView siez = " + getCount());
		return convertView;
	}

}
