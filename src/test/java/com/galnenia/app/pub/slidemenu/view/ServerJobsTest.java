/*
 * End-to-end tests of the screens' server calls against the stub backend: login and its alerts,
 * remember-me, password reset, sign-up with and without a photo, new requests, the request and
 * history lists, and leaving pages while replies are pending. The backend starts once per class.
 * Before each test pauseTasks holds AsyncTasks, so they run only inside until() or
 * executor.runAll(). Setup data goes straight to backend scripts through call, and results are
 * checked on screen and in the stub's tables. The stub's tables outlive each test, so unique
 * values from System.nanoTime keep rows from different tests apart.
 */
package com.galnenia.app.pub.slidemenu.view;

import static com.galnenia.app.pub.slidemenu.view.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galnenia.app.pub.slidemenu.datastore.DataStore;
import com.galnenia.app.pub.slidemenu.model.Demande;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The server jobs, from the screens, through the real JSONParser and stubs/BackendStub.java. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * The alert shown both after a sign-up completes and when a login uses an account not yet
	 * validated.
	 */
	static final String PENDING = "Validation de l'inscription en cours, Votre compte sera activé dans 24H";

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@Before
	public void driveTasks() {
		// Each test gets a new paused executor, so tasks queued by an earlier test are never run.
		pauseTasks();
	}

	/** Posts straight to a backend script, as the test's own setup. */
	static JSONObject call(String script, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs are read two at a time, name then value.
		for (int i = 0; i < pairs.length; i += 2) params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		return new JSONParser().makeHttpRequest("https://backend.example/CHR/sync/PublicApp/" + script, "POST", params);
	}

	static void postRequest(String description) {
		// optInt gives 0 when "success" is absent, as in JSONParser's empty object after a
		// failure, so the assertion fails instead of throwing.
		assertEquals(1, call("NewRequestCollect.php", "contact_id_c", "c-100", "description", description,
				"nbr_bidons_c", "2", "date_demande", "2026-12-16 9:00:00").optInt("success"));
	}

	static JSONObject find(String table, String key, String value) throws JSONException {
		// The state is fetched afresh on each call, so it includes rows written since the last
		// query.
		JSONArray rows = Backend.state().getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			// The first row with a matching value is returned; optString gives empty text for a
			// missing key, which never matches a real value.
			if (value.equals(rows.getJSONObject(i).optString(key))) return rows.getJSONObject(i);
		}
		throw new AssertionError("no " + table + " with " + key + " " + value);
	}

	/** Every call of the script reached the backend over https. */
	static void assertHttps(String script) throws JSONException {
		JSONArray calls = Backend.state().getJSONArray("call");
		int seen = 0;
		for (int i = 0; i < calls.length(); i++) {
			// Calls to other scripts are skipped; each call of this one must have come over https.
			if (!calls.getJSONObject(i).getString("script").equals(script)) continue;
			assertEquals(script, "https", calls.getJSONObject(i).getString("scheme"));
			seen++;
		}
		// At least one call of the script must have been made, or there is nothing to prove.
		assertTrue(script, seen > 0);
	}

	static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued, so the get below returns that same intent.
		until("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in with the seeded account and returns the intent of the page that it opens. */
	static Intent logIn(LoginActivity login, boolean remember) {
		type(login, R.id.txtLogin, "client@example.com");
		type(login, R.id.txtPassword, "secret");
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(remember);
		click(login, R.id.btnLogin);
		return nextStarted(login);
	}

	static MainActivity choose(Intent intent, int page) {
		return choose(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), page);
	}

	static MainActivity choose(MainActivity main, int page) {
		((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, page, page);
		// Idling commits the fragment swap before the page is used.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void loginStoresProfileLoadsRequestsAndOpensHome() throws Exception {
		// A pending request posted first guarantees at least one "En cours" entry after login.
		postRequest("Demande en attente " + System.nanoTime());
		LoginActivity login = loginScreen();
		Intent main = logIn(login, false);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Login opens MainActivity on page "0", the home page, and finishes itself.
		assertEquals("0", main.getStringExtra("pageindex"));
		assertTrue(login.isFinishing());
		// The profile from the login reply is saved in DataStore under these keys.
		assertEquals("c-100", DataStore.getRecord("id"));
		assertEquals("Bennani", DataStore.getRecord("nom"));
		assertEquals("pc-7", DataStore.getRecord("point_collect"));
		assertEquals("Restaurant du Port", DataStore.getRecord("nom_point"));
		assertEquals("col-3", DataStore.getRecord("collecteur_id1"));
		assertEquals("0", DataStore.getRecord("local"));
		Demande seeded = SessionObj.getLisDemende().get(0);
		assertEquals("Traitè", seeded.getStatus_demande());
		assertEquals("Fûts de la cuisine", seeded.getDescription());
		List<Demande> pending = new ArrayList<Demande>();
		// The pending list must equal, in the same order, the full list filtered to status "En
		// cours".
		for (Demande d : SessionObj.getLisDemende()) if (d.getStatus_demande().equals("En cours")) pending.add(d);
		assertTrue(pending.size() > 0);
		assertEquals(pending, SessionObj.getLisDemendeEncours());
		assertHttps("Login.php");
	}

	@Test
	public void loginAlerts() {
		String email = "attente" + System.nanoTime() + "@example.com";
		// The account made here stays unvalidated, so logging in with it gives PENDING.
		assertEquals(1, call("Inscription.php", "id", "u-1", "first_name", "Nadia", "last_name", "Idrissi", "fonction", "Gerant",
				"account_name", "Café", "password", "pw", "email", email).optInt("success"));
		LoginActivity login = loginScreen();
		type(login, R.id.txtLogin, "client@example.com");
		type(login, R.id.txtPassword, "wrong");
		click(login, R.id.btnLogin);
		assertAlert("Login ou mot de passe incorrecte");
		type(login, R.id.txtLogin, email);
		type(login, R.id.txtPassword, "pw");
		click(login, R.id.btnLogin);
		assertAlert(PENDING);
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the same click gives the connection alert instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(login, R.id.btnLogin);
		assertAlert("Cette Application nécessite une Connexion Internet. Merci de Vérifier Votre Connexion");
	}

	@Test
	public void rememberMePrefillsTheNextLogin() {
		// Logging in with remember-me checked keeps the login and password for the next login
		// screen.
		logIn(loginScreen(), true);
		// A fresh LoginActivity shows them again, with the box checked.
		LoginActivity again = loginScreen();
		assertEquals("client@example.com", text(again, R.id.txtLogin));
		assertEquals("secret", text(again, R.id.txtPassword));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void forgotPassword() throws Exception {
		forgotPasswordActivity forgot = Robolectric.buildActivity(forgotPasswordActivity.class).setup().get();
		// Here txtLogin takes the login and txtPassword the e-mail address.
		type(forgot, R.id.txtLogin, "inconnu");
		type(forgot, R.id.txtPassword, "client@example.com");
		click(forgot, R.id.btnLogin);
		// The server refuses an unknown login.
		assertAlert("Login est incorrecte");
		type(forgot, R.id.txtLogin, "client@example.com");
		click(forgot, R.id.btnLogin);
		// With the known login the request succeeds; pressing OK closes the screen.
		assertAlert("Demande envoyée avec succès, vous recevrez votre mot de passe dans votre boite mail.")
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the screen closes", forgot::isFinishing);
		assertHttps("resetPassword.php");
	}

	/** From the login screen through both steps, the terms accepted; returns step 2. */
	static Inscription_stape2_Activity signUp(String email, boolean photo) {
		LoginActivity login = loginScreen();
		// Starts from the sign-up button, so step 1 is built from the intent the app itself makes.
		click(login, R.id.btnSignup);
		InscriptionActivity form = Robolectric.buildActivity(InscriptionActivity.class, nextStarted(login)).setup().get();
		if (photo) InscriptionActivityTest.takePhoto(form);
		InscriptionActivityTest.fill(form, email);
		click(form, R.id.btnnext);
		Inscription_stape2_Activity step2 = Robolectric.buildActivity(Inscription_stape2_Activity.class, nextStarted(form)).setup().get();
		((RadioButton) step2.findViewById(R.id.opt3)).setChecked(true);
		click(step2, R.id.btnnext);
		// Returns right after the tap; callers wait for the result with assertAlert or until.
		return step2;
	}

	@Test
	public void signUpEndToEnd() throws Exception {
		String email = "sara" + System.nanoTime() + "@example.com";
		Inscription_stape2_Activity step2 = signUp(email, false);
		AlertDialog done = assertAlert(PENDING);
		// The stub stored the account with the names from the form and validated "0".
		JSONObject account = find("account", "login", email);
		assertEquals("Sara", account.getString("prenom"));
		assertEquals("Alami", account.getString("nom"));
		assertEquals("0", account.getString("validated"));
		// The new login and e-mail are saved locally, and photo stays empty without a picture.
		assertEquals(email, DataStore.getRecord("email"));
		assertEquals(email, DataStore.getRecord("login"));
		assertEquals("0", DataStore.getRecord("local"));
		assertEquals("", DataStore.getRecord("photo"));

		// OK on the PENDING alert opens the login screen and finishes step 2.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(step2).getComponent().getClassName());
		assertTrue(step2.isFinishing());
		LoginActivity login = loginScreen();
		assertEquals(email, text(login, R.id.txtLogin));
		type(login, R.id.txtPassword, "secret");
		click(login, R.id.btnLogin);
		// Waits on the title, because the sign-up alert still recorded as the latest one has the
		// same PENDING message.
		until("the pending alert", () -> "Session inactive".equals(String.valueOf(shadowOf(alert()).getTitle())));
		assertEquals(PENDING, shadowOf(alert()).getMessage().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signUpWithPhotoUploadsIt() throws Exception {
		String email = "photo" + System.nanoTime() + "@example.com";
		Inscription_stape2_Activity step2 = signUp(email, true);
		assertAlert(PENDING);
		// The account row holds the file name that step 2 chose.
		assertEquals(step2.fileName, find("account", "login", email).getString("photo"));
		File uploaded = new File("stubs/uploads", step2.fileName);
		// The upload reports with its own toast, so it is awaited separately.
		until("the upload", () -> "Photo envoyée avec succès".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded bytes must equal those of the local JPEG exactly.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(step2.uriLocal).toPath()), Files.readAllBytes(uploaded.toPath())));
	}

	@Test
	public void newRequestIsStoredListedAndRefreshed() throws Exception {
		// Logs in and opens page 1, the new-request form.
		MainActivity form = choose(logIn(loginScreen(), false), 1);
		String description = "Bac arrière " + System.nanoTime();
		type(form, R.id.description, description);
		type(form, R.id.bdnbr, "3");
		click(form, R.id.btnnext);
		// After sending, the form reopens MainActivity on page "0" and finishes itself.
		Intent reopened = nextStarted(form);
		assertEquals("0", reopened.getStringExtra("pageindex"));
		assertTrue(form.isFinishing());
		until("the toast", () -> "Demande envoyèe avec succes".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject stored = find("request", "Description", description);
		// With no option chosen the request is stored with priority P1 and status "Pending Input";
		// the list below shows it as "En cours".
		assertEquals("Pending Input", stored.getString("Status_demande"));
		assertEquals("P1", stored.getString("priority"));
		assertEquals("c-100", stored.getString("contact_id"));
		assertEquals("3", stored.getString("Bidons_remplis"));
		boolean reloaded = false;
		// SessionObj's pending list was reloaded after the post and now holds the new request.
		for (Demande d : SessionObj.getLisDemendeEncours()) reloaded |= d.getDescription().equals(description);
		assertTrue(reloaded);

		MainActivity mine = choose(reopened, 3);
		ListView list = (ListView) mine.findViewById(R.id.list);
		assertTrue(rows(list), rows(list).contains("En cours | Bidons remplis : 3 - " + description + "\n"));
		String other = "Fût réserve " + System.nanoTime();
		// A request posted outside the app shows up only after the refresh item is used.
		postRequest(other);
		assertTrue(shadowOf(mine).clickMenuItem(R.id.updating));
		until("the refreshed list", () -> rows(list).contains(other));
		// Keeps the first refreshed adapter so that the second refresh can be recognised as a new
		// adapter.
		ListAdapter first = list.getAdapter();
		assertTrue(shadowOf(mine).clickMenuItem(R.id.updating));
		until("the second refresh", () -> list.getAdapter() != first);
		// indexOf equal to lastIndexOf means the description appears once: a second refresh
		// replaces the rows instead of adding to them.
		assertEquals(rows(list), rows(list).indexOf(other), rows(list).lastIndexOf(other));
		int pending = 0;
		for (Demande d : SessionObj.getLisDemendeEncours()) pending += d.getDescription().equals(other) ? 1 : 0;
		// SessionObj's pending list likewise holds that request once.
		assertEquals(1, pending);
		assertHttps("NewRequestCollect.php");
		assertHttps("getMyRequest.php");
	}

	@Test
	public void historyListsTheContactsCollections() throws Exception {
		MainActivity main = choose(logIn(loginScreen(), false), 2);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The history loads in a task; the adapter is set once the reply arrives.
		until("the history", () -> list.getAdapter() != null);
		String history = "Réf. BC-0001 - 2026-11-21 | 40 x 3.50 = 140.00\nRéf. BC-0002 - 2026-12-05 | 25 x 3.75 = 93.75\n";
		assertEquals(history, rows(list));
		assertHttps("getHistoriqueCollecte.php");
		// the page's view made again loads the history again
		Fragment page = main.getFragmentManager().findFragmentById(R.id.frame_container);
		// Detach then attach with commitNow destroys and rebuilds the page's view at once, which
		// must load the history again.
		main.getFragmentManager().beginTransaction().detach(page).commitNow();
		main.getFragmentManager().beginTransaction().attach(page).commitNow();
		// The list is looked up again because the old view was destroyed.
		ListView again = (ListView) main.findViewById(R.id.list);
		until("the history again", () -> again.getAdapter() != null);
		assertEquals(history, rows(again));
	}

	@Test
	public void leavingAPageBeforeItsReplyKeepsTheAppUp() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Collects uncaught exceptions from any thread instead of letting them end the run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		MainActivity main = choose(logIn(loginScreen(), false), 1);
		type(main, R.id.bdnbr, "1");
		click(main, R.id.btnnext);
		assertTrue(shadowOf(choose(main, 3)).clickMenuItem(R.id.updating));
		choose(main, 2);
		choose(main, 0);
		// The queued send and refresh run only now, after their pages were replaced, so their
		// replies arrive at pages no longer shown.
		executor.runAll();
		// Gives helper threads time to finish, then lets the main looper run what they posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// The default handler is restored before the assertion, so a failure here does not leave
		// it set for later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", crashes.toString());
	}
}
