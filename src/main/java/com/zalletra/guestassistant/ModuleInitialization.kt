/*
 * Registers the Koin module that builds the guest assistant's local store, HTTP clients and
 * repositories, plus a setup function that connects routing and user state to app-wide
 * observables. Each single is created on first request and then reused, so every repository's box
 * comes from the same ObjectBox store. The authenticated client takes its token from the user
 * repository's stream, and initGuestAssistantModule feeds that same stream into
 * AppObservables.user. Koin must be started with this module and a Context before
 * initGuestAssistantModule runs.
 */
package com.zalletra.guestassistant

import android.content.Context
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.EntityConfig
import com.zalletra.app.Server
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.chat.ChatRepositoryImpl
import com.zalletra.guestassistant.chat.ChatMessage
import com.zalletra.guestassistant.chat.NiceChatApi
import com.zalletra.guestassistant.api1.ApiV1Client
import com.zalletra.guestassistant.notifications.NotificationsApiV1
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.notifications.NotificationsRepositoryImpl
import com.zalletra.guestassistant.notifications.PushToken
import com.zalletra.guestassistant.notifications.PushTokenRepository
import com.zalletra.guestassistant.notifications.VisibleNotification
import com.zalletra.guestassistant.requests.Note
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.requests.RequestsRepositoryV2
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserLocalRepository
import com.zalletra.guestassistant.user.UserRemoteRepository
import com.zalletra.guestassistant.user.UserRemoteRepositoryV2
import com.zalletra.guestassistant.user.UserRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.ChatApiInterface
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.guestuapi.EnvironmentHeadersInterceptor
import com.zalletra.guestuapi.LanguageHeaderInterceptor
import com.zalletra.guestuapi.NiceRequestsApi
import com.zalletra.guestuapi.UserAuthenticatedApiClient
import io.objectbox.BoxStore
import io.reactivex.rxkotlin.Observables
import io.swagger.client.api.EndUsersApi
import java.io.File
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext

const val USER_API_CONTEXT_NAME = "UserApi"

val guestAssistantKoinModule = module {

	// Reads the mapping text from a string resource once, when this singleton is first requested.
	single { CountryIsoCodeToServerId(get<Context>().resources.getString(R.string.server_country_ids)) }

	single {
		val context = get<Context>()
		// If building the store throws, the directory deleted is
		// filesDir/objectbox/GuestAssistantBox, matching the builder's name, and the store is
		// rebuilt empty. All locally stored data is lost, and a second failure propagates out of
		// Koin.
		try {
			MyObjectBox.builder()
					.name("GuestAssistantBox")
					.androidContext(context)
					.build()
		} catch (e: Exception) {
			File(context.filesDir, "objectbox/GuestAssistantBox").deleteRecursively()
			MyObjectBox.builder()
					.name("GuestAssistantBox")
					.androidContext(get<Context>())
					.build()
		}
	}

	// Every box in this module comes from the single shared BoxStore above.
	single<NotificationsRepository> {
		NotificationsRepositoryImpl(get<BoxStore>().boxFor(VisibleNotification::class.java))
	}

	single { Settings(get<Context>()) }

	single { EnvironmentHeadersInterceptor.fromContext(get<Context>()) }

	// Passed as a lambda so the language is read on each call rather than fixed at creation; it
	// yields null while no language is set.
	single { LanguageHeaderInterceptor({ AppObservables.currentLanguage.getValue()?.code }) }

	// Captured once on first resolution, so every client built from it keeps that server even if
	// the build value changes later.
	single { AppObservables.build.server }

	// Full bodies are logged only when verbose API logging is on; otherwise nothing is logged. The
	// flag is read once, when this singleton is first created.
	single { get<Server>().run { DeviceApiClient(api, authToken, get<EnvironmentHeadersInterceptor>(), get<LanguageHeaderInterceptor>(), if (AppObservables.verboseLogs.apis) HttpLoggingInterceptor { Log.r("DeviceApiClient", it) }.apply { level = HttpLoggingInterceptor.Level.BODY } else HttpLoggingInterceptor { Log.d("DeviceApiClient", it) }.apply { level = HttpLoggingInterceptor.Level.NONE })
	} }
	// Uses the device client, which authenticates with the server's authToken rather than a user's
	// access token.
	single { get<DeviceApiClient>().run { createService(EndUsersApi::class.java) } }

	// The app id is also passed as a lambda, so EntityConfig.appId is read when needed, not at
	// construction.
	single { ApiV1Client(get<Server>().appUserStuff, { EntityConfig.appId }) }
	single { NotificationsApiV1(get<ApiV1Client>(), { AppObservables.currentLanguage.getValue()?.code }) }
	single { PushTokenRepository(get<BoxStore>().boxFor(PushToken::class.java), get<NotificationsApiV1>()) }

	single<UserRemoteRepository> { UserRemoteRepositoryV2(get<EndUsersApi>(), get())}

	single {
		val server = get<Server>()
		// A missing access token becomes an empty string, and distinctUntilChanged means the
		// client only sees actual token changes.
		UserAuthenticatedApiClient(server.api, get<UserRepositoryInterface>().userObservable.map { it.accessToken ?: "" }.distinctUntilChanged(), { Log.v("UserAuthenticatedApiClient", it) }, get<EnvironmentHeadersInterceptor>(), get<LanguageHeaderInterceptor>(), if (AppObservables.verboseLogs.apis) HttpLoggingInterceptor { Log.r("UserAuthenticatedApiClient", it) }.apply { level = HttpLoggingInterceptor.Level.BODY } else HttpLoggingInterceptor { Log.d("UserAuthenticatedApiClient", it) }.apply { level = HttpLoggingInterceptor.Level.NONE }
		)
	}

	single<ChatApiInterface> { NiceChatApi(get()) }
	single { NiceRequestsApi(get<UserAuthenticatedApiClient>()) }

	single<RequestsRepository> {
		// Requests and their notes are kept in two separate boxes of the shared store.
		RequestsRepositoryV2(get(), get<BoxStore>().boxFor(Request::class.java), get<BoxStore>().boxFor(Note::class.java), get())
	}

	// The local user repository is created inline and not registered, so only this UserRepository
	// holds it.
	single<UserRepositoryInterface> { UserRepository(get(), UserLocalRepository(get<BoxStore>().boxFor(User::class.java))) }

	// Chat counts as available only while the app is visible and online and the loaded entity has
	// chat. combineLatest emits nothing until both sources have emitted once.
	single<ChatRepository> { ChatRepositoryImpl(get(), get<BoxStore>().boxFor(ChatMessage::class.java), get(), Observables.combineLatest(AppObservables.system.appVisibleAndOnline, EntityConfig.status) { visible, status -> visible && status is EntityConfig.Status.Loaded && status.entity.hasChat() }) }

}

/**
 * Call once, after Koin has started. Each call adds another router and another subscription. The
 * subscription is not kept, so user emissions keep reaching AppObservables.user for as long as the
 * source emits.
 */
fun initGuestAssistantModule() {

	AppRouteResolver.resolvers += GuestAssistantRouter()

	// Binding UserRepository to the UserObservable
	StandAloneContext.getKoin().koinContext.get<UserRepositoryInterface>().userObservable.subscribe(AppObservables.user)
}
