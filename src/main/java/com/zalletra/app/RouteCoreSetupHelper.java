/*
 * Builds the RouteCoreHelper configuration once and passes it on in setup(). The options object
 * lives in a static field, so later calls get that same instance, holding the build flag, server,
 * app id and rating setting read on the first call.
 */
package com.zalletra.app;

import com.zalletra.BuildConfig;
import com.zalletra.guest.GuestHelper;
import com.zalletra.services.AppDatabaseHelper;

import java.util.EnumSet;

import pt.beware.RouteCore.Multimedia;
import pt.beware.RouteCore.RouteCoreHelper;

@SuppressWarnings("FinalClass")
public final class RouteCoreSetupHelper {
    private static final String TAG = RouteCoreSetupHelper.class.getSimpleName();
    private static RouteCoreHelper.RouteCoreConfigurationOptions options;

    private RouteCoreSetupHelper() {
    }

    static RouteCoreHelper.RouteCoreConfigurationOptions getRouteCoreConfiguration() {
        if (options == null) {
            options = new RouteCoreHelper.RouteCoreConfigurationOptions();
            options.helperClass = AppDatabaseHelper.class;
            options.typesToAutoDownload = BuildConfig.PRE_DOWNLOAD_AUDIOS
                    ? EnumSet.of(Multimedia.Type.IMAGE, Multimedia.Type.AUDIO) : EnumSet.of(Multimedia.Type.IMAGE);

            options.server = AppObservables.build.getServer().getApp();
            Long aLong = EntityConfig.getAppId();
            // A missing app id becomes 0; a present one is narrowed to int.
            options.appId = aLong == null ? 0 : aLong.intValue();

            // B2C parts are skipped whenever the guest settings hide place ratings.
            options.skipB2cStuff = !GuestHelper.get().showPlaceRatings();
        }
        return options;
    }

    public static void setup() {
        RouteCoreHelper.Configure(getRouteCoreConfiguration());
    }

}
