/*
 * Immutable pairing of a text label and a drawable for one list row.
 */
package com.selvero.widget.configuration;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ListItem {

	public final String text;
	public final Drawable image;
	
	public ListItem(Resources res, String text, Drawable image) {
		this.text = text;
		this.image = image;
	}
	
}
