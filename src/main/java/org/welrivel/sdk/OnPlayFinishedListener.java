/*
 * Takes no arguments, so it does not say which call or file finished.
 */
package org.welrivel.sdk;

/**
 * Notified when a file played into a call (AbtoPhone.playFile) has ended.
 */
public interface OnPlayFinishedListener {

	public void onPlayFinished();
}
