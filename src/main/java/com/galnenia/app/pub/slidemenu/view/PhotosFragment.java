/*
 * Shows the current contact's collection history, fetched from the server, in a list. When the
 * view is created, the fragment inflates its layout and checks connectivity. If that check fails
 * it shows an alert and the list stays empty; otherwise it starts Getrequest. Getrequest shows a
 * progress dialog, posts the stored contact id, turns each entry of the returned history array
 * into a Historique, and passes an adapter over those rows to setList, which attaches it on the UI
 * thread. The dialog is dismissed when the task ends, whether or not any rows were loaded.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnenia.app.pub.slidemenu.datastore.DataStore;
import com.galnenia.app.pub.slidemenu.model.Historique;
import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
import com.galnenia.app.pub.slidemenu.utils.ConnectivityUtils;
import com.galnenia.app.pub.slidemenu.utils.HistoriqueAdapter;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosFragment extends Fragment {

	 ListView mListcmd;
	 HistoriqueAdapter cmdAdapter;
	  // Progress Dialog
		private ProgressDialog pDialog2;

		// Creating JSON Parser object
		JSONParser jsonParser = new JSONParser();

		/**
		 * Replaced by a fresh list on each successful response before rows are added, then handed
		 * to the adapter.
		 */
		ArrayList<Historique> DataList = new ArrayList<Historique>();

		// history JSONArray
		JSONArray history = null;
		ConnectivityUtils cd;
		Boolean isInternetPresent = false;

		// JSON Node names
		private static final String TAG_SUCCESS = "success";

		public PhotosFragment() {
			
			
		}

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        
	    	
	    	   // This fragment asks for no options menu of its own.
	    	   setHasOptionsMenu(false);
		       
	        View rootView = inflater.inflate(R.layout.fragment_photos, container, false);
	        
	        try {
	        	
	        	mListcmd = (ListView) rootView.findViewById(R.id.list);
	        	// Connectivity is checked before any request, so an offline device gets an alert
	        	// instead of an attempted load.
	        	cd = new ConnectivityUtils(getActivity());
				// get Internet status
				isInternetPresent = cd.isConnectingToInternet();
				// check for Internet status
				if (isInternetPresent == false) {
					// Internet Connection is not present
				
	                AlertsUtils.Alert2("Cette Application nécessite une Connexion Internet. Merci de Vérifier Votre Connexion","Attention",getActivity(),getActivity());
				}
				
				else
				{
					
					// The task runs in the background and fills the list later through setList, so
					// rootView is returned with an empty list at first.
					new Getrequest().execute();
				}
	            
	            
	        }catch(Exception ex){
	            System.out.println(ex);
	        }
	       
	        
	        return rootView;
	    }
	    
	    
	    /**
	     * Called from doInBackground, off the UI thread. ListView.setAdapter must run on the UI
	     * thread, so the change is posted through the activity captured here.
	     */
	    public void setList(final HistoriqueAdapter adp) {
			
			try {
			// the activity is gone once the user has left the page, and nothing is shown
			final Activity activity = getActivity();
			if (activity == null) return;
			new Thread() {
			    @Override public void run() {
			        activity.runOnUiThread(new Runnable() {
			            @Override public void run() {
			                
			                // Stuff that updates the UI
			                
			                mListcmd.setAdapter(adp);
			            }
			        });
			    }
			}.start();
			} catch (Exception e) {
	      System.out.println(e);
	  }

	}
		
		@Override
		public void onPrepareOptionsMenu(Menu menu) {
	      menu.findItem(R.id.action_settings).setVisible(false);
	      
	   }
	    
	    /**
	     * onPreExecute and onPostExecute run on the UI thread and manage the dialog;
	     * doInBackground makes the network request and parses the rows.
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
					// The user can close the dialog with back; nothing cancels the task when that
					// happens.
					pDialog2.setCancelable(true);
					pDialog2.show();
					
					
				} catch(Exception ex) {
					System.out.println(ex);
				}
			}

			/**
			 * Loading the collection history
			 * */
			protected String doInBackground(String... args) {
				// Building Parameters
				try {
					
					String url_getrequest = "https://backend.example/CHR/sync/PublicApp/getHistoriqueCollecte.php";
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The server chooses whose history to return from the value DataStore holds
					// under the key id.
					params.add(new BasicNameValuePair("contact_id", DataStore.getRecord("id") ));
				
					// getting JSON Object
					JSONObject json = jsonParser.makeHttpRequest(url_getrequest,
							"POST", params);
			
					// check log cat for response
					Log.d("login Response", json.toString());
					
					// check for success tag
					int success;

					// getInt throws JSONException if the key is missing or not a number; the empty
					// catch below then ends the task with no rows.
					success = json.getInt(TAG_SUCCESS);

					// Any value other than 1 leaves the list as it was.
					if (success == 1) {
						history = json.getJSONArray("history");
						// each load fills a new list, so a view created again lists each row once
						DataList = new ArrayList<Historique>();
						for (int i = 0; i < history.length(); i++) {
							JSONObject c = history.getJSONObject(i);
							// Every field is read as a string. An entry missing any of the five
							// keys throws, and the catch skips setList, so even rows parsed
							// earlier in this load are not shown.
							Historique d1 = new Historique(c.getString("product_qty"),c.getString("product_unit_price"),c.getString("product_total_price"),c.getString("date_c"),c.getString("ref_bc"));
							DataList.add(d1);
						}
						
						Activity activity = getActivity();
						// An empty history sets no adapter. The null check keeps
						// getApplicationContext from being called after the fragment is detached.
						if (DataList.size()>0 && activity != null)
					    {
						cmdAdapter =
			            new HistoriqueAdapter(activity.getApplicationContext(), DataList);
						setList(cmdAdapter);
					    }
						
					}

				} catch(JSONException je) {
				}
				// The result is unused; onPostExecute only dismisses the dialog.
				return null;
			}

			/**
			 * After completing background task Dismiss the progress dialog *
			 * **/
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once the history is loaded
				pDialog2.dismiss();
			}
		}
	        
	    

}
