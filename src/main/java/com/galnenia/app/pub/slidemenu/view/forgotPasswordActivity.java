/*
 * Lets a user ask the server to reset a password, given a login and an email address. The button
 * handler first checks connectivity, then requires both fields to be non-empty before starting
 * resPassword; if either check fails, it shows an alert instead. resPassword shows a progress
 * dialog and posts the login and email. It alerts success when the response's success field is 1,
 * or an incorrect-login message otherwise, and closes the dialog when the task ends. The action
 * bar's home button finishes the activity.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
import com.galnenia.app.pub.slidemenu.utils.ConnectivityUtils;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class forgotPasswordActivity extends Activity {
	
	
	// Progress Dialog
		private ProgressDialog pDialog;
		EditText txtlogin;
		EditText emailtxt;
		Button valider;
		ConnectivityUtils cd;
		Boolean isInternetPresent = false;
		
		// Creating JSON Parser object
		JSONParser jsonParser = new JSONParser();

		// JSON Node names
		
		private static final String TAG_SUCCESS = "success";
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		
		// Enables the up arrow that onOptionsItemSelected handles by finishing this screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		try {
			 
			txtlogin = (EditText) findViewById(R.id.txtLogin);
			// The view with id txtPassword is the one read and sent as the email parameter.
			emailtxt = (EditText) findViewById(R.id.txtPassword);
			valider = (Button) findViewById(R.id.btnLogin);
			
		} catch(Exception e) {
			System.out.println(e);
		}
		
		
		valider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
	try {
	            
				cd = new ConnectivityUtils(forgotPasswordActivity.this);
				// get Internet status
				isInternetPresent = cd.isConnectingToInternet();
				// check for Internet status
				if (isInternetPresent == false) {
					// Internet Connection is not present
					
					AlertsUtils.Alert2("Cette Application nécessite une Connexion Internet. Merci de Vérifier Votre Connexion","Attention",forgotPasswordActivity.this,forgotPasswordActivity.this);
				}
				else
				{
					// Each field needs only at least one character, so a login of a single space
					// passes this check.
					if ((txtlogin.getText().toString().length()>0) && emailtxt.getText().toString().length()>0)
					  {
					  
					  new resPassword().execute();
					  
					  }
					  else
					  {
					  
					  AlertsUtils.Alert3("Merci de saisir votre login et votre adresse mail","Champts obligatoire",forgotPasswordActivity.this);
					  
					  }
				}
				
				} catch(Exception ex){
	            System.out.println(ex);
	        }
										
			}
		});
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean ret;
	    switch (item.getItemId()) {
	    // Home (the up arrow) ends this activity; every other item goes to the default handling.
	    case android.R.id.home:
	        finish();
	        ret = true;
	        break;
	    default:
	        ret = super.onOptionsItemSelected(item);
	        break;
	    }

	    return ret;
	}
	
	
	
	class resPassword extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(forgotPasswordActivity.this);
				pDialog.setMessage("Chargemment...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
				
				
			} catch(Exception ex) {
				System.out.println(ex);
			}
		}

		/**
		 * Sending the password reset request
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			try {

			// The fields are read when the task runs, not when the button was clicked.
			String _login = txtlogin.getText().toString();
			String _email = emailtxt.getText().toString();

			String url_resetPassword = "https://backend.example/CHR/sync/PublicApp/resetPassword.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("login", _login));
			params.add(new BasicNameValuePair("email", _email));
		
			// getting JSON Object
			JSONObject json = jsonParser.makeHttpRequest(url_resetPassword,
					"POST", params);

			// check log cat for response
			Log.d("login Response", json.toString());
			
			// check for success tag
			int success;

			// A missing or non-numeric success field throws; the exception is only printed, so no
			// alert appears.
			success = json.getInt(TAG_SUCCESS);
			
			
			// Any value other than 1, such as 0 or 2, is reported as an incorrect login.
			if (success == 1) {
				
				AlertsUtils.AlertResetPass("Demande envoyée avec succès, vous recevrez votre mot de passe dans votre boite mail.","Mot de passe oublié",forgotPasswordActivity.this, forgotPasswordActivity.this);
				
			}else{
				
				AlertsUtils.Alert2("Login est incorrecte","Mot de passe oublié",forgotPasswordActivity.this, forgotPasswordActivity.this);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			

		// The result is unused; onPostExecute only closes the dialog.
		return null;

	}

		/**
		 * After completing background task Dismiss the progress dialog *
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once the request is done
			pDialog.dismiss();
			
		}
	
	
	}
	
	
}
