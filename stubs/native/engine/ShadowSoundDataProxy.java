/*
 * Stand-in for the engine's decoded sound data (libFatApp, not rebuilt): the proxy's frames of
 * silence, framed by the asked lead and tail, as the mixer's ring buffer reads them.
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
		return new short[offset + proxy.mNumFrames + len];
	}
}
