/*
 * Represents an event stored in the events table as a kind of Point, filled from JSON and then
 * adapted to Point's fields. afterDeserialization copies the JSON-named codes, coordinates and
 * gallery into the inherited fields, takes the name code and icon from the nested event type, and
 * marks the point as an event. EventsData runs that step for each event in a downloaded batch. The
 * date getters turn the stored "yyyy-MM-dd" date and "HH:mm" time strings into Calendars in the
 * device time zone. All of them parse with one shared SimpleDateFormat, whose pattern is switched
 * before each parse.
 */
package pt.beware.RouteCore;

import androidx.annotation.Nullable;

import com.renleren.common.extensions.StringUtils;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.JSONDeserializable;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.NetworkingUtils;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pt.beware.common.TranslationsJSON;

@DatabaseTable(tableName = "events")
@SuppressWarnings("unused")
public class Event extends Point implements JSONDeserializable {

    private static final String TAG = Event.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String HOUR_FORMAT = "HH:mm";

    @DatabaseField boolean isFree;

    /**
     * Dates are kept as raw yyyy-MM-dd text; times are separate HH:mm text that is stripped to
     * null when read.
     */
    @DatabaseField protected String startDate;
    @DatabaseField protected String endDate;
    @DatabaseField protected String StartTime;
    @DatabaseField protected String EndTime;
    @DatabaseField String eventNameCode;

    protected Event.EventType eventType;

    String nameCode;
    String descriptionCode;
    double latitude;
    double longitude;
    @SerializedName("multimedias") ArrayList<String> simpleMultimedias;

    /**
     * Shared and mutable: each parse sets its pattern and time zone first, because an earlier call
     * may have left the HH:mm pattern in place.
     */
    private static SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);

    /**
     * JSON-only shape of the nested type; its nameCode fills both eventNameCode and
     * subTypeNameCode.
     */
    private static class EventType {
        int id;
        String nameCode;
        String icon;
    }

    @Nullable
    public static Event getById(Integer keyId) {
        // ORMLite returns null when no row has this id.
        return DatabaseHelper.getEventsDao().queryForId(keyId);
    }

    @Override
    public void afterDeserialization() {
        // Copies the JSON-named fields into the inherited Point fields, since the JSON-only fields
        // here are not columns.
        code_name = nameCode;
        code_description = descriptionCode;
        transformMultimedias();
        lat = latitude;
        lng = longitude;

        if (eventType != null) {
            eventNameCode = eventType.nameCode;
            subTypeNameCode = eventType.nameCode;
            // Only a type that has an icon sets icon_link and adds an "icon" multimedia entry
            // holding just the URL's last segment.
            if (eventType.icon != null) {
                icon_link = eventType.icon;
                getMultimedia().put("icon", CFListUtils.<String>list(NetworkingUtils.getLastSegmentOfURL(icon_link)));
            }
        }

        Log.d(TAG, "Event experiences");
        prepareUpdate();
        setPointType(PointType.event);
    }

    protected void transformMultimedias() {
        // Stores the JSON list under "gallery" as given, with none of the default-first ordering
        // that NearByPoint applies.
        getMultimedia().put("gallery", simpleMultimedias);
    }

    @Nullable
    public Calendar getStartDate() {
        // tryToParseDates always returns a calendar, so this result is never null; a start time of
        // "18:30" gives 18:30 on the parsed day, and a blank time leaves midnight.
        return tryToParseDates(startDate, getStartTime());
    }

    @Nullable
    public Calendar getEndDate() {
        return tryToParseDates(endDate, getEndTime());
    }

    @Nullable
    public Calendar getStartDateOriginal() {
        // Gives the date alone with no time applied, and null when startDate is null or malformed,
        // since the parse then throws.
        return tryToParseDatesToShow(startDate);
    }

    @Nullable
    public Calendar getEndDateOriginal() {
        return tryToParseDatesToShow(endDate);
    }

    @Nullable
    private static Calendar tryToParseDatesToShow(String date) {
        Calendar calendar = null;
        TimeZone timeZone = TimeZone.getDefault();
        try {
            df.applyPattern(DATE_FORMAT);
            df.setTimeZone(timeZone);

            // The formatter and the calendar share the device zone, so the result is midnight of
            // the parsed day.
            calendar = Calendar.getInstance(timeZone);
            calendar.setTime(df.parse(date));

            return calendar;

        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /** Combines the date and the time; a date that is missing or fails to parse falls back to today, a time to 00:00. */
    @Nullable
    private static Calendar tryToParseDates(String date, @Nullable String time) {
        TimeZone timeZone = TimeZone.getDefault();

        Calendar calendar = Calendar.getInstance(timeZone);
        // Only hour and minute are reset, so the seconds and milliseconds of the current clock
        // stay on the fallback path.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        if (date != null) {
            try {
                df.applyPattern(DATE_FORMAT);
                df.setTimeZone(timeZone);

                calendar.setTime(df.parse(date));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            } catch (Exception e) {
                Log.w(TAG, e);
                calendar = Calendar.getInstance(timeZone);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            }
        }

        if (time != null) {
            try {
                df.applyPattern(HOUR_FORMAT);
                df.setTimeZone(timeZone);

                // Parsing HH:mm yields a Date on the epoch day; only its hour and minute are
                // copied, so "09:05" sets 09:05 on the chosen day.
                GregorianCalendar temp = new GregorianCalendar();
                temp.setTime(df.parse(time));
                calendar.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
            } catch (Exception e) {
                Log.w(TAG, e);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            }
        }

        return calendar;
    }

    public String getStartTime() {
        // Blank or whitespace-only times become null, which makes tryToParseDates keep midnight.
        return StringUtils.stripToNull(StartTime);
    }

    public String getEndTime() {
        return StringUtils.stripToNull(EndTime);
    }


    /**
     * Top-level JSON shape of an events download; a missing events list is skipped instead of
     * converted.
     */
    public static class EventsData implements JSONDeserializable {
        public List<Event> events;
        public TranslationsJSON translations;

        @Override public void afterDeserialization() {
            if (events != null) for (Event e : events) e.afterDeserialization();
        }
    }
}
