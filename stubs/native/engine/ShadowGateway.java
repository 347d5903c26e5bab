/*
 * Stand-in for the engine's side of Gateway (libFatApp, not rebuilt): every native records its
 * call and arguments in Engine.calls.
 */
package engine;

import com.welletec.android.library.Gateway;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native only appends its call to Engine.calls; onRenderDrawFrame answers true every time,
 * and getBuyAppURL answers from Engine's string table.
 */
@Implements(Gateway.class)
public class ShadowGateway {
	@Implementation
	public static void onRenderSurfaceCreated() {
		Engine.record("onRenderSurfaceCreated");
	}

	@Implementation
	public static void onRenderSurfaceChanged(int width, int height, int contextCreated) {
		Engine.record("onRenderSurfaceChanged", width, height, contextCreated);
	}

	@Implementation
	public static boolean onRenderDrawFrame() {
		Engine.record("onRenderDrawFrame");
		return true;
	}

	@Implementation
	protected static void nativeActivityCreate(Class gatewayClass, Object activity) {
		Engine.record("nativeActivityCreate", gatewayClass, activity);
	}

	@Implementation
	protected static void nativeActivityDestroy() {
		Engine.record("nativeActivityDestroy");
	}

	@Implementation
	public static void inputTouchEvent(float time, int fingerId, int phase, float x, float y) {
		Engine.record("inputTouchEvent", time, fingerId, phase, x, y);
	}

	@Implementation
	public static void inputOptionsButtonPress(float time) {
		Engine.record("inputOptionsButtonPress", time);
	}

	@Implementation
	public static void inputBackButtonPress(float time) {
		Engine.record("inputBackButtonPress", time);
	}

	@Implementation
	public static void inputAccelerometerUpdate(float x, float y, float z) {
		Engine.record("inputAccelerometerUpdate", x, y, z);
	}

	@Implementation
	public static void inputDeviceOrientationChange(int orientation) {
		Engine.record("inputDeviceOrientationChange", orientation);
	}

	@Implementation
	public static void inputPlayerName(String name) {
		Engine.record("inputPlayerName", name);
	}

	@Implementation
	public static void inputNameEntryInProgress(boolean inProgress) {
		Engine.record("inputNameEntryInProgress", inProgress);
	}

	@Implementation
	public static void inputResponseToAskForReview(int response) {
		Engine.record("inputResponseToAskForReview", response);
	}

	@Implementation
	public static void mainThreadPauseResume(boolean resume) {
		Engine.record("mainThreadPauseResume", resume);
	}

	@Implementation
	public static void clearTouchCount() {
		Engine.record("clearTouchCount");
	}

	@Implementation
	protected static void mainThreadUpdate() {
		Engine.record("mainThreadUpdate");
	}

	@Implementation
	public static String getBuyAppURL() {
		Engine.record("getBuyAppURL");
		return Engine.string(Engine.BUY_APP_URL);
	}
}
