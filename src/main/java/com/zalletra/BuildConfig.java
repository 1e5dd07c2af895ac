/*
 * Written as the Android build would generate it (there is no Gradle here): the build's flags that
 * the code reads. This build talks to the QA server and lets the customer be chosen by PIN.
 */
package com.zalletra;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.zalletra";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean PROD = false;
    public static final boolean allowCustomerSet = true;
    public static final boolean PRE_DOWNLOAD_AUDIOS = false;
    public static final String GDPR_URL_LABEL = null;
}
