/*
 * Shows the terms of use in a WebView and, once the acceptance button is ticked and the device is
 * online, sends the registration held in SessionObj to the server in a background task. The photo
 * name and local path arrive as extras from the first step; the name goes with the form data, and
 * the file itself is uploaded afterwards only when a path was given. On a success code the task
 * stores the email, the returned login and a local flag in DataStore.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnenia.app.pub.slidemenu.datastore.DataStore;
import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
import com.galnenia.app.pub.slidemenu.utils.ClassUID;
import com.galnenia.app.pub.slidemenu.utils.ConnectivityUtils;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;
import com.galnenia.app.pub.slidemenu.utils.UploadFileToServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Inscription_stape2_Activity extends Activity {
WebView webv1;
RadioButton accepte;
Button validate;
private ProgressDialog pDialog;
JSONParser jsonParser = new JSONParser();
ClassUID uid=new ClassUID();
/**
 * fileName and uriLocal come from the imgname and localuri extras; uriLocal later decides whether
 * a photo is uploaded.
 */
String fileName,uriLocal;
TextView txtexisteuser;
ConnectivityUtils cd;
Boolean isInternetPresent = false;
/**
 * Key of the integer status in the server's JSON reply; 1 marks an accepted registration.
 */
private static final String TAG_SUCCESS = "success";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inscription_stape2);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		try {
			Bundle extras = getIntent().getExtras();
			fileName = extras.getString("imgname");
			uriLocal =extras.getString("localuri");
			
			webv1=(WebView) findViewById(R.id.webview);
			accepte=(RadioButton) findViewById(R.id.opt3);
			validate = (Button) findViewById(R.id.btnnext);
		} catch (Exception e) {
			System.out.println(e);
		}
		
		
		validate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					// Connectivity is checked on every tap, so coming back online between taps
					// lets the next one proceed.
					cd=new ConnectivityUtils(Inscription_stape2_Activity.this);
					isInternetPresent = cd.isConnectingToInternet();
					
					if (!isInternetPresent) {		
						
							AlertsUtils.Alert2("Cette Application nécessite une Connexion Internet. Merci de Vérifier Votre Connexion", "Attention", Inscription_stape2_Activity.this,Inscription_stape2_Activity.this);	
						
					}else {
					
						// The terms must be accepted before any request is made; both this and the
						// connectivity check must pass for the task to start.
						if (accepte.isChecked()) {
								
								new Inscription().execute();
							
								}else{
							AlertsUtils.Alert2("Vous devez accepter d'abord les conditions d'utilisation ", "Attention", Inscription_stape2_Activity.this,Inscription_stape2_Activity.this);
						}
						
					}
					
				} catch (Exception e) {
					System.out.println(e);
				}
				
			}
		});
		
		
		// MyBrowser keeps links followed from the terms page inside this WebView.
		webv1.setWebViewClient(new MyBrowser());
		   
	     webv1.getSettings().setJavaScriptEnabled(true);
	     webv1.getSettings().setSupportZoom(true);
		webv1.getSettings().setLoadsImagesAutomatically(true);
		webv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webv1.loadUrl("https://inscription.example/CHR/sync/PublicApp/condition.html");
		
		final Activity activity = this;
		webv1.setWebChromeClient(new WebChromeClient() {
			   public void onProgressChanged(WebView view, int progress) {
			     // Activities and WebViews measure progress with different scales.
			     activity.setTitle("Chargement...");
			     // The WebView reports 0 to 100 while setProgress takes 0 to 10000, so 45 becomes
			     // 4500; at 100 the title reverts to the app name.
			     activity.setProgress(progress * 100);
			     if(progress == 100) {
			       activity.setTitle(R.string.app_name);
			      }
			   }
			 });
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		 switch (item.getItemId()) {

	        case android.R.id.home:
	           finish();
	            result  = true ;
	            break;

	        default:
	           result = super.onOptionsItemSelected(item);
	    }

	    return  result;
	}	
	
	/**
	 * Runs the registration request: onPreExecute shows a cancelable progress dialog,
	 * doInBackground posts the form and handles the reply, and onPostExecute dismisses the dialog.
	 */
	class Inscription extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(Inscription_stape2_Activity.this);
				pDialog.setMessage("Inscription..");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception e) {
				
				System.out.println(e);
			}
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... args) {
			try {
					int success;
			        List<NameValuePair> params = new ArrayList<NameValuePair>();
	             
			        // Every value is read from the User that the first step stored in SessionObj;
			        // the photo parameter carries only the file name, not its content.
			        params.add(new BasicNameValuePair("id",SessionObj.getUser().get_id()));
			        params.add(new BasicNameValuePair("first_name",	SessionObj.getUser().get_last_name()));
			        params.add(new BasicNameValuePair("last_name",SessionObj.getUser().get_first_name()));
			        params.add(new BasicNameValuePair("fonction",SessionObj.getUser().get_fonction()));
			        params.add(new BasicNameValuePair("department",	SessionObj.getUser().get_service()));
			        params.add(new BasicNameValuePair("phone_mobile",SessionObj.getUser().get_mobile()));
			        params.add(new BasicNameValuePair("phone_work",SessionObj.getUser().get_fixe()));
			        params.add(new BasicNameValuePair("account_name",SessionObj.getUser().get_site()));
			        params.add(new BasicNameValuePair("password",SessionObj.getUser().get_password()));
			        params.add(new BasicNameValuePair("email", SessionObj.getUser().get_email()));
			        params.add(new BasicNameValuePair("photo", fileName));
		
			        JSONObject json = jsonParser.makeHttpRequest("https://inscription.example/CHR/sync/PublicApp/Inscription.php","POST", params);
		
			        Log.d("login Response", json.toString());
		             
		                // getInt throws JSONException when the reply has no success key; that is
		                // caught below, so no record is stored and no alert is shown.
		                success = json.getInt(TAG_SUCCESS);
			             if (success == 1) {
			            	
			            	 DataStore.setRecord("email", SessionObj.getUser().get_email());		
			            	 // The login value stored is whatever the server returns under
			            	 // message.
			            	 DataStore.setRecord("login",json.getString("message"));
			            	 DataStore.setRecord("local", "0");
			            	 
			            	// A path longer than two characters counts as a chosen photo and is
			            	// uploaded; otherwise the photo record is set to an empty string.
			            	if (uriLocal.length()>2) {			            		
	 				    	  lanchSendPictur();
			            	}else{
			            		DataStore.setRecord("photo", "");
			            	}
			            	 
			            	 
			            	 AlertsUtils.AlertInscription("Validation de l'inscription en cours, Votre compte sera activé dans 24H", "Inscription", Inscription_stape2_Activity.this,Inscription_stape2_Activity.this);	               
		             }else{
			            	  AlertsUtils.Alert2("Une erreur s'est produite lors de votre inscription, tout les champs obligatoires doivent être remplis. Merci de votre compréhension!", "Inscription", Inscription_stape2_Activity.this,Inscription_stape2_Activity.this);
			             }
		         } catch (JSONException e) {
		                e.printStackTrace();
		         }
			return null;
		}
		/**
		 * Closes the dialog opened in onPreExecute once doInBackground has returned.
		 */
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
		}
	}
	
	

	private class MyBrowser extends WebViewClient {
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
	       // Returning true after loading the URL here keeps navigation inside this WebView
	       // instead of handing it to another app.
	       view.loadUrl(url);
	       return true;
	   }
	}
	/**
	 * Starts the photo upload: the static mContext and filePath of UploadFileToServer are set
	 * before execute, so they hold this screen and uriLocal when the task starts, and the execute
	 * call is posted to the UI thread through runOnUiThread.
	 */
	public void  lanchSendPictur()
	{
		try {
	   		 new Thread() {
	   		        public void run() {	   		         
	   		        	Inscription_stape2_Activity.this.runOnUiThread(new Runnable() {
	   		                public void run() {
	   		                	 UploadFileToServer.mContext=Inscription_stape2_Activity.this;
	 					    	 UploadFileToServer.filePath=uriLocal;
	 					    	 new UploadFileToServer().execute();
	   		                }
	   		            });
	   		        }
	   		    }.start();
		} catch (Exception e) {
			System.out.println(e);
		}
		
	
	}
}
