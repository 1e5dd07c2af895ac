package com.zalletra.customViews;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that wraps its content, not just its width.
 */
public class TightTextView extends TextView {

  /**
   * true, i.e. width of view is bounded,
   * once the view's max width or max ems has been set
   */
  private boolean hasMaxWidth;

  public TightTextView(final Context context) {
    this(context, null, 0);
  }

  public TightTextView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TightTextView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // only for bounded width
    if (hasMaxWidth && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
      final Layout layout = getLayout();
      final int linesCount = layout.getLineCount();

      // A single line already fits its width, so only wrapped text is shrunk.
      if (linesCount > 1) {
        // get max line width
        float maxLineWidth = 0.0f;
        for (int line = 0; line < linesCount; line++)
          maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(line));

        // For example, lines 180.4 and 150.2 px wide give 181 plus horizontal padding, remeasured
        // with AT_MOST so the text wraps the same way in the narrower width.
        final int widthToSet = (int) Math.ceil(maxLineWidth)
            + getCompoundPaddingLeft() + getCompoundPaddingRight();

        if (widthToSet < getMeasuredWidth())
          // resize width
          super.onMeasure(MeasureSpec.makeMeasureSpec(widthToSet, MeasureSpec.AT_MOST),
              heightMeasureSpec);
      }
    }
  }

  @Override public void setMaxWidth(final int maxPixels) {
    super.setMaxWidth(maxPixels);

    // The flag is never cleared, so tightening stays on once any max width has been set.
    hasMaxWidth = true;
  }

  @Override public void setMaxEms(final int maxEms) {
    super.setMaxEms(maxEms);

    hasMaxWidth = true;
  }

}
