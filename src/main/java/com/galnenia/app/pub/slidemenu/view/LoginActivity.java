/*
 * Signs a user in against a remote login endpoint, saves the returned profile through DataStore,
 * then loads that user's requests and opens the main screen. onCreate refills the form from saved
 * records, wires the contact, web page, signup and forgotten-password buttons, and on the connect
 * click checks connectivity and non-empty input before running Login. Login posts the credentials,
 * stores each profile field, keeps the id in cont_id and calls StartGetDemande, which executes
 * Getrequest on the UI thread. Getrequest fetches the requests for cont_id, fills the two lists,
 * hands them to SessionObj and starts MainActivity at page index "0". The tasks communicate only
 * through the activity's fields, so cont_id must be set before Getrequest runs.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnenia.app.pub.slidemenu.datastore.DataStore;
import com.galnenia.app.pub.slidemenu.model.Demande;
import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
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
 * Activity holding the login form; its fields are shared between the click handlers set up in
 * onCreate and the two inner AsyncTask classes.
 */
public class LoginActivity extends Activity {
    Button               connect,forgot, inscription;
    EditText             logintxt, passwordtxt;
    CheckBox             chec1;
    /**
     * Filled by Login from the profile "id" and sent by Getrequest as contact_id; it stays null
     * until a login returns success 1.
     */
    String               cont_id;
    TextView             txtPwdForgot;
    // Progress Dialogs
    private ProgressDialog pDialog, pDialog2;
    /**
     * One parser instance is used by both Login and Getrequest.
     */
    JSONParser jsonParser = new JSONParser();
    ImageButton btnCall, btnFace, btnTwit;
    /**
     * Set to "1" or "0" from the checkbox at click time and saved as the "local" record, which
     * onCreate reads on the next start to decide whether to refill the password.
     */
    String        localuser;
    /**
     * Key read from every server response: Login treats 1 as accepted and -1 as pending
     * validation, Getrequest checks only for 1.
     */
    private static final String TAG_SUCCESS = "success";
    JSONArray user   = null;
    JSONArray demande=null;
    Boolean isInternetPresent = false;
    ImageView imgsite;
    /**
     * Created once in onCreate and only appended to, so a second Getrequest in the same activity
     * instance adds to the entries already there; SessionObj is given these same list objects.
     */
    ArrayList<Demande> listDemande, listDemandeEncours;
    ConnectivityUtils cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_login);
        // Exceptions in this block are only printed, and onCreate carries on with whatever fields
        // were assigned.
        try {
            // instanciation settings
            DataStore.init(getApplicationContext());
            // widget init
            logintxt = (EditText) findViewById(R.id.txtLogin);
            passwordtxt = (EditText) findViewById(R.id.txtPassword);
            txtPwdForgot =(TextView) findViewById(R.id.txtPwdForgot);
            imgsite = (ImageView) findViewById(R.id.img_logo);
        } catch (Exception e) {
            System.out.println(e);
        }

        try {
            // check if data saved to fill inputs
            if (DataStore.getRecord("login") != null) {
                // The saved login is restored on every start, even when the password is not.
                logintxt.setText(DataStore.getRecord("login"));
            } else {
                logintxt.setText("");
            }
            // The checkbox is looked up inside this block, so it is only assigned if the DataStore
            // reads before it do not throw.
            chec1 = (CheckBox) findViewById(R.id.checkBox1);
            // Only when "local" was saved as "1" are the password and the checked state restored;
            // the null check guards the equals call.
            if (DataStore.getRecord("local") != null
                    && DataStore.getRecord("local").equals("1")) {
                logintxt.setText(DataStore.getRecord("login"));
                passwordtxt.setText(DataStore.getRecord("password"));

                chec1.setChecked(true);

            }

        } catch (Exception e) {
            System.out.println(e);
        }

        // The forgotten-password link opens its own screen and does not touch the form.
        txtPwdForgot.setOnClickListener(new View.OnClickListener() {         
 			@Override        
 			public void onClick(View v) {           
                                   
              Intent i = new Intent(LoginActivity.this, forgotPasswordActivity.class);       
               startActivity(i);        
 			}     
 		});
 		      
        try {

            btnCall = (ImageButton) findViewById(R.id.btnContact);
            btnFace = (ImageButton) findViewById(R.id.btnDemo);
            btnTwit = (ImageButton) findViewById(R.id.btnGeolocation);
        } catch (Exception e) {
            System.out.println(e);
        }
        // contact us (appel)
        btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // ACTION_CALL places the call directly rather than opening the dialer; any
                    // exception, such as a denied permission, is caught and printed.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+15550100000"));
                    startActivity(callIntent);

                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        });
        // redirection to facebook
        btnFace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // WebViewActivity receives the page to show under the "site" extra; the next
                    // handler reuses the same pattern with a different address.
                    Intent i = new Intent(LoginActivity.this, WebViewActivity.class);
                    i.putExtra("site", "https://www.facebook.com/ExampleOrg");
                    startActivity(i);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        });
        // redirection to twitter
        btnTwit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(LoginActivity.this, WebViewActivity.class);
                    i.putExtra("site", "https://twitter.com/exampleorg");
                    startActivity(i);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        });

        try {
            listDemande = new ArrayList<Demande>();
            listDemandeEncours = new ArrayList<Demande>();
            connect = (Button) findViewById(R.id.btnLogin);
        } catch (Exception e) {
            System.out.println(e);
        }

        connect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Both session lists are cleared before each attempt, so a failed login leaves
                    // no lists from an earlier session in SessionObj.
                    SessionObj.setListDemandeEncours(null);
                    SessionObj.setListDemande(null);

                    cd = new ConnectivityUtils(LoginActivity.this);
                    // Connectivity is checked first, so no task starts while offline and the user
                    // only sees the connection alert.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        AlertsUtils.Alert2("Cette Application nécessite une Connexion Internet. Merci de Vérifier Votre Connexion",
                                "Attention", LoginActivity.this, LoginActivity.this);
                    } else if (logintxt.getText().toString().length() > 0
                            && passwordtxt.getText().toString().length() > 0) {
                        // The two checks together always leave localuser at "1" or "0" before the
                        // task starts.
                        if (chec1.isChecked()) {
                            localuser = "1";
                        }
                        if (!chec1.isChecked()) {
                            localuser = "0";
                        }
                        // A new Login instance is created on each click, since an AsyncTask
                        // instance can be executed only once.
                        new Login().execute();
                    } else {
                        // Reached when either field is empty, for example a filled login with a
                        // blank password.
                        AlertsUtils
                                .Alert2(
                                        " Merci de saisir vos identifiants pour vous connecter.",
                                        "Info", LoginActivity.this, LoginActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Signup screen launch; unlike the other buttons it sits outside any try block.
        inscription=(Button)findViewById(R.id.btnSignup);
        inscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, InscriptionActivity.class);
                startActivity(i);
            }
        });
    }
    /**
     * Loads the signed-in user's requests for cont_id and then always tries to open MainActivity;
     * it is started only through StartGetDemande.
     */
    class Getrequest extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Uses its own dialog field, separate from the one Login shows, so each task
                // dismisses only its own dialog.
                pDialog2 = new ProgressDialog(LoginActivity.this);
                pDialog2.setMessage("Chargement...");
                pDialog2.setIndeterminate(false);
                pDialog2.setCancelable(true);
                pDialog2.show();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        /**
         * Load the user's requests, then open the main page
         * */
        @Override
        protected String doInBackground(String... args) {
            try {
            		// defining params
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // cont_id was set by Login just before StartGetDemande was called.
                params.add(new BasicNameValuePair("contact_id", cont_id));
                JSONObject json = jsonParser.makeHttpRequest("https://app.example/CHR/sync/PublicApp/getMyRequest.php",
                        "POST", params);
                Log.d("login Response", json.toString());
                // check your log for json response

                if (json.getInt(TAG_SUCCESS) == 1) {
                    // Each element of "request" becomes one Demande built from four string fields;
                    // a missing key throws JSONException and stops the whole loop.
                    demande = json.getJSONArray("request");
                    // loping through All listDemande
                    for (int i = 0; i < demande.length(); i++) {
                        JSONObject c = demande.getJSONObject(i);
                        String Date_demande = c.getString("Date_demande");
                        // Status text is converted before storage, and the filter below compares
                        // the converted text with "En cours".
                        String Status_demande = AlertsUtils.convetStatus(c
                                .getString("Status_demande"));
                        String Bidons_remplis = c
                                .getString("Bidons_remplis");
                        String Description = c.getString("Description");
                        Demande d1 = new Demande(Date_demande, Status_demande,
                                Bidons_remplis, Description);
                        listDemande.add(d1);
                    }
                    // The full list is published to SessionObj before the in-progress subset is
                    // built from it.
                    SessionObj.setListDemande(listDemande);
                    if(SessionObj.getLisDemende()!=null) {
                        // Only entries whose converted status equals "En cours" are copied; with
                        // statuses "En cours", "Terminée" and "En cours", two entries end up in
                        // listDemandeEncours.
                        for (int i = 0; i < SessionObj.getLisDemende().size(); i++) {
                            if (SessionObj.getLisDemende().get(i).getStatus_demande()
                                    .equals("En cours")) {
                                listDemandeEncours.add(SessionObj.getLisDemende().get(i));
                            }
                        }
                        SessionObj.setListDemandeEncours(listDemandeEncours);
                    }
                    // The string extra "0" selects the first page; finish removes the login screen
                    // from the back stack.
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    i.putExtra("pageindex", "0");
                    startActivity(i);
                    finish();

                } else {
                    // With any success value other than 1, MainActivity still opens, but both
                    // SessionObj lists stay null because the click handler cleared them.
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    i.putExtra("pageindex", "0");
                    startActivity(i);
                    finish();

                }
            } catch (JSONException e) {
            }

            // The result is not used; onPostExecute only dismisses the dialog.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         * */
        protected void onPostExecute(String file_url) {
            // dismiss the progress dialog
            pDialog2.dismiss();

        }

    }

    /**
     * Posts the typed credentials, and on acceptance saves the profile and chains into the request
     * download.
     */
    class Login extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress while loading informations
            try {
                // Cancelable, so the user can close the dialog without stopping the background
                // request.
                pDialog = new ProgressDialog(LoginActivity.this);
                pDialog.setMessage("Authentification...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        /**
         * Verify user
         * */
        @Override
        protected String doInBackground(String... args) {
            // get inputed username & password
            try {
                String _login = logintxt.getText().toString();
                String _pass = passwordtxt.getText().toString();
                // defining username & password params
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The server expects the parameter names "login" and "pass".
                params.add(new BasicNameValuePair("login", _login));
                params.add(new BasicNameValuePair("pass", _pass));

                JSONObject json = jsonParser.makeHttpRequest("https://app.example/CHR/sync/PublicApp/Login.php",
                        "POST", params);
                Log.d("login Response", json.toString());
                // check your log for json response
                int success = json.getInt(TAG_SUCCESS);
                // Three outcomes: 1 stores the profile and continues, -1 reports a registration
                // awaiting validation, and any other value reports wrong credentials.
                if (success == 1) {
                    user = json.getJSONArray("profile");
                    // Only the first element of the "profile" array is read.
                    JSONObject c = user.getJSONObject(0);

                    // Storing each json item in variable
                    String id = c.getString("id");
                    String prenom = c.getString("prenom");
                    String nom = c.getString("nom");
                    String fonction = c.getString("fonction");
                    String service = c.getString("service");
                    String fixe = c.getString("fixe");
                    String url_photo = c.getString("photo");
                    String mobile = c.getString("mobile");
                    String point_collect = c.getString("point_collect");
                    String name_point_collect = c
                            .getString("point_collect_name");

                    // collecteur_id is read here for logging and again below when it is stored.
                    System.out.println("idcollecteur= "
                            + c.getString("collecteur_id"));
                    // store profile in datastore
                    DataStore.setRecord("id", id);
                    DataStore.setRecord("prenom", prenom);
                    DataStore.setRecord("nom", nom);
                    DataStore.setRecord("fonction", fonction);
                    DataStore.setRecord("service", service);
                    DataStore.setRecord("fixe", fixe);
                    DataStore.setRecord("mobile", mobile);
                    DataStore.setRecord("point_collect", point_collect);
                    // Together with the login and password records, this is what onCreate uses to
                    // refill the form on the next start.
                    DataStore.setRecord("local", localuser);
                    DataStore.setRecord("login", _login);
                    DataStore.setRecord("password", _pass);
                    DataStore.setRecord("nom_point", name_point_collect);
                    DataStore.setRecord("urlphoto", url_photo);

                    // The profile is fully stored and cont_id assigned before StartGetDemande,
                    // because Getrequest reads cont_id as soon as it runs.
                    DataStore.setRecord("collecteur_id1",
                            c.getString("collecteur_id"));
                    // store user _id used for requests
                    cont_id = id;
                    // lancer service get demandes
                    StartGetDemande();

                } else if (success == -1) {
                    // registration not validated yet
                    AlertsUtils
                            .Alert2(
                                    "Validation de l'inscription en cours, Votre compte sera activé dans 24H",
                                    "Session inactive", LoginActivity.this,
                                    LoginActivity.this);
                } else {
                    // error or username/password not valid alert dialog
                    AlertsUtils.Alert2(
                            "Login ou mot de passe incorrecte",
                            "Info", LoginActivity.this, LoginActivity.this);
                }
            } catch (JSONException e) {
                // A missing key or a malformed response prints a trace with no alert, and
                // onPostExecute still dismisses the dialog.
                e.printStackTrace();
            }
            // The return value is unused; the outcome is carried by DataStore, cont_id and the
            // started activities.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         * */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the progress dialog
            pDialog.dismiss();
        }

    }

    /**
     * Called from Login's background thread; it starts a thread whose only job is to post to the
     * UI thread, where Getrequest is created and executed.
     */
    public void StartGetDemande() {
        try {
            // start background thread to get demandes
            new Thread() {
                @Override
                public void run() {
                    // start the task on the UI thread
                    LoginActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // new getrequests Object to Parse json listDemande
                            new Getrequest().execute();

                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            // Only failures while starting the thread are caught here; errors inside Getrequest
            // are handled by that task.
            System.out.println(e);
        }
    }
}
