/*
 * Checks that a login request moves from a host that accepts but never answers to the next host.
 * The test installs both hosts, enqueues the request, polls once to send it to the silent host,
 * then pushes the send time back by a full timeout so the next poll treats it as expired and
 * switches hosts; a further poll sends it to the live server.
 */
package valneRen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import valneRen.ServerSession;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RequestQueueFailoverTest {

	/**
	 * Written on the HTTP server's thread and read by the test thread; null means no request has
	 * arrived yet.
	 */
	static volatile String path;

	@Test
	public void aLoginThatTimesOutMovesToTheNextPassportHost() throws Exception {
		// The first host takes the connection and never answers.
		ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		// Holds the one accepted connection open for a minute so the request gets neither an error
		// nor a reply.
		Thread holder = new Thread(() -> {
			try {
				Socket s = silent.accept();
				Thread.sleep(60000);
				s.close();
			} catch (Exception e) {
			}
		});
		holder.setDaemon(true);
		holder.start();
		HttpServer live = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		live.createContext("/", exchange -> {
			path = exchange.getRequestURI().toString();
			byte[] body = "-1".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		live.start();
		try {
			String first = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			String second = "http://127.0.0.1:" + live.getAddress().getPort() + "/";
			ServerSession.setServerHosts(new String[] { first, second });
			assertTrue(RequestQueue.enqueue(0, "common/area/list.action?username=u"));
			RequestQueue.poll();
			// Ages the request by one timeout so the next poll sees it as timed out without
			// waiting.
			RequestQueue.lastSendTime -= RequestQueue.timeout;
			RequestQueue.poll();
			assertEquals(second, ServerSession.getServerUrl());
			RequestQueue.poll();
			long end = System.currentTimeMillis() + 5000;
			// Waits up to five seconds, checking every 20 ms, for the live server to record the
			// path.
			while (path == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals("/common/area/list.action?username=u", path);
		} finally {
			live.stop(0);
			silent.close();
		}
	}
}
