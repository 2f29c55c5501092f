/*
 * Runs the launcher activity under Robolectric with native graphics against a local FarmServer fed
 * from stubs/server/devices.txt. It draws the window into a bitmap and writes it as a PNG. The
 * server address goes into ConstantsUtil.serverIp before the activity is built, so the screen's
 * requests reach that server.
 */
package com.zaldalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaldalia.utils.ConstantsUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.FarmServer;

/**
 * Not a test of the suite: starts the manifest's launcher activity in its host (Robolectric) against the
 * backend stand-in and saves the screen it shows to target/screen.png. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which port() then reports.
		FarmServer server = FarmServer.start(0, Path.of("stubs/server/devices.txt"));
		ConstantsUtil.serverIp = "http://127.0.0.1:" + server.port();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent, so this follows whichever activity the manifest
		// declares as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes
		// createBitmap() throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must exist, or opening the stream throws.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
		System.out.println("Saved the screen of " + launcher.getSimpleName() + " to target/screen.png");
	}
}
