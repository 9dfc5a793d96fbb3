/*
 * Fills the platform's two-line list row for each Demande: text1 gets the date, " - " and the
 * status, and text2 gets the number of filled drums, " - " and the description, for example
 * "Bidons remplis : 3 - " followed by the description.
 */
package com.galnenia.app.pub.slidemenu.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnenia.app.pub.slidemenu.model.Demande;

import java.util.ArrayList;

/**
 * One row a request: date and status, then the number of drums and the description.
 */
public class ComandeAdapter extends ArrayAdapter<Demande> {

	public ComandeAdapter(Context context, ArrayList<Demande> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates simple_list_item_2 or reuses convertView, then puts toString() in
		// text1, which the lines below overwrite.
		View row = super.getView(position, convertView, parent);
		Demande demande = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(demande.getDate_demande() + " - " + demande.getStatus_demande());
		((TextView) row.findViewById(android.R.id.text2)).setText("Bidons remplis : " + demande.getBidons_remplis() + " - " + demande.getDescription());
		return row;
	}
}
