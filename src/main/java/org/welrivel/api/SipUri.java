/*
 * Splits SIP contact strings into display name, scheme, user, domain and transport using regular
 * expressions, and can build them back into a contact. parseSipContact fills a
 * ParsedSipContactInfos from CONTACT, then searches the leftover text for the transport parameter
 * with TRANSPORT. The simple-contact helpers each pick one field from that result. parseSipUri
 * uses URI and pulls out only the scheme and host. The parsers never leave a field null.
 */
package org.welrivel.api;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses SIP contacts such as "Bob" <sip:bob@example.com;transport=tcp>.
 */
public final class SipUri {

	private static final Pattern CONTACT = Pattern.compile(
			"^\\s*(?:\"?([^\"<]*?)\"?\\s*<)?(?:(sips?|tel):)?([^@<>;]*)(?:@([^;>]*))?([^>]*)>?\\s*$");
	private static final Pattern TRANSPORT = Pattern.compile(";transport=([^;]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern URI = Pattern.compile("^\\s*<?(sips?|tel):([^;>]*)");

	/** Parts of a contact; a part the contact does not have is "". */
	public static class ParsedSipContactInfos {
		public String displayName = "";
		public String scheme = "";
		public String userName = "";
		public String domain = "";
		public String transport = "";

		/** The contact as <scheme:user@domain;transport=x>, "sip" when no scheme is set. */
		public String toString(boolean includeDisplayName) {
			StringBuilder b = new StringBuilder();
			if (includeDisplayName && displayName.length() > 0) {
				b.append('"').append(displayName).append("\" ");
			}
			b.append('<').append(scheme.length() > 0 ? scheme : "sip").append(':').append(userName);
			if (domain.length() > 0) {
				b.append('@').append(domain);
			}
			if (transport.length() > 0) {
				b.append(";transport=").append(transport.toLowerCase());
			}
			return b.append('>').toString();
		}
	}

	public static class ParsedSipUriInfos {
		public String scheme = "";
		public String domain = "";
	}

	/** A contact that does not parse is taken whole as the user name. */
	public static ParsedSipContactInfos parseSipContact(String contact) {
		ParsedSipContactInfos infos = new ParsedSipContactInfos();
		if (contact == null) {
			return infos;
		}
		Matcher m = CONTACT.matcher(contact);
		if (!m.matches()) {
			infos.userName = contact;
			return infos;
		}
		infos.displayName = m.group(1) == null ? "" : m.group(1).trim();
		infos.scheme = m.group(2) == null ? "" : m.group(2);
		infos.userName = m.group(3);
		infos.domain = m.group(4) == null ? "" : m.group(4);
		// Group 5 is not optional, so it is at least an empty string and TRANSPORT always gets
		// input; with no parameter, transport stays "".
		Matcher t = TRANSPORT.matcher(m.group(5));
		infos.transport = t.find() ? t.group(1) : "";
		return infos;
	}

	/** "sip:example.com:5070" gives scheme "sip" and domain "example.com:5070". */
	public static ParsedSipUriInfos parseSipUri(String uri) {
		ParsedSipUriInfos infos = new ParsedSipUriInfos();
		Matcher m = URI.matcher(uri == null ? "" : uri);
		if (m.find()) {
			infos.scheme = m.group(1);
			infos.domain = m.group(2).substring(m.group(2).indexOf('@') + 1);
		}
		return infos;
	}

	/** Escapes what may not stand in the user part of a SIP URI. */
	public static String encodeUser(String user) {
		return Uri.encode(user, "&=+$,;?/-_.!~*'()");
	}

	/** The display name, or the user name when there is none. */
	public static String getDisplayedSimpleContact(String contact) {
		ParsedSipContactInfos infos = parseSipContact(contact);
		return infos.displayName.length() > 0 ? infos.displayName : infos.userName;
	}

	/** The user part (the number) of the contact. */
	public static String getSipNumberSimpleContact(String contact) {
		return parseSipContact(contact).userName;
	}
}
