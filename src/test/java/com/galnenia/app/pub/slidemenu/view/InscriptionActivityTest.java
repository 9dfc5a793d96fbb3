/*
 * Robolectric tests of the two registration screens without a backend. They cover step 1's field
 * rules and their alerts, the User it leaves in SessionObj, the mobile number and e-mail prefilled
 * from the device, the avatar photo written to storage or skipped, and step 2's terms check.
 * ServerJobsTest reuses the static helpers fill and takePhoto to drive sign-up end to end.
 */
package com.galnenia.app.pub.slidemenu.view;

import static com.galnenia.app.pub.slidemenu.view.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.galnenia.app.pub.slidemenu.model.User;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InscriptionActivityTest {

	static InscriptionActivity start() {
		// setup() takes the activity through create, start and resume, so the form is shown with
		// its views in place.
		return Robolectric.buildActivity(InscriptionActivity.class).setup().get();
	}

	/** Fills every field of step 1 with valid values, e-mail as given. */
	static void fill(Activity form, String email) {
		type(form, R.id.ednewpin, "Alami");
		type(form, R.id.prenomtxt, "Sara");
		type(form, R.id.service, "Cuisine");
		type(form, R.id.site, "Restaurant du Port");
		// edconfirmpin takes the fixed-line number and txttel the mobile one; nine digits pass,
		// while eachRuleShowsItsAlert shows that five digits fail.
		type(form, R.id.edconfirmpin, "522123456");
		type(form, R.id.txttel, "612345678");
		type(form, R.id.txtemail, email);
		type(form, R.id.txtpass, "secret");
		type(form, R.id.txtpassconfirm, "secret");
	}

	/** Taps the avatar and answers the camera with a small thumbnail. */
	static void takePhoto(Activity form) {
		click(form, R.id.img_logo);
		// Hands the camera intent back as though the capture app answered RESULT_OK with a 40 by
		// 30 bitmap in the "data" extra, where ACTION_IMAGE_CAPTURE returns its thumbnail.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	static void submitShows(Activity form, String message) {
		click(form, R.id.btnnext);
		assertAlert(message);
	}

	@Test
	public void eachRuleShowsItsAlert() {
		InscriptionActivity form = start();
		fill(form, "sara@example.com");
		// One empty required field is enough for the generic alert.
		type(form, R.id.site, "");
		submitShows(form, "Champs obligatoir non remplis");
		// fill resets every field, so each rule below starts from a valid form with a single
		// fault.
		fill(form, "sara@example.com");
		// Both numbers blank gives its own alert, not the required-fields one.
		type(form, R.id.edconfirmpin, "");
		type(form, R.id.txttel, "");
		submitShows(form, "Merci d'indiquer un numero de telephone");
		// A five-digit mobile, with the fixed number still blank, is rejected as invalid.
		type(form, R.id.txttel, "61234");
		submitShows(form, "Numero de téléphone invalide");
		// A domain without a dot is rejected as an invalid address.
		fill(form, "sara@example");
		submitShows(form, "L'adresse Email est invalide");
		fill(form, "sara@example.com");
		// The password and its confirmation must match exactly.
		type(form, R.id.txtpassconfirm, "other");
		submitShows(form, "Les,mots de passe doit etre identique");
		// getNextStartedActivity is null, so none of the refused submits started step 2.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void validFormKeepsUserAndOpensStep2() {
		InscriptionActivity form = start();
		fill(form, "sara@example.com");
		click(form, R.id.btnnext);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(Inscription_stape2_Activity.class.getName(), next.getComponent().getClassName());
		// Without a photo both extras are present but empty.
		assertEquals("", next.getStringExtra("localuri"));
		assertEquals("", next.getStringExtra("imgname"));
		// The User reaches step 2 through SessionObj, not through the intent.
		User user = SessionObj.getUser();
		// The text in ednewpin becomes first_name and the text in prenomtxt becomes last_name.
		assertEquals("Alami", user.get_first_name());
		assertEquals("Sara", user.get_last_name());
		// Both numbers are stored with +212 put before the nine typed digits.
		assertEquals("+212522123456", user.get_fixe());
		assertEquals("+212612345678", user.get_mobile());
		// fonction is set by the form to "Gerant" without any typed field.
		assertEquals("Gerant", user.get_fonction());
		assertEquals("sara@example.com", user.get_email());
		assertEquals("secret", user.get_password());
	}

	@Test
	public void mobileAndEmailComePrefilled() {
		Context app = RuntimeEnvironment.getApplication();
		// The permission, line number and account are all set before start(), since the fields are
		// already filled when setup() returns.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+212612345678");
		shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.google"));
		InscriptionActivity form = start();
		// The +212 prefix of the line number is cut off, leaving nine digits.
		assertEquals("612345678", text(form, R.id.txttel));
		assertEquals("owner@example.com", text(form, R.id.txtemail));
	}

	@Test
	public void alreadyRegisteredOpensLogin() {
		InscriptionActivity form = start();
		click(form, R.id.txtdejexiste);
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// The form also finishes itself, so Back from the login screen does not return to it.
		assertTrue(form.isFinishing());
	}

	/**
	 * Native graphics gives real bitmap pixels and JPEG encoding, which saving the thumbnail and
	 * checking the file need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarPhotoIsSavedShownAndPassedOn() throws Exception {
		InscriptionActivity form = start();
		click(form, R.id.img_logo);
		ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
		// The avatar tap must ask for a camera capture.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		CircleImageView avatar = (CircleImageView) form.findViewById(R.id.img_logo);
		assertEquals(thumbnail, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

		fill(form, "sara@example.com");
		click(form, R.id.btnnext);
		Intent next = shadowOf(form).getNextStartedActivity();
		// localuri carries the saved file's path, and imgname is that file's name.
		File photo = new File(next.getStringExtra("localuri"));
		assertEquals(photo.getName(), next.getStringExtra("imgname"));
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the thumbnail was written as a JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void formGoesOnWithoutPhoneStateOrAWritableStorage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Phone-state access is denied; the form must still open.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// The storage root lies under a regular file, so no directory can be made there and saving
		// the photo fails.
		ShadowEnvironment.setExternalStorageDirectory(new File(File.createTempFile("storage", ".txt"), "sdcard").toPath());
		InscriptionActivity form = start();
		takePhoto(form);
		fill(form, "sara@example.com");
		click(form, R.id.btnnext);
		Intent next = shadowOf(form).getNextStartedActivity();
		// A failed save is passed on like no photo: both extras empty, and step 2 still opens.
		assertEquals("", next.getStringExtra("localuri"));
		assertEquals("", next.getStringExtra("imgname"));
	}

	@Test
	public void step2NeedsTheTermsAccepted() {
		// Step 2 is built straight from an intent shaped like the one step 1 sends without a
		// photo.
		Intent intent = new Intent().putExtra("localuri", "").putExtra("imgname", "");
		Inscription_stape2_Activity step2 = Robolectric.buildActivity(Inscription_stape2_Activity.class, intent).setup().get();
		assertNotNull(step2.findViewById(R.id.webview));
		// No option is checked, so next is refused with the terms alert.
		click(step2, R.id.btnnext);
		assertAlert("Vous devez accepter d'abord les conditions d'utilisation ");
	}
}
