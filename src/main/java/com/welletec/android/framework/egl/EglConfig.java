package com.welletec.android.framework.egl;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Simple structure capturing the pixel format attributes of an EGL configuration.
 */
public class EglConfig {
	
	/**
	 * Capture the actual attributes for a given EGL config.
	 * @param egl EGL10 instance.
	 * @param dpy EGL display the config corresponds to.
	 * @param config Actual EGL config.
	 */
	public EglConfig(EGL10 egl, EGLDisplay dpy, EGLConfig config){
		// Every query reuses one single-element output array, so each value is copied out before
		// the next query overwrites it.
		int[] data = new int[1];
		
		egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_RED_SIZE, data);
		this.red = data[0];
		egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_GREEN_SIZE, data);
		this.green = data[0];
		egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_BLUE_SIZE, data);
		this.blue = data[0];
		egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_ALPHA_SIZE, data);
		this.alpha = data[0];
		egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_DEPTH_SIZE, data);
		this.depth = data[0];
		egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_STENCIL_SIZE, data);
		this.stencil = data[0];
		egl.eglGetConfigAttrib(dpy, config, EGL14.EGL_RENDERABLE_TYPE, data);
		
		// Only the ES2 bit of the renderable type is checked, so any config without it is recorded
		// as client version 1.
		this.clientVersion = ((data[0] & EGL14.EGL_OPENGL_ES2_BIT)!=0) ? 2 : 1;
	}
	
	public EglConfig(int r, int g, int b, int a, int d, int s, int c){
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
		this.depth = d;
		this.stencil = s;
		this.clientVersion = c;
	}
	
	/**
	 * Reads an EGL attribute list of key/value pairs and stops at EGL_NONE. Keys that are not
	 * listed keep their defaults: 0 bits and client version 1. For example, {RED_SIZE, 8,
	 * DEPTH_SIZE, 16, NONE} gives R8 G0 B0 A0 D16 S0, client 1.
	 */
	public static EglConfig fromAttributes(int[] attr){
		int r = 0;
		int g = 0;
		int b = 0;
		int a = 0;
		int d = 0;
		int s = 0;
		int c = 1;
		// A list with an odd length and no EGL_NONE terminator would read past the end at
		// attr[i+1].
		for(int i=0;i<attr.length;i+=2){
			switch(attr[i]){
				case EGL10.EGL_RED_SIZE:
					r = attr[i+1];
					break;
				case EGL10.EGL_GREEN_SIZE:
					g = attr[i+1];
					break;
				case EGL10.EGL_BLUE_SIZE:
					b = attr[i+1];
					break;
				case EGL10.EGL_ALPHA_SIZE:
					a = attr[i+1];
					break;
				case EGL10.EGL_DEPTH_SIZE:
					d = attr[i+1];
					break;
				case EGL10.EGL_STENCIL_SIZE:
					s = attr[i+1];
					break;
				case EGL14.EGL_RENDERABLE_TYPE:
					if((attr[i+1] & EGL14.EGL_OPENGL_ES2_BIT)!=0){
						c = 2;
					}
					break;
				default:
					break;
				case EGL10.EGL_NONE:
					// Setting the index to the length ends the for loop, because break only leaves
					// the switch.
					i = attr.length;
					break;
			}
		}
		
		return new EglConfig(r, g, b, a, d, s, c);
	}
	
	/** Amount of bits of the red channel in the configuration. */
	public final int red;
	/** Amount of bits of the green channel in the configuration. */
	public final int green;
	/** Amount of bits of the blue channel in the configuration. */
	public final int blue;
	/** Amount of bits of the alpha channel in the configuration. */
	public final int alpha;
	/** Amount of bits of the depth buffer in the configuration. */
	public final int depth;
	/** Amount of bits of the stencil buffer in the configuration. */
	public final int stencil;
	/** OpenGL ES client version for the configuration. */
	public final int clientVersion;
	
	@Override
	public String toString(){
		return "{ R " + red +
				" G " + green +
				" B " + blue +
				" A " + alpha +
				" D " + depth +
				" S " + stencil +
				" CLIENT " + clientVersion +
				"}";
	}
}
