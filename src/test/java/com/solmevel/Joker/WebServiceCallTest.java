/*
 * Runs WebServiceCall's get and post against a local HTTP server that echoes the request method
 * and body. The tests check the returned stream, and a null result for a status outside 2xx.
 */
package com.solmevel.Joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCallTest {
	HttpServer server;
	String url;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port; the url below is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// answers with the method and the request's body; /missing answers 404
		server.createContext("/", x -> {
			byte[] body = (x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes())).getBytes();
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			try (OutputStream out = x.getResponseBody()) { out.write(body); }
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static String read(InputStream is) throws Exception {
		return new String(is.readAllBytes());
	}

	@Test
	public void getGivesTheBody() throws Exception {
		// A GET sends no body, so the echo is the method and a space.
		assertEquals("GET ", read(WebServiceCall.get(url, 1000)));
	}

	@Test
	public void postSendsTheFormParameters() throws Exception {
		// The pairs are form-encoded: the space in "a b" becomes +, and the pairs are joined with
		// &.
		assertEquals("POST q=a+b&n=1", read(WebServiceCall.post(url,
				Arrays.asList(new BasicNameValuePair("q", "a b"), new BasicNameValuePair("n", "1")), 1000)));
	}

	@Test
	public void aStatusOutside2xxGivesNull() throws Exception {
		assertNull(WebServiceCall.get(url + "missing", 1000));
		// A null parameter list is accepted here, and the 404 still gives null.
		assertNull(WebServiceCall.post(url + "missing", null, 1000));
	}
}
