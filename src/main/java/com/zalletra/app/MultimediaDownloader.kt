package com.zalletra.app

import com.renleren.common.CFApp
import com.renleren.common.utils.FileDownloader
import com.renleren.common.utils.FileUtils
import com.renleren.common.utils.NetworkingUtils
import java.io.File
import pt.beware.RouteCore.Utils

class MultimediaDownloader {

    companion object {
        private val TAG = MultimediaDownloader::class.java.simpleName
    }

    private var toDownload = mutableListOf<FileDownloader.Download>()
    private var assets: List<String>
    private var destinationFolder = Utils.getFullPath("")

    init {
        assets = FileUtils.assetsFileList(CFApp.getStoredContext().resources, null)
    }

    fun addURL(vararg urls: String?) {
        urls.filterNotNull()
                .filter { it.isNotEmpty() }
                .forEach {
                    val lastSegmentOfURL = NetworkingUtils.getLastSegmentOfURL(it)
                    // Files bundled as assets with the same name are never downloaded.
                    if (assets.contains(lastSegmentOfURL)) return@forEach
                    val to = File(destinationFolder, lastSegmentOfURL)
                    // Existing files are skipped. Duplicate URLs in one call may still be queued
                    // twice.
                    if (!to.exists()) {
                        toDownload.add(FileDownloader.Download(it, to))
                    }
                }
    }

    fun download() {
        // Downloads everything queued so far. The queue is not cleared, so calling again repeats
        // these entries.
        FileDownloader.downloadFiles(toDownload)
    }
}
