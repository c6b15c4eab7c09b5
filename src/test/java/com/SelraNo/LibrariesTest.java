package com.SelraNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.SelraNo.LibException.CustomException;
import com.SelraNo.LibFileHandle.FileClient;
import com.SelraNo.LibFileHandle.XZip;
import com.SelraNo.LibImageHandle.Imageinflate;
import com.SelraNo.LibMoboDebug.MoboDebug;
import com.SelraNo.LibSharedPreferences.Preferences;
import com.SelraNo.LibStringHandle.StringTrim;
import com.meltalio.AccountSteps;
import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the SelraNo library's public calls do for a caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

	/**
	 * TemporaryFolder creates a new folder before each test and deletes it afterwards, so zip and
	 * copy paths never collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		Host.prepare();
		// setup() takes the activity through create, start and resume, so it can show toasts and
		// start other activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aZippedFolderUnzipsToTheSameFiles() throws Exception {
		File src = tmp.newFolder("photos");
		new File(src, "day1").mkdir();
		Files.write(new File(src, "day1/a.txt").toPath(), "球场".getBytes("UTF-8"));
		new File(src, "empty").mkdir();

		XZip.ZipFolder(src.getPath(), tmp.getRoot() + "/zips", "photos.zip");
		XZip.UnZipFolder(tmp.getRoot() + "/zips", "photos.zip", tmp.getRoot() + "/out");

		// The zipped folder's own name, photos, comes back as the top folder under out, and the
		// UTF-8 text is byte-for-byte the same.
		assertEquals("球场", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/photos/day1/a.txt").toPath()), "UTF-8"));
		assertTrue(new File(tmp.getRoot(), "out/photos/empty").isDirectory());
	}

	@Test
	public void chineseNamesSurviveZipAndUnzipAndNoFileIsLeftOpen() throws Exception {
		File src = tmp.newFolder("球场");
		Files.write(new File(src, "明湖.txt").toPath(), "18洞".getBytes("UTF-8"));

		XZip.ZipFolder(src.getPath(), tmp.getRoot() + "/zips", "a.zip");
		XZip.UnZipFolder(tmp.getRoot() + "/zips", "a.zip", tmp.getRoot() + "/out");
		assertArrayEquals("18洞".getBytes("UTF-8"), FileClient.getByte(new File(tmp.getRoot(), "out/球场/明湖.txt")));

		// The files this process holds open (Linux): none of those zipped, unzipped or read.
		String root = tmp.getRoot().getCanonicalPath();
		// Each entry of /proc/self/fd is a link to an open file; getCanonicalPath follows the
		// link, and the assertion message names any file under the temp root that is still held
		// open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(root));
		}
	}

	@Test
	public void bytesGoToAFileAndBackAndAnAssetIsCopiedOut() throws Exception {
		byte[] bytes = { 1, 2, 3, 4, 5 };
		// getFileFromBytes writes the array to the given path and returns the File, which getByte
		// then reads back.
		File file = FileClient.getFileFromBytes(bytes, tmp.getRoot() + "/b.bin");
		assertArrayEquals(bytes, FileClient.getByte(file));

		String copy = tmp.getRoot() + "/city.db";
		FileClient.copyFileFromAssetsToSD(activity, "city.db", copy);
		ByteArrayOutputStream asset = new ByteArrayOutputStream();
		InputStream in = activity.getAssets().open("city.db");
		// Reads the asset one byte at a time straight from the AssetManager, as the reference to
		// compare the copy against.
		for (int b; (b = in.read()) != -1;) {
			asset.write(b);
		}
		in.close();
		assertArrayEquals(asset.toByteArray(), Files.readAllBytes(new File(copy).toPath()));
	}

	@Test
	public void textIsCutAtItsWeightAndMarked() {
		// Chinese weighs 2 and A-Z 1.5 by judgeByChinese; non-ASCII weighs 2 by judgeByEncoding.
		assertEquals("AB中..", StringTrim.judgeByChinese("AB中c", 5));
		// Traced with ASCII weighing 1 in judgeByEncoding: A 1.5 + B 1.5 + 中 2 = 5 fills the limit
		// of 5, so c is dropped and ".." added. a 1 + b 1 + 中 2 = 4, so 文 is dropped, while "ab中"
		// fits exactly and gets no mark.
		assertEquals("ab中..", StringTrim.judgeByEncoding("ab中文", 4));
		assertEquals("ab中", StringTrim.judgeByEncoding("ab中", 4));

		Paint paint = new Paint();
		// The limit is the width of exactly "abc", rounded up. So "abcdefgh" keeps abc and gains
		// "...", while "ab" fits and comes back unchanged.
		int width = (int) Math.ceil(paint.measureText("abc"));
		assertEquals("abc...", StringTrim.trim("abcdefgh", width, paint));
		assertEquals("ab", StringTrim.trim("ab", width, paint));
	}

	@Test
	public void aDebugMessageIsLoggedTrimmedAndToasted() {
		MoboDebug debug = new MoboDebug(activity, true, true);
		debug.setLogTag("Pay");
		// 'e' selects Log.ERROR, which the assertion below checks.
		debug.setLogType('e');
		// The log records the message trimmed, while the toast shows it with its spaces.
		debug.printLogAndToast(" 支付失败 ");

		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("Pay").get(0);
		assertEquals(Log.ERROR, logged.type);
		assertEquals("支付失败", logged.msg);
		assertEquals(" 支付失败 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUncaughtExceptionShowsTheTipAndStartsTheGivenActivity() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A device always has a default handler (the one that ends the app); CustomException acts only after one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		try {
			CustomException.getInstance().init(activity, "程序出错了", LoginActivity.class);
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crash.start();
			// Lets the crashing thread end, waiting at most ten seconds; the toast and the
			// activity start are then awaited on the main looper.
			crash.join(10000);

			assertTrue(Host.idleUntil(() -> "程序出错了".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(LoginActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restores the earlier default handler whatever the outcome, so the no-op handler set
			// above does not outlive this test.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void savedPreferencesAreReadBackByANewInstanceAndClearEmptiesThem() {
		Preferences pre = new Preferences(activity);
		pre.saveString("uid", "42");
		pre.saveBoolean("autoLoad", true);
		pre.saveInt("city", 9);
		pre.saveLong("time", 1234567890123L);
		pre.saveFloat("mark", 4.5f);

		// A second instance over the same activity reads what the first one saved, so the values
		// are stored rather than held in the object.
		Preferences again = new Preferences(activity);
		assertEquals("42", again.getString("uid"));
		assertTrue(again.getBoolean("autoLoad"));
		assertEquals(9, again.getInt("city"));
		assertEquals(1234567890123L, again.getLong("time"));
		assertEquals(4.5f, again.getFloat("mark"), 0f);

		// After clear, fresh instances return the defaults for keys that are absent.
		again.clear();
		assertEquals("", new Preferences(activity).getString("uid"));
		assertFalse(new Preferences(activity).getBoolean("autoLoad"));
	}

	@Test
	public void aLoginKeepsItsTokenAndPasswordHashOutOfTheLog() {
		AccountSteps.login(AccountSteps.main(), "13700000003", "pass03");
		String hash = CustomApp.pre.getString("oldPWD");
		assertTrue(hash.length() > 0 && CustomApp.app.token.length() > 1);

		// ShadowLog holds every message logged during the test, and none of them may contain the
		// token or the stored oldPWD value.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(CustomApp.app.token) || item.msg.contains(hash));
		}
	}

	@Test
	public void anImageIsFetchedFromTheImageServerIntoTheView() {
		ImageView view = new ImageView(activity);
		new Imageinflate(CustomApp.former_url + "Image/course_1001.png").execute(view);

		// The drawable appears only after the fetch completes, so the test idles the main looper
		// until it is a BitmapDrawable.
		assertTrue(Host.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable));
		assertEquals(120, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}
