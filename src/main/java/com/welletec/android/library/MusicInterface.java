/*
 * Native-constructed owner of the shared music pool. The constructor builds a MusicConfig from the
 * native int array and asks FatApp.audioFactory for a pool, storing it in the static backend that
 * MusicPlayer and MusicQueuePlayer copy when they are created.
 */
package com.welletec.android.library;

import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.MusicConfig;
import com.welletec.android.library.audiostub.MusicPool;

public class MusicInterface {
	public static MusicPool backend;
	
	@NativeUse
	MusicInterface(int[] _config) {
		MusicConfig config = new MusicConfig(_config);
		// Needs bind to have set audioFactory; a second construction replaces backend only for
		// players created afterwards.
		backend = FatApp.audioFactory.createMusicPool(config);
	}
	
	@NativeUse
	void release() {
		// Nulling backend turns a repeated release into a no-op.
		if (backend != null) {
			backend.init();
			backend = null;
		}
	}
}
