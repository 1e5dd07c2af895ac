/*
 * Reads an English key-to-text map from a JSON file in app storage once, at construction, and
 * answers lookups from it. Construction also starts a download of the server's label response into
 * that same file.
 */
package com.zalletra.common

import com.renleren.common.CFApp
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.DownloadUrl
import com.google.gson.Gson
import com.zalletra.app.AppObservables
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileReader
import java.util.HashMap

class TestLocalization {
   val file: File = File(CFApp.storedContext.filesDir, "trans.json")
   /**
    * Read once during construction, from whatever the file holds at that moment.
    */
   val cached: Map<String, String> = loadFile()

   private fun loadFile(): Map<String, String> {
      try {
         // A missing file gives null and so an empty map; read or parse failures go to the catch
         // below.
         val translationsObj = file.takeIf { it.exists() }?.let {
            Gson().fromJson(FileReader(it), TestTranslationsJSON::class.java)
         }
         // Only the nested "translations" then "en" object is used, e.g.
         // {"translations":{"en":{"ok":"OK"}}} gives {ok=OK}.
         return translationsObj?.get("translations")?.get("en") ?: emptyMap()
      } catch (e: Exception) {
         return emptyMap()
      }
   }

   // Returns the cached translation, or the key itself when there is none.
   fun translate(idx: String?): String {
      // A null key returns an empty string, not the key.
      idx?.let {
         return cached[idx] ?: idx
      } ?: return ""
   }

   /**
    * Nested HashMap types let Gson parse the outer, language and key levels.
    */
   class TestTranslationsJSON : HashMap<String, HashMap<String, Map<String, String>>>()

   companion object {
      private val TAG = TestLocalization::class.java.simpleName
   }

   val url = "${AppObservables.build.server.app}/handlers/JsonProtocolHandler.ashx?Request=%5Btranslationlabels=true;applicationId=APPLICATION_ID;customerId=CUSTOMER_ID"

   /**
    * Declared after file and url, so both are initialized before the download starts; errors are
    * handed to subscribeErrors with TAG.
    */
   val x: Disposable = DownloadUrl.asFile(url, file).ignoreElement()
         .doOnComplete { loadFile() }
         .subscribeErrors(TAG, "Download and Load")
}
