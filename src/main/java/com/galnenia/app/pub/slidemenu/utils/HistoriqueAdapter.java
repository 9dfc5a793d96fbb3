/*
 * Binds each Historique to a two-line row: the reference and operation date on top, and the
 * quantity, unit price and total below.
 */
package com.galnenia.app.pub.slidemenu.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnenia.app.pub.slidemenu.model.Historique;

import java.util.ArrayList;

/**
 * One row a collection: reference and date, then quantity, unit price and total.
 */
public class HistoriqueAdapter extends ArrayAdapter<Historique> {

	public HistoriqueAdapter(Context context, ArrayList<Historique> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// For quantity 40, unit price 3.50 and total 140.00 the second line reads "40 x 3.50 =
		// 140.00"; the total comes from getPrixtotal and is not recomputed from quantity and
		// price.
		Historique historique = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText("Réf. " + historique.getReference() + " - " + historique.getDateoperation());
		((TextView) row.findViewById(android.R.id.text2)).setText(historique.getQuantite() + " x " + AlertsUtils.convertAmount(historique.getPrixunitaire())
				+ " = " + AlertsUtils.convertAmount(historique.getPrixtotal()));
		return row;
	}
}
