/*
 * Robolectric tests of the main screen without a backend. Each test opens MainActivity on a
 * pageindex given as text and checks the shown fragment, the title, the drawer's movements, the
 * priority alerts on the new-request page, and the request list fed from SessionObj.
 */
package com.galnenia.app.pub.slidemenu.view;

import static com.galnenia.app.pub.slidemenu.view.Screens.alert;
import static com.galnenia.app.pub.slidemenu.view.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.galnenia.app.pub.slidemenu.model.Demande;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity open(String pageindex) {
		Intent intent = new Intent().putExtra("pageindex", pageindex);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// commit() is asynchronous; idling the main looper runs displayView's transaction, so the
		// page is in frame_container when open returns.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static Object page(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** The drawer slides on a scroller that a frame would step: move the clock, then step it. */
	static void settle(DrawerLayout drawer) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Robolectric draws no frames, so nothing else would apply the scroller's end position to
		// the drawer.
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsFourSlidesAndItsMenuOpensTheTerms() {
		MainActivity main = open("0");
		assertTrue(page(main) instanceof HomeFragment);
		assertEquals("Accueil", main.getTitle());
		// Four indicator children means the home slider holds four slides.
		assertEquals(4, ((PagerIndicator) main.findViewById(R.id.custom_indicator)).getChildCount());
		// clickMenuItem returns true only if the activity handled the item.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
		Intent terms = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals("http://backend.example/CHR/sync/PublicApp/condition.html", terms.getStringExtra("site"));
	}

	@Test
	public void drawerChoosesPagesAndHomeButtonTogglesIt() {
		MainActivity main = open("0");
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View menu = main.findViewById(R.id.list_slidermenu);
		// The home item goes through onOptionsItemSelected; the drawer was closed, so it opens.
		assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(menu));
		ListView list = (ListView) menu;
		// A click on row 1 runs the drawer's listener and so displayView(1).
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main) instanceof FindPeopleFragment);
		assertEquals("Nouvelle demande", main.getTitle());
		// displayView started closing the drawer; settle lets that slide finish before the check.
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(menu));
	}

	@Test
	public void priorityP2AndP3ShowTheirAlerts() {
		MainActivity main = open("1");
		// Choosing opt2 shows the paid-service alert, and opt1 is no longer checked.
		main.findViewById(R.id.opt2).performClick();
		assertTrue(String.valueOf(shadowOf(alert()).getMessage()).startsWith("Ce service est payant."));
		assertFalse(((RadioButton) main.findViewById(R.id.opt1)).isChecked());
		// opt3 has its own alert with a different title, and opt2 is no longer checked.
		main.findViewById(R.id.opt3).performClick();
		assertEquals("Service gold", String.valueOf(shadowOf(alert()).getTitle()));
		assertFalse(((RadioButton) main.findViewById(R.id.opt2)).isChecked());
	}

	@Test
	public void myRequestsListsTheSessionRequests() {
		// Arguments are date, status, number of drums and description, the order ComandeAdapter
		// shows them in.
		Demande pending = new Demande("2026-12-01 9:00:00", "En cours", "3", "Cuisine arrière");
		Demande done = new Demande("2026-11-02 10:00:00", "Traitè", "5", "Réserve");
		// Both lists are set before open, since MainActivity reads the pending count in onCreate.
		SessionObj.setListDemande(new ArrayList<Demande>(Arrays.asList(pending, done)));
		SessionObj.setListDemandeEncours(new ArrayList<Demande>(Arrays.asList(pending)));
		MainActivity main = open("3");
		assertTrue(page(main) instanceof CommunityFragment);
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		// One pending request puts "(1)" on the fourth drawer label.
		assertEquals("Mes demandes (1)", menu.getAdapter().getItem(3));

		// The list shows every request of the session, not only the pending ones, each row in
		// ComandeAdapter's format.
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals("2026-12-01 9:00:00 - En cours | Bidons remplis : 3 - Cuisine arrière\n"
				+ "2026-11-02 10:00:00 - Traitè | Bidons remplis : 5 - Réserve\n", rows(list));
	}
}
