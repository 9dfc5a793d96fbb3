/*
 * Builds a drawer of four titled entries over frame_container. A tap on an entry, or the
 * "pageindex" extra at a fresh start, goes through displayView, which swaps in that page's
 * fragment, sets the title and closes the drawer. The home button toggles the drawer. The fourth
 * label carries the pending-request count read from SessionObj once, in onCreate.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnenia.app.pub.slidemenu.utils.SessionObj;

/**
 * The slide menu: a drawer of four pages over a content frame. The "pageindex" extra picks the
 * first page shown.
 */
public class MainActivity extends Activity {
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	/**
	 * Indexes 0 to 3 match the drawer rows and the cases in displayView, which also takes the
	 * title from here; a new page needs an entry here and a case there.
	 */
	String[] navMenuTitles = { "Accueil", "Nouvelle demande", "Historique", "Mes demandes" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		// Cloned so that only the drawer label gets the count while titles stay plain; with 2
		// pending requests the row reads "Mes demandes (2)" but the title stays "Mes demandes".
		String[] items = navMenuTitles.clone();
		// "Mes demandes" shows how many requests are still en cours.
		if (SessionObj.getLisDemendeEncours() != null) {
			items[3] = navMenuTitles[3] + " (" + SessionObj.getLisDemendeEncours().size() + ")";
		}
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, items));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// Only on a fresh start; after recreation the fragment manager restores the shown
		// fragment, and calling displayView again would replace it.
		if (savedInstanceState == null) {
			// The extra is the page number as text, so "3" opens CommunityFragment.
			displayView(Integer.parseInt(getIntent().getStringExtra("pageindex")));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The same button closes an open drawer and opens a closed one.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Puts the page's fragment in the content frame, sets the title and closes the drawer.
	 */
	private void displayView(int position) {
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new FindPeopleFragment();
			break;
		case 2:
			fragment = new PhotosFragment();
			break;
		case 3:
			fragment = new CommunityFragment();
			break;
		default:
			// Position 0, and any position without its own case, shows HomeFragment.
			fragment = new HomeFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		// Checks the row so the activated item style marks the current page, also when the page
		// came from the extra.
		mDrawerList.setItemChecked(position, true);
		setTitle(navMenuTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
