/*
 * Abstract check whose atomic state RetentionMonitor moves from 0 to 16 before check() and from 32
 * to 80 before cancel().
 */
package com.welletec.android.library.audiostub;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RetentionCheck {

	public AtomicInteger state = new AtomicInteger(0);

	public abstract boolean check();

	public abstract boolean cancel();

}
