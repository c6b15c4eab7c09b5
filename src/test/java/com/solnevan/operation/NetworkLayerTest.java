/*
 * Exercises the request pipeline from the screens' entry point. send() puts the request elements
 * into one JSON array and hands it to a PointInterface whose listener appends each parsed result
 * to a list, then waits until the expected count arrives. setUp() prepares the host, builds a bare
 * Activity for PointInterface and logs out through CustomApp's shared static state, which the
 * token test later reads back. The tests check task numbers, getC() codes, messages and parsed
 * models. newUser() and login() build the requests that need a registered account.
 */
package com.solnevan.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hs.networkkit.CoreUtil;
import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.AdvModel;
import com.meltalio.model.GolfModel;
import com.meltalio.model.OrderModel;
import com.meltalio.model.UserInfoModel;
import com.meltalio.model.VersionModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackEndServer;

/**
 * The network layer as the screens use it: PointInterface → TaskCore → LBK_Task → networkkit → the back-end
 * stand-in, and back through TaskUtil's parser for each reply element to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

	private Activity activity;

	@Before
	public void setUp() {
		Host.prepare();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Resetting the static login state in every test stops a stored token from one test
		// leaking into the next.
		CustomApp.isLogin = false;
		CustomApp.app.uid = "-1";
		CustomApp.app.token = "";
	}

	/** Sends the request elements the way a screen does and returns the results once count have come. */
	private List<BasicAnalytic> send(int count, boolean https, JSONObject... elements) {
		final List<BasicAnalytic> got = new ArrayList<BasicAnalytic>();
		// got::add is the listener, so results are kept in the order they are delivered.
		PointInterface point = new PointInterface(got::add, activity);
		String json = new JSONArray(Arrays.asList(elements)).toString();
		// The https flag selects getDataFromHttps, and the HTTPS test below checks the URL it
		// reaches.
		if (https) {
			point.getDataFromHttps(json);
		} else {
			point.getDataWithoutDialog(json);
		}
		// The wait is for at least count results. Any extra results are returned too, and the
		// tests that assert a size catch them.
		assertTrue(Host.idleUntil(() -> got.size() >= count));
		return got;
	}

	private static String md5(String s) {
		// The password is hashed the way the requests carry it, by CoreUtil.streamToMD5 over the
		// default-charset bytes of s.
		return CoreUtil.streamToMD5(new ByteArrayInputStream(s.getBytes()));
	}

	/** Registers a new user (SMS code, then ino 51) and returns its phone number; the password is "abc123". */
	private String newUser() throws Exception {
		// The phone is 147 followed by eight digits taken from microseconds. For example, nanoTime
		// 5000123456789 gives 5000123456 µs, whose last eight digits pad to 00123456, so the phone
		// is 14700123456.
		String tel = String.format("147%08d", System.nanoTime() / 1000 % 100000000);
		send(1, false, new JSONObject().put("ino", 33).put("telno", tel).put("type", 1));
		// verifyno is the code the server recorded for tel on the previous request, read back
		// through lastSmsCode.
		BasicAnalytic reg = send(1, false, new JSONObject().put("ino", 51).put("uname", tel).put("type", 1)
				.put("verifyno", BackEndServer.lastSmsCode(tel)).put("upwd", md5("abc123"))).get(0);
		assertEquals(200, reg.getC());
		return tel;
	}

	private JSONObject login(String tel, String password) throws Exception {
		// uid and token are empty because neither is known before login. Only upwd is hashed.
		return new JSONObject().put("ino", 49).put("uname", tel).put("uid", "").put("token", "")
				.put("upwd", md5(password)).put("phonemodel", 1).put("version", 1);
	}

	@Test
	public void elementsOfOneRequestReachTheListenerInOrderThroughTheirParsers() throws Exception {
		// Two elements in one array give two results, one per element, in request order.
		List<BasicAnalytic> got = send(2, false, new JSONObject().put("ino", 45), new JSONObject().put("ino", 50));

		assertEquals(2, got.size());
		assertEquals(45, got.get(0).getTaskNO());
		assertEquals(200, got.get(0).getC());
		// Each result carries the model type of its own task number, so the parser is chosen per
		// element.
		assertTrue(((Analytic_Query) got.get(0)).getList().get(0) instanceof AdvModel);
		assertEquals(50, got.get(1).getTaskNO());
		assertEquals("1.0", ((VersionModel) ((Analytic_Query) got.get(1)).getObj()).getVer());
	}

	@Test
	public void aFailedElementBringsItsOwnCodeAndMessageAndTheRestStillCome() throws Exception {
		// The failing element is sent first to show that it does not stop the second.
		List<BasicAnalytic> got = send(2, false, login("13900000000", "wrong"), new JSONObject().put("ino", 45));

		assertEquals(49, got.get(0).getTaskNO());
		assertEquals(400, got.get(0).getC());
		assertEquals("用户名或密码错误", got.get(0).getMsg());
		assertEquals(45, got.get(1).getTaskNO());
		assertEquals(200, got.get(1).getC());
	}

	@Test
	public void anHttpsRequestGoesToTheHttpsPortAndCarriesChineseTextBothWays() throws Exception {
		// The JDK asks the default ProxySelector for every URL it connects to: that shows which one was used.
		final List<URI> urls = new CopyOnWriteArrayList<URI>();
		ProxySelector before = ProxySelector.getDefault();
		// The selector is restored in finally, so a failure cannot leave the JVM-wide default
		// replaced for later tests.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				urls.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		BasicAnalytic r;
		try {
			r = send(1, true, new JSONObject().put("ino", 37).put("gkeyword", "明湖")).get(0);
		} finally {
			ProxySelector.setDefault(before);
		}

		// Only the first URL the selector was asked about is checked. Its host part comes from
		// CustomApp.host("").
		assertEquals("https://" + CustomApp.host("") + ":8091/ZD_Interface.aspx", urls.get(0).toString());
		assertEquals(37, r.getTaskNO());
		assertEquals(200, r.getC());
		GolfModel course = (GolfModel) ((Analytic_Query) r).getList().get(0);
		// This name only matches if the Chinese keyword reached the server intact and the Chinese
		// reply was decoded correctly.
		assertEquals("明湖高尔夫球会", course.getGname());
	}

	@Test
	public void theTokenInCheckMsgIsKeptAndSessionExpiredLeavesIt() throws Exception {
		String tel = newUser();
		BasicAnalytic r = send(1, true, login(tel, "abc123")).get(0);
		UserInfoModel user = (UserInfoModel) ((Analytic_Query) r).getObj();
		// The token must be longer than one character, so a value like "1", the expired marker
		// used below, cannot pass as a token.
		assertTrue(user.getToken().length() > 1);
		assertEquals(user.getToken(), CustomApp.app.token);
		// Login stores the token both in memory and in CustomApp.pre, and both must equal the
		// token in the reply.
		assertEquals(user.getToken(), CustomApp.pre.getString("token"));

		// A stale token: the server answers CheckMsg "1" (session expired), which is no token.
		BasicAnalytic expired = send(1, false,
				new JSONObject().put("ino", 15).put("uid", user.getUid()).put("token", "stale")).get(0);
		assertEquals("1", expired.getCheckMsg());
		assertNotEquals(200, expired.getC());
		assertEquals(user.getToken(), CustomApp.app.token);
	}

	@Test
	public void aTopUpSuccessIsParsedAsARechargeSuccess() throws Exception {
		String tel = newUser();
		// The uid comes from the login reply because the top-up request needs it.
		String uid = ((UserInfoModel) ((Analytic_Query) send(1, false, login(tel, "abc123")).get(0)).getObj()).getUid();
		// The reply's obj for this request is the new order id, a String.
		String oid = (String) ((Analytic_Query) send(1, false,
				new JSONObject().put("ino", 27).put("uid", uid).put("oprice", "50").put("oinfo", "")).get(0)).getObj();

		BasicAnalytic r = send(1, false, new JSONObject().put("ino", 32).put("oid", oid)).get(0);

		assertEquals(32, r.getTaskNO());
		assertEquals(200, r.getC());
		OrderModel order = (OrderModel) ((Analytic_Query) r).getList().get(0);
		assertEquals(oid, order.getOid());
		assertEquals(4, order.getOstate());
	}

	@Test
	public void requestsSentTogetherEachReachTheirOwnListenerARefusedOneToo() throws Exception {
		// Two screens send before either reply is back; the second asks nothing, which the server refuses as a whole.
		final List<BasicAnalytic> ads = new ArrayList<BasicAnalytic>();
		final List<BasicAnalytic> none = new ArrayList<BasicAnalytic>();
		// Neither call waits, so both requests are in flight at once, each with its own
		// PointInterface and listener.
		new PointInterface(ads::add, activity).getDataWithoutDialog(new JSONArray().put(new JSONObject().put("ino", 45)).toString());
		new PointInterface(none::add, activity).getData("[]");
		// The wait is for the combined total. The checks below then show that no result reached
		// the wrong list.
		assertTrue(Host.idleUntil(() -> ads.size() + none.size() >= 2));

		assertEquals(1, ads.size());
		assertEquals(45, ads.get(0).getTaskNO());
		// The refused request gives a single result with C 500 and task number -1, not tied to any
		// element.
		assertEquals(500, none.get(0).getC());
		assertEquals(-1, none.get(0).getTaskNO());
	}

	@Test
	public void aDeadServerEndsInTheFailureResultAfterTheRetries() throws Exception {
		// The test relies on meltalio.host being set, because setProperty in the finally block
		// throws on a null value.
		String host = System.getProperty("meltalio.host");
		List<BasicAnalytic> got;
		try {
			// LBK_Task takes its addresses when it is made, so the setting matters only while sending.
			System.setProperty("meltalio.host", "127.0.0.99");
			got = send(1, false, new JSONObject().put("ino", 45));
		} finally {
			System.setProperty("meltalio.host", host);
		}

		// The exact class BasicAnalytic, not a parsing subclass such as Analytic_Query, marks the
		// failure result.
		assertSame(BasicAnalytic.class, got.get(0).getClass());
		assertEquals(500, got.get(0).getC());
		assertEquals(-1, got.get(0).getTaskNO());
	}
}
