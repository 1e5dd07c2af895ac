/*
 * Makes Markwon treat single newlines inside a paragraph as visible breaks, which it would
 * otherwise not render as breaks.
 */
package com.zalletra.common

import org.commonmark.node.SoftLineBreak
import ru.noties.markwon.SpannableBuilder
import ru.noties.markwon.SpannableConfiguration
import ru.noties.markwon.renderer.SpannableMarkdownVisitor

/**
 * Renders soft line breaks as real line breaks.
 */
class AllLineBreaksVisitor(configuration: SpannableConfiguration, private val builder: SpannableBuilder) :
        SpannableMarkdownVisitor(configuration, builder) {

    /**
     * Appends straight to the shared builder.
     */
    override fun visit(softLineBreak: SoftLineBreak?) {
        builder.append('\n')
    }
}
