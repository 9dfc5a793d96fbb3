package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galnenia.app.pub.slidemenu.datastore.DataStore;
import com.galnenia.app.pub.slidemenu.model.Demande;
import com.galnenia.app.pub.slidemenu.model.PreferenceConnector;
import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
import com.galnenia.app.pub.slidemenu.utils.ClassUID;
import com.galnenia.app.pub.slidemenu.utils.ConnectivityUtils;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for sending a new collection request with priority P1, P2 or P3. On success it reloads the
 * user's requests and restarts MainActivity.
 */
public class FindPeopleFragment extends Fragment {
	EditText description, nbrbidon;
	RadioButton pr1, pr2, pr3;
	Button send;
	/**
	 * Must match the radio button checked by default, pr1.
	 */
	String priorite = "P1";
	String unid;
	ConnectivityUtils cd;
	Boolean isInternetPresent = false;
	// Progress Dialog
	private ProgressDialog pDialog, pDialog2;
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();
	ArrayList<Demande> DataList = new ArrayList<Demande>();
	private static final String TAG_SUCCESS = "success";
	JSONArray demande = null;
	ArrayList<Demande> listDemande;
	ArrayList<Demande> listDemandeEncours;
	/**
	 * unid is generated once in onCreateView from the stored PREFIXE. Every send from the same
	 * view carries the same id.
	 */
	ClassUID uid = new ClassUID();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(false);
		View rootView = inflater.inflate(R.layout.fragment_find_people,
				container, false);
		try {
			listDemandeEncours = new ArrayList<Demande>();
			listDemande = new ArrayList<Demande>();
			description = (EditText) rootView.findViewById(R.id.description);
			nbrbidon = (EditText) rootView.findViewById(R.id.bdnbr);
			pr1 = (RadioButton) rootView.findViewById(R.id.opt1);
			pr2 = (RadioButton) rootView.findViewById(R.id.opt2);
			pr3 = (RadioButton) rootView.findViewById(R.id.opt3);
			send = (Button) rootView.findViewById(R.id.btnnext);
			// seter sur le prefixe dans session
			unid = uid.genererUUD(PreferenceConnector.readString(
					getActivity().getApplicationContext(), "PREFIXE", null));

			pr1.setChecked(true);

		} catch (Exception e) {
			System.out.println(e);
		}
		// The three buttons are unchecked by hand. Each click clears the other two and sets
		// priorite, so the sent priority always follows the last button clicked.
		pr1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					pr2.setChecked(false);
					pr3.setChecked(false);
					priorite = "P1";
				} catch (Exception e) {
					System.out.println(e);
				}

			}
		});
		pr2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pr1.setChecked(false);
				pr3.setChecked(false);
				priorite = "P2";
				// The paid-service notice shows each time P2 is chosen, not just the first time.
				AlertsUtils
						.Alert3(
								"Ce service est payant. Veuillez lire et accepter les conditions d’utilisation ci-dessous avant de passer votre commande ",
								"Attention !", getActivity());

			}
		});
		pr3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pr2.setChecked(false);
				pr1.setChecked(false);
				priorite = "P3";
				AlertsUtils.Alert3("", "Service gold", getActivity());

			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

					new SendRequest().execute();
				}

			}
		});

		return rootView;
	}

	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_settings).setVisible(false);
	}

	/**
	 * Reopens MainActivity on page index "0" (passed as a string) and finishes the current
	 * activity. Posted to the UI thread because Getrequest calls it from its background thread,
	 * unless the user has left the page and the fragment has no activity any more.
	 */
	public void restartMainActivity() {

		try {
			final Activity activity = getActivity();
			if (activity == null) return;
			new Thread() {
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Intent i = new Intent(activity,
									MainActivity.class);
							i.putExtra("pageindex", "0");
							activity.startActivity(i);
							activity.finish();

							AlertsUtils.showToastWebservice(
									"Demande envoyèe avec succes", activity, activity);

						}
					});
				}
			}.start();

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * AsyncTask.execute must be called on the UI thread. SendRequest reaches this from
	 * doInBackground, so the start is posted with runOnUiThread, unless the user has left the page.
	 */
	public void reloadRequests() {

		try {
			final Activity activity = getActivity();
			if (activity == null) return;
			new Thread() {
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {

							new Getrequest().execute();

						}
					});
				}
			}.start();

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Background Async Task to send a new collection request
	 * */
	class SendRequest extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Envoi...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception e) {
				System.out.println(e);
			}

		}

		/**
		 * Sending the request
		 * */
		protected String doInBackground(String... args) {

			try {
				String descriptionString = description.getText().toString();
				String nbrbidonString = nbrbidon.getText().toString();
				String prioriteString = priorite;
				Date date = new Date();
				// The hour has no zero padding: 9:05:03 is sent as "9:05:03" and 14:05:03 as
				// "14:05:03". The device's default time zone is used.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd H:mm:ss");
				final String datedemande = dateFormat.format(date);

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("description",
						descriptionString));
				params.add(new BasicNameValuePair("nbr_bidons_c",
						nbrbidonString));
				params.add(new BasicNameValuePair("priority", prioriteString));
				params.add(new BasicNameValuePair("id", unid));
				params.add(new BasicNameValuePair("contact_id_c", DataStore
						.getRecord("id")));
				params.add(new BasicNameValuePair("id_pointCollecte", DataStore
						.getRecord("point_collect")));
				params.add(new BasicNameValuePair("collecteur_iden", DataStore
						.getRecord("collecteur_id1")));
				params.add(new BasicNameValuePair("point_name", DataStore
						.getRecord("nom_point")));
				params.add(new BasicNameValuePair("date_demande", datedemande));

				// getting JSON Object
				JSONObject json = jsonParser.makeHttpRequest(
						"https://backend.example/CHR/sync/PublicApp/NewRequestCollect.php",
						"POST", params);

				// check log cat for response
				Log.d("request Response", json.toString());

				// check for success tag
				int success = json.getInt(TAG_SUCCESS);

				// The chain is SendRequest, then reloadRequests, then Getrequest, then
				// restartMainActivity. The session is refreshed before MainActivity restarts.
				if (success == 1) {

					reloadRequests();

				} else {

					AlertsUtils.Alert2("Probleme envoi demande de collecte",
							"Info", getActivity(), getActivity());

				}
			} catch (JSONException e) {
				// A malformed response shows no alert. Only the progress dialog is dismissed.
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();
		}

	}

	/**
	 * Same fetch as CommunityFragment's Getrequest, except that it ends in restartMainActivity, which
	 * navigates to MainActivity, instead of refreshing a list.
	 */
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
						// Each fetch fills new lists, so a repeated fetch lists each row once.
						listDemande.add(dmande);

					}
					SessionObj.setListDemande(listDemande);

					if (SessionObj.getLisDemende() != null) {

						for (int i = 0; i < SessionObj.getLisDemende().size(); i++) {

							if (SessionObj.getLisDemende().get(i)
									.getStatus_demande().equals("En cours")) {
								listDemandeEncours.add(SessionObj
										.getLisDemende().get(i));

							}
						}
						SessionObj.setListDemandeEncours(listDemandeEncours);

					}

					// Runs only when success is 1. On any other value, or on a JSONException, the
					// user stays on the form.
					restartMainActivity();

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
