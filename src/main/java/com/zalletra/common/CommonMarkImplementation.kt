/*
 * Converts Markdown into spannable text using a Markwon configuration built for each instance, and
 * adds TextView helpers that render it. setCommonMark builds a new converter on every call, so its
 * link handler belongs to that one text.
 */
package com.zalletra.common

import android.content.Context
import android.widget.TextView
import org.commonmark.parser.Parser
import ru.noties.markwon.Markwon
import ru.noties.markwon.SpannableBuilder
import ru.noties.markwon.SpannableConfiguration
import ru.noties.markwon.renderer.ImageSizeResolver
import ru.noties.markwon.spans.LinkSpan

/**
 * Markdown to spans with Markwon: every line break is kept (AllLineBreaksVisitor), images load
 * through Glide and are sized by [imageSizeResolver], links go to [linkResolver].
 */
class CommonMarkImplementation(context: Context, imageSizeResolver: ImageSizeResolver? = null, linkResolver: LinkSpan.Resolver? = null) : CommonMark {

    /**
     * When no resolver is given, Markwon's default image sizing and link handling apply.
     */
    private val configuration = SpannableConfiguration.builder(context)
            .asyncDrawableLoader(GlideMarkwonDrawableLoader(context))
            .apply { if (imageSizeResolver != null) imageSizeResolver(imageSizeResolver) }
            .apply { if (linkResolver != null) linkResolver(linkResolver) }
            .build()

    private val parser = Parser.builder().build()

    override fun convertToSpans(text: CharSequence): CharSequence =
            SpannableBuilder().also { parser.parse(text.toString()).accept(AllLineBreaksVisitor(configuration, it)) }.text()
}

/** Shows spans made by a [CommonMark], with clickable links and the images they load. */
fun TextView.setCommonMarkSpans(spans: CharSequence) = Markwon.setText(this, spans)

/**
 * Shows Markdown [text]; links open through [linkClickListener], or show but do not click without
 * one.
 */
fun TextView.setCommonMark(text: CharSequence?, linkClickListener: ((String) -> Unit)? = null) {
    // A null text renders as empty.
    val spans = CommonMarkImplementation(context, linkResolver = linkClickListener?.let { l -> LinkSpan.Resolver { _, link -> l(link) } })
            .convertToSpans(text ?: "")
    // Without a listener, plain setText is used, so the images still have to be scheduled to load.
    if (linkClickListener != null) setCommonMarkSpans(spans)
    else {
        setText(spans)
        Markwon.scheduleDrawables(this)
    }
}
