package com.jallelin.base.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.jallelin.base.LayoutIds;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose rows with "style" "gps" use the survey_gps_listview layout and the others
 * the given one. setEnabled(false) makes every row unclickable.
 */
public class SurveyListAdapter extends SimpleAdapter {

	private final List<? extends Map<String, ?>> data;
	private final LayoutInflater inflater;
	private boolean enabled = true;

	public SurveyListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return enabled;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "gps".equals(data.get(position).get("style")) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter binds into a given row and inflates its own layout only when there is none.
		if (convertView == null && getItemViewType(position) == 1) {
			convertView = inflater.inflate(LayoutIds.survey_gps_listview, parent, false);
		}
		return super.getView(position, convertView, parent);
	}
}
