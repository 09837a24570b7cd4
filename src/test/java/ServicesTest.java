/*
 * Tests the redeem dialog, the update check and the HTTP request queue on a freshly built
 * MainMIDlet; surfaceCreated is never called, so no game thread runs. The redeem helper types into
 * the dialog and reads back the resulting toast. The update tests run VersionTask against an
 * UpdateServer on the loopback address, or a raw socket that cuts its answer short. The request
 * tests send UrlRequest and PostRequest through RequestManager to an in-process HttpServer or a
 * closed port. Results of all of these arrive on the main looper, which idleUntil pumps until a
 * condition holds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.cyledor.util.UpdateServer;
import com.cyledor.util.VersionHandler;
import com.cyledor.util.VersionTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnetec.http.PostRequest;
import com.valnetec.http.Request;
import com.valnetec.http.RequestManager;
import com.valnetec.http.ResponseCallback;
import com.valnetec.http.UrlRequest;
import iptv.main.MainMIDlet;
import mm.redeem.RedeemCallback;
import mm.redeem.RedeemDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Redeem, the update check and the HTTP request queue, on a built MainMIDlet without its frame loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
	/**
	 * Files made here are removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MainMIDlet activity;

	@Before
	public void build() {
		// Runs before each test, so each gets its own Activity.
		activity = Robolectric.buildActivity(MainMIDlet.class).setup().get();
	}

	/** Idles the main looper until done holds, for at most 10 s. */
	static void idleUntil(BooleanSupplier done) {
		// Wall-clock limit of 10 s; on timeout it returns without failing, leaving the caller's
		// own assertion to report it.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
		// One more idle runs anything posted during the last check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String redeem(String code) {
		new RedeemDialog(activity, new RedeemCallback() {
			public void onDialogShown() { }
			public void onRetry() { }
		}).showInputDialog();
		// The latest alert dialog is the input dialog just shown; its first EditText takes the
		// code before OK is clicked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Play.editText(dialog.getWindow().getDecorView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the answer post its toast, which is then returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void redeemRefusesWrongAndEmptyCodesAndAsksForANetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi connected, a nonempty code gets the refusal and an empty one the format
		// error, matching CCRedeem's answers of -1 and 4.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("兑换失败: 兑换码错误或网络连接错误!", redeem(" WRONG-CODE "));
		assertEquals("兑换失败: 格式错误", redeem(""));
		// Wi-Fi and mobile are both disconnected so neither kind of network is available.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals("兑换失败: 请连接网络使用兑换码!", redeem("WRONG-CODE"));
	}

	/** Runs the version check as the game would and waits for it to finish; returns the dialog it shows, or null. */
	AlertDialog checkVersion(String checkUrl) {
		// Static, so it stays set for every VersionTask created later in the same test.
		VersionTask.checkUrl = checkUrl;
		final VersionTask task = new VersionTask(VersionTask.getVersionInstall(activity, "mjxy", "1", false), activity,
				new VersionHandler(activity));
		task.execute();
		idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// Fails if the task did not finish within idleUntil's 10 s.
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	int installedVersion() throws Exception {
		// The installed versionCode is the baseline: the server answers either with it or with one
		// more.
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
	}

	@Test
	public void updateCheckShowsTheDialogOnlyForANewerVersion() throws Exception {
		UpdateServer server = new UpdateServer();
		try {
			// An answer equal to the installed version shows no dialog; one higher shows a dialog
			// whose message is the update intro.
			server.setVersion(installedVersion(), "0", "nothing new");
			assertNull(checkVersion(server.getCheckUrl()));
			server.setVersion(installedVersion() + 1, "0", "new levels");
			AlertDialog dialog = checkVersion(server.getCheckUrl());
			assertNotNull(dialog);
			assertTrue(dialog.isShowing());
			assertEquals("new levels", shadowOf(dialog).getMessage());
		} finally {
			server.stop();
		}
	}

	@Test
	public void acceptingTheUpdateDownloadsChecksAndInstalls() throws Exception {
		// Seed 7 gives the same 50000 bytes each run; setFile makes UpdateServer put their MD5
		// into the version answer.
		byte[] content = new byte[50000];
		new Random(7).nextBytes(content);
		File served = tmp.newFile("served.apk");
		Files.write(served.toPath(), content);
		File sd = Environment.getExternalStorageDirectory();
		// A StatFs on the external storage directory then reports 100000 blocks in total, free and
		// available.
		ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
		UpdateServer server = new UpdateServer();
		// The previous manager is restored in finally, even if the test fails.
		SecurityManager saved = System.getSecurityManager();
		boolean exited = false;
		try {
			server.setFile(served);
			server.setVersion(installedVersion() + 1, "0", "new levels");
			AlertDialog dialog = checkVersion(server.getCheckUrl());
			// Permits everything but turns System.exit into a SecurityException, e.g. "exit 0",
			// which the loop below catches from idle.
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission perm) { }
				public void checkPermission(Permission perm, Object context) { }
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
			// A cancelled download installs nothing; accepting the next check downloads and installs.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs only the next main-looper task, after which the latest dialog is the one
			// cancelled.
			shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			// Waits for the download thread to end, so no started activity means the cancelled
			// download really installed nothing.
			VersionTask.mThread.join();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
			// The second check is accepted; the loop idles until exit is attempted or 10 s pass.
			checkVersion(server.getCheckUrl()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			long deadline = System.currentTimeMillis() + 10000;
			while (!exited && System.currentTimeMillis() < deadline) {
				try {
					shadowOf(Looper.getMainLooper()).idle();
				} catch (SecurityException e) {
					exited = true;
				}
				SystemClock.sleep(10);
			}
		} finally {
			System.setSecurityManager(saved);
			server.stop();
		}
		assertTrue(exited);
		// The install Intent must point at apkPath/PACKAGE_VERSION.apk on external storage and
		// hold exactly the served bytes.
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(new File(sd, "apkPath"), activity.getPackageName() + "_" + (installedVersion() + 1) + ".apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(content, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void anUpdateAnswerCutOffMidwayShowsNothing() throws Exception {
		// Port 0 picks a free port; the thread sends headers promising 100 bytes, writes fewer,
		// then closes the socket. The check must show neither a dialog nor a toast.
		ServerSocket socket = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = socket.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"status\":\"ok\",".getBytes("UTF-8"));
			} catch (IOException e) {
			}
		}).start();
		try {
			assertNull(checkVersion("http://127.0.0.1:" + socket.getLocalPort() + "/"));
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			socket.close();
		}
	}

	/** Submits the request and waits for its callback on the main looper; returns "ok:BODY" or "failed". */
	static String submit(Request req) {
		// The array lets the callback set the result; caller is the test thread, which also runs
		// the main looper, so each callback asserts it ran there.
		final String[] result = new String[1];
		final Thread caller = Thread.currentThread();
		RequestManager.getInstance().submit(req, new ResponseCallback() {
			public void onSuccess(String body) {
				assertSame(caller, Thread.currentThread());
				result[0] = "ok:" + body;
			}

			public void onFailure() {
				assertSame(caller, Thread.currentThread());
				result[0] = "failed";
			}
		});
		// If no callback comes within 10 s, null is returned.
		idleUntil(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void requestsReachTheServerAndAnswerWithTheBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers "METHOD PATH BODY", so each result shows what reached the server.
		server.createContext("/", (HttpExchange ex) -> {
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// A GET has an empty body, hence the trailing space.
			assertEquals("ok:GET /scores ", submit(new UrlRequest(base + "/scores")));
			assertEquals("ok:POST /upload {\"score\":42}", submit(new PostRequest(base + "/upload", "{\"score\":42}".getBytes("UTF-8"))));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRequestToAClosedPortFails() throws Exception {
		// Binding and then closing gives a port with no listener, so the connection is refused and
		// onFailure is expected.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		assertEquals("failed", submit(new UrlRequest("http://127.0.0.1:" + port + "/scores")));
	}
}
