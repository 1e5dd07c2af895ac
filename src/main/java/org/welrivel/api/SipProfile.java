/*
 * Maps a SIP account between public fields and the accounts table. The Cursor constructor reads a
 * row, getDbContentValues writes one back under the same column names, and getProfileFromDbId
 * connects both to the app's provider. Booleans are stored as 1/0 and proxies as one '|'-joined
 * string. A profile survives the round trip, except that an empty proxy array comes back as null.
 */
package org.welrivel.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import org.welrivel.sdk.AbtoApplicationInterface;

/**
 * A SIP account, as stored in the accounts table; column names are the field names, except "_id"
 * (id), "proxy" (proxies, joined by '|'), "contact_details" and "contact_details_uri".
 */
public class SipProfile {
	public static Uri ACCOUNT_URI;
	public static Uri ACCOUNT_ID_URI_BASE;
	public static Uri ACCOUNT_STATUS_URI;

	/**
	 * -1 marks a profile with no row yet, and getDbContentValues then leaves _id out.
	 */
	public long id = -1;
	public String display_name;
	public String wizard;
	public String acc_id;
	public String reg_uri;
	public int reg_timeout;
	public int transport;
	public String[] proxies;
	public String realm;
	public String scheme;
	public String username;
	public int datatype;
	public String data;
	public boolean allow_contact_rewrite;
	public boolean allow_via_rewrite;
	public int contact_rewrite_method;
	public boolean mwi_enabled;
	public boolean use_rfc5626;
	public int use_srtp;
	public String contactDetails;
	public String contactDetailsUri;
	public int vid_out_auto_transmit;

	public SipProfile() {
	}

	/** Reads the columns the cursor has; the others keep their defaults. */
	public SipProfile(Cursor c) {
		ContentValues v = new ContentValues();
		// Copies every column of the current row. Non-blob values arrive as strings, and the getAs
		// calls below convert them.
		DatabaseUtils.cursorRowToContentValues(c, v);
		// If the projection has no _id column, id keeps its default of -1.
		id = v.containsKey("_id") ? v.getAsLong("_id") : id;
		display_name = v.getAsString("display_name");
		wizard = v.getAsString("wizard");
		acc_id = v.getAsString("acc_id");
		reg_uri = v.getAsString("reg_uri");
		reg_timeout = num(v, "reg_timeout");
		transport = num(v, "transport");
		String proxy = v.getAsString("proxy");
		// split takes a regex, hence the escaped bar: "p1|p2" gives two proxies, while null or ""
		// gives null rather than an empty array.
		proxies = TextUtils.isEmpty(proxy) ? null : proxy.split("\\|");
		realm = v.getAsString("realm");
		scheme = v.getAsString("scheme");
		username = v.getAsString("username");
		datatype = num(v, "datatype");
		data = v.getAsString("data");
		// Any non-zero stored value reads as true; a missing or NULL column reads as false through
		// num.
		allow_contact_rewrite = num(v, "allow_contact_rewrite") != 0;
		allow_via_rewrite = num(v, "allow_via_rewrite") != 0;
		contact_rewrite_method = num(v, "contact_rewrite_method");
		mwi_enabled = num(v, "mwi_enabled") != 0;
		use_rfc5626 = num(v, "use_rfc5626") != 0;
		use_srtp = num(v, "use_srtp");
		contactDetails = v.getAsString("contact_details");
		contactDetailsUri = v.getAsString("contact_details_uri");
		vid_out_auto_transmit = num(v, "vid_out_auto_transmit");
	}

	private static int num(ContentValues v, String key) {
		Integer i = v.getAsInteger(key);
		// A missing key, an SQL NULL and a value getAsInteger cannot parse all give 0.
		return i == null ? 0 : i;
	}

	public ContentValues getDbContentValues() {
		ContentValues v = new ContentValues();
		if (id != -1) {
			// Leaving _id out when id is -1 means a profile not yet stored carries no _id in its
			// values.
			v.put("_id", id);
		}
		v.put("display_name", display_name);
		v.put("wizard", wizard);
		v.put("acc_id", acc_id);
		v.put("reg_uri", reg_uri);
		v.put("reg_timeout", reg_timeout);
		v.put("transport", transport);
		// Joining with '|' matches the split on read; a proxy string that itself contains '|'
		// would come back as two proxies.
		v.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
		v.put("realm", realm);
		v.put("scheme", scheme);
		v.put("username", username);
		v.put("datatype", datatype);
		v.put("data", data);
		v.put("allow_contact_rewrite", allow_contact_rewrite ? 1 : 0);
		v.put("allow_via_rewrite", allow_via_rewrite ? 1 : 0);
		v.put("contact_rewrite_method", contact_rewrite_method);
		v.put("mwi_enabled", mwi_enabled ? 1 : 0);
		v.put("use_rfc5626", use_rfc5626 ? 1 : 0);
		v.put("use_srtp", use_srtp);
		v.put("contact_details", contactDetails);
		v.put("contact_details_uri", contactDetailsUri);
		v.put("vid_out_auto_transmit", vid_out_auto_transmit);
		return v;
	}

	/** The host (and port) of the registrar URI, e.g. "example.com:5070" for "sip:example.com:5070". */
	public String getSipDomain() {
		return SipUri.parseSipUri(reg_uri).domain;
	}

	public static void initializeSipManagerAuthority(Context context) {
		SipManager.initializeSipManagerAuthority(context);
	}

	/** The account with this database id, read through the app's DBProvider; null if there is none. */
	public static SipProfile getProfileFromDbId(Context context, long id, String[] projection) {
		// Sets ACCOUNT_ID_URI_BASE before it is used below; otherwise it would still be null.
		initializeSipManagerAuthority(context.getApplicationContext());
		// The application context must implement AbtoApplicationInterface, or this cast throws
		// ClassCastException.
		Cursor c = ((AbtoApplicationInterface) context.getApplicationContext()).getContentProvider()
				.query(ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, id), projection, null, null, null);
		// A null cursor is reported the same way as a missing row: the method returns null.
		if (c == null) {
			return null;
		}
		try {
			// Only the first row is read. The finally block closes the cursor on every path,
			// including when the constructor throws.
			return c.moveToFirst() ? new SipProfile(c) : null;
		} finally {
			c.close();
		}
	}
}
