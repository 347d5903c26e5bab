/*
 * Stand-in for the engine's string lookup (libFatApp, not rebuilt): answers from Engine.strings.
 */
package engine;

import com.welletec.android.framework.FatAppProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FatAppProcess.class)
public class ShadowFatAppProcess {
	@Implementation
	public String[] b(int[] ids) {
		String[] result = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = Engine.string(ids[i]);
		}
		return result;
	}
}
