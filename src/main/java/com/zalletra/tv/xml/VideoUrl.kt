package com.zalletra.tv.xml

import android.os.Parcelable
import com.zalletra.tv.VODLanguage
import kotlinx.android.parcel.Parcelize
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/*
This class describes the 'url' nodes of a video:

<url type="..." protocol="..." language="..." audiopid="..." subtitled="...">stream url</url>

Where:
<url.type is the type of stream
<url.protocol is the streaming protocol
<url.language is the language of the stream
<url.audiopid is the audio pid
<url.subtitled is 1 when the stream is subtitled
<url.url is the stream url (node text)
*/
@Root(name = "url")
@Parcelize
data class VideoUrl(
        @field:Attribute var type: String? = null,
        @field:Attribute var protocol: String? = null,
        @field:Attribute var language: String? = null,
        @field:Attribute var audiopid: String? = null,

        // subtitled may be omitted to indicate subtitles not present.
        @field:Attribute(required = false) var subtitled: Int? = null,

        // <url>../main.m3u8</url> use Text.
        @field:Text var url: String? = null
) : Parcelable {

    // Shortcut.
    val asLanguage: VODLanguage? by lazy {
        // Null when the language attribute is absent. The lazy value is computed on first access
        // and not updated if language or subtitled change later, since both are var.
        this.language?.let { language -> VODLanguage(language, isSubtitled()) }
    }

    /**
     * Only exactly 1 counts as subtitled; an omitted attribute (null), 0 or any other number gives
     * false.
     */
    fun isSubtitled(): Boolean = this.subtitled == 1
}
