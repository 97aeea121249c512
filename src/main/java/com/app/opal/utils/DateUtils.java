/*
 * Converts between epoch milliseconds, Date objects and formatted text, reached through one shared
 * instance that getInstance creates on first use. The parse helpers read text with
 * SimpleDateFormat set to UTC, the device default zone or a named zone. On a ParseException they
 * print the trace and return null, so callers must check for null. Several methods take the
 * caller's SimpleDateFormat and set its time zone in place before formatting, so that zone stays
 * on the caller's object afterwards. Other helpers build today's date at a fixed hour in the
 * default zone, or count whole days between instants.
 */
package com.app.opal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    private static DateUtils instance;
    String strFormat = "dd-MM-yyyy HH:mm:ss";
    /**
     * Four-digit year then month and day, and a 24-hour clock to the second with no milliseconds,
     * used by the UTC parse and format helpers.
     */
    public static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    protected DateUtils() {
        // exists only to defeat instantiation.
    }

    public static DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    public Date dateFromUTCLong(long visitDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(visitDate);
        String outputDate = format.format(cal.getTime());
        return null;
    }

    /**
     * A new SimpleDateFormat keeps the device default zone, so the instant is written in local
     * time.
     */
    public String getDateFromFromLong(long visitDate, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(visitDate);
        return format.format(cal.getTime());
    }

    public Date dateFromUTCString(String date) {
        // The text is read as UTC, as the server sends it; returns null when it does not match
        // DATEFORMAT.
        SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date newDate = null;
        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.debug("Parsing Faied : " + e);
        }
        return newDate;
    }

    /**
     * Parses with the format exactly as the caller configured it, zone included.
     */
    public Date dateFromString(String date, SimpleDateFormat dateFormat) {
        Date newDate = null;
        try {
            newDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.debug("Parsing Faied : " + e);
        }
        return newDate;
    }

    /**
     * TimeZone.getTimeZone returns GMT for an ID it does not know, so a misspelled zone parses as
     * GMT instead of failing.
     */
    public Date dateFromString(String date, String dateFmt, String utcTimezone) {
        SimpleDateFormat dateFormat = getDateFormatFromString(dateFmt);
        dateFormat.setTimeZone(TimeZone.getTimeZone(utcTimezone));
        return dateFromString(date, dateFormat);
    }

    public String fromDate(Date date, String destinationTimezone, SimpleDateFormat dateFormat) {
        // This changes the caller's format object, which keeps destinationTimezone for later
        // calls.
        dateFormat.setTimeZone(TimeZone.getTimeZone(destinationTimezone));
        return dateFormat.format(date);
    }

    public String dateWithClientTimezone(Date sourceDate, SimpleDateFormat dateFormat) {
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(sourceDate);
    }

    /**
     * Formats and parses back in the same default zone, so the result is the source instant with
     * its milliseconds dropped, as the pattern has none.
     */
    public Date dateObjWithClientTimezone(Date sourceDate) {
        Date newDate = null;
        SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT);
        format.setTimeZone(TimeZone.getDefault());
        String currentDateLocal = format.format(sourceDate);
        try {
            newDate = format.parse(currentDateLocal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    public String lastLookupDateWithTimezoneDateFormat(SimpleDateFormat dateFormat, TimeZone timezone,
            long sourceDate) {

        // Sets the zone on the caller's format; the instant is formatted twice, once for the log
        // and once for the result.
        dateFormat.setTimeZone(timezone);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(sourceDate);
        Logger.debug("new recieved date :" + dateFormat.format(cal.getTime()));
        return dateFormat.format(cal.getTime());
    }

    public String currentDateWithTimezoneDateFormat(SimpleDateFormat dateFormat, TimeZone timezone) {
        // Same steps as lastLookupDateWithTimezoneDateFormat, applied to the current time.
        dateFormat.setTimeZone(timezone);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Logger.debug("new recieved date :" + dateFormat.format(cal.getTime()));
        return dateFormat.format(cal.getTime());
    }

    public SimpleDateFormat getDateFormatFromString(String dateFmt) {
        return new SimpleDateFormat(dateFmt);
    }

    public long getCurrentTimestamp() {
        return new Date().getTime();
    }

    /**
     * Today's date in the default zone with hour, minute and second set to zero.
     */
    public Date getTodayMidnightDate() {
        Calendar c = Calendar.getInstance(); // Creates Calendar
        c.set(Calendar.HOUR_OF_DAY, 0); // Sets hour
        c.set(Calendar.MINUTE, 0); // minutes
        c.set(Calendar.SECOND, 0); // seconds
        return c.getTime();
    }

    public Date getDateToCheck(String time) {
        Date todayDate = null;
        try {
            // The Z letter needs an offset such as +0530 at the end of the text, and that offset
            // fixes the instant; text without one fails and null is returned.
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            s.setTimeZone(TimeZone.getDefault());
            todayDate = s.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayDate;
    }

    /**
     * Reads DATEFORMAT text as UTC like dateFromUTCString, but a failure is only printed, not
     * logged.
     */
    public Date StringDateToDate(String strdate) {
        Date date = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = dateFormat.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Today's date at 04:00:00 in the default zone.
     */
    public Date getToday4AMDate() {
        Calendar c = Calendar.getInstance(); // Creates Calendar
        c.set(Calendar.HOUR_OF_DAY, 4); // Sets hour
        c.set(Calendar.MINUTE, 0); // minutes
        c.set(Calendar.SECOND, 0); // seconds
        return c.getTime();
    }

    /**
     * Today's date at 07:00:00 in the default zone.
     */
    public Date getToday7AMDate() {
        Calendar c = Calendar.getInstance(); // Creates Calendar
        c.set(Calendar.HOUR_OF_DAY, 7); // Sets hour
        c.set(Calendar.MINUTE, 0); // minutes
        c.set(Calendar.SECOND, 0); // seconds
        return c.getTime();
    }

    /**
     * Formatting now in UTC and parsing it back in UTC gives the current instant with milliseconds
     * dropped.
     */
    public Date DateToUTCFormat() {
        Date now = null;

        SimpleDateFormat dt = new SimpleDateFormat(DATEFORMAT);
        dt.setTimeZone(TimeZone.getTimeZone("UTC"));
        // get current date time with Date()

        // now formatted 24 hour
        String formatNow = dt.format(new Date());
        try {
            now = dt.parse(formatNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return now;
    }

    public int daysBetween(Date d1, Date d2) {
        // The divisor is 86,400,000 ms, and integer division truncates toward zero: 36 hours apart
        // gives 1, and d2 36 hours before d1 gives -1.
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Whole days from createdDate, read as dd/MM/yyyy HH:mm:ss in the default zone, up to now. The
     * call at the next step also sets sdf to the default zone, so both parses use it. For a date
     * 2.5 days old the result is 2; a parse failure is printed and 0 is returned.
     */
    public long getDayDifferenceOfTwoDates(String previousDate, String createdDate) throws ParseException {
        long diff = 0;
        String format = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String nowDate = dateWithClientTimezone(new Date(), sdf);
        try {
            Date changedDate = sdf.parse(nowDate.toString());
            Date dateCreated = sdf.parse(createdDate);
            diff = changedDate.getTime() - dateCreated.getTime();
            diff = diff / (24 * 60 * 60 * 1000);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Logger.debug("Day is =========>" + diff);
        return diff;
    }
}
