package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.zaldalia.utils.ConstantsUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.FarmServer;

/** Starts the backend stand-in in-process with this suite's data, and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String TEL = "13800000001", PASSWORD = "secret1";
	protected FarmServer server;

	@Before
	public void startServer() throws Exception {
		Path data = Files.createTempFile("devices", ".txt");
		String zeros40 = "0".repeat(40), zeros25 = zeros40.substring(15), soon = LocalDate.now().plusDays(10).toString();
		StringBuilder alarms = new StringBuilder("A 1002 2024-06-01 08:30:00 1号增氧机出错\n");
		for (int day = 10; day < 22; day++) {
			alarms.append("A 1001 2024-05-").append(day).append(" 06:00:00 电源出现问题\n");
		}
		Files.writeString(data, String.join("\n",
				"C 1001 1 2099-12-31 100000",
				"C 1002 1 2099-12-31 010001",
				"C 1003 1 2020-06-30 000000",
				"C 1004 1 " + soon + " 000000",
				"C 2001 0 2099-12-31 11" + zeros40.substring(2) + "00",
				"C 2002 0 2099-12-31 " + zeros40 + "43",
				"C 2003 0 " + soon + " " + zeros40 + "13",
				"C 2004 0 2020-06-30 " + zeros40 + "00",
				"C 3001 2 2099-12-31 1010000000010000000000000",
				"C 3002 2 2099-12-31 0000000000000200000000001",
				"C 3003 2 2020-06-30 " + zeros25,
				"C 3004 2 " + soon + " " + zeros25,
				"S 14700000001", "S 14700000002", "S 14700000003", "S 14700000004", alarms.toString()));
		server = FarmServer.start(0, data);
		ConstantsUtil.serverIp = "http://127.0.0.1:" + server.port();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: HTTP replies arrive from another thread. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void clickFor(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String latestAlert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The controller buttons a controller screen adds. */
	protected static int count(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.independent_btn_linearLayout)).getChildCount();
	}

	/** Controller button i of a controller screen, or null while there are fewer. */
	protected static Button controller(Activity a, int i) {
		ViewGroup root = a.findViewById(R.id.independent_btn_linearLayout);
		root = root != null ? root : a.findViewById(R.id.discrete_btn_linearLayout);
		return i < root.getChildCount() ? (Button) ((ViewGroup) root.getChildAt(i)).getChildAt(0) : null;
	}

	/** The independent or centre screen for TEL, once its controllers have loaded or it asked for one. */
	protected static <T extends Activity> T open(Class<T> screen) {
		return launch(screen).get();
	}

	/** The same screen with its controller, to leave it and come back. */
	protected static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
		RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_INFOS", 0).edit().putString("TEL", TEL).commit();
		ShadowToast.reset();
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		waitFor(() -> count(controller.get()) > 0 || "请先添加设备！".equals(ShadowToast.getTextOfLatestToast()));
		return controller;
	}

	/** The user leaves the app and comes back to the screen. */
	protected static void leaveAndReturn(ActivityController<?> controller) {
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A port on this machine where nothing listens: requests to it fail as with no network. */
	protected static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Posts a form through the app's own HTTP client (so its session cookie is the app's) and returns the reply. */
	protected static String post(String action, String... keysAndValues) {
		AbRequestParams params = new AbRequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		AtomicReference<String> reply = new AtomicReference<>();
		AbHttpUtil.getInstance(null).post(ConstantsUtil.serverIp + "/zkhtgl/App/" + action, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						reply.set(content);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						reply.set("FAILURE " + error);
					}
				});
		waitFor(() -> reply.get() != null);
		return reply.get();
	}

	/** Registers tel with the code the stand-in sent. */
	protected void register(String tel) {
		assertEquals("SUCCESS", post("Register/sendCode", "tel", tel));
		assertEquals("SUCCESS", post("Register/register", "username", "张三", "tel", tel, "password", PASSWORD,
				"code", server.lastCode(tel), "addr", "湖北"));
	}

	/** Registers tel and logs in: the app's session is then tel's. */
	protected void registerAndLogin(String tel) {
		register(tel);
		assertEquals("SUCCESS", post("Login/login", "tel", tel, "password", PASSWORD));
	}

	protected void registerAndLogin() {
		registerAndLogin(TEL);
	}
}
