/*
 * Checks the splash and cover views and the EGL config choice. The splash is checked by mapping a
 * 480×320 rectangle through its image matrix; the qualifiers set in the first test select a
 * different image and background. The config tests replace the static config list of the EGL
 * class, reached by reflection, and restore the defaults in a finally block.
 */
package com.welletec.android.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

import com.welletec.android.framework.egl.EglConfig;
import com.welletec.android.library.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import engine.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * Maps the 480×320 image rectangle through the splash's matrix and rounds the result.
	 */
	static void assertMapsTo(SplashView splash, float... rect) {
		RectF mapped = new RectF(0, 0, 480, 320);
		splash.getImageMatrix().mapRect(mapped);
		assertEquals(Arrays.toString(rect), Arrays.toString(new float[] {Math.round(mapped.left), Math.round(mapped.top),
				Math.round(mapped.right), Math.round(mapped.bottom)}));
	}

	@Test
	public void splashPicksTheImageForTheDisplayAndFitsIt() {
		Game game = Game.launch();
		game.frames(1);
		SplashView splash = game.splashes().get(0);
		// The first layout puts the 480-wide image at 314 wide and 470 high, so it is turned a
		// quarter turn and scaled by about 470/480. Re-laid out at 470×320, it stays upright at
		// the same scale, with about 3 px above and below.
		assertEquals(0xff2040a0, ((ColorDrawable) splash.getBackground()).getColor());
		assertEquals(480, splash.bitmap.getWidth());
		assertMapsTo(splash, 3, 0, 317, 470);
		splash.layout(0, 0, 470, 320);
		assertMapsTo(splash, 0, 3, 470, 317);
		// The size listener is registered while the splash shows; release removes both the
		// listener and the view.
		assertTrue(game.activity.gameView.configChangeListeners.contains(splash.sizeListener));

		Runnable listener = splash.sizeListener;
		splash.release();
		assertFalse(game.activity.gameView.configChangeListeners.contains(listener));
		assertEquals(0, game.splashes().size());
		game.destroy();

		// These qualifiers pick the other image (960 wide) and background color.
		RuntimeEnvironment.setQualifiers("w540dp-h960dp-mdpi");
		game = Game.launch();
		game.frames(1);
		splash = game.splashes().get(0);
		assertEquals(0xffa03020, ((ColorDrawable) splash.getBackground()).getColor());
		assertEquals(960, splash.bitmap.getWidth());
		game.destroy();
	}

	@Test
	public void coverShowsOnlyWhileGlIsPausedWithoutSplash() {
		Game game = Game.launch();
		game.frames(1);
		ViewManager views = game.activity.gameView;
		// While GL runs, no cover appears; after the pause the one view is the launch splash,
		// since a cover does not show over a splash.
		views.showCover("Cover.png");
		game.pause();
		views.showCover("Cover.png");
		assertEquals(1, game.splashes().size());
		Game.idleFor(3000);
		// The splash is gone after 3 s, and two calls still give a single cover.
		views.showCover("Cover.png");
		views.showCover("Cover.png");
		assertEquals(1, game.splashes().size());
		views.hideCover();
		assertEquals(0, game.splashes().size());

		final List<String> covers = new ArrayList<String>();
		// A provider takes over showing and hiding covers; setting it to null brings back the
		// built-in covers.
		views.setCoverScreenProvider(new CoverScreenProvider() {
			@Override
			public void hideCover(ViewManager viewManager) {
				covers.add("hide");
			}

			@Override
			public void showCover(ViewManager viewManager, String coverName) {
				covers.add(coverName);
			}
		});
		views.showCover("Cover.png");
		views.hideCover();
		views.setCoverScreenProvider(null);
		views.showCover("Cover.png");
		views.hideCover();
		assertEquals(Arrays.asList("Cover.png", "hide"), covers);
		assertEquals(0, game.splashes().size());
		game.destroy();
	}

	/**
	 * Builds an EGL attribute list of key/value pairs ending with EGL_NONE.
	 */
	static int[] config(int r, int g, int b, int a, int depth, int renderable) {
		return new int[] {EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
				EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_RENDERABLE_TYPE, renderable, EGL10.EGL_NONE};
	}

	/**
	 * The EGL stand-in's configs. The stand-in comes through the application class loader, as
	 * javax.microedition does, so the sandboxed test reaches it through the instance.
	 */
	@SuppressWarnings("unchecked")
	static List<int[]> configs(String name) {
		return (List<int[]>) ReflectionHelpers.getStaticField(EGLContext.getEGL().getClass(), name);
	}

	@Test
	public void configChooserPrefersDepthThenNoAlphaAndSetsTheSurfaceFormat() {
		Game game = Game.launch();
		ShadowGLSurfaceView gl = game.gl();
		// Before any choice, the GL view's surface asks for a translucent format.
		assertEquals(PixelFormat.TRANSLUCENT, gl.getFakeSurfaceHolder().getRequestedFormat());
		EGL10 egl = (EGL10) EGLContext.getEGL();
		List<int[]> configs = configs("configs");
		try {
			configs.clear();
			// The first config has only depth 8; the second has alpha, so the third (8-8-8, no
			// alpha, depth 16) wins. A renderable type of 4 shows as CLIENT 2.
			configs.addAll(Arrays.asList(config(5, 6, 5, 0, 8, 4), config(8, 8, 8, 8, 16, 4), config(8, 8, 8, 0, 16, 4)));
			EglConfig chosen = new EglConfig(egl, egl.eglGetDisplay(null), gl.chooser.chooseConfig(egl, egl.eglGetDisplay(null)));
			assertEquals("{ R 8 G 8 B 8 A 0 D 16 S 0 CLIENT 2}", chosen.toString());
			// A new view's format follows the config chosen: 8-8-8 without alpha gives RGBX_8888,
			// and a 5-6-5 replacement gives RGB_565.
			assertEquals(PixelFormat.RGBX_8888, formatOfNewView(game));
			configs.set(2, config(5, 6, 5, 0, 16, 4));
			assertEquals(PixelFormat.RGB_565, formatOfNewView(game));

			configs.clear();
			// A 4-4-3 config is not accepted, and the error names the first config offered.
			configs.add(config(4, 4, 3, 0, 24, 4));
			try {
				gl.chooser.chooseConfig(egl, egl.eglGetDisplay(null));
				fail();
			} catch (RuntimeException e) {
				assertEquals("No appropriate EGL configuration. 1st offered EGL configuration: { R 4 G 4 B 3 A 0 D 24 S 0 CLIENT 2}",
						e.getMessage());
			}
		} finally {
			configs.clear();
			// The list is static and shared with later tests, so the defaults are restored even
			// when an assert fails.
			configs.addAll(configs("DEFAULT_CONFIGS"));
		}
		// Reading stops at EGL_NONE, so the trailing green size is ignored; missing sizes read 0,
		// and no renderable type shows as CLIENT 1.
		assertEquals("{ R 8 G 0 B 0 A 0 D 16 S 0 CLIENT 1}", EglConfig.fromAttributes(
				new int[] {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE, EGL10.EGL_GREEN_SIZE, 8}).toString());
		game.destroy();
	}

	static int formatOfNewView(Game game) {
		// A new GLView chooses from the current list, so its requested format reflects the list's
		// latest change.
		ShadowGLSurfaceView view = Shadow.extract(new GLView(game.activity));
		return view.getFakeSurfaceHolder().getRequestedFormat();
	}
}
