/*
 * Adapts a list of color names and color strings to rows that show a swatch next to the name. Rows
 * are inflated from color_item or reused from convertView, then filled from mItems by position.
 */
package com.selvero.widget.configuration;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.widget.R;

import java.util.ArrayList;

public class ColorsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	public static class ListItem{
		public final String colorName;
		public final String colorValue;
		
		public ListItem(String colorName, String colorValue){
			this.colorName = colorName;
			this.colorValue = colorValue;
		}
		
	}
	/**
	 * Starts empty, and getCount reports its size, so the list shows no rows until items are
	 * added.
	 */
	ArrayList<ListItem> mItems = null;
	public ColorsAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = new ArrayList<ColorsAdapter.ListItem>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout v;
        // Reuses a recycled row when one is offered and inflates a new one only otherwise.
        if (convertView == null) {
        	v = (LinearLayout)inflater.inflate(R.layout.color_item, parent, false);
        } else {
        	v = (LinearLayout)convertView;
        }

        
        View vColor = v.findViewById(R.id.v_color_value);
        // Color.parseColor accepts strings such as "#FF0000" or "red" and throws
        // IllegalArgumentException for any string it cannot parse.
        int color = Color.parseColor(mItems.get(position).colorValue);
        vColor.setBackgroundColor(color);
        
        TextView tvColorName = (TextView)v.findViewById(R.id.tv_color_name);
        tvColorName.setText(mItems.get(position).colorName);
        

        return v;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

}
