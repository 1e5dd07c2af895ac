/*
 * Exposes a SIP client's settings and its stored SIP accounts through typed getters and setters.
 * The constructor builds a PreferencesProviderWrapper from the application context and, on first
 * run, resets every preference to its default. Account methods go through the ContentProvider
 * returned by the application object, after SipProfile.initializeSipManagerAuthority has been
 * called. Most setters write values as strings and log failures instead of throwing, and most
 * getters fall back to false, null, 0 or -1. The nested enums translate between stored numeric
 * codes and typed values, so their codes or ordinals must stay stable for stored settings to read
 * back correctly.
 */
package org.welrivel.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrivel.api.SipConfigManager;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipUri;
import org.welrivel.db.DBProvider;
import org.welrivel.utils.Compatibility;
import org.welrivel.utils.Log;
import org.welrivel.utils.PreferencesProviderWrapper;
import org.welrivel.utils.PreferencesWrapper;
import org.welrivel.utils.codec.Codec;
import org.welrivel.utils.network.NetworkType;
import org.apache.http.conn.util.InetAddressUtils;

public final class AbtoPhoneCfg {

    /**
     * Log tag used by most methods here; the account query and delete loops log under their own
     * tag instead.
     */
    private static final String THIS_FILE = "AbtoPhoneConfiguration";
    
    /**
     * Band type keys passed to the wrapper's codec priority calls; setCodecPriority(codec,
     * priority) writes one entry under each key. These fields are public, static and not final, so
     * any code can reassign them and change the keys used from then on.
     */
    public static String CODEC_NB = "nb";
    public static String CODEC_WB = "wb";
    
    /**
     * Created by init() and used by every preference read and write in this class; it stays null
     * until init() has run.
     */
    private PreferencesProviderWrapper mConfig;
    private Context mContext;


    /**
     * init() must run before firsStart(), because firsStart() reads the setup flag through
     * mConfig.
     */
    public AbtoPhoneCfg(final Context context) {
        mContext = context;
        init();
        firsStart();
    }

    private void firsStart() {
        try {
            // Defaults to false when the flag is absent, so a fresh preference store always takes
            // the reset branch.
            boolean inited = mConfig.getPreferenceBooleanValue("has_already_setup_service", false);
            Log.d(THIS_FILE, "Service has been setup ? " + inited);
            if (!inited) {
                Log.d(THIS_FILE, "RESET SETTINGS !!!!");
                // This class never writes has_already_setup_service itself, so whether later runs
                // skip this reset depends on the wrapper.
                mConfig.resetAllDefaultValues();
            }
        }
        catch (Exception e) {
            // Any failure while reading the flag or resetting is only logged, and construction
            // still completes.
            Log.e(THIS_FILE, e.getMessage());
        }
    }


    /**
     * Returns the same wrapper instance this class uses, so writes made through it are seen by
     * every getter here.
     */
    protected PreferencesProviderWrapper getConfigService() {
        return mConfig;
    }


    /**
     * This method initializes a new configuration.
     */
    public void init() {
        // Get config wrapper object
        mConfig = new PreferencesProviderWrapper(mContext.getApplicationContext());
    }



    /**
     * Count the accounts stored in the database.
     * 
     * @return the number of accounts, 0 if they can't be read
     */
    public int getAccountsCount() {
        // Stays 0 when the query returns no cursor or when getCount throws.
        int count = 0;
        SipProfile.initializeSipManagerAuthority(mContext.getApplicationContext());
        // The application context must implement AbtoApplicationInterface; otherwise this cast
        // throws ClassCastException.
        AbtoApplicationInterface cb = (AbtoApplicationInterface) mContext.getApplicationContext();
        Cursor c = cb.getContentProvider().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
        if(c != null) {
                try {
                    count = c.getCount();
                } catch (Exception e) {
                    Log.e("Login Screen", "Error on looping over sip profiles", e);
                } finally {
                    // Closing in finally releases the cursor even when getCount throws.
                    c.close();
                }
            }
        return count;
    }
    
