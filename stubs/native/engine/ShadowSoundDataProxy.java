/*
 * Stand-in for the engine's decoded sound data (libFatApp, not rebuilt): silence of the asked
 * length, clipped to the proxy's frames.
 */
package engine;

import com.welletec.android.library.audiostub.SoundDataProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SoundDataProxy.class)
public class ShadowSoundDataProxy {
	@RealObject
	SoundDataProxy proxy;

	@Implementation
	public short[] createBufferMono(int offset, int len) {
		return new short[Math.max(0, Math.min(len, proxy.mNumFrames))];
	}
}
