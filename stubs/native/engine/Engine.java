/*
 * Stand-in for libFatApp, the native C++ game engine (not rebuilt). It holds the engine's string
 * table and one record, in order, of the calls that reached the engine through the shadows in this
 * package. The record is cleared for each run; the bind arguments stay, as the engine binds once a
 * process.
 */
package engine;

import com.welletec.android.library.audiostub.SoundDataProxy;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Engine {
	/** Table id of the URL that getBuyAppURL answers. */
	public static final int BUY_APP_URL = 1;

	/** The engine's string table, by id. */
	public static final Map<Integer, String> strings = Collections.synchronizedMap(new HashMap<Integer, String>());

	/** Calls that reached the engine, as "name(arg, arg)", in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** The arguments of bindNativeCode, once bound. */
	public static String bound;

	private Engine() {
	}

	/** Clears the string table and the record for a new run. */
	public static void reset() {
		strings.clear();
		calls.clear();
	}

	public static String string(int id) {
		String value = strings.get(id);
		return value == null ? "" : value;
	}

	static String record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				call.append(", ");
			}
			Object arg = args[i];
			if (arg instanceof Class) {
				call.append(((Class<?>) arg).getSimpleName());
			} else if (arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
				call.append(arg);
			} else {
				call.append(arg.getClass().getSimpleName());
			}
		}
		String line = call.append(')').toString();
		calls.add(line);
		return line;
	}

	/** How many recorded calls have this name. */
	public static int count(String name) {
		int n = 0;
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(name + "(")) {
					n++;
				}
			}
		}
		return n;
	}

	/** The recorded calls that have this name, in order. */
	public static List<String> calls(String name) {
		List<String> result = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(name + "(")) {
					result.add(call);
				}
			}
		}
		return result;
	}

	/** Makes a sound as the engine does, through the proxy's private constructor. */
	public static SoundDataProxy sound(String name, int frames, int rate) {
		try {
			Constructor<SoundDataProxy> make = SoundDataProxy.class.getDeclaredConstructor(
					String.class, boolean.class, int.class, int.class, long.class, long.class);
			make.setAccessible(true);
			return make.newInstance(name, false, frames, rate, 0L, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
