/*
 * Callback given the id of a track once it has been prepared.
 */
package com.welletec.android.library.audiostub;

public interface LoadListener {

	public void onPrepared(int id);
	
}
