/*
 * Tests the login screen's behaviour that needs no server: the launcher entry, the
 * empty-credentials alert, the forgot-password form's own check, and the intents of the contact
 * buttons. Each test builds its own LoginActivity.
 */
package com.galnenia.app.pub.slidemenu.view;

import static com.galnenia.app.pub.slidemenu.view.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherOpensLoginForm() {
		// The package's launch intent must resolve to LoginActivity, so that screen is the entry
		// point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galnenia.app.pub.slidemenu.view");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertNotNull(login.findViewById(R.id.txtLogin));
		assertNotNull(login.findViewById(R.id.btnLogin));
	}

	@Test
	public void emptyLoginShowsAlert() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the login is typed; a blank password is enough for the alert.
		type(login, R.id.txtLogin, "client");
		click(login, R.id.btnLogin);
		assertAlert(" Merci de saisir vos identifiants pour vous connecter.");
	}

	@Test
	public void forgotPasswordOpensItsFormWhichNeedsBothFields() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txtPwdForgot);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(forgotPasswordActivity.class.getName(), next.getComponent().getClassName());
		forgotPasswordActivity forgot = Robolectric.buildActivity(forgotPasswordActivity.class, next).setup().get();
		// On this screen txtLogin takes the login and the second field takes the e-mail, which
		// stays blank here.
		type(forgot, R.id.txtLogin, "client");
		click(forgot, R.id.btnLogin);
		assertAlert("Merci de saisir votre login et votre adresse mail");
	}

	@Test
	public void contactButtonsCallAndOpenPages() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btnContact);
		Intent call = shadowOf(login).getNextStartedActivity();
		// ACTION_CALL with a tel: URI asks to place the call directly, unlike ACTION_DIAL, which
		// only opens the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+15550100000", call.getDataString());

		// btnDemo and btnGeolocation both open WebViewActivity with the page in the "site" extra.
		click(login, R.id.btnDemo);
		Intent facebook = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals("https://www.facebook.com/ExampleOrg", facebook.getStringExtra("site"));

		click(login, R.id.btnGeolocation);
		Intent twitter = shadowOf(login).getNextStartedActivity();
		assertEquals("https://twitter.com/exampleorg", twitter.getStringExtra("site"));
		// Building the page from that intent shows the extra reaches loadUrl unchanged.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, twitter).setup().get();
		// webv1 is package-private, so this test in the same package reads it directly.
		assertEquals("https://twitter.com/exampleorg", shadowOf(page.webv1).getLastLoadedUrl());
	}
}
