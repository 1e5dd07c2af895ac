/*
 * Application subclass that creates the phone and the database content provider at process start,
 * exposes both through the interface getters, and destroys the phone on termination.
 */
package org.welrivel.sdk;

import android.app.Application;
import android.content.ContentProvider;
import android.os.RemoteException;

import org.welrivel.db.DBProvider;

public class AbtoApplication extends Application implements AbtoApplicationInterface{

	/** Build number */
	public static final String BUILD = "20190213";
	
	private AbtoPhone abtoPhone;
	private ContentProvider dbProvider;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//init abto phone.
		abtoPhone = AbtoPhone.init(this);

		//create db ContentProvider
		dbProvider = new DBProvider(this);
		// The provider is built by hand, not by the system, so onCreate must run here before
		// getContentProvider hands it out.
		dbProvider.onCreate();
	}
	
	@Override
	public ContentProvider getContentProvider() {
		return dbProvider;
	}

	@Override
	public void onTerminate() {
		try {
			abtoPhone.destroy();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onTerminate();
	}
	
	@Override
	public AbtoPhone getAbtoPhone() {
		return abtoPhone;
	}
	
}
