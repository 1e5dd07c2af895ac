/*
 * Serves four SQLite tables through content URIs; each table answers at a list URI and at a
 * single-row URI. onCreate must run first, because it builds the UriMatcher and the
 * SQLiteOpenHelper that every other method uses. The database file itself is opened only on the
 * first query or write. Each call maps its URI to a code and picks the table as code / 2. For a
 * single-row URI it also prepends an _id condition and its argument before handing the call to
 * SQLiteDatabase.
 */
package org.welrivel.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.welrivel.api.SipManager;

/**
 * The SDK's database: accounts, their registration status, the call log and text messages, at
 * the URIs of SipManager, SipProfile and SipMessage ("&lt;table&gt;" and "&lt;table&gt;/#"). The
 * SDK builds it by hand (DBProvider(context) then onCreate) and reaches it through
 * AbtoApplicationInterface.getContentProvider; the no-argument constructor is for the system.
 */
public class DBProvider extends ContentProvider {

	/**
	 * The accounts columns, in the order CREATE declares them.
	 */
	public static final String[] ACCOUNT_FULL_PROJECTION = {
			"_id", "acc_id", "display_name", "wizard", "reg_uri", "reg_timeout", "transport", "proxy",
			"realm", "scheme", "username", "datatype", "data", "allow_contact_rewrite", "allow_via_rewrite",
			"contact_rewrite_method", "mwi_enabled", "use_rfc5626", "use_srtp", "contact_details",
			"contact_details_uri", "vid_out_auto_transmit" };

	/**
	 * Index i gives the table URI code 2i and the row URI code 2i+1; calllogs, at index 2, answers
	 * to codes 4 and 5.
	 */
	private static final String[] TABLES = { "accounts", "accounts_status", "calllogs", "messages" };
	private static final String[] CREATE = {
			"CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, acc_id TEXT, display_name TEXT,"
					+ " wizard TEXT, reg_uri TEXT, reg_timeout INTEGER, transport INTEGER, proxy TEXT, realm TEXT,"
					+ " scheme TEXT, username TEXT, datatype INTEGER, data TEXT, allow_contact_rewrite INTEGER,"
					+ " allow_via_rewrite INTEGER, contact_rewrite_method INTEGER, mwi_enabled INTEGER,"
					+ " use_rfc5626 INTEGER, use_srtp INTEGER, contact_details TEXT, contact_details_uri TEXT,"
					+ " vid_out_auto_transmit INTEGER)",
			"CREATE TABLE accounts_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,"
					+ " status_code INTEGER, status_text TEXT, expires INTEGER)",
			"CREATE TABLE calllogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
					+ " duration INTEGER, type INTEGER, status_code INTEGER, status_text TEXT, account_id TEXT,"
					+ " is_local_hangup INTEGER DEFAULT 0)",
			"CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, full_sender TEXT,"
					+ " receiver TEXT, contact TEXT, body TEXT, mime_type TEXT, date INTEGER, status INTEGER,"
					+ " read INTEGER DEFAULT 0)" };

	/**
	 * Null when the system builds the provider; onCreate then falls back to getContext().
	 */
	private final Context context;
	private UriMatcher matcher;
	private SQLiteOpenHelper helper;

	public DBProvider() {
		this(null);
	}

	public DBProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean onCreate() {
		Context ctx = context != null ? context : getContext();
		// Called before SipManager.AUTHORITY is read for the matcher below.
		SipManager.initializeSipManagerAuthority(ctx);
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		for (int i = 0; i < TABLES.length; i++) {
			matcher.addURI(SipManager.AUTHORITY, TABLES[i], 2 * i);
			matcher.addURI(SipManager.AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
		}
		// The helper's onCreate runs only when the database file does not exist yet, and it
		// creates all four tables at version 1.
		helper = new SQLiteOpenHelper(ctx, "welrivel_sip.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : CREATE) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private int match(Uri uri) {
		int match = matcher.match(uri);
		// UriMatcher gives NO_MATCH (-1) for anything unregistered, so every operation fails with
		// IllegalArgumentException instead of picking a table.
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	/** For a "table/#" URI the row id is added to the selection, as a parameter. */
	private String selection(Uri uri, String selection) {
		if (match(uri) % 2 == 0) {
			return selection;
		}
		// The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
		// the _id condition.
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private String[] args(Uri uri, String[] args) {
		if (match(uri) % 2 == 0) {
			return args;
		}
		String[] all = new String[args == null ? 1 : args.length + 1];
		// The id goes first to fill the leading _id=?. For example, messages/7 with selection
		// read=? and args ["0"] becomes _id=? AND (read=?) with ["7", "0"].
		all[0] = uri.getLastPathSegment();
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}

	/** The call log comes newest first unless asked otherwise. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = TABLES[match(uri) / 2];
		if (sortOrder == null && table.equals("calllogs")) {
			sortOrder = "date DESC";
		}
		return helper.getReadableDatabase().query(table, projection, selection(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		int match = match(uri);
		// Code 4 (calllogs) gives vnd.android.cursor.dir/ followed by the authority and .calllogs;
		// code 5 gives the same with item.
		return (match % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + SipManager.AUTHORITY
				+ "." + TABLES[match / 2];
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		// A row URI already names an id, so an insert at one is refused.
		if (match % 2 != 0) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		long id = helper.getWritableDatabase().insert(TABLES[match / 2], null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null here; otherwise the
		// result is the new row's URI, such as calllogs/12.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLES[match(uri) / 2], selection(uri, selection),
				args(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLES[match(uri) / 2], values, selection(uri, selection),
				args(uri, selectionArgs));
	}
}
