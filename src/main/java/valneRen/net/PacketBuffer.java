package valneRen.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

import valneRen.ServerSession;

/**
 * Game-server packet channel. Packets are queued in order and posted by a background thread to
 * "<game server>packet?session=<session>", each as short type, int length, payload; the reply
 * body holds the server's packets in the same framing. With nothing to send the thread posts an
 * empty body every 500 ms so that server pushes arrive. Replies wait for the game thread, which
 * takes them with nextReply.
 */
public class PacketBuffer {

	static final long pollInterval = 500L;

	static final Object lock = new Object();
	static ByteArrayOutputStream outgoing = new ByteArrayOutputStream();
	static LinkedList<Object[]> replies = new LinkedList<Object[]>();
	static Thread sender;
	/** Account uid from the login result. */
	public static long packetUid;

	/** Type and payload of the reply taken by the last nextReply. */
	public static short replyType;
	public static byte[] replyData;

	public static void addPacket(short type, byte[] data) {
		synchronized (lock) {
			DataOutputStream out = new DataOutputStream(outgoing);
			try {
				out.writeShort(type);
				out.writeInt(data.length);
				out.write(data);
			} catch (IOException e) {
			}
			if (sender == null) {
				sender = new Thread(new Runnable() {
					public void run() {
						runSender(Thread.currentThread());
					}
				}, "packets");
				sender.setDaemon(true);
				sender.start();
			}
			lock.notifyAll();
		}
	}

	public static void send(short type, byte[] data) {
		addPacket(type, data);
	}

	public static void sendPacket(short type, byte[] data) {
		addPacket(type, data);
	}

	public static void setPacketUid(long uid) {
		packetUid = uid;
	}

	/** Login update reply (0x8001): the account uid again. */
	public static void update(long uid) {
		packetUid = uid;
	}

	/** Takes the next reply into replyType/replyData; false when none is waiting. */
	public static boolean nextReply() {
		synchronized (lock) {
			if (replies.isEmpty()) {
				return false;
			}
			Object[] reply = replies.removeFirst();
			replyType = ((Short) reply[0]).shortValue();
			replyData = (byte[]) reply[1];
			return true;
		}
	}

	/** Drops the queued packets and replies and stops the sender. */
	public static void reset() {
		synchronized (lock) {
			outgoing = new ByteArrayOutputStream();
			replies.clear();
			sender = null;
			lock.notifyAll();
		}
	}

	static void runSender(Thread self) {
		while (true) {
			byte[] body;
			String base;
			synchronized (lock) {
				if (sender != self) {
					return;
				}
				base = ServerSession.getGameServerUrl();
				if (base == null || outgoing.size() == 0) {
					try {
						lock.wait(pollInterval);
					} catch (InterruptedException e) {
						return;
					}
					if (sender != self) {
						return;
					}
					base = ServerSession.getGameServerUrl();
				}
				if (base == null) {
					continue;
				}
				body = outgoing.toByteArray();
				outgoing = new ByteArrayOutputStream();
			}
			try {
				byte[] reply = post(base, body);
				synchronized (lock) {
					if (sender != self) {
						return;
					}
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
					while (in.available() > 0) {
						short type = in.readShort();
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						replies.add(new Object[] { Short.valueOf(type), data });
					}
				}
			} catch (IOException e) {
				// The packets go out again, ahead of any queued since.
				synchronized (lock) {
					if (sender != self) {
						return;
					}
					byte[] later = outgoing.toByteArray();
					outgoing = new ByteArrayOutputStream();
					outgoing.write(body, 0, body.length);
					outgoing.write(later, 0, later.length);
				}
				try {
					Thread.sleep(pollInterval);
				} catch (InterruptedException e2) {
					return;
				}
			}
		}
	}

	static byte[] post(String base, byte[] body) throws IOException {
		String url = base + (base.endsWith("/") ? "" : "/") + "packet?session="
				+ URLEncoder.encode(ServerSession.getSession(), "UTF-8");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
			if (con.getResponseCode() != 200) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toByteArray();
		} finally {
			con.disconnect();
		}
	}
}
