package com.galnenia.app.pub.slidemenu.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: drives the screens' AsyncTasks, helper threads and the main looper. */
class Screens {
	static PausedExecutorService executor;

	/** AsyncTasks run when until() runs them; call before a screen starts one. */
	static void pauseTasks() {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs queued tasks and the main looper until cond holds, 10 s at most. */
	static void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			if (executor != null) executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the alert that the screens show from their helper threads. */
	static AlertDialog assertAlert(String message) {
		until("alert " + message, () -> alert() != null && message.equals(String.valueOf(shadowOf(alert()).getMessage())));
		return alert();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Each row's two lines, rows apart by a new line. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(" | ")
					.append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
		}
		return out.toString();
	}

	static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
