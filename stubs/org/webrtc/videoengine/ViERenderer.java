/*
 * Stand-in for org.webrtc.videoengine.ViERenderer (the video views of the native WebRTC video
 * engine, not on Maven Central). The SIP stand-in has no video, so the views stay empty.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		// Ignores useOpenGLES2, which in WebRTC picks an OpenGL view.
		return new SurfaceView(context);
	}

	public static SurfaceView CreateLocalRenderer(Context context) {
		return new SurfaceView(context);
	}
}
