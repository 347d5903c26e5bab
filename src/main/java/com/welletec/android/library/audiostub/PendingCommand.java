/*
 * Immutable queue entry pairing one of three command kinds with the audio item it targets.
 */
package com.welletec.android.library.audiostub;

class PendingCommand {

	final static int REGISTER = 0x00;

	final static int UNREGISTER = 0x01;

	final static int RELEASE = 0x02;

	final int kind;

	final AudioItem item;

	PendingCommand(int kind, AudioItem item) {

		this.kind = kind;
		this.item = item;
	}

}
