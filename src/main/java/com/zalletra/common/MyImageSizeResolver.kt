package com.zalletra.common

import android.graphics.Rect
import ru.noties.markwon.renderer.ImageSize
import ru.noties.markwon.renderer.ImageSizeResolverDef

/**
 * Markdown image resizer, based on the screen width - padding, also allowing a min width.
 */
class MyImageSizeResolver(private val minWidth: Int = 0, val padding: Int = 0) : ImageSizeResolverDef() {
  override fun resolveImageSize(imageSize: ImageSize?,
                                imageBounds: Rect,
                                canvasWidth: Int,
                                textSize: Float): Rect {
    // The width passed on is the canvas width minus padding, floored at minWidth; a 1080 canvas
    // with 48 padding and minWidth 600 gives 1032.
    return super.resolveImageSize(imageSize, imageBounds, Math.max(canvasWidth - padding, minWidth), textSize)
  }
}