    /**
     * Add a new account initialized from the current saved settings,
     * removing all existing accounts first.
     * 
     * @param domain Domain of service of this account
     * @param proxy Outbound proxy to use for this account
     * @param username Username for this account
     * @param password Password to associate to this account
     * @param authId Username used for authentication, username is used if empty
     * @param displayName Name to associate to this account
     * @param regTimeout Refresh interval required for this service, 0 for a local account
     * @param rewriteContact Allow contact and via rewrite
     * @return the new account's database ID
     */
    public long addAccount(final String domain, final String proxy, final String username, final String password,
            final String authId, final String displayName, final int regTimeout,
            final boolean rewriteContact) {
        // Passes deleteOld as true, so every stored account and its status rows are removed before
        // the new account is inserted.
        return addAccount(domain, proxy, username, password, authId, displayName, regTimeout, rewriteContact, true);
    }

    
    public long addAccount(final String domain, String proxy, final String username, final String password,
            final String authId, final String displayName, final int regTimeout, final boolean rewriteContact,
            final boolean deleteOld) {
        // Starts as the given domain and is replaced by a local IP address further down when it is
        // null or empty.
        String accAddress = domain;
        // Only registering accounts (regTimeout not 0) must fully match Patterns.WEB_URL, and they
        // get -1 otherwise. Local accounts skip this check, which is what lets them pass an empty
        // domain.
        if(regTimeout != 0) {       
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(domain);
             if(!m.matches()) {
                 return -1;
             }
         }
        
        
        SipProfile.initializeSipManagerAuthority(mContext.getApplicationContext());
        AbtoApplicationInterface cb = (AbtoApplicationInterface) mContext.getApplicationContext();
        // The same provider is used for every delete and for the final insert.
        ContentProvider cr = cb.getContentProvider();
        
    	// Each row the cursor returns is deleted in two steps: first its status rows, then the
    	// account row itself.
    	if(deleteOld) {
    	    // Remove all accounts
    	    Cursor c = cr.query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);

    	    if(c != null) {
        		try {
        		    if (c.getCount() > 0 ) {
        		        c.moveToFirst();
        		        do {
        		            SipProfile acc = new SipProfile(c);
        		            // Status rows are matched by a literal where clause; for an account
        		            // whose id is 5 this builds "account_id=5".
        		            cr.delete(SipProfile.ACCOUNT_STATUS_URI,
                                    String.format("%1$s=%2$s", "account_id", acc.id), null);

        		            // The account row is deleted through its ID URI, for example
        		            // ACCOUNT_ID_URI_BASE with 5 appended.
        		            Uri uriForDelete = ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,
                                    acc.id);

        		            cr.delete(uriForDelete, null, null);
        		        } while (c.moveToNext());
        		    }
        		} catch (Exception e) {
        		    // An exception stops the remaining deletions, but the method still goes on to
        		    // insert the new account.
        		    Log.e("Login Screen", "Error on looping over sip profiles", e);
        		} finally {
        			c.close();
        		}
    	    }
    	}
    	
    	SipProfile account = new SipProfile();
    	account.display_name = displayName;

    	// With no domain, the first non-loopback IPv4 address of the device is used as the host.
    	// The method returns -1 when none is found.
    	if(accAddress == null || accAddress.equals("")){
    		accAddress = getIPAddress(true);
    		if(accAddress == null || accAddress.equals(""))
    			return -1;
    	}
        //build sip profile
        String sipPrefix = "sip";
        //build and write transport
    	account.transport = getSignalingTransport().getValue();
        // The sips scheme is chosen only when the stored transport is TLS and the sips flag
        // (default true) is set; every other case keeps "sip".
        if(account.transport == SignalingTransportType.TLS.getValue() && getEnableSipsSchemeUse()) {
            sipPrefix = "sips";
        }
        
        // For username "100", domain D and plain sip this builds "<sip:100@D>"; the user part goes
        // through SipUri.encodeUser.
        account.acc_id = String.format("<%1$s:%2$s@%3$s>", sipPrefix, SipUri.encodeUser(username), accAddress);

        // The registration URI has no user part, for example "sip:D" or "sips:D".
        String regUri = String.format("%1$s:%2$s", sipPrefix, accAddress);
        account.reg_uri = regUri;
        
        // An empty proxy leaves proxies unset. A proxy such as "proxyhost:5060" has "sip:"
        // prepended and becomes the only entry.
        if (proxy != null  && proxy.length() > 0){
        	if(!proxy.startsWith("sip:"))
        		proxy = "sip:" + proxy;
            account.proxies = new String[] { proxy };
        }
        // A single flag controls both contact and Via rewriting, and the rewrite method is always
        // set to 2.
        account.allow_contact_rewrite = rewriteContact;
        account.allow_via_rewrite = rewriteContact ;
        account.contact_rewrite_method = 2;
        
        // A realm of "*" lets the credentials be used for any realm that challenges.
        account.realm = "*";

        // authId takes priority when it is non-empty; a null or empty authId falls back to the
        // username.
        account.username = (authId == null || authId.equals("")) ? username : authId;
        account.data = password;
        account.scheme = "Digest";
        // The password is stored in data, and datatype becomes 1 only when the use_digest
        // preference is on.
        account.datatype = isDigestEnabled() ? 1 : 0;

        // A zero refresh interval marks the account as a LOCAL wizard account.
        if (regTimeout == 0) {
            account.wizard = "LOCAL";
        }

        account.reg_timeout = regTimeout;
        // MWI comes from the saved setting, while RFC 5626 outbound is always turned off.
        account.mwi_enabled = isMwiEnabled();
        account.use_rfc5626 = false;

        // SRTP is mapped to account level 2 when enabled and 0 when disabled.
        account.use_srtp = isUseSRTP() ? 2 : 0;
        // Contact details and their URI are copied from preferences at creation time; later
        // preference changes do not update existing accounts.
        account.contactDetails = getContactDetails();
        account.contactDetailsUri = getContactDetailsUri();
        
        account.vid_out_auto_transmit = 1;

        // insert returns the new row's URI, and parseId reads the trailing numeric segment as the
        // account ID.
        final long newAccountId = ContentUris.parseId(cr.insert(SipProfile.ACCOUNT_URI, account.getDbContentValues()));

        return newAccountId;
    }
    
    /**
     * Scans every network interface and returns the first non-loopback address of the requested
     * family. With useIPv4 false, the first IPv6 address is returned.
     */
    private String getIPAddress(boolean useIPv4)
    {
        try
        {
            for (Iterator iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); iterator.hasNext();)
            {
                NetworkInterface networkinterface = (NetworkInterface)iterator.next();
                Iterator iterator1 = Collections.list(networkinterface.getInetAddresses()).iterator();
                while(iterator1.hasNext()) 
                {
                    InetAddress inetaddress = (InetAddress)iterator1.next();
                    if(!inetaddress.isLoopbackAddress())
                    {
                        // Uppercased, so IPv6 results come back in uppercase hex, for example
                        // "FE80::1".
                        String address = inetaddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(address);
                        if(useIPv4)
                        {
                            if(isIPv4)
                                return address;
                        } else
                        {
                            if(!isIPv4)
                            {
                                // A scoped address such as "FE80::1%WLAN0" is cut at the '%' and
                                // returned as "FE80::1".
                                int delim = address.indexOf('%'); // drop ip6 zone suffix
                                return delim >= 0 ? address.substring(0, delim) : address;
                            }
                        }
                    }
                }

            }

        }
        catch(Exception ex) { }
        // Reached when no address matches or when enumeration throws; callers treat this empty
        // string as no address.
        return "";
    }

    /**
     * Is service already set up.
     * 
     * @return true if service is already configured
     */
    public boolean isInitialized() {
        // Reads the same flag that firsStart() checks, with the same false default.
        return mConfig.getPreferenceBooleanValue("has_already_setup_service", false);
    }

    /**
     * Update an existing account with settings
     * 
     * @param profile the account to update
     */
    public void updateAccount(SipProfile profile) {
        // acc_id is removed from the values and used as the match key instead, so this method
        // cannot change an account's acc_id. Every row with that acc_id gets the new values.
        ContentValues args = profile.getDbContentValues();
        args.remove("acc_id");
        SipProfile.initializeSipManagerAuthority(mContext.getApplicationContext());
        AbtoApplicationInterface cb = (AbtoApplicationInterface) mContext.getApplicationContext();
        cb.getContentProvider().update(SipProfile.ACCOUNT_URI, args,
                "acc_id=?", new String[] {
                    profile.acc_id
                });
    }

    /**
     * Get the associated sip profile from an ID.
     * 
     * @param id the database ID of the profile to retrieve.
     * @return the sip profile retrieved from database
     */
    public SipProfile getAccount(long id) {
        // Reads a fresh row on every call. The accessor methods below treat a null result as "not
        // found".
        return SipProfile.getProfileFromDbId(mContext, id,
                DBProvider.ACCOUNT_FULL_PROJECTION);
    }

    /**
     * Get the associated full sip profile URI from an ID.
     * 
     * @param id the database ID of the profile to retrieve.
     * @return the sip URI of the profile or empty string if not found
     */
    public String getAccountCallURL(long id) {
        // Like the other accessors below, this method does its own database read per call and
        // returns a fallback ("" or 0) when the ID has no row.
        SipProfile ac = getAccount(id);
        if (ac != null) {
            return ac.acc_id;
        }
        return "";
    }
    
    /**
     * Get account display name.
     * 
     * @param id the account db id
     * @return the display name or empty string in case of error
     */
    public String getAccountDisplayName(long id) {
        SipProfile ac = getAccount(id);
        if (ac != null) {
            return ac.display_name;
        }
        return "";
    }

    /**
     * Get the associated username from a {@link SipProfile} ID.
     * 
     * @param id the id of the profile
     * @return the username of the profile
     */
    public String getAccountUserName(long id) {
        SipProfile ac = getAccount(id);
        if (ac != null) {
            return ac.username;
        }
        return "";
    }

    /**
     * Get the associated domain from a {@link SipProfile} ID.
     * 
     * @param id the id of the profile
     * @return the domain of the profile
     */
    public String getAccountDomain(long id) {
        SipProfile ac = getAccount(id);
        String domain = "";
        if (ac != null) {
            try {
                // For reg_uri "sip:D:5060", the split gives ["sip", "D", "5060"] and the result is
                // "D:5060"; "sip:D" gives "D".
                String[] parts = ac.reg_uri.split(":");
                domain = parts[1];
                if(parts.length > 2) // domain with port
                    domain += ":"+parts[2];
            }
            catch (IndexOutOfBoundsException e) {
                // A reg_uri with no colon has no second part, so the domain stays "".
                Log.w(THIS_FILE, "account domain wrong or not setted");
            }
        }
        return domain;
    }

    /**
     * Get the associated registration timeout from a {@link SipProfile} ID.
     *
     * @param id the id of the profile
     * @return the expire of the profile
     */
    public int getAccountExpire(long id) {
        // Returns 0 for a missing account, which is the same value a local account stores.
        SipProfile ac = getAccount(id);
        if (ac != null) {
            return ac.reg_timeout;
        }
        return 0;
    }

    
    /*
     *************************** SIP STACK CONFIG ***************************
     */

     public boolean isSTUNEnabled() {
         try {
             // STUN is stored as a boolean but read back through getStunEnabled as an int, where 1
             // means enabled.
             return mConfig.getStunEnabled() == 1;
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return false;
         }
     }
     
     public void setSTUNEnabled(boolean enabled) {
         try {
             mConfig.setPreferenceBooleanValue("enable_stun", enabled);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     public String getSTUNServer() {
         try {
             // Returns null when the read throws, so callers must handle null as well as an unset
             // value.
             return mConfig.getPreferenceStringValue("stun_server");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }
     
     
     public void setSTUNServer(String server) {
         try {
             mConfig.setPreferenceStringValue("stun_server", server);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public void setTLSMethod(TLSMethod tlsMethod) {
    	 try {
    		 // The method's numeric code is stored as a string; for example TLSV1_METHOD is stored
    		 // as "31".
    		 mConfig.setPreferenceStringValue("tls_method", String.valueOf(tlsMethod.getMethod()));
    	 } catch (Exception e) {
    		 Log.e(THIS_FILE, e.getMessage());
    	 }
     }

     public TLSMethod getTLSMethod() {
		// Returns null when the stored code matches no constant. Unlike the setter, this getter
		// does not catch exceptions.
		return TLSMethod.valueOf(mConfig.getTLSMethod());
     }
     
     public void setTLSCAListFile(String fileName) {
    	 try {
    		 mConfig.setPreferenceStringValue("ca_list_file", fileName);
    	 } catch (Exception e) {
    		 Log.e(THIS_FILE, e.getMessage());
    	 }
     }
     
     public String getTLSCAListFile() {
    	 // Has no try block, so wrapper exceptions reach the caller, unlike setTLSCAListFile.
    	 return mConfig.getPreferenceStringValue("ca_list_file");
     }
     
     public void setTLSServerName(String serverName) {
    	 try {
    		 mConfig.setPreferenceStringValue("network_tls_server_name", serverName);
    	 } catch (Exception e) {
    		 Log.e(THIS_FILE, e.getMessage());
    	 }
     }
     
     public String getTLSServerName() {
    	 return mConfig.getPreferenceStringValue("network_tls_server_name");
     }
     
     public void setTLSVerifyServer(boolean verifyServer) {
    	 try {
    		 mConfig.setPreferenceBooleanValue("tls_verify_server", verifyServer);
    	 } catch (Exception e) {
    		 Log.e(THIS_FILE, e.getMessage());
    	 }
     }
     
     public boolean isTLSVerifyServer() {
    	 return mConfig.getPreferenceBooleanValue("tls_verify_server");
     }

     public void setEnableSipsSchemeUse(boolean enable) {
         try {
             mConfig.setPreferenceBooleanValue("useSipsScheme", enable);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public boolean getEnableSipsSchemeUse() {
    	 // Defaults to true, so addAccount uses sips with TLS unless this flag has been turned
    	 // off.
    	 return mConfig.getPreferenceBooleanValue("useSipsScheme", true);
     }

     public boolean isICEEnabled() {
         try {
             // Like STUN, ICE is written as a boolean but read back as an int, where 1 means
             // enabled.
             return mConfig.getIceEnabled() == 1;
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return false;
         }
     }
     
     public void setICEEnabled(boolean enabled) {
         try {
             mConfig.setPreferenceBooleanValue("enable_ice", enabled);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     public boolean isTURNEnabled() {
         // TURN follows the same scheme: boolean write, int read compared with 1.
         try {
             return mConfig.getTurnEnabled() == 1;
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return false;
         }
     }
     
     public void setTURNEnabled(boolean enabled) {
         try {
             mConfig.setPreferenceBooleanValue("enable_turn", enabled);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }


     public String getTURNServer() {
         try {
             // The server is read through a dedicated wrapper getter, while the setter writes the
             // "turn_server" key directly.
             return mConfig.getTurnServer();
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }
     
     public void setTURNServer(String server) {
         try {
             mConfig.setPreferenceStringValue("turn_server", server);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     public String getTURNUsername() {
         try {
             return mConfig.getPreferenceStringValue("turn_username");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }
     
     public void setTURNUsername(String username) {
         try {
             mConfig.setPreferenceStringValue("turn_username", username);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     public String getTURNPassword() {
         try {
             return mConfig.getPreferenceStringValue("turn_password");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }
     
     public void setTURNPassword(String password) {
         try {
             mConfig.setPreferenceStringValue("turn_password", password);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     
    /*************************** NETWORK TYPES ***************************/
    public boolean isNetworkSelected(NetworkType networkType) {
        try {
            // A network type counts as selected only when both its incoming and outgoing flags are
            // true.
            return mConfig.getPreferenceBooleanValue(networkType.getInParamName()) && 
                    mConfig.getPreferenceBooleanValue(networkType.getOutParamNamem());
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
            return false;
        }
    }
    
     public void setNetworkSelected(NetworkType networkType, boolean selected) {
         try {
             // Both flags are written with the same value, so after this call isNetworkSelected
             // returns the value that was just set.
             mConfig.setPreferenceBooleanValue(networkType.getInParamName(), selected);
             mConfig.setPreferenceBooleanValue(networkType.getOutParamNamem(), selected);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     /*************************** CODECS ***************************/
     
     public short getCodecPriority(Codec codec, String type, short defaultValue) {
         try {                  
             // The default is passed as a string, for example (short) 10 becomes "10". The method
             // returns -1 if the wrapper throws.
             short priority = mConfig.getCodecPriority(codec.getName(), type,
                     Short.toString(defaultValue));
             return priority;
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return -1;
         }
     }
          
     public void setCodecPriority(Codec codec, String type, short priority) {
         try {                  
             mConfig.setCodecPriority(codec.getName(),type, Short.toString(priority));
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public void setCodecPriority(Codec codec, short priority) {
         // Writes the same priority for both the narrowband and wideband keys.
         setCodecPriority(codec, CODEC_NB, priority);
         setCodecPriority(codec, CODEC_WB, priority);
     }
     
     public String getCodecType() {
         ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo active = cm.getActiveNetworkInfo();

         // With no active network, no band key can be built and null is returned.
         if (active == null) {
             return null;
         }
         
         try {
             // The preference key is derived from the active network's type and subtype, so the
             // result depends on the current connection.
             return mConfig.getPreferenceStringValue( 
                SipConfigManager.getBandTypeKey(active.getType(), active.getSubtype()));
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }

     public Codec[] getCodecList() {
         // Returns every Codec constant; enum values() gives a new array on each call.
         return Codec.values();
     }
     
    /*************************** USER AGENT ***************************/
    public String getUserAgent() {
        try {
            return mConfig.getUserAgent();
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
            return null;
        }
    }
    
    public void setUserAgent(String userAgent) {
        try {
            mConfig.setPreferenceStringValue("user_agent", userAgent);
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }
    
    /*************************** SIP PORT AND RTP PORT ***************************/
    public int getSipPort() {
        int port = 0;
        String paramName;
        // The UDP port key is used only for UDP; TCP and TLS both read the TCP port key.
        if(getSignalingTransport().equals(SignalingTransportType.UDP)) {
            paramName = "network_udp_transport_port";
        } else {
            paramName = "network_tcp_transport_port";
        }
        try {
            // If the read throws, port stays 0, and 0 passes the range check below.
            port = mConfig.getPreferenceIntegerValue(paramName);
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        
        // A stored 70000 or 65535 fails the check and is replaced by the default string for the
        // same key, parsed as an int.
        if(!isValidPort(port)) {
            port = Integer.parseInt(PreferencesWrapper.STRING_PREFS.get(paramName));
        }
        
        return port;
    }
    
    public void setSipPort(int port) {
        try {
            // One port is written to all three transport keys, so the values read per transport
            // stay equal after this call.
            mConfig.setPreferenceStringValue("network_udp_transport_port", 
                    String.valueOf(port));
            mConfig.setPreferenceStringValue("network_tcp_transport_port", 
                    String.valueOf(port));
            mConfig.setPreferenceStringValue("network_tls_transport_port", 
                    String.valueOf(port));
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }
    
    public void setRtpPort(int port) {
        try {
            mConfig.setPreferenceStringValue("network_rtp_port", 
                    String.valueOf(port));
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }

    public int getRtpPort() {
        int port = 0;
        try {
            // Returns 0 when the read throws; unlike getSipPort there is no range check or default
            // lookup.
            port = mConfig.getPreferenceIntegerValue("network_rtp_port");
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        return port;
    }
    
    private boolean isValidPort(int port) {
        // Accepts 0 through 65534; 65535 and negative values fall back to the default.
        return port >= 0 && port < 65535;
    }
    
    /*************************** RINGTONE ***************************/
    public void setRingtone(String tone) { 
        try {
            mConfig.setPreferenceStringValue("ringtone", tone);
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }
    
    public void setRingtone(String contact, String tone) {
        try {
            // The per-contact key is "ringtone_" followed by the simplified SIP number of the
            // contact.
            mConfig.setPreferenceStringValue(
                    String.format("%s_%s", "ringtone", SipUri.getSipNumberSimpleContact(contact)), tone);
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }
    
    public String getRingtone() {
        try {
            return mConfig.getRingtone();
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        return null;
    }
    
    public String getRingtone(String contact) {
        // The global ringtone is read first so it can serve as the fallback when the contact has
        // no ringtone of its own.
        String defaultValue = getRingtone();
        try {
            return mConfig.getPreferenceStringValue(
                    String.format("%s_%s", "ringtone", SipUri.getSipNumberSimpleContact(contact)), defaultValue);
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
            // The global ringtone is also returned when the per-contact lookup throws.
            return defaultValue;
        }
    }
    
    public boolean isVideoCallEnabled() {
        try {
            return mConfig.getPreferenceBooleanValue("use_video");
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
            return false;
        }
    }
    
    public void setVideoCallEnabled(boolean enabled) { 
        try {
            mConfig.setPreferenceBooleanValue("use_video", enabled);
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }

    /*************************** SIGNALING TRANSPORT ***************************/
    public void setSignallingTransport(SignalingTransportType type) {
        try {
            // The transport's numeric code is stored as a string, for example "3" for TLS, and
            // read back as an integer.
            mConfig.setPreferenceStringValue("signaling_transport", 
                    String.valueOf(type.getValue()));
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }
    
    public SignalingTransportType getSignalingTransport() {
        // Starts from UDP's code so that a failed read still resolves to UDP. A stored code
        // outside 1 to 3 makes getTypeByValue return null.
        int type = SignalingTransportType.UDP.getValue();
        try {
           type = mConfig.getPreferenceIntegerValue("signaling_transport"); 
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        return SignalingTransportType.getTypeByValue(type);
    }

    /**
     * Does active connectivity is a valid one to make ip connect
     * 
     * @return true if connection is valid for incoming or outgoing call
     */
    public boolean isConnectivityValid() {
        boolean canCall = false;
        try {
            // The result is true if either direction is usable. If the outgoing check throws, the
            // incoming result is kept.
            canCall = mConfig.isValidConnectionForIncoming();
            canCall |= mConfig.isValidConnectionForOutgoing();
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        return canCall;
    }

    
    /*
     *************************** SECURITY CONFIG ***************************
     */

     /**
      * Set if SRTP should be used.
      * 
      * @param use true if SRTP should be used
      */
     public void setUseSRTP(boolean use) {
         try {
             // SRTP is stored as "1" or "0".
             mConfig.setPreferenceStringValue("use_srtp", use ? "1" : "0");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     /**
      * Should use SDES SRTP.
      * 
      * @return true if SDES SRTP should be used
      */
     public boolean isUseSRTP() {
         boolean use_srtp = false;
         try {
             // Any stored value other than "0" (case-insensitive) counts as enabled. A failed
             // read, including a null value, gives false.
             use_srtp = !mConfig.getPreferenceStringValue("use_srtp")
                     .equalsIgnoreCase("0");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
         return use_srtp;
     }

     /**
      * Set if ZRTP should be used.
      * 
      * @param use true if ZRTP should be used
      */
     public void setUseZRTP(boolean use) {
         try {
             // ZRTP is stored as "2" when enabled and "1" when disabled.
             mConfig.setPreferenceStringValue("use_zrtp", use ? "2" : "1");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     /**
      * Use ZRTP ?
      * 
      * @return true if use ZRTP
      */
     public boolean isUseZRTP() {
         boolean use_zrtp = false;
         try {
             // Any value other than "1" counts as enabled, so an unexpected stored value such as
             // "0" reads as true.
             use_zrtp = !mConfig.getPreferenceStringValue("use_zrtp")
                     .equalsIgnoreCase("1");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
         return use_zrtp;
     }
 
     /*
      *************************** TIMERS CONFIG ***************************
      */

     /**
      * Get registration timeout.
      * 
      * @return the current registration timeout, -1 if not set
      */

     public int getRegisterTimeout() {
         int timeout;
         try {
             // Integer.valueOf throws NumberFormatException on null as well as on non-numeric
             // text, so an unset value gives -1.
             timeout = Integer.valueOf(
                     mConfig.getPreferenceStringValue("tsx_rtd_timeout"));
         } catch (NumberFormatException e) {
             timeout = -1;
         }

         return timeout;
     }

     /**
      * Get call hangup timeout.
      * 
      * @return the timeout to apply when hanging up call, -1 if not set
      */

     public int getHangupTimeout() {
         int timeout;
         try {
             // Reads only tsx_btd_timeout, even though setHangupTimeout writes both the ctd and
             // btd keys.
             timeout = Integer.valueOf(
                     mConfig.getPreferenceStringValue("tsx_btd_timeout"));
         } catch (NumberFormatException e) {
             timeout = -1;
         }

         return timeout;
     }
     
    /**
     * Get the keep alive interval.
     * 
     * @param type According to the transport type the regarding settings will be retrieved.
     * 
     * @return the keep-alive interval
     */
    public int getKeepAliveInterval(SignalingTransportType type) {
        // Each transport reads its own interval through the wrapper, and any other value falls
        // back to the UDP interval.
        switch (type) {
        case UDP:
            return mConfig.getUdpKeepAliveInterval();
        case TCP:
            return mConfig.getTcpKeepAliveInterval();
        case TLS:
            return mConfig.getTlsKeepAliveInterval();
        default:
            return mConfig.getUdpKeepAliveInterval();
        }
    }
    
    public void setKeepAliveInterval(SignalingTransportType type, int interval) {
        switch (type) {
        case UDP:
            // The same interval is written for both the wifi and mobile keys of the chosen
            // transport.
            mConfig.setPreferenceStringValue("keep_alive_interval_wifi", 
                    String.valueOf(interval));
            
            mConfig.setPreferenceStringValue("keep_alive_interval_mobile", 
                    String.valueOf(interval));
            break;
        case TCP:
            mConfig.setPreferenceStringValue("tcp_keep_alive_interval_wifi", 
                    String.valueOf(interval));
            
            mConfig.setPreferenceStringValue("tcp_keep_alive_interval_mobile", 
                    String.valueOf(interval));
            break;
        case TLS:
            mConfig.setPreferenceStringValue("tls_keep_alive_interval_wifi", 
                    String.valueOf(interval));
            
            mConfig.setPreferenceStringValue("tls_keep_alive_interval_mobile", 
                    String.valueOf(interval));
            break;
        default:
            break;
        }
    }


    /**
      * Set registration timeout.
      * 
      * @param timeout the new registration timeout, ignored if below -1
      */
     public void setRegisterTimeout(int timeout) {
         // -1 is accepted and stored, while any lower value is silently ignored.
         if( timeout >= -1) {
             mConfig.setPreferenceStringValue("tsx_rtd_timeout",
                     String.valueOf(timeout));
         }
     }

     /**
      * Set call hangup timeout.
      * 
      * @param timeout the timeout to apply when hanging up call, ignored if below -1
      */
     public void setHangupTimeout(int timeout) {
         if( timeout >= -1) {
             // Writes the same timeout to both the ctd and btd transaction timer keys.
             mConfig.setPreferenceStringValue("tsx_ctd_timeout",
                     String.valueOf(timeout));
             mConfig.setPreferenceStringValue("tsx_btd_timeout",
                     String.valueOf(timeout));
         }
     }
     
     /*
      *************************** TONE CONFIG ***************************
      */
     
     /**
      * Set if ringtone should be played at the moment
      * @param enabled set to true if ringtone should be enabled
      */
     public void enableRingtone(boolean enabled) {
         // No try block here, so a wrapper exception reaches the caller.
         mConfig.setPreferenceBooleanValue("enable_ringtone", enabled);
     }
     
     /**
      * Set if ringbacktone should be played at the moment
      * @param enabled set to true if ringbacktone should be enabled
      */
     public void enableRingbacktone(boolean enabled) {
         // Written as a "1" or "0" string and read back below as an integer.
         mConfig.setPreferenceStringValue("use_native_ringback_tone", enabled ? "1" : "0");
     }
     
     public boolean isRingbackToneEnabled() {
         // Defaults to 1, so the ringback tone counts as enabled until it is explicitly turned
         // off.
         return mConfig.getPreferenceIntegerValue("use_native_ringback_tone", 1) == 1;
     }
     

     
     /*
      *************************** DTMF CONFIG ***************************
      */

     /**
      * Set the DTMF mode to be used when sending data.
      * 
      * @param mode the dtmf mode to use
      */
     public void setDTMFmode(DTMF_MODE mode) {
         try {
             // Stores the enum ordinal, so reordering or inserting DTMF_MODE constants changes how
             // stored values read back.
             mConfig.setPreferenceStringValue("dtmf_mode", String.valueOf(mode.ordinal()));
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     /**
      * Get the dtmf mode to use when sending data.
      * 
      * @return the dtmf mode
      */
     public DTMF_MODE getDTMFmode() {
         // Exceptions are not caught. An unset or non-numeric value throws NumberFormatException,
         // and a number outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         int timeout = Integer.valueOf(
                 mConfig.getPreferenceStringValue("dtmf_mode"));
         return DTMF_MODE.values()[timeout];
     }
     
     public boolean isDigestEnabled() {
         try {
             // addAccount reads this flag to set the new account's credential datatype.
             return mConfig.getPreferenceBooleanValue("use_digest");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return false;
         }
     }
     
     public void setDigestEnabled(boolean enabled) {
         try {
             mConfig.setPreferenceBooleanValue("use_digest", enabled);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public boolean isMwiEnabled() {
         try {
             // addAccount copies this flag into the new account's mwi_enabled field.
             return mConfig.getPreferenceBooleanValue("use_mwi");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return false;
         }
     }
     
     public void setMwiEnabled(boolean enabled) {
         try {
             mConfig.setPreferenceBooleanValue("use_mwi", enabled);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     public String getContactDetails() {
         try {
             // addAccount copies this value into each new account; returns null when the read
             // fails.
             return mConfig.getPreferenceStringValue("contact_details");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }
     
     public void setContactDetails(String contactDetails) {
         try {
             mConfig.setPreferenceStringValue("contact_details", contactDetails);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }

     public String getContactDetailsUri() {
         try {
             return mConfig.getPreferenceStringValue("contact_details_uri");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return null;
         }
     }

     public void setContactDetailsUri(String contactDetailsUri) {
         try {
             mConfig.setPreferenceStringValue("contact_details_uri", contactDetailsUri);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public void setVideoQualityMode(VIDEO_QUALITY_MODE mode) {
    	 // Each mode writes a capture size as "WxH@fps" and a VP8 entry as "WxH@0". Most modes
    	 // also set H.264 profile 66 and a level between 20 and 31.
    	 switch (mode) {
			case VIDEO_MODE_1920_1080:
				// This branch stores a 720x480@15 capture size with a 1920x1080 VP8 entry and
				// leaves both H.264 keys as they were.
				mConfig.setPreferenceStringValue("video_capture_size", "720x480@15");
				mConfig.setPreferenceStringValue("VP8", "1920x1080@0");
				break;
			case VIDEO_MODE_1280_720:
				mConfig.setPreferenceStringValue("video_capture_size", "1280x720@15");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "31");
				mConfig.setPreferenceStringValue("VP8", "1280x720@0");
				break;
			case VIDEO_MODE_720_480:
				mConfig.setPreferenceStringValue("video_capture_size", "720x480@15");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "22");
				mConfig.setPreferenceStringValue("VP8", "720x480@0");
				break;
			case VIDEO_MODE_720_480_PORTRAIT:
				mConfig.setPreferenceStringValue("video_capture_size", "480x720@15");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "22");
				mConfig.setPreferenceStringValue("VP8", "480x720@0");
				break;
			case VIDEO_MODE_176_144:
				mConfig.setPreferenceStringValue("video_capture_size", "176x144@15");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "20");
				mConfig.setPreferenceStringValue("VP8", "176x144@0");
				break;
			case VIDEO_MODE_176_144_PORTRAIT:
				mConfig.setPreferenceStringValue("video_capture_size", "144x176@15");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "20");
				mConfig.setPreferenceStringValue("VP8", "144x176@0");
				break;
			case VIDEO_MODE_352_288_PORTRAIT:
				mConfig.setPreferenceStringValue("video_capture_size", "288x352@30");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "20");
				mConfig.setPreferenceStringValue("VP8", "288x352@0");
				break;
			case VIDEO_MODE_352_288:
			// The default constant, the 352x288 constant and any unlisted mode all write the same
			// 352x288@30 settings.
			case VIDEO_MODE_DEFAULT:
			default:
				mConfig.setPreferenceStringValue("video_capture_size", "352x288@30");
				mConfig.setPreferenceStringValue("codec_h264_profile", "66");
				mConfig.setPreferenceStringValue("codec_h264_level", "20");
				mConfig.setPreferenceStringValue("VP8", "352x288@0");
				break;
		}
     }
     
     public VIDEO_QUALITY_MODE getVideoQualityMode() {
    	 // Only two capture sizes are recognised. "720x480@15" maps to VIDEO_MODE_720_480, and
    	 // every other size, portrait ones included, reads back as VIDEO_MODE_352_288.
    	 String videoQuality = mConfig.getPreferenceStringValue("video_capture_size", "352x288@30");
    	 if("720x480@15".equals(videoQuality)) {
    		 return VIDEO_QUALITY_MODE.VIDEO_MODE_720_480;
    	 }else
    	 if("1280x720@15".equals(videoQuality)) {
    		 return VIDEO_QUALITY_MODE.VIDEO_MODE_1280_720;
    	 }
    	 
    	 return VIDEO_QUALITY_MODE.VIDEO_MODE_352_288;
     }
     
     public void setEC(int mode, int tail) {
    	 // The echo mode and tail length are written together, with no range checks on either
    	 // value.
    	 mConfig.setPreferenceStringValue("echo_mode", String.valueOf(mode));
    	 mConfig.setPreferenceStringValue("echo_cancellation_tail", String.valueOf(tail));
     }
     
     public int getECMode(){
    	 int result;
    	 try {
    		 // Gives 0 when the value is unset or not numeric; other exceptions are not caught.
    		 result = Integer.valueOf(mConfig.getPreferenceStringValue("echo_mode"));
    	 }catch (NumberFormatException e) {
    		 result = 0;
    	 }
    	 
    	 return result;
     }
     
     public int getECTailLength() {
    	int result;
     	try {
     		// Same parsing as getECMode: an unset or non-numeric tail gives 0.
     		result = Integer.valueOf(mConfig.getPreferenceStringValue("echo_cancellation_tail"));
     	}catch (NumberFormatException e) {
     		result = 0;
     	}
     	  
     	return result;
     }

     public boolean isTelephonyManagmentEnabled() {
         try {
             // Unlike the other boolean getters here, a failed read returns true.
             return mConfig.getPreferenceBooleanValue("telephony_management");
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             return true;
         }
     }

     public void setTelephonyManagmentEnabled(boolean enabled) {
         try {
             mConfig.setPreferenceBooleanValue("telephony_management", enabled);
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public int getSoundClockRate() {
         int rate;
         try {
             // Tries three sources in turn: the stored rate, then
             // Compatibility.getDefaultFrequency(), and finally a fixed 16000 if both fail to
             // parse.
             rate = Integer.valueOf(mConfig.getPreferenceStringValue("snd_clock_rate"));
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
             try{
            	 rate = Integer.valueOf(Compatibility.getDefaultFrequency());
             }catch (Exception ee) {
            	 Log.e(THIS_FILE, ee.getMessage());
            	 rate = 16000;
             }
         }
         return rate;
     }
     
     public void setSoundClockRate(int rate) {
         try {
             mConfig.setPreferenceStringValue("snd_clock_rate", String.valueOf(rate));
         } catch (Exception e) {
             Log.e(THIS_FILE, e.getMessage());
         }
     }
     
     public static void setLogLevel(int level, boolean use_file) {
         // Static, so it changes the shared Log settings for every user of Log, not just this
         // instance.
         Log.setLogLevel(level);
         Log.setUseFile(use_file);
     }
     
     public boolean LoadFromDb() {
         return false;
     }
     
     public boolean SaveToDb() {
         return false;
     }

     public void onDestroy() {
     }
     
     
     
     /*
      *************************** ENUMS  ***************************
      */
     
     public enum TLSMethod {
    	 /**
    	  * Each constant carries the numeric code that setTLSMethod stores and getTLSMethod reads
    	  * back.
    	  */
    	 SSL_UNSPECIFIED_METHOD(0),
    	 TLSV1_METHOD(31), 
    	 SSLV2_METHOD(20), 
    	 SSLV3_METHOD(30), 
    	 SSLV23_METHOD(23);
    	 
    	 private int method;
    	 TLSMethod(int method){
    		 this.method = method;
    	 }
    	 
    	 public int getMethod() {
    		 return method;
    	 }
    	 
    	 /**
    	  * Overloads the enum's built-in valueOf(String) with a linear search by code; it returns
    	  * null when no constant matches, for example for 99.
    	  */
    	 public static TLSMethod valueOf(int method) {
    		 TLSMethod[] methods = TLSMethod.values();
    		 
    		 for(TLSMethod meth : methods) {
    			 if(method == meth.getMethod()) {
    				 return meth;
    			 }
    		 }
    		 return null;
    	 }
     }
     
     /**
      * setVideoQualityMode gives VIDEO_MODE_DEFAULT and VIDEO_MODE_352_288 identical settings.
      */
     public enum VIDEO_QUALITY_MODE {
    	 VIDEO_MODE_DEFAULT,
    	 VIDEO_MODE_352_288,
    	 VIDEO_MODE_720_480,
    	 VIDEO_MODE_1280_720,
    	 VIDEO_MODE_1920_1080,
    	 VIDEO_MODE_352_288_PORTRAIT,
    	 VIDEO_MODE_720_480_PORTRAIT,
    	 VIDEO_MODE_176_144,
    	 VIDEO_MODE_176_144_PORTRAIT
     }
     
     /**
      * Persisted by ordinal (AUTO=0, RTP=1, INBAND=2, INFO=3), so the constant order is part of
      * the stored format.
      */
     public enum DTMF_MODE {
    	 AUTO,
    	 RTP,
    	 INBAND,
    	 INFO
     }

     public enum SignalingTransportType {
         /**
          * The codes 1 to 3 are what is stored under signaling_transport and compared in
          * addAccount.
          */
         UDP(1),
         TCP(2),
         TLS(3);
         private  int value;

         SignalingTransportType(int value){
             this.value = value;
         }

         public int getValue(){
             return value;
         }

         /**
          * Linear search by code; any code outside 1 to 3 returns null.
          */
         public static SignalingTransportType getTypeByValue(int value) {
             for (SignalingTransportType t : SignalingTransportType.values()) {
                if(t.getValue() == value)
                    return t;
             }
             return null;
         }
         
     }
 }
