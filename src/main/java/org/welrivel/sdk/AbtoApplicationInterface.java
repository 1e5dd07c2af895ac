/*
 * Gives SDK code the AbtoPhone and the database provider through whatever Application implements
 * it, by getter calls only.
 */
package org.welrivel.sdk;

import android.content.ContentProvider;

/**
 * Implemented by the host Application: the SDK finds its phone and its database (DBProvider) here.
 */
public interface AbtoApplicationInterface {

	public AbtoPhone getAbtoPhone();

	/** The SDK's DBProvider, created by the app with onCreate already called. */
	public ContentProvider getContentProvider();
}
