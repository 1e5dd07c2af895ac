/*
 * Downloads files through DownloadUrl, either one at a time as a bolts Task or as a batch of up to
 * three at once. Each file is written to a ".part" file and renamed to its target when done. The
 * pending counter is shared by all batches, so start and queueUpdate count every file still
 * waiting, not only the current call's. Events go to whichever notifier is set at that moment.
 */
package com.renleren.common.utils

import bolts.Task
import bolts.TaskCompletionSource
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Downloads files (through DownloadUrl) and reports the queue to one Notification: start with the
 * number queued, queueUpdate with the number left after each file, finished when none is left.
 */
object FileDownloader {

    private val TAG = FileDownloader::class.java.simpleName

    data class Download(@JvmField val url: String, @JvmField val file: File)

    open class Notification {
        open fun start(downloads: Int) {}
        open fun queueUpdate(queue: Int) {}
        open fun finished() {}
    }

    @Volatile
    private var notifier = Notification()

    /**
     * Counts the files queued by downloadFiles that have not yet ended, whether they succeeded or
     * failed.
     */
    private val pending = AtomicInteger()

    @JvmStatic
    fun setNotifier(notification: Notification) {
        notifier = notification
    }

    /** Downloads to a ".part" file first, so a failed download leaves no file behind. */
    private fun download(download: Download): Single<File> {
        download.file.parentFile?.mkdirs()
        val part = File(download.file.path + ".part")
        return DownloadUrl.asFile(download.url, part).map {
            // renameTo returns false rather than throwing, so a failed move becomes an error of
            // the Single here.
            if (!it.renameTo(download.file)) throw IOException("Cannot move $it to ${download.file}")
            download.file
        }
    }

    @JvmStatic
    fun downloadTask(download: Download): Task<File> {
        val source = TaskCompletionSource<File>()
        // A Throwable that is not an Exception is wrapped, since a bolts Task holds only
        // Exceptions.
        download(download).subscribe({ source.trySetResult(it) }, { source.trySetError(it as? Exception ?: RuntimeException(it)) })
        return source.task
    }

    /** Queues the files, three downloading at a time; a failed file is logged and skipped. */
    @JvmStatic
    fun downloadFiles(downloads: Collection<Download>) {
        notifier.start(pending.addAndGet(downloads.size))
        if (downloads.isEmpty()) {
            notifier.finished()
            return
        }
        // A failed download still emits its target file, so it counts down pending and finished is
        // reached even when some files fail.
        Flowable.fromIterable(downloads.toList())
            .flatMapSingle({ d: Download -> download(d).doOnError { Log.w(TAG, "Download failed: ${d.url}", it) }.onErrorReturnItem(d.file) }, false, 3)
            .subscribe({ _: File ->
                val left = pending.decrementAndGet()
                notifier.queueUpdate(left)
                if (left == 0) notifier.finished()
            }, { Log.w(TAG, "downloadFiles", it) })
    }
}
