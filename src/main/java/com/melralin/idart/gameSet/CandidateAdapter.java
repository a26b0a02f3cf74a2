/*
 * Adapts a list of candidate strings to list rows, computing one text size and one padding in the
 * constructor from heightTotal and widthTotal and applying them to every row. Each row is inflated
 * from the layout id passed to the constructor, which must contain a TextView with id
 * textviewCandidate.
 */
package com.melralin.idart.gameSet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralin.idart.R;
import com.melralin.idart.vs;

import java.util.List;

public class CandidateAdapter extends ArrayAdapter<String> {
	private int resId;
    float textsize;
    int padding;
	
	public CandidateAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		resId = textViewResourceId;
		
		int width;
		int height;
    	Resources resources = context.getResources();

    	height = vs.gs().heightTotal *
    			resources.getInteger(R.integer.gameset_height_candidate) /
    			resources.getInteger(R.integer.height_total);
    	width = vs.gs().widthTotal / 2;
		
		// Example: height 200 and width 1000 pass 400 and 15, since height / 4 is integer division
		// before the 0.3 factor is applied.
		textsize = vs.gs().textSizeForString("?????????????",
					Typeface.DEFAULT,
					(int)(width * 0.8),
					(int)(height / 4 * 0.3),
					0);
		
		textsize = textsize * 5 / 6;
		
		// A size of 30 becomes 25 above, giving padding 20 here and side padding 16 in getView.
		padding = (int)(textsize * 0.8);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String candidate = getItem(position);
		View view = LayoutInflater.from(getContext()).inflate(resId, null);

        TextView textviewCandidate = (TextView)view.findViewById(R.id.textviewCandidate);

        textviewCandidate.setText(candidate);
        textviewCandidate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        textviewCandidate.setPadding((int)(padding * 0.8), padding, (int)(padding * 0.8), padding);
        return view;
	}
}
