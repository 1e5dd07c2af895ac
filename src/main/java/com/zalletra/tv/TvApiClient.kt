package com.zalletra.tv

import com.renleren.common.CFApp
import com.renleren.common.extensions.trustAllCerts
import com.renleren.common.utils.Log
import com.zalletra.app.t
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.tv.xml.Category
import com.zalletra.tv.xml.Channel
import com.zalletra.tv.xml.Genre
import com.zalletra.tv.xml.TVs
import com.zalletra.tv.xml.TelevisionResponse
import com.zalletra.tv.xml.TvStatus
import com.zalletra.tv.xml.VOD
import com.zalletra.tv.xml.VODPolicyList
import com.zalletra.tv.xml.VODPurchaseList
import com.zalletra.tv.xml.VideoMetadata
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Wraps a Retrofit service that talks XML to the TV server at the given base URL. Its client,
 * Retrofit instance and service are lazy and chained, so none of them is built until the first
 * call on this object.
 */
class TvApiClient(private val server: String) {
    companion object {
        private val TAG : String = TvApiClient::class.java.simpleName
    }
    private val interceptor: HttpLoggingInterceptor by lazy {
        val i = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.v(TAG, message)
            }
        })
        i.level = HttpLoggingInterceptor.Level.BODY
        i
    }

    private val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.trustAllCerts()
        // The user agent comes from the stored application context, which is read when the client
        // is first built rather than when this object is constructed.
        builder.addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
        builder.build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(server)
                .client(client)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
    }

    /**
     * The service is created once and shared by every method below.
     */
    private val service: TvRemoteApi by lazy {
        retrofit.create(TvRemoteApi::class.java)
    }

    // Client

    fun _tvMethod(method: String, room: String, zone: String? = null) = service.tvMethod(method, room, zone).subOnIoAndConvertReturn()
    /**
     * Unlike the helpers that call it, this takes no default zone, so the zone must always be
     * passed, even if it is null.
     */
    fun _sendKey(room: String, key: String, zone: String?) = service.sendKey(room, key, zone).subOnIoAndConvertReturn()

    fun powerOn(room: String, zone: String? = null) = _tvMethod("PowerOn", room, zone)
    fun powerOff(room: String, zone: String? = null) = _tvMethod("PowerOff", room, zone)
    fun powerToggle(room: String, zone: String? = null) = _tvMethod("PowerKey", room, zone)
    fun channelUp(room: String, zone: String? = null) = _tvMethod("ChannelIncrease", room, zone)
    fun channelDown(room: String, zone: String? = null) = _tvMethod("ChannelDecrease", room, zone)
    fun volumeUp(room: String, zone: String? = null) = _tvMethod("VolumeIncrease", room, zone)
    fun volumeDown(room: String, zone: String? = null) = _tvMethod("VolumeDecrease", room, zone)
    fun mute(room: String, zone: String? = null) = _tvMethod("Mute", room, zone)
    fun unmute(room: String, zone: String? = null) = _tvMethod("Unmute", room, zone)
    fun muteToggle(room: String, zone: String? = null) = _tvMethod("MuteKey", room, zone)
    fun tvGuide(categoryIndex: String?, room: String, zone: String? = null) = service.tvGuide(categoryIndex, room, zone).subOnIoAndConvertReturn()

    /**
     * The channel number is unwrapped when this is called, not when the Completable is subscribed.
     * A channel with a null number therefore throws a NullPointerException straight to the caller
     * instead of reaching the error handler.
     */
    fun setChannel(channel: Channel, room: String, zone: String? = null, category: String? = null) = service.setChannel(room, channel.number!!, zone, category).subOnIoAndConvertReturn()

    fun cursorUp(room: String, zone: String? = null) = _sendKey(room, "up", zone)
    fun cursorDown(room: String, zone: String? = null) = _sendKey(room, "down", zone)
    fun cursorLeft(room: String, zone: String? = null) = _sendKey(room, "left", zone)
    fun cursorRight(room: String, zone: String? = null) = _sendKey(room, "right", zone)
    fun enter(room: String, zone: String? = null) = _sendKey(room, "enter", zone)
    fun exit(room: String, zone: String? = null) = _sendKey(room, "exit", zone)

    ///////////
    /// TVs ///
    ///////////

    fun tvCategories(room: String): Single<List<Category>> = service.tvCategories(room).subscribeOn(Schedulers.io()).map {
        // Unlike the Completable calls, this passes the server's answer through without checking
        // any "OK" response.
        it.categories
    }

    /**
     * Fetches the status of every device and keeps those whose room number equals the given room.
     * The result is an empty list when none match.
     */
    fun tvStatusForRoom(room: String): Single<List<TvStatus>> = tvStatus().map { it.tvStatus.filter { it.roomNr == room } }

    /**
     * Returns the tvStatus of all devices.
     */
    fun tvStatus(): Single<TVs> = service.tvStatus().subscribeOn(Schedulers.io())

    ///////////
    // MOVIES

    fun getCleanMoviesWithRented(room: String, language: String = "en"): Single<VOD> = getMoviesWithRented(room, language, false)
    /**
     * Passing true keeps only adult genres. The clean variant keeps every genre the policy allowed
     * but leaves adult genres untouched when rented movies are gathered.
     */
    fun getAdultMoviesWithRented(room: String, language: String = "en"): Single<VOD> = getMoviesWithRented(room, language, true)

    /**
     * Both requests run under zipWith, so a failure in either fails the result. The exception is
     * the policy request, which falls back to a default instead of failing.
     */
    private fun getMoviesWithRented(room: String, language: String, adultOnly: Boolean = false) =
            fetchRentedMovies(room)
                    .zipWith(getMoviesWithPolicy(room, language)) // Combines the rented movies with the vod movies
                    .map { (rentedMovies: VODPurchaseList, moviesList: VOD) ->
                        if (adultOnly) moviesList.genres = moviesList.genres.filter { it.isAdult }
                        // Transforms the rented movies list to a map to find them easily.
                        val hashRented = rentedMovies.purchasedMovies.associate { Pair(it.movie_id, it.expiration_date) }
                        // With no rented movies the list is returned as it is. Empty genres are
                        // kept in this case, because the filter below is never reached.
                        if (hashRented.isEmpty()) return@map moviesList

                        val rentedGenre = ArrayList<VideoMetadata>()

                        // Iterates through all the movies removing the ones that are present in the rented list.
                        moviesList.genres = moviesList.genres.onEach { genre ->
                            if (adultOnly || !genre.isAdult) {
                                // A movie listed in several genres is added once per genre here.
                                // The distinctBy below leaves a single copy in the rented genre.
                                genre.movies.forEach { movie ->
                                    hashRented[movie.id]?.let { expirationDate ->
                                        movie.purchased = true
                                        // The rented movie is the same object that stays in the
                                        // genre until the minus below, so these flags travel with
                                        // it into the rented genre.
                                        movie.expiration_date = expirationDate
                                        rentedGenre.add(movie)
                                    }
                                }
                                // This subtracts everything collected so far, including movies
                                // from earlier genres. Those have already been removed, so the
                                // result is the same. For example, with rented ids {7} and a genre
                                // holding 5, 7 and 9, the genre keeps 5 and 9.
                                genre.movies = genre.movies.minus(rentedGenre)
                            }
                        }
                        // Adds the rented genre to the top of the list
                        moviesList.genres = listOf(Genre(moviesList.genres.size.toLong() + 1, t("Rented_Movies"), null, null, rentedGenre.distinctBy { it.id })) + moviesList.genres
                        // This also drops the rented genre when no rented id matched any listed
                        // movie.
                        moviesList.genres = moviesList.genres.filter { it.movies.isNotEmpty() } // remove the empty genres.
                        moviesList
                    }

    var rentedMovies: Single<VODPurchaseList>? = null

    /**
     * Requests the rented movies for the given room from the tv remote.
     */
    private fun fetchRentedMovies(room: String): Single<VODPurchaseList> =
            service.getRentedMovies(room)

    /**
     * Combines the vod policy with the movies, marking adult genres and removing them when the policy forbids adult content.
     */
    private fun getMoviesWithPolicy(room: String, language: String = "en"): Single<VOD> =
            getVodPolicy(room).zipWith(getOriginalMovieList(room, language)).map { (policy, vod: VOD) ->
                vod.policy = policy
                // A null genre name is checked as an empty string.
                vod.genres.forEach { it.isAdult = TvAdultPolicy.isAdultGenre(it.name ?: "") }
                // The policy name is matched exactly. getVodPolicy turns a failed, null or blank
                // policy into this value, so in any of those cases adult genres are removed.
                if (policy == "no_adult_content") { // Removes adult genres
                    vod.genres = vod.genres.filter { !it.isAdult }
                }
                vod
            }

    /**
     * Fetches the vod policy of the IMAC and returns its name.
     */
    private fun getVodPolicy(room: String) = service.getVodPolicy(room)
            .onErrorReturnItem(VODPolicyList()) // Fetch errors cause everything to fail,so we return an empty list of policies.
            .map { policy ->
                // If not set it's "no_adult_content" so it's better to assume that.
                // It's also possible that the tv-remote frontend doesn't set the name before a user edits the policy, leaving it null or empty instead.
                policy.policy?.name?.trim()?.takeIf { it.isNotEmpty() } ?: "no_adult_content"
            }

    /**
     * Fetches the vod movies from the IMAC and returns a VOD object.
     */
    private fun getOriginalMovieList(room: String, language: String) =
            service.movies(room, language)
                    .map {
                        // Genre ids count from 0 in the server's order. They are assigned before
                        // the policy filter, so filtered lists can skip numbers.
                        var i = 0L
                        // The prefix is removed before the server URL is prepended. For example,
                        // "/minimyth/a.jpg" becomes server + "/a.jpg", while a null image stays
                        // null.
                        it.genres = it.genres.onEach { genre ->
                            // Inserts the genre name in each movie of that genre.
                            genre.id = i++
                            genre.movies.forEach { movie ->
                                movie.genre = genre.name
                                // this is hack. remove the extra part of the url which is bad after all.
                                movie.image = movie.image?.removePrefix("/minimyth")?.let { server + it }
                            }
                        }
                        it
                    }

    /**
     * Here the zone is required, unlike the playback controls below.
     */
    fun playMovie(movieId: String, lang: String, room: String, zone: String) =
            service.playMovie(room, zone, movieId, lang).subOnIoAndConvertReturn()

    fun fastRewind(room: String, zone: String? = null) = _tvMethod("FastRewind", room, zone)
    /**
     * The method name is sent as written, so the server receives lowercase "stop" next to
     * capitalised names such as "FastRewind".
     */
    fun stop(room: String, zone: String? =  null) = _tvMethod("stop", room, zone)
    fun resume(room: String, zone: String? =  null) = _tvMethod("resume", room, zone)
    fun pause(room: String, zone: String? =  null) = _tvMethod("pause", room, zone)
    fun fastForward(room: String, zone: String? =  null) = _tvMethod("FastForward", room, zone)

    // Fails with a TV error unless the response is "OK".
    private inline fun Single<TelevisionResponse>.subOnIoAndConvertReturn() = this.subscribeOn(Schedulers.io()).map {
        // Any value other than "OK" raises the TV error. A null response also fails this check,
        // but the !! then throws a NullPointerException instead. ignoreElement drops the Unit
        // result, so callers only see completion or an error.
        if (it.response != "OK") throw TVError.createTvError(it.response!!)
    }.ignoreElement()!!
}
