/*
 * Runs the engine-facing services against a launched Game under Robolectric: FatAppPrefs,
 * FatAppAssets, FatAppDownload and HandleTable. Pref writes and removals stay staged until
 * CommitPrefs. Asset reads take an absolute offset on each call. Downloads report back to the
 * Engine stub as downloadCompleted or downloadFailed calls, and results picks those out of
 * Engine.calls. A download started from a separate thread waits in pending until game.frames runs
 * a frame.
 */
package com.welletec.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welletec.android.framework.bridge.HandleTable;
import com.welletec.android.library.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {

	@Test
	public void prefsAppearOnCommitAndKeepDoublesExact() {
		// A full launch and destroy runs before the static calls below, so no game is left running
		// during the prefs checks.
		Game.launch().destroy();
		double nan = Double.longBitsToDouble(0x7ff8000000000123L);
		// The setters only stage values: before CommitPrefs the key is absent and GetPrefBool
		// falls back to false.
		FatAppPrefs.SetPrefBool("bool", true);
		FatAppPrefs.SetPrefInteger("int", 7);
		FatAppPrefs.SetPrefDouble("double", nan);
		FatAppPrefs.SetPrefString("string", "text");
		assertFalse(FatAppPrefs.ContainsPref("bool"));
		assertFalse(FatAppPrefs.GetPrefBool("bool"));

		FatAppPrefs.CommitPrefs();
		assertTrue(FatAppPrefs.GetPrefBool("bool"));
		assertEquals(7, FatAppPrefs.GetPrefInteger("int"));
		// The comparison uses raw long bits, so any change to this NaN's bit pattern on its way
		// through the store fails the test.
		assertEquals(0x7ff8000000000123L, Double.doubleToRawLongBits(FatAppPrefs.GetPrefDouble("double")));
		assertEquals("text", FatAppPrefs.GetPrefString("string"));

		// Removal is staged as well: the key stays present until the next commit, and after it
		// GetPrefString gives null.
		FatAppPrefs.RemovePref("string");
		assertTrue(FatAppPrefs.ContainsPref("string"));
		FatAppPrefs.CommitPrefs();
		assertFalse(FatAppPrefs.ContainsPref("string"));
		assertNull(FatAppPrefs.GetPrefString("string"));
		// Missing keys read as 0 and 0.0 rather than throwing.
		assertEquals(0, FatAppPrefs.GetPrefInteger("missing"));
		assertEquals(0.0, FatAppPrefs.GetPrefDouble("missing"), 0.0);
	}

	@Test
	public void assetsReadAtOffsetsAndFallBackToOgg() {
		Game.launch().destroy();
		AssetStream stream = (AssetStream) FatAppAssets.openForRead("data/letters.txt");
		// stream.length is still -1 before the first FatAppAssets.length call. The asset holds the
		// 26 letters a to z, as the reads below show.
		assertEquals(-1, stream.length);
		assertEquals(26, FatAppAssets.length(stream));
		byte[] four = new byte[4];
		// Offset 10 gives klmn, and a later offset 2 gives cdef, so each read starts from its own
		// offset instead of continuing where the last one stopped. At 24 only y and z remain, so 2
		// bytes come back; at 30, past the 26-byte end, the result is 0.
		assertEquals(4, FatAppAssets.read(stream, 10, four));
		assertEquals("klmn", new String(four, StandardCharsets.US_ASCII));
		assertEquals(4, FatAppAssets.read(stream, 2, four));
		assertEquals("cdef", new String(four, StandardCharsets.US_ASCII));
		assertEquals(2, FatAppAssets.read(stream, 24, four));
		assertEquals(0, FatAppAssets.read(stream, 30, four));
		FatAppAssets.close(stream);
		// close also drops the stream reference, leaving it null.
		assertNull(stream.stream);

		// A request for data/level.sio2 opens data/level.sio2.ogg. data/missing.zip and data/level
		// give null instead.
		assertEquals("data/level.sio2.ogg", ((AssetStream) FatAppAssets.openForRead("data/level.sio2")).path);
		assertNull(FatAppAssets.openForRead("data/missing.zip"));
		assertNull(FatAppAssets.openForRead("data/level"));
	}

	/**
	 * Copies Engine.calls before iterating, so calls added during the scan cannot disturb the
	 * loop. Only the download callbacks are kept, in their arrival order.
	 */
	static List<String> results() {
		List<String> results = new ArrayList<String>();
		for (String call : new ArrayList<String>(Engine.calls)) {
			if (call.startsWith("download")) {
				results.add(call);
			}
		}
		return results;
	}

	@Test
	public void downloadsReachTheEngine() throws Exception {
		// Holds the /slow handler until the test counts down, so that download is still running
		// when it is cancelled.
		final CountDownLatch slow = new CountDownLatch(1);
		// The plain reply is 2500 x characters, and it is compared in full inside the
		// downloadCompleted strings.
		final char[] body = new char[2500];
		Arrays.fill(body, 'x');
		// Port 0 lets the system pick a free port, which is read back for base. The cached pool
		// keeps the blocked /slow handler from stalling the other requests.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String reply = new String(body);
			// /echo replies with the method, Cookie, Content-Type and body. The post result
			// therefore shows where each startDownload argument went: c=1 as the cookie, POST as
			// the method, text/plain as the type, and héllo as the UTF-8 body.
			if (exchange.getRequestURI().getPath().equals("/echo")) {
				InputStream in = exchange.getRequestBody();
				reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} else if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					slow.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// third download fails with a refused connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Game game = Game.launch();
		FatAppDownload downloads = FatAppDownload.getInstance();

		int get = downloads.startDownload(base + "/get", null, null, null, null);
		int post = downloads.startDownload(base + "/echo", "c=1", "POST", "text/plain", "héllo");
		int refused = downloads.startDownload("http://127.0.0.1:" + closedPort + "/", null, null, null, null);
		// A string that is not a URL gets 0 back at once and never appears among the results, as
		// the count of three below confirms.
		assertEquals(0, downloads.startDownload("no url", null, null, null, null));
		// The three downloads can finish in any order, which is why the checks below use contains
		// rather than positions.
		assertTrue(Game.await(() -> results().size() == 3));
		assertTrue(results().contains("downloadCompleted(" + get + ", " + new String(body) + ")"));
		assertTrue(results().contains("downloadCompleted(" + post + ", POST c=1 text/plain héllo)"));
		assertTrue(results().contains("downloadFailed(" + refused + ")"));

		int cancelled = downloads.startDownload(base + "/slow", null, null, null, null);
		// Cancelling twice must still yield exactly one downloadFailed, even after the /slow
		// handler is released and replies. The sleep gives a late callback time to appear before
		// the count is checked.
		downloads.cancelDownload(cancelled);
		downloads.cancelDownload(cancelled);
		slow.countDown();
		Game.sleep(500);
		assertEquals("downloadFailed(" + cancelled + ")", results().get(3));
		assertEquals(4, results().size());

		// Started from another thread, this download's result waits in pending and reaches the
		// engine only when game.frames(1) runs a frame, so the count stays at 4 until then.
		Thread worker = new Thread(() -> downloads.startDownload(base + "/get", null, null, null, null));
		worker.start();
		worker.join();
		assertTrue(Game.await(() -> !downloads.pending.isEmpty()));
		assertEquals(4, results().size());
		game.frames(1);
		// Ids are handed out in sequence, so this download gets cancelled + 1.
		assertEquals("downloadCompleted(" + (cancelled + 1) + ", " + new String(body) + ")", results().get(4));
		worker = new Thread(() -> downloads.startDownload(base + "/get", null, null, null, null));
		worker.start();
		worker.join();
		assertTrue(Game.await(() -> !downloads.pending.isEmpty()));
		// clearTasks drops the queued result, so the next frame delivers nothing and the count
		// stays at 5.
		downloads.clearTasks();
		game.frames(1);
		assertEquals(5, results().size());
		game.destroy();
		server.stop(0);

		// With nextId at Integer.MAX_VALUE and id 1 already taken, add must not hand out MAX_VALUE
		// or overflow to a negative number. It must wrap, skip the taken 1 and return 2.
		HandleTable table = new HandleTable() {
			{
				nextId = Integer.MAX_VALUE;
				table.put(1, "taken");
			}
		};
		assertEquals(2, table.add("next"));
	}
}
