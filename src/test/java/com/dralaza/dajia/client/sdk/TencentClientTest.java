/*
 * Checks three pieces of the Tencent client. QArrayList filters request parameters, OAuthV2Client
 * parses the token fragment into an OAuthV2, and TAPI reuses and then shuts down its HTTP
 * connection. The last test points the tencent.api.url system property at a local server socket,
 * answers each post by hand, and restores the property afterwards.
 */
package com.dralaza.dajia.client.sdk;

import com.dralaza.dajia.client.sdk.proxy.TAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TencentClientTest {

	@Test
	public void requestParametersDropEmptyValues() {
		QArrayList params = new QArrayList();
		// Null and blank values are refused: add returns false and nothing is stored, leaving only
		// format.
		assertFalse(params.add(new BasicNameValuePair("openid", null)));
		assertFalse(params.add(new BasicNameValuePair("content", " ")));
		assertTrue(params.add(new BasicNameValuePair("format", "json")));
		assertEquals(1, params.size());
	}

	@Test
	public void redirectFragmentNeedsTokenAndOpenid() {
		OAuthV2 oAuth = new OAuthV2("http://www.tencent.com/zh-cn/index.shtml");
		assertTrue(OAuthV2Client.parseAccessTokenAndOpenId(
				"access_token=T1&expires_in=604800&openid=O1&openkey=K%2B1", oAuth));
		// openkey is URL-decoded (%2B becomes +), and a successful parse sets status to 1.
		assertEquals("T1 604800 O1 K+1 1", oAuth.getAccessToken() + " " + oAuth.getExpiresIn() + " "
				+ oAuth.getOpenid() + " " + oAuth.getOpenkey() + " " + oAuth.getStatus());
		OAuthV2 noOpenid = new OAuthV2("http://www.tencent.com/zh-cn/index.shtml");
		// Without openid the parse fails and fills nothing in: there is no token and the status
		// stays 0.
		assertFalse(OAuthV2Client.parseAccessTokenAndOpenId("access_token=T2&expires_in=604800", noOpenid));
		assertNull(noOpenid.getAccessToken());
		assertEquals(0, noOpenid.getStatus());
	}

	@Test
	public void shutdownConnectionClosesItAndTheClientWorksAgain() throws Exception {
		OAuthV2 oAuth = new OAuthV2("http://www.tencent.com/zh-cn/index.shtml");
		TAPI tAPI = new TAPI("2.a");
		// The current value is kept so the finally block can put it back, or clear it if it was
		// unset.
		String api = System.getProperty("tencent.api.url");
		// Port 0 lets the system pick a free port. With the 5 s timeouts, accept and reads fail
		// instead of hanging.
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(5000);
			System.setProperty("tencent.api.url", "http://127.0.0.1:" + server.getLocalPort() + "/");
			// The second round's accept succeeds only if TAPI opens a new connection after
			// shutdownConnection.
			for (int round = 0; round < 2; round++) {
				// The post runs on its own thread because it blocks until the test answers over
				// the socket.
				FutureTask<String> post = new FutureTask<>(() -> tAPI.add(oAuth, "json", "你好", "127.0.0.1"));
				new Thread(post).start();
				try (Socket s = server.accept()) {
					s.setSoTimeout(5000);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
							StandardCharsets.US_ASCII));
					int length = 0;
					// Reads the request headers up to the blank line and keeps Content-Length. The
					// number 15 is the length of "content-length:".
					for (String line; !(line = in.readLine()).isEmpty();) {
						if (line.toLowerCase().startsWith("content-length:")) {
							length = Integer.parseInt(line.substring(15).trim());
						}
					}
					// Consumes the body so the request has been read before the answer is sent.
					in.read(new char[length], 0, length);
					OutputStream out = s.getOutputStream();
					// Content-Length 9 matches the 9 characters of {"ret":0}.
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\n{\"ret\":0}".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					assertEquals("{\"ret\":0}", post.get(5, TimeUnit.SECONDS));
					// The kept-alive connection is closed by shutdownConnection; the next post opens a new one.
					tAPI.shutdownConnection();
					// A read of -1 means the client side closed the socket.
					assertEquals(-1, in.read());
				}
			}
		} finally {
			if (api == null) {
				System.clearProperty("tencent.api.url");
			} else {
				System.setProperty("tencent.api.url", api);
			}
		}
	}
}
