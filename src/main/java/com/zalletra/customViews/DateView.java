/*
 * Draws one or two dates as stacked white text: a large day number, a month label (with the year
 * when needed) and an optional HH:mm time, with the start column on the left, the end column on
 * the right and a small bar between them. setDates turns Calendars into StaticLayouts and flags,
 * then requests layout. onMeasure sizes the view from those layouts and fixes maxColumnWidth,
 * which the draw helpers use to find each column's center. The formatters and currentYear are
 * static and shared by all instances. reset clears layouts and flags but neither requests layout
 * nor invalidates.
 */
package com.zalletra.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.utils.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateView extends View {

	public static final  String TAG                = DateView.class.getSimpleName();
	private static final boolean DEBUG              = false;

	/**
	 * US locale keeps month names English whatever the device language; these formatters are
	 * shared by every instance.
	 */
	private static SimpleDateFormat fullMonthFormat = new SimpleDateFormat("MMMM", Locale.US);
	private static SimpleDateFormat monthFormat     = new SimpleDateFormat("MMM", Locale.US);
	private static SimpleDateFormat timeFormat      = new SimpleDateFormat("HH:mm", Locale.US);
	/**
	 * Read once at class load and never refreshed, so shouldSetYear compares against the year the
	 * class was loaded in.
	 */
	private static int              currentYear;
	static {
		Calendar instance = Calendar.getInstance();
		instance.setTimeZone(TimeZone.getDefault());
		currentYear = instance.get(Calendar.YEAR);
		// Only timeFormat gets the default zone here; the two month formatters keep the zone they
		// were created with.
		updateTimezone();
	}
	private TextPaint        mStartDayPaint;
	private TextPaint        mEndDayPaint;
	private TextPaint        mStartMonthPaint;
	private TextPaint        mEndMonthPaint;
	private TextPaint        mStartHourPaint;
	private TextPaint        mEndHourPaint;
	private int              verticalSpacing;
	private int              dividerSpacing;
	private int              dividerHeight;
	private int              dividerWidth;
	private int              minWidth;
	private StaticLayout     mStartDayLayout;
	private StaticLayout     mStartHourLayout;
	private StaticLayout     mEndDayLayout;
	private StaticLayout     mEndHourLayout;
	private StaticLayout     mStartMonthLayout;
	private StaticLayout     mEndMonthLayout;
	private boolean          hasStartDate;
	private boolean          hasEndDate;
	/**
	 * isSameMonth and isSameYear are true only when both dates exist (or after the single-day case
	 * in setDates); together they make the start month label centered across the view and hide the
	 * end month label.
	 */
	private boolean          isSameMonth;
	private boolean          shouldDrawDivider;
	/**
	 * Set by onMeasure and read by drawStartDate and drawEndDate to place each column's center;
	 * zero until the first measure pass.
	 */
	private int              maxColumnWidth;
	private boolean          isSameYear;


	public DateView(Context context) {
		super(context);
		init();
	}


	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}


	/**
	 * Day numbers get 30dp text, month and time 14dp; the divider is 10x4dp with 8dp on each side,
	 * and minWidth is only applied when both dates are shown.
	 */
	private void init() {
		int dayTextSize = ScalarExtensions.dp(30);
		int dateTextSize = ScalarExtensions.dp(14);

		mStartDayPaint = new TextPaint();
		mStartDayPaint.setTypeface(Typeface.DEFAULT);
		mEndDayPaint = new TextPaint();
		mEndDayPaint.setTypeface(Typeface.DEFAULT);

		mStartMonthPaint = new TextPaint();
		mEndMonthPaint = new TextPaint();

		mStartHourPaint = new TextPaint();
		mEndHourPaint = new TextPaint();


		initPaints(dateTextSize, mStartMonthPaint, mEndMonthPaint, mStartHourPaint, mEndHourPaint);
		initPaints(dayTextSize, mEndDayPaint, mStartDayPaint);

		dividerWidth = ScalarExtensions.dp(10);
		dividerHeight = ScalarExtensions.dp(4);
		dividerSpacing = ScalarExtensions.dp(8);
		verticalSpacing = ScalarExtensions.dp(0);

		minWidth = ScalarExtensions.dp(120);
	}


	/**
	 * Text size is in pixels, so callers pass values already converted from dp.
	 */
	private void initPaints(int dateTextSize, Paint... paintsParam) {
		for (Paint paint : paintsParam) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(dateTextSize);
			paint.setAntiAlias(true);
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = heightSize;

		// Without an exact width, each column is as wide as its widest layout. With both dates the
		// wider column is doubled: start 40 px, end 36 px, padding 8 on each side and the divider
		// gives 40*2 + 16 + 10 + 2*8 = 122.
		if (widthMode != MeasureSpec.EXACTLY) {
			int startMaxWidth = 0;
			if (hasStartDate) {
				startMaxWidth = getMax(getLayoutWidth(mStartDayLayout),
						getLayoutWidth(mStartHourLayout),
						getLayoutWidth(mStartMonthLayout));
			}
			int endMaxWidth = 0;
			if (hasEndDate) {
				endMaxWidth = getMax(getLayoutWidth(mEndDayLayout),
						getLayoutWidth(mEndMonthLayout),
						getLayoutWidth(mEndHourLayout));
			}
			maxColumnWidth = getMax(startMaxWidth, endMaxWidth);
			int maxWidth = hasStartDate && hasEndDate ? getMax(startMaxWidth, endMaxWidth) * 2 : getMax(startMaxWidth, endMaxWidth);
			maxWidth = maxWidth + getPaddingLeft() + getPaddingRight();

			if (shouldDrawDivider) {
				maxWidth += dividerWidth + dividerSpacing * 2;
			}
			width = maxWidth;
		} else if (hasEndDate && hasStartDate) {
			maxColumnWidth = (width - getPaddingRight() - getPaddingLeft()) / 2;
			if (shouldDrawDivider) {
				maxColumnWidth -= dividerWidth / 2;
				maxColumnWidth -= dividerSpacing;
			}
		} else {
			// A single column takes the whole inner width, so its center is the view's horizontal
			// center.
			maxColumnWidth = width - getPaddingRight() - getPaddingLeft();
		}
		// Height is the taller column's three rows added up, with missing layouts counting as 0,
		// plus vertical padding.
		if (heightSpecMode != MeasureSpec.EXACTLY) {
			int startDateHeight = getLayoutHeight(mStartDayLayout) + getLayoutHeight(mStartHourLayout) + getLayoutHeight(mStartMonthLayout);
			int endDateHeight = getLayoutHeight(mEndDayLayout) + getLayoutHeight(mEndMonthLayout) + getLayoutHeight(mEndHourLayout);
			int maxDateHeight = getMax(startDateHeight, endDateHeight);
			int currentDateHeight = 0;
			currentDateHeight += maxDateHeight;
			currentDateHeight += getPaddingBottom() + getPaddingTop();
			height = currentDateHeight;
		}

		// with both dates shown, never go below the minimum width
		if (hasStartDate && hasEndDate && minWidth != 0 && width < minWidth) {
			width = minWidth;
		}
		// resolveSize keeps the wanted size under AT_MOST limits and uses the given size for
		// EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}


	private int getLayoutHeight(StaticLayout layout) {
		return layout != null ? layout.getHeight() : 0;
	}


	private int getLayoutWidth(StaticLayout layout) {
		return layout != null ? layout.getWidth() : 0;
	}


	/**
	 * Starts from 0, so negative inputs or an empty argument list yield 0.
	 */
	private int getMax(int... values) {
		int max = 0;
		for (int value : values) {
			max = value > max ? value : max;
		}
		return max;
	}


	/**
	 * Reports no focusable content, whatever the view's own focus settings.
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}


	/**
	 * The divider is drawn last, over both columns.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hasStartDate) {
			drawStartDate(canvas);
		}

		if (hasEndDate) {
			drawEndDate(canvas);
		}

		if (shouldDrawDivider) {
			drawDivider(canvas);
		}
	}


	/**
	 * The bar is centered horizontally in the clip bounds. When the dates share month and year it
	 * lines up with the day-number row: a 40 px day layout and a 4 px bar give y = 20 + 2 = 22,
	 * ignoring top padding. Otherwise it is centered vertically. mStartDayLayout is set whenever
	 * the divider is enabled, since both dates exist then.
	 */
	private void drawDivider(Canvas canvas) {
		Rect rect = new Rect(0, 0, dividerWidth, dividerHeight);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		Rect bounds = canvas.getClipBounds();
		int layoutWidth = bounds.width();
		int layoutHeight = bounds.height();
		int translationX;
		int translationY;
		if (isSameMonth && isSameYear) {
			translationX = layoutWidth / 2 - rect.width() / 2;
			translationY = mStartDayLayout.getHeight() / 2 + dividerHeight / 2;
		} else {
			translationX = layoutWidth / 2 - rect.width() / 2;
			translationY = layoutHeight / 2 - rect.height() / 2;
		}

		canvas.save();
		canvas.translate(translationX, translationY);
		canvas.drawRect(rect, paint);
		canvas.restore();
	}


	/**
	 * Centers across the whole clip width, not a column: clip 200 and layout 60 give x = 70. Used
	 * for the shared month label and for a time only one date has.
	 */
	private static void drawInMiddle(float currentDateHeight, Canvas canvas, StaticLayout layout) {
		if (layout == null) {return;}

		Rect bounds = canvas.getClipBounds();
		int areaWidth = bounds.width();
		int layoutWidth = layout.getWidth();
		int drawX = areaWidth / 2 - layoutWidth / 2;
		canvas.save();
		canvas.translate(drawX, currentDateHeight);
		layout.draw(canvas);
		canvas.restore();
	}


	/**
	 * The column center sits half a column in from the right padding edge: clip 200, right padding
	 * 8 and maxColumnWidth 87 give 200 - 43 - 8 = 149. Each row is shifted left by half its own
	 * width.
	 */
	private void drawEndDate(Canvas canvas) {
		float currentDateHeight;
		int drawX;
		int endDateWidth;
		int endHourWidth;
		int endDaysWidth;
		int endMonthWidth;
		float endDayHeight;
		float endMonthHeight;
		int paddingTopRight;
		int paddingRight;

		currentDateHeight = 0;

		endHourWidth = getLayoutWidth(mEndHourLayout);
		endDaysWidth = getLayoutWidth(mEndDayLayout);
		endDayHeight = getLayoutHeight(mEndDayLayout);
		endMonthWidth = getLayoutWidth(mEndMonthLayout);
		endMonthHeight = getLayoutHeight(mEndMonthLayout);
		paddingTopRight = getPaddingTop();
		paddingRight = getPaddingRight();
		endDateWidth = maxColumnWidth;
		Rect bounds = canvas.getClipBounds();
		int areaWidth = bounds.width();
		int layoutWidth = areaWidth;
		drawX = layoutWidth - endDateWidth / 2 - paddingRight;

		currentDateHeight += paddingTopRight;
		drawLayout(mEndDayLayout, drawX - endDaysWidth / 2.0f, currentDateHeight, canvas);

		currentDateHeight += endDayHeight + verticalSpacing;

		// Skipped when the start column already shows a centered month label for both dates.
		if (!isSameMonth || !isSameYear) {
			drawLayout(mEndMonthLayout, drawX - endMonthWidth / 2.0f, currentDateHeight, canvas);
		}
		// Advances even when the month was skipped, so the end time stays level with the start
		// time row.
		currentDateHeight += endMonthHeight + verticalSpacing;

		// When the start has no time, the end time is centered across the whole view instead of in
		// its column.
		if (mStartHourLayout == null) {
			drawInMiddle(currentDateHeight, canvas, mEndHourLayout);
		} else {
			drawLayout(mEndHourLayout, drawX - endHourWidth / 2.0f, currentDateHeight, canvas);
		}
	}


	/**
	 * The column center is the left padding plus half a column, truncated to int: maxColumnWidth
	 * 87 and padding 8 give 43 + 8 = 51.
	 */
	private void drawStartDate(Canvas canvas) {
		float currentDateHeight;
		int drawX;
		int startHourWidth;
		int startDaysWidth;
		int paddingTopLeft;
		int paddingLeft;
		int startDateWidth;
		float startDayHeight;
		float startMonthWidth;
		int startMonthHeight;

		currentDateHeight = 0;
		startDaysWidth = getLayoutWidth(mStartDayLayout);
		startDayHeight = getLayoutHeight(mStartDayLayout);
		startMonthWidth = getLayoutWidth(mStartMonthLayout);
		startMonthHeight = getLayoutHeight(mStartMonthLayout);
		startHourWidth = getLayoutWidth(mStartHourLayout);
		paddingTopLeft = getPaddingTop();
		paddingLeft = getPaddingLeft();
		startDateWidth = maxColumnWidth;
		drawX = (int) (startDateWidth / 2.0f) + paddingLeft;

		currentDateHeight += paddingTopLeft;
		drawLayout(mStartDayLayout, drawX - startDaysWidth / 2.0f, currentDateHeight, canvas);

		currentDateHeight += startDayHeight + verticalSpacing;

		// Also taken in the single-day case of setDates, where both flags stay true, so a lone
		// month label is centered.
		if (isSameMonth && isSameYear) {
			drawInMiddle(currentDateHeight, canvas, mStartMonthLayout);
		} else {
			drawLayout(mStartMonthLayout, drawX - startMonthWidth / 2.0f, currentDateHeight, canvas);
		}
		currentDateHeight += startMonthHeight + verticalSpacing;

		// When there is no end time, including when only a start date exists, the start time is
		// centered across the view.
		if (mEndHourLayout == null) {
			drawInMiddle(currentDateHeight, canvas, mStartHourLayout);
		} else {
			drawLayout(mStartHourLayout, drawX - startHourWidth / 2.0f, currentDateHeight, canvas);
		}
	}


	/**
	 * Null layouts are skipped; save and restore keep each translation from adding to the next
	 * row's offset.
	 */
	private void drawLayout(StaticLayout layout, float drawX, float v, Canvas canvas) {
		if (layout == null) {return;}

		canvas.save();
		canvas.translate(drawX, v);
		layout.draw(canvas);
		canvas.restore();
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		getLayoutParams();

		ScalarExtensions.dp(150);
		ScalarExtensions.dp(100);
	}


	/**
	 * Like the other setters, this does not request layout or redraw; the value is used on the
	 * next measure or draw.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}


	public void setDividerSpacing(int dividerSpacing) {
		this.dividerSpacing = dividerSpacing;
	}


	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}


	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}


	/**
	 * Layout widths are measured with the paint's size when setDates runs, so text sizes should be
	 * set before it.
	 */
	public void setDayTextSize(int dateTextSize) {
		mStartDayPaint.setTextSize(dateTextSize);
		mEndDayPaint.setTextSize(dateTextSize);
	}


	public void setMonthTextSize(int dateTextSize) {
		mStartMonthPaint.setTextSize(dateTextSize);
		mEndMonthPaint.setTextSize(dateTextSize);
	}


	public void setHourTextSize(int dateTextSize) {
		mStartHourPaint.setTextSize(dateTextSize);
		mEndHourPaint.setTextSize(dateTextSize);
	}


	/**
	 * Needed before reusing the view: setupStartDate and setupEndDate leave the hour layout
	 * untouched at midnight, and the single-day branch of setDates keeps any old end layouts.
	 */
	public void reset() {
		mStartDayLayout = null;
		mEndDayLayout = null;
		mStartHourLayout = null;
		mEndHourLayout = null;
		mStartMonthLayout = null;
		mEndMonthLayout = null;

		hasEndDate = false;
		hasStartDate = false;
		isSameMonth = false;
		isSameYear = false;
		shouldDrawDivider = false;
	}


	/**
	 * Both can be null
	 *
	 * @param startDate
	 * @param endDate
	 */
	public void setDates(@Nullable Calendar startDate, @Nullable Calendar endDate) {
		// Set before the helpers below, because shouldSetYear, isSameMonth and isSameDay read
		// these flags.
		hasStartDate = startDate != null;
		hasEndDate = endDate != null;

		boolean shouldSetYear = shouldSetYear(startDate, endDate);
		boolean isSameDay = isSameDay(startDate, endDate);
		this.isSameMonth = isSameMonth(startDate, endDate);
		this.isSameYear = isSameYear(startDate, endDate);
		shouldDrawDivider = startDate != null && endDate != null;

		// Same day, month and year shows only the start column with no divider. Start at 10:00 and
		// end at 18:00 on one day draws just the start time; the end time is dropped.
		if (startDate != null && isSameMonth && isSameYear && isSameDay) {
			setupStartDate(startDate, shouldSetYear);
			hasEndDate = false;
			shouldDrawDivider = false;
			requestLayout();
			return;
		}

		if (hasStartDate) {
			setupStartDate(startDate, shouldSetYear);
		}

		if (hasEndDate) {
			setupEndDate(endDate, shouldSetYear);
		}


		// With both dates null nothing is relaid out, and any earlier layouts stay in place.
		if (hasEndDate || hasStartDate) {
			requestLayout();
		}
	}


	/**
	 * With a year the label is the short month, a slash and the four-digit year; without it, the
	 * full month name. A time of exactly 00:00 counts as no time and builds no hour layout.
	 */
	private void setupStartDate(Calendar startDate, boolean shouldSetYear) {
		String day = getValueFromCal(startDate, Calendar.DAY_OF_MONTH);
		String monthValue = getMonth(startDate);
		String month = getFullMonth(startDate);
		String yearValue = getValueFromCal(startDate, Calendar.YEAR);
		String timeOfDay = timeFormat.format(startDate.getTime());


		String monthWithYear = shouldSetYear ? monthValue + "/" + yearValue : month;

		mStartDayLayout = getStaticLayout(day, mStartDayPaint);
		mStartMonthLayout = getStaticLayout(monthWithYear, mStartMonthPaint);
		if (!timeOfDay.equals("00:00")) {
			mStartHourLayout = getStaticLayout(timeOfDay, mStartHourPaint);
		}
	}


	/**
	 * The layout width is the rounded-up text width, so the text stays on one line and getWidth
	 * matches the text for centering.
	 */
	@NonNull
	private static StaticLayout getStaticLayout(String day, TextPaint mStartDayPaint) {
		return new StaticLayout(day, mStartDayPaint, (int) Math.ceil(mStartDayPaint
				.measureText(day)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
	}


	private void setupEndDate(Calendar endDate, boolean shouldSetYear) {
		String day = getValueFromCal(endDate, Calendar.DAY_OF_MONTH);
		String monthValue = getMonth(endDate);
		String yearValue = getValueFromCal(endDate, Calendar.YEAR);
		String timeOfDay = timeFormat.format(endDate.getTime());

		// Unlike the start column, the short month name is used even when no year is shown.
		String monthWithYear = shouldSetYear ? monthValue + "/" + yearValue : monthValue;

		mEndDayLayout = getStaticLayout(day, mEndDayPaint);
		mEndMonthLayout = getStaticLayout(monthWithYear, mEndMonthPaint);
		if (!timeOfDay.equals("00:00")) {
			mEndHourLayout = getStaticLayout(timeOfDay, mEndHourPaint);
		}
	}


	/**
	 * The year is hidden only when both years equal currentYear; a missing date counts as year 0.
	 * With only a start date in the current year, 0 differs from it, so a single date always shows
	 * its year.
	 */
	private boolean shouldSetYear(Calendar startDate, Calendar endDate) {
		int endYear = hasEndDate ? endDate.get(Calendar.YEAR) : 0;
		int startYear = hasStartDate ? startDate.get(Calendar.YEAR) : 0;
		return endYear == startYear && endYear == currentYear ? false : true;
	}


	/**
	 * False whenever either date is missing.
	 */
	private boolean isSameYear(Calendar startDate, Calendar endDate) {
		if (startDate == null || endDate == null) {
			return false;
		}
		int endYear = hasEndDate ? endDate.get(Calendar.YEAR) : 0;
		int startYear = hasStartDate ? startDate.get(Calendar.YEAR) : 0;
		return endYear == startYear;
	}


	/**
	 * Compares only the month field; the year is checked separately by callers.
	 */
	private boolean isSameMonth(Calendar startDate, Calendar endDate) {
		return hasEndDate && hasStartDate && CodeUtils.equals(getIntValueFromCal(startDate, Calendar.MONTH), getIntValueFromCal(endDate, Calendar.MONTH));
	}


	private boolean isSameDay(Calendar startDate, Calendar endDate) {
		return hasEndDate && hasStartDate && CodeUtils.equals(getIntValueFromCal(startDate, Calendar.DAY_OF_MONTH), getIntValueFromCal(endDate, Calendar.DAY_OF_MONTH));
	}


	/**
	 * Empty for a null calendar; numbers are not zero-padded, so day 5 gives "5".
	 */
	private String getValueFromCal(@Nullable Calendar calendar, int field) {
		String result = "";
		if (calendar != null) { result = String.valueOf(calendar.get(field)); }
		return result;
	}


	/**
	 * Null for a missing calendar, letting the comparison helpers see absent values.
	 */
	@Nullable
	private Integer getIntValueFromCal(@Nullable Calendar calendar, int field) {
		Integer result = null;
		if (calendar != null) { result = calendar.get(field); }
		return result;
	}


	public String getMonth(Calendar calendar) {
		return calendar == null ? "" : monthFormat.format(calendar.getTime());
	}


	public String getFullMonth(Calendar calendar) {
		return calendar == null ? "" : fullMonthFormat.format(calendar.getTime());
	}


	/**
	 * Call after the default time zone changes so HH:mm follows it; month labels keep their
	 * original zone.
	 */
	public static void updateTimezone() {
		timeFormat.setTimeZone(TimeZone.getDefault());
	}
}
