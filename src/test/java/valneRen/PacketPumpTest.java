/*
 * Runs a loopback HTTP server as the game server and checks one packet round trip. PacketBuffer
 * queues a packet, HostPoller.pollHosts posts it with the session in the query, and the reply
 * reaches the dispatcher, which zeroes Clock.idleCount. Polling repeats until that happens or 5 s
 * pass. The finally block resets the buffer and the URL so no static state leaks into other tests.
 */
package valneRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import valneRen.net.HostPoller;
import valneRen.net.PacketBuffer;

public class PacketPumpTest {

	/**
	 * Volatile because the server's handler thread writes these and the test thread reads them.
	 */
	static volatile String query;
	static volatile byte[] request;

	@Test
	public void aQueuedPacketIsPostedAndItsReplyReachesTheDispatcher() throws Exception {
		// Port 0 takes any free port, read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/packet", exchange -> {
			InputStream in = exchange.getRequestBody();
			byte[] body = in.readAllBytes();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// Only the first non-empty body is recorded and answered; empty or later polls get an
			// empty 200.
			if (body.length > 0 && request == null) {
				query = exchange.getRequestURI().getQuery();
				request = body;
				DataOutputStream out = new DataOutputStream(reply);
				// The reply has the same layout as the request: a two-byte id, a four-byte 1, then
				// one byte.
				out.writeShort(0x8110);
				out.writeInt(1);
				out.writeByte(0);
			}
			// A length of -1 tells the JDK server that the response has no body.
			exchange.sendResponseHeaders(200, reply.size() == 0 ? -1 : reply.size());
			exchange.getResponseBody().write(reply.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			ServerSession.setGameServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			valneRen.net.RequestQueue.setPrimaryUrl("S1");
			// Starts nonzero so that a reset to 0 shows the reply was dispatched.
			Clock.idleCount = 99;
			PacketBuffer.addPacket((short) 0x1110, new byte[] { 7 });
			long end = System.currentTimeMillis() + 5000;
			// The game thread's pump hands the heartbeat reply to PacketDispatcher, which resets the
			// idle count.
			while (Clock.idleCount != 0 && System.currentTimeMillis() < end) {
				HostPoller.pollHosts();
				Thread.sleep(20);
			}
			assertEquals(0, Clock.idleCount);
			assertEquals("session=S1", query);
			// Id 0x1110 big-endian, a four-byte 1, then the one-byte body 7.
			assertArrayEquals(new byte[] { 0x11, 0x10, 0, 0, 0, 1, 7 }, request);
		} finally {
			PacketBuffer.reset();
			ServerSession.setGameServerUrl(null);
			server.stop(0);
		}
	}
}
