/*
 * Keeps a single MediaPlayer for the app and posts an AudioPlayerNotification with the file and
 * PLAY, PAUSE or STOP on every change. player and currentFile are set and cleared together. A new
 * file always goes through stop first, so only one file ever plays.
 */
package com.renleren.common.utils

import android.media.MediaPlayer
import de.greenrobot.event.EventBus
import java.io.File

/** Plays one audio file at a time and posts each change as an AudioPlayerNotification on the EventBus. */
object AudioPlayer {

    class AudioPlayerNotification(@JvmField val file: File?, @JvmField val status: Status) {
        enum class Status { PLAY, PAUSE, STOP }
    }

    private var player: MediaPlayer? = null

    @JvmStatic
    var currentFile: File? = null
        private set

    @JvmStatic
    fun isPlaying(): Boolean = player?.isPlaying == true

    private fun post(status: AudioPlayerNotification.Status) = EventBus.getDefault().post(AudioPlayerNotification(currentFile, status))

    @JvmStatic
    fun stop() {
        player?.release()
        player = null
        // Posts before currentFile is cleared, so STOP names the file that was loaded; when
        // nothing is loaded, nothing is posted.
        if (currentFile != null) post(AudioPlayerNotification.Status.STOP)
        currentFile = null
    }

    /** Pauses the file when it is playing, resumes it when paused, otherwise plays it from the start. */
    @JvmStatic
    fun playOrPauseOrResumeFile(file: File) {
        val current = player
        when {
            current != null && file == currentFile && current.isPlaying -> {
                current.pause()
                post(AudioPlayerNotification.Status.PAUSE)
            }
            // The same file is loaded but paused, so it resumes where it stopped.
            current != null && file == currentFile -> {
                current.start()
                post(AudioPlayerNotification.Status.PLAY)
            }
            else -> {
                // stop releases and announces the old file before currentFile is replaced.
                stop()
                currentFile = file
                player = MediaPlayer().apply {
                    setDataSource(file.absolutePath)
                    // When playback ends the player is released and STOP is posted, so the next
                    // call plays the file from the start.
                    setOnCompletionListener { AudioPlayer.stop() }
                    // prepare blocks the calling thread until the file is ready to play.
                    prepare()
                    start()
                }
                post(AudioPlayerNotification.Status.PLAY)
            }
        }
    }
}
