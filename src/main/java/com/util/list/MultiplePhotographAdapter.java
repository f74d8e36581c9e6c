/*
 * Backs a list of count choices, each row showing its number next to a radio button, with one row
 * selected at a time. itemChecked marks the chosen row and selected keeps that row's list value. A
 * click on the radio button or on the row, or a call to setSelected, moves the selection and
 * refreshes every row.
 */
package com.util.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welterix.technology.gz_map_fpv.R;

import java.util.List;

public class MultiplePhotographAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	public Context context;
	private List<Integer> list;
	/**
	 * One flag per list entry; after any selection change exactly one is true.
	 */
	private Boolean[] itemChecked;
	private int selected;
	/**
	 * The list must not be empty, because the first entry is selected from the start.
	 */
	public MultiplePhotographAdapter(Context context , List<Integer> list) {
		super();
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.list=list;
		itemChecked = new Boolean[list.size()];
		for(int i = 0; i < itemChecked.length; i++)
			itemChecked[i] = false;
		itemChecked[0] = true;
		selected=list.get(0);
	}



	public int getCount() {
		return list==null ? 0 : list.size();
	}


	public Object getItem(int position) {
		// Returns the position itself rather than the count.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	public View getView( final int position, View convertView,  ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			// Inflates a row only when none is recycled, caching its views in the tag.
			convertView=mInflater.inflate(R.layout.multiple_photo_settting_item, null);
			holder=new ViewHolder();
			holder.multipleCountText=convertView.findViewById(R.id.multiple_count);
			holder.radioButton=convertView.findViewById(R.id.radio_button);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Shows the stored count as plain text, so 3 shows as 3.
		holder.multipleCountText.setText(""+ list.get(position));
		holder.radioButton.setChecked(itemChecked[position]);
		// Rebound on every call because a recycled row may now show another position.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RadioButton radioButton=(RadioButton)view;
				// Only a click that leaves the button checked changes the selection.
				if(!radioButton.isChecked()){
					return;
				}
				for(int j = 0; j < itemChecked.length; j++){
					itemChecked[j] = false;
				}
				itemChecked[position] = true;
				// Refreshes the list so the old radio button is drawn unchecked.
				notifyDataSetChanged();
				selected=list.get(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the row that is already chosen changes nothing.
				if(!itemChecked[position]){
					for(int j = 0; j < itemChecked.length; j++){
						itemChecked[j] = false;
					}
					itemChecked[position] = true;
					notifyDataSetChanged();
					selected=list.get(position);
				}else {
					return;
				}
			}

		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView multipleCountText;
		public RadioButton radioButton;
		
	}

	/**
	 * Gives the selected count value, not the row index.
	 */
	public Integer getSelected(){
		return selected;
	}
	/**
	 * The value must be in the list, since indexOf gives -1 otherwise.
	 */
	public void setSelected(Integer selected){
		int position=list.indexOf(selected);
		for(int j = 0; j < itemChecked.length; j++){
			itemChecked[j] = false;
		}
		itemChecked[position] = true;
		this.selected=selected;
		notifyDataSetChanged();
	}
}
