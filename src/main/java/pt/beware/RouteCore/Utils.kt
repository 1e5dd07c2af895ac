package pt.beware.RouteCore

import com.renleren.common.extensions.StringExtensions
import java.io.File
import java.text.Normalizer

object Utils {

    /**
     * Resolved on first use, so RouteCore must be initialised before any relative path is
     * resolved.
     */
    private val externalFilesDir by lazy { RouteCore.getInstance().context.getExternalFilesDir(null) }

    /**
     * Computes the full path of a local resource, either as an existing absolute file or relative to the external files dir.
     */
    @JvmStatic fun getFullPath(localPath: String?): File? {

        if (localPath == null) return null

        // If it is an absolute path, means it is already downloaded and we can return it straight away.
        if (localPath.startsWith("/")) File(localPath).let { if (it.exists()) return it }

        // An absolute path whose file is missing also lands here, resolved under the external
        // files dir.
        return File(externalFilesDir, localPath)
    }

    @JvmStatic fun machinify(n: String): String {
        val machined = n.trim().replace(" ", "_").replace("__", "_")
        val asciIfyPattern = StringExtensions.ASCIIfyPattern
        // Decompose accented characters so their diacritics can be stripped
        return Normalizer.normalize(machined, Normalizer.Form.NFD)
            .replace(asciIfyPattern, "")
    }

    @JvmStatic fun isRequestable(requestable: Requestable): Boolean {
        // A null or blank URL counts as absent, so only a positive type id can make it requestable
        // then.
        return (requestable.requestTypeId > 0) || requestable.requestURL?.isNotBlank() ?: false
    }

    var NO_INTERNET: String = "no_internet"
}
