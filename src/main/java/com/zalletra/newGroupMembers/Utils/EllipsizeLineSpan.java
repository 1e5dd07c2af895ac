/*
 * Draws a span's text on one line and, when it would pass the right edge of the canvas clip, cuts
 * it and appends an ellipsis. drawBackground stores the clip's left and right edges, getSize
 * reports their difference as the span width, and draw tests the text against the stored right
 * edge. So draw depends on drawBackground having run earlier; until then both edges are 0.
 */
package com.zalletra.newGroupMembers.Utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class EllipsizeLineSpan extends ReplacementSpan implements LineBackgroundSpan {

    private int layoutLeft = 0;
    private int layoutRight = 0;

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        Rect bounds = new Rect();
        canvas.getClipBounds(bounds);

        layoutLeft = bounds.left;
        layoutRight = bounds.right;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return layoutRight - layoutLeft;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int textWidth = (int) Math.ceil(paint.measureText(text, start, end));

        // Example: with x 10, a text 200 px wide and a right edge of 150, the sum 210 is not below
        // 150. breakText then fits as many characters as the width 140, less the ellipsis width,
        // allows.
        if (x + textWidth < layoutRight) {
            canvas.drawText(text, start, end, x, y, paint);
        } else {
            final String ellipsis = "\u2026";
            final float ellipsisWidth = paint.measureText(ellipsis);

            final float width = layoutRight - x;
            final float remaining = width - ellipsisWidth;
            final int breakEnd = start + paint.breakText(text, start, end, true, remaining, null);
            canvas.drawText(text, start, breakEnd, x, y, paint);
            final float xEllipsis = x + paint.measureText(text, start, breakEnd);
            canvas.drawText(ellipsis, xEllipsis, y, paint);
        }
    }
}
