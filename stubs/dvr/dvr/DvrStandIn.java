/*
 * Stand-in for the DVR (the recorder the app connects to). A plain TCP server that speaks the
 * app's wire format (Shared.Network.NetworkStructs, packed little-endian) from its own state, set
 * on its command line: an admin port for login, DVR info and control, and a stream port for live
 * video, playback, search and audio. It records nothing: its frames carry only their time and
 * camera, and its live audio is a tone.
 *
 *   java -cp <classes> dvr.DvrStandIn [--port 0] [--user admin] [--password 1234]
 *       [--user2 guest] [--password2 guest] [--cameras 16] [--alarm-outs 4] [--version 2.20]
 *       [--rec-days 2024-05-01,2024-05-03] [--dual-search]
 */
package dvr;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DvrStandIn {
	static final int TICK_MSEC = 250;

	// settings (command line)
	public String user = "admin", password = "1234";
	/** the second user, without search privilege */
	public String user2 = "guest", password2 = "guest";
	public int cameras = 16, alarmOuts = 4, versionMajor = 2, versionMinor = 20;
	public boolean dualSearch;
	public final Set<LocalDate> recDays = new TreeSet<LocalDate>();

	// what it holds, for a test to ask
	/** one line per login: "admin|stream user result" */
	public final List<String> logins = new CopyOnWriteArrayList<String>();
	public volatile int alarmOut, ptzCam = -1, ptzCmd = -1, ptzPreset = -1, pings;
	public volatile String pushId;
	public final Map<Integer, Integer> quality = new ConcurrentHashMap<Integer, Integer>();
	public final Map<Integer, Integer> skip = new ConcurrentHashMap<Integer, Integer>();
	public volatile int streamMode, dualMode, liveAudioCam = -1, talkBytes;
	public volatile boolean liveAudioOn, talkOn;

	private ServerSocket adminServer, streamServer;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

	/** Listens on port (0: any free port) and a free stream port; returns the admin port. */
	public int start(int port) throws IOException {
		adminServer = new ServerSocket(port);
		streamServer = new ServerSocket(0);
		accept(adminServer, false);
		accept(streamServer, true);
		return adminServer.getLocalPort();
	}

	public int streamPort() {
		return streamServer.getLocalPort();
	}

	/** Drops every client connection, as a DVR going away would. */
	public void dropConnections() {
		for (Socket s : clients)
			close(s);
		clients.clear();
	}

	public void stop() {
		close(adminServer);
		close(streamServer);
		dropConnections();
	}

	private void accept(final ServerSocket server, final boolean stream) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					for (;;) {
						Socket s = server.accept();
						s.setTcpNoDelay(true);
						clients.add(s);
						Thread c = new Thread(new Conn(s, stream));
						c.setDaemon(true);
						c.start();
					}
				} catch (IOException e) {
					// server closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	static ByteBuffer le(byte[] a) {
		return ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
	}

	static String field(byte[] p, int off, int len) {
		int end = off;
		while (end < off + len && p[end] != 0)
			end++;
		return new String(p, off, end - off, StandardCharsets.UTF_8);
	}

	/** the DVR's wall clock, in seconds, as the app's TTime reads it */
	static long wallNow() {
		long ms = System.currentTimeMillis();
		return (ms + TimeZone.getDefault().getRawOffset()) / 1000L;
	}

	/** One client connection, admin or stream. */
	class Conn implements Runnable {
		final Socket socket;
		final boolean stream;
		OutputStream out;
		int startCode;
		boolean searchPriv;
		Timer timer;
		// stream state
		BitSet live = new BitSet(), playback = new BitSet();
		double pbTime, pbSpeed;
		boolean pbRun, pbOnce;
		double phase;

		Conn(Socket socket, boolean stream) {
			this.socket = socket;
			this.stream = stream;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				byte[] p = read(in);
				if (!login(p))
					return;
				if (stream) {
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						public void run() {
							tick();
						}
					}, TICK_MSEC, TICK_MSEC);
				} else {
					send(packet(7, 19).putInt(0).put((byte) cameras).put((byte) 1)
							.put((byte) cameras).put((byte) alarmOuts).put((byte) 1));
					send(packet(9, 34).putInt(versionMajor).putInt(versionMinor).putInt(0)
							.putInt(0).putInt(0).putInt(0));
				}
				for (;;) {
					p = read(in);
					if (stream)
						streamPacket(p);
					else
						adminPacket(p);
				}
			} catch (IOException e) {
				// connection ended
			} finally {
				if (timer != null)
					timer.cancel();
				close(socket);
				clients.remove(socket);
			}
		}

		byte[] read(DataInputStream in) throws IOException {
			byte[] h = new byte[10];
			in.readFully(h);
			int size = le(h).getInt(6);
			if (size < 10 || size > (1 << 20))
				throw new IOException("bad packet size " + size);
			byte[] p = Arrays.copyOf(h, size);
			in.readFully(p, 10, size - 10);
			startCode = le(p).getInt(0);
			System.out.printf("dvr %s op=0x%04x size=%d%n", stream ? "stream" : "admin",
					le(p).getShort(4) & 0xffff, size);
			return p;
		}

		ByteBuffer packet(int op, int size) {
			return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putInt(startCode)
					.putShort((short) op).putInt(size);
		}

		synchronized void send(ByteBuffer b) throws IOException {
			out.write(b.array());
			out.flush();
		}

		/** checks net_login_t and answers it; true after a good login */
		boolean login(byte[] p) throws IOException {
			if (p.length < 114 || le(p).getShort(4) != 1)
				return false;
			String u = field(p, 10, 64), pw = field(p, 74, 32);
			int result;
			if (u.equals(user))
				result = pw.equals(password) ? 0 : 8;
			else if (u.equals(user2))
				result = pw.equals(password2) ? 0x20 : 8;
			else
				result = 4;
			searchPriv = result == 0;
			logins.add((stream ? "stream " : "admin ") + u + " " + result);
			ByteBuffer b = packet(1, 114);
			b.put(p, 10, 96).putShort((short) streamServer.getLocalPort()).putShort((short) 0)
					.putInt(result);
			send(b);
			return (result & 0x0f) == 0;
		}

		void adminPacket(byte[] p) {
			ByteBuffer b = le(p);
			switch (b.getShort(4) & 0xffff) {
			case 4: // net_ptz_t
				ptzCam = p[10] & 0xff;
				ptzCmd = p[11] & 0xff;
				ptzPreset = p[12] & 0xff;
				System.out.printf("dvr ptz cam=%d %s%n", ptzCam, ptzCmd == 0xff ? "stop" : "cmd=" + ptzCmd);
				break;
			case 13: // net_alarm_out_t
				alarmOut = b.getInt(10);
				break;
			case 15: // net_check_t
				pings++;
				break;
			case 32: // net_push_t
				pushId = field(p, 10, 64);
				break;
			}
		}

		BitSet mask(ByteBuffer b, int off, int words) {
			BitSet m = new BitSet();
			for (int w = 0; w < words; w++)
				for (int i = 0; i < 32; i++)
					if ((b.getInt(off + 4 * w) & (1 << i)) != 0 && 32 * w + i < cameras)
						m.set(32 * w + i);
			return m;
		}

		synchronized void streamPacket(byte[] p) throws IOException {
			ByteBuffer b = le(p);
			switch (b.getShort(4) & 0xffff) {
			case 0xe000: // net_stream_mode_t: 1 live, 2 search
				streamMode = p[10];
				if (streamMode != 1)
					live.clear();
				else
					pbRun = false;
				break;
			case 0xe001: // net_live_t (one mask) or net_live_ex_t (eight)
				live = mask(b, 10, (p.length - 10) / 4);
				break;
			case 0xe00a: // net_stream_set_t
				quality.put(b.getInt(10), b.getInt(14));
				break;
			case 0xe00c: // net_stream_skip_t
				skip.put(b.getInt(10), b.getInt(14));
				break;
			case 0xe002: // net_audio_t
				liveAudioOn = p[10] != 0;
				liveAudioCam = b.getInt(11);
				break;
			case 0xe003:
				search(p, b);
				break;
			case 0xe008: // net_audio_out_t, then PCM for a chunk
				if (p.length > 12)
					talkBytes += p.length - 12;
				else
					talkOn = p[10] != 0;
				break;
			}
		}

		final String[] PB_MODES = { "", "play", "pause", "fast forward", "rewind", "step back", "step forward",
				"day start", "day end" };

		void search(byte[] p, ByteBuffer b) throws IOException {
			int mode = p[10] & 0xff;
			if (mode == 9 && p.length >= 19) { // net_search_recday_t: days of day_sec's month
				LocalDate d = LocalDate.ofEpochDay((b.getInt(11) & 0xffffffffL) / 86400);
				int days = 0;
				for (LocalDate r : recDays)
					if (r.getYear() == d.getYear() && r.getMonth() == d.getMonth())
						days |= 1 << (r.getDayOfMonth() - 1);
				byte[] reply = Arrays.copyOf(p, 19);
				le(reply).putInt(15, days);
				send(ByteBuffer.wrap(reply));
				return;
			}
			if (mode == 12) { // net_search_pb_t.result: dual-search support
				byte[] reply = Arrays.copyOf(p, 41);
				le(reply).putInt(6, 41).putInt(35, dualSearch ? 1 : 0);
				send(ByteBuffer.wrap(reply));
				return;
			}
			boolean ex = p.length >= 69; // net_search_pb_ex_t, else net_search_pb_t
			int speedOff = ex ? 43 : 15;
			if (p.length < speedOff + 8)
				return;
			int speed = b.getInt(speedOff);
			long s = b.getInt(speedOff + 4) & 0xffffffffL;
			if (mode == 13) {
				dualMode = speed;
				return;
			}
			if (mode < 1 || mode > 8 || !searchPriv)
				return;
			playback = mask(b, 11, ex ? 8 : 1);
			pbTime = s;
			System.out.printf("dvr playback %s speed=%d at %s%n", PB_MODES[mode], speed,
					LocalDateTime.ofEpochSecond(s, 0, ZoneOffset.UTC));
			pbRun = mode == 1 || mode == 3 || mode == 4;
			pbOnce = !pbRun;
			pbSpeed = (mode == 4 ? -1 : 1) * Math.max(1, speed);
			if (mode == 5)
				pbTime = s - 1;
			else if (mode == 6)
				pbTime = s + 1;
			else if (mode == 7)
				pbTime = s - s % 86400;
			else if (mode == 8)
				pbTime = s - s % 86400 + 86399;
		}

		synchronized void tick() {
			try {
				long now = wallNow();
				for (int c = live.nextSetBit(0); c >= 0; c = live.nextSetBit(c + 1))
					frame(0xf001, now, c);
				if (pbRun || pbOnce) {
					for (int c = playback.nextSetBit(0); c >= 0; c = playback.nextSetBit(c + 1))
						frame(0xf003, (long) pbTime, c);
					if (pbRun)
						pbTime += pbSpeed * TICK_MSEC / 1000.0;
					pbOnce = false;
				}
				if (liveAudioOn) {
					// 440 Hz, 16-bit mono 8 kHz, one tick long
					int n = 8000 * TICK_MSEC / 1000;
					ByteBuffer b = packet(0xf002, 11 + 2 * n).put((byte) liveAudioCam);
					for (int i = 0; i < n; i++, phase += 2 * Math.PI * 440 / 8000)
						b.putShort((short) (8000 * Math.sin(phase)));
					send(b);
				}
			} catch (IOException e) {
				close(socket);
			}
		}

		void frame(int op, long sec, int cam) throws IOException {
			byte[] body = ("cam " + cam).getBytes(StandardCharsets.US_ASCII);
			send(packet(op, 15 + body.length).putInt((int) sec).put((byte) cam).put(body));
		}
	}

	public static void main(String[] args) throws Exception {
		DvrStandIn dvr = new DvrStandIn();
		int port = 0;
		boolean days = false;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			String v = i + 1 < args.length ? args[i + 1] : "";
			if (a.equals("--dual-search")) {
				dvr.dualSearch = true;
				continue;
			}
			i++;
			if (a.equals("--port"))
				port = Integer.parseInt(v);
			else if (a.equals("--user"))
				dvr.user = v;
			else if (a.equals("--password"))
				dvr.password = v;
			else if (a.equals("--user2"))
				dvr.user2 = v;
			else if (a.equals("--password2"))
				dvr.password2 = v;
			else if (a.equals("--cameras"))
				dvr.cameras = Integer.parseInt(v);
			else if (a.equals("--alarm-outs"))
				dvr.alarmOuts = Integer.parseInt(v);
			else if (a.equals("--version")) {
				String[] mm = v.split("\\.");
				dvr.versionMajor = Integer.parseInt(mm[0]);
				dvr.versionMinor = mm.length > 1 ? Integer.parseInt(mm[1]) : 0;
			} else if (a.equals("--rec-days")) {
				days = true;
				for (String d : v.split(","))
					if (!d.isEmpty())
						dvr.recDays.add(LocalDate.parse(d.trim()));
			} else {
				System.err.println("usage: dvr.DvrStandIn [--port N] [--user U] [--password P]"
						+ " [--user2 U] [--password2 P] [--cameras N] [--alarm-outs N]"
						+ " [--version M.m] [--rec-days yyyy-mm-dd,...] [--dual-search]");
				System.exit(2);
			}
		}
		if (!days)
			dvr.recDays.add(LocalDate.ofEpochDay(wallNow() / 86400));
		int p = dvr.start(port);
		System.out.println("DVR stand-in: admin port " + p + ", stream port " + dvr.streamPort()
				+ ", user " + dvr.user + ", " + dvr.cameras + " cameras");
		Thread.currentThread().join();
	}
}
