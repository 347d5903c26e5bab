/*
 * Stand-in for the engine's bindNativeCode (libFatApp, not rebuilt): records its arguments.
 */
package engine;

import com.welletec.android.library.FatApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FatApp.class)
public class ShadowFatApp {
	@Implementation
	protected static boolean bindNativeCode(String name, String filePrefix, String presentationTargetPrefix, int perforceNumber) {
		Engine.bound = Engine.record("bindNativeCode", name, filePrefix, presentationTargetPrefix, perforceNumber);
		return true;
	}
}
