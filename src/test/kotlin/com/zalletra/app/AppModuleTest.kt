/*
 * Starts Koin with the common, app and guest-assistant modules and checks the lifetimes the app
 * module gives its definitions. The entity settings repository is one shared instance, while the
 * route and change-location interactors are created anew for every request.
 */
package com.zalletra.app

import com.zalletra.CoreTestApp
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.common.commonKoinModule
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.interactors.RouteInteractor
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AppModuleTest {

    @Test
    fun theAppModuleSharesItsSinglesAndMakesItsInteractorsAnewForEachCaller() {
        val app = RuntimeEnvironment.getApplication()
        app.startKoin(app, listOf(commonKoinModule, appModule, guestAssistantKoinModule))
        // The context comes from the standalone Koin started just above, so both get calls of each
        // pair resolve against the same definitions.
        val koin = StandAloneContext.getKoin().koinContext

        assertSame(koin.get<EntitySettingsRepository>(), koin.get<EntitySettingsRepository>())
        assertNotSame(koin.get<RouteInteractor>(), koin.get<RouteInteractor>())
        assertNotSame(koin.get<ChangeLocationInteractor>(), koin.get<ChangeLocationInteractor>())
    }
}
