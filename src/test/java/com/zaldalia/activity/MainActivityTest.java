/*
 * Opens the main screen three times against different server fields. With no picture the image
 * view stays empty. With a picture it is drawn and the three navigation buttons start the three
 * controller screens. With a newer version and an apk, accepting the update offer downloads the
 * file and starts an install intent. Each field is changed before the build that must see it.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

	@Test
	public void showsPictureOffersUpdateAndOpensControllers() throws Exception {
		// Keeps the picture so it can be restored after the build without one.
		Path picture = server.picture;
		server.picture = null;
		MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the loading dialog to close, so the empty image is checked only after loading
		// has finished.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(((ImageView) bare.findViewById(R.id.main_imageview)).getDrawable());

		server.picture = picture;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((ImageView) activity.findViewById(R.id.main_imageview)).getDrawable() != null);
		// At the default version the latest alert is still the ProgressDialog, so no update offer
		// has replaced it.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		int[] buttons = {R.id.independent_goto_btn, R.id.center_goto_btn, R.id.discrete_goto_btn};
		Class<?>[] screens = {IndependentControlActivity.class, CenterControlActivity.class, DiscreteControlActivity.class};
		for (int i = 0; i < 3; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		server.version = 2;
		// Writes a temp apk with known text so the downloaded file can be compared later.
		server.apk = Files.writeString(Files.createTempFile("app", ".apk"), "newest apk");
		MainActivity updating = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work posted by the click runs and the download dialog
		// shows.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新", shadowOf(download).getTitle().toString());
		// The install intent marks the end of the download. By then progress reads 100 and the
		// dialog has closed.
		waitFor(() -> shadowOf(updating).peekNextStartedActivity() != null);
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
		assertFalse(download.isShowing());
		Intent install = shadowOf(updating).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file holds exactly the text served, so the whole apk was written to disk.
		assertEquals("newest apk", Files.readString(new File(install.getData().getPath()).toPath()));
	}
}
