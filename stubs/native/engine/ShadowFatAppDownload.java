/*
 * Stand-in for the engine's download callbacks (libFatApp, not rebuilt): records the task id and
 * the joined bytes of the body, read as UTF-8.
 */
package engine;

import com.welletec.android.framework.FatAppDownload;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@Implements(FatAppDownload.class)
public class ShadowFatAppDownload {
	@Implementation
	protected static void downloadCompleted(int taskId, int[] chunkSizes, byte[][] chunks) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < chunkSizes.length; i++) {
			body.write(chunks[i], 0, chunkSizes[i]);
		}
		Engine.record("downloadCompleted", taskId, new String(body.toByteArray(), StandardCharsets.UTF_8));
	}

	@Implementation
	protected static void downloadFailed(int taskId) {
		Engine.record("downloadFailed", taskId);
	}
}
