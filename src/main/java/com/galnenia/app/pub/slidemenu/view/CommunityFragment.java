package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnenia.app.pub.slidemenu.datastore.DataStore;
import com.galnenia.app.pub.slidemenu.model.Demande;
import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
import com.galnenia.app.pub.slidemenu.utils.ComandeAdapter;
import com.galnenia.app.pub.slidemenu.utils.ConnectivityUtils;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's collection requests held in SessionObj. The refresh menu item reloads them from
 * the server and stores them back in the session.
 */
public class CommunityFragment extends Fragment {
	ListView mListcmd;
	ComandeAdapter cmdAdapter;
	ArrayList<Demande> listDemande;
	ArrayList<Demande> listDemandeEncours;
	// Progress Dialog
	private ProgressDialog pDialog2;
	ArrayList<Demande> DataList = new ArrayList<Demande>();
	ConnectivityUtils cd;
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	private static final String TAG_SUCCESS = "success";
	JSONArray demande = null;
	Boolean isInternetPresent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		listDemandeEncours = new ArrayList<Demande>();
		listDemande = new ArrayList<Demande>();
		View rootView = inflater.inflate(R.layout.fragment_community,
				container, false);
		try {

			mListcmd = (ListView) rootView.findViewById(R.id.list);

			DataList = SessionObj.getLisDemende();
			// The adapter is set only when there are rows. With an empty list the ListView keeps
			// no adapter. A null list throws, the catch swallows it, and the view is returned
			// without data.
			if (DataList.size() > 0) {
				cmdAdapter = new ComandeAdapter(getActivity()
						.getApplicationContext(), DataList);
				mListcmd.setAdapter(cmdAdapter);
			}

		} catch (Exception e) {
			System.out.println(e);
		}
		return rootView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.update, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The fetch starts only when a connection is present. Offline, only the alert shows. Both
		// paths return true to consume the click.
		case R.id.updating:
			cd = new ConnectivityUtils(getActivity());
			// get Internet status
			isInternetPresent = cd.isConnectingToInternet();
			// Check for internet connection
			if (!isInternetPresent) {
				AlertsUtils
						.Alert2(
								"Cette Application nécessite une Connexion Internet. Merci de Vérifier Votre Connexion",
								"Attention", getActivity(), getActivity());
			} else {

				new Getrequest().execute();

			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Refreshes the list from the session on the UI thread.
	 */
	public void setList() {

		try {

			// setList is called from doInBackground, off the UI thread. The adapter swap is
			// therefore posted with runOnUiThread, to the activity that the fragment still had;
			// once the user has left the page there is none, and nothing is shown.
			final Activity activity = getActivity();
			if (activity == null) return;
			new Thread() {
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							DataList = SessionObj.getLisDemende();
							if (DataList.size() > 0) {
								cmdAdapter = new ComandeAdapter(activity
										.getApplicationContext(), DataList);
								mListcmd.setAdapter(cmdAdapter);
							}

						}
					});
				}
			}.start();

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	class Getrequest extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog2 = new ProgressDialog(getActivity());
				pDialog2.setMessage("Chargement...");
				pDialog2.setIndeterminate(false);
				pDialog2.setCancelable(true);
				pDialog2.show();
			} catch (Exception e) {
				System.out.println(e);
			}

		}

		/**
		 * Fetching the user's requests
		 * */
		protected String doInBackground(String... args) {

			// A JSONException ends parsing silently. Rows read before the bad entry stay in
			// listDemande, but the session is not updated in that case.
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("contact_id", DataStore
						.getRecord("id")));

				// getting JSON Object
				JSONObject json = jsonParser.makeHttpRequest(
						"https://backend.example/CHR/sync/PublicApp/getMyRequest.php",
						"POST", params);

				// check log cat for response
				Log.d("login Response", json.toString());

				// check for success tag
				int success = json.getInt(TAG_SUCCESS);
				// Any success value other than 1 leaves the session and the list as they were.
				if (success == 1) {
					demande = json.getJSONArray("request");
					listDemande = new ArrayList<Demande>();
					listDemandeEncours = new ArrayList<Demande>();
					for (int i = 0; i < demande.length(); i++) {

						JSONObject c = demande.getJSONObject(i);

						String Date_demande = c.getString("Date_demande");
						String Status_demande = AlertsUtils
								.convetStatus(c.getString("Status_demande"));
						String Bidons_remplis = c.getString("Bidons_remplis");
						String Description = c.getString("Description");
						Demande dmande = new Demande(Date_demande, Status_demande,
								Bidons_remplis, Description);
						// Each fetch fills new lists, so a second refresh lists each row once and
						// the list that the shown adapter holds is not changed off the UI thread.
						listDemande.add(dmande);

					}
					SessionObj.setListDemande(listDemande);

					if (SessionObj.getLisDemende() != null) {

						for (int i = 0; i < SessionObj.getLisDemende().size(); i++) {

							// This compares against the text returned by convetStatus, not the raw
							// server status.
							if (SessionObj.getLisDemende().get(i)
									.getStatus_demande().equals("En cours")) {
								listDemandeEncours.add(SessionObj
										.getLisDemende().get(i));

							}
						}
						SessionObj.setListDemandeEncours(listDemandeEncours);

					}

					// This runs only after both session lists are stored, so the UI thread reads
					// the new data.
					setList();

				}
			} catch (JSONException e) {

			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog2.dismiss();
		}

	}

}
