package com.util.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Day groups of media files, one row per file with its check box. A check box that changes
 * broadcasts CHECKED_AMOUNT_CHANGED_ACTION, so the screen can count the checked files.
 */
public class FileAdapter extends BaseExpandableListAdapter {

	public interface AddToGalleryListener {
		void onAddStart();
		void onAdding();
		void onAddFinish(boolean result, String filePath);
	}

	private Context context;
	private List<String> group;
	private List<List<ChildHolder>> child;
	private AddToGalleryListener addToGalleryListener;

	public FileAdapter(Context context, List<String> group, List<List<ChildHolder>> child, int type) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	public void setAddToGalleryListener(AddToGalleryListener listener) {
		addToGalleryListener = listener;
	}

	/** The group's own list of rows, so what is added or removed there shows in the list. */
	public List<ChildHolder> getChildList(int groupPos) {
		return child.get(groupPos);
	}

	/** Row position of a list row: {group, child}, child -1 for a group title. */
	public int Lw_Get_Child(View row) {
		return ((int[]) row.getTag())[1];
	}

	public int Lw_Get_Group(View row) {
		return ((int[]) row.getTag())[0];
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = convertView != null ? (TextView) convertView : new TextView(context);
		title.setText(group.get(groupPosition));
		title.setTag(new int[]{groupPosition, -1});
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder holder = child.get(groupPosition).get(childPosition);
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			CheckBox box = new CheckBox(context);
			// The row takes the taps: the screen toggles the box itself in select mode.
			box.setClickable(false);
			box.setFocusable(false);
			row.addView(box);
			row.addView(new TextView(context));
		}
		holder.checkBox = (CheckBox) row.getChildAt(0);
		holder.Name = (TextView) row.getChildAt(1);
		holder.Name.setText(holder.file.getName());
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(holder.checked);
		holder.checkBox.setVisibility(holder.checkBoxVisibility);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				context.sendBroadcast(new Intent("CHECKED_AMOUNT_CHANGED_ACTION")
						.putExtra("ITEM_TYPE", "MEDIA_TYPE").putExtra("CHECKED_CHANGED", isChecked));
			}
		});
		row.setTag(new int[]{groupPosition, childPosition});
		return row;
	}
}
