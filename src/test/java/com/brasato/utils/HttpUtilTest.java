package com.brasato.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	private File userIdFile;
	private HttpServer server;
	private int status = 200;
	private String reply = "{\"n\":1}";
	private String method, uri, auth, body;

	// Listens where app.json's ApiUrl points and records the last request.
	@Before
	public void startServer() throws Exception {
		userIdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "odpUserID");
		userIdFile.getParentFile().mkdirs();
		server = HttpServer.create(new InetSocketAddress("localhost", new URL(HttpUtil.getApiUrl()).getPort()), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			uri = ex.getRequestURI().toString();
			auth = ex.getRequestHeaders().getFirst("Authorization");
			body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			byte[] out = reply.getBytes(UTF_8);
			ex.getResponseHeaders().set("Location", "/elsewhere");
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
		userIdFile.delete();
	}

	@Test
	public void getSendsUserIdAndReturnsJsonOfAnyStatus() throws Exception {
		Files.writeString(userIdFile.toPath(), "42");
		assertEquals(1, HttpUtil.get("items?").getInt("n"));
		assertEquals("GET /items?userId=42", method + " " + uri);
		status = 404;
		reply = "{\"error\":\"none\"}";
		assertEquals("none", HttpUtil.get("items?").getString("error"));
	}

	@Test
	public void getOfNonJsonReplyThrows() {
		reply = "plain";
		assertThrows(JSONException.class, () -> HttpUtil.get("items?"));
	}

	@Test
	public void missingUserIdFileSendsEmptyUserId() throws Exception {
		assertEquals("", HttpUtil.getUserID());
		HttpUtil.get("items?");
		assertEquals("/items?userId=", uri);
	}

	@Test
	public void postSendsRawBodyAndReturnsUnfollowedRedirectBody() {
		status = 302;
		reply = "moved\nhere";
		assertEquals("moved\nhere\n", HttpUtil.post("items", "a=b", null));
		assertEquals("POST /items a=b YOUR_AUTH_KEY", method + " " + uri + " " + body + " " + auth);
	}

	@Test
	public void postFormEncodesParamsAfterUserId() throws Exception {
		Files.writeString(userIdFile.toPath(), "42");
		HttpUtil.post("items", Map.of("a", "x y"));
		assertEquals("POST userId=42&a=x+y YOUR_AUTH_KEY", method + " " + body + " " + auth);
		HttpUtil.post("items", null);
		assertEquals("", body);
	}
}
