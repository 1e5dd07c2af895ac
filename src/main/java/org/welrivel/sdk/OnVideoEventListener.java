package org.welrivel.sdk;

/**
 * This interface is for video related event from the library
 */
public interface OnVideoEventListener {
	
	
	/** Report that the renderer resolution changed */
	public void onRenderResolutionChanged(int callId, int width, int height);
	
}
