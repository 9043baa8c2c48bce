/*
 * Turns a date into a relative phrase: the count of the largest whole time unit, wrapped in the
 * preTime and afterTime strings. Past a day limit, it gives fallback text or a formatted date
 * instead. formatTimeAgo also leaves the elapsed minutes and days in public fields for callers to
 * read afterwards.
 */
package cc.bridenex.pregnancycalc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cc.bridenex.pregnancycalc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgo {
    protected Context context;

    String fallbackText;
    public double minutes;

    public TimeAgo(Context context) {
        this.context = context;
    }

    public double days;

    public void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    /**
     * get time ago or time formatted text.
     *
     * @param date          date to format.
     * @param timeAgoDays   days limit; older dates are shown as the fallback text or formatted.
     * @param datePatternID date format pattern, used when no fallback text is set.
     * @return time ago or formatted string.
     */
    public String formatTimeAgo(Date date, int timeAgoDays, String datePatternID) {

        if (date == null) return "";

        long time = date.getTime();

        long now = new Date().getTime();

        String resultTxt = "";

        String result;

        long diff = now - time;

        Resources res = context.getResources();

        String post = res.getString(R.string.afterTime);

        String prefix = res.getString(R.string.preTime);

        // The absolute difference is used, so future dates are described like past ones; long
        // division first truncates it to whole seconds.
        double diffSec = (Math.abs(diff) / 1000);

        minutes = diffSec / 60;

        double diffHour = minutes / 60;

        days = diffHour / 24;

        double weeks = days / 7;

        // Months are fixed 30-day blocks and years are 12 of them, so a year counts as 360 days.
        double months = days / 30;

        double years = months / 12;

        // Fractional days are compared, so with a limit of 7 an age of 7.5 days already takes this
        // branch; SimpleDateFormat is used only when no fallback text is set.
        if (days > timeAgoDays) {
            result = TextUtils.isEmpty(fallbackText) ? new SimpleDateFormat(datePatternID).format(new Date(time)) : fallbackText;
        } else {
            // The first unit with a whole count of at least 1 wins. For example, 10 days gives
            // weeks 1.43 and months 0.33, so the result is one week. Under one second no unit is
            // chosen and resultTxt stays empty.
            if (((int) years) > 0) {
                resultTxt = res.getQuantityString(R.plurals.year, (int) years, (int) years);
            } else if (((int) months) > 0) {
                resultTxt = res.getQuantityString(R.plurals.month,
                        (int) months, (int) months);
            } else if (((int) weeks) > 0) {
                resultTxt = res.getQuantityString(R.plurals.week,
                        (int) weeks, (int) weeks);
            } else if (((int) days) > 0) {
                resultTxt = res.getQuantityString(R.plurals.day, (int) days,
                        (int) days);
            } else if (((int) diffHour) > 0) {
                resultTxt = res.getQuantityString(R.plurals.hour,
                        (int) diffHour, (int) diffHour);
            } else if (((int) minutes) > 0) {
                resultTxt = res.getQuantityString(R.plurals.minute,
                        (int) minutes, (int) minutes);
            } else if (((int) diffSec) > 0) {
                resultTxt = res.getQuantityString(R.plurals.second,
                        (int) diffSec, (int) diffSec);
            }

            // With prefix P and suffix S, the result is "P", a space, the unit text, " S " and one
            // more space.
            StringBuilder txt = new StringBuilder();

            if (prefix != null && prefix.length() > 0) txt.append(prefix);
            txt.append(" ");

            txt.append(resultTxt);

            if (post != null && post.length() > 0) {

                txt.append(" " + post + " ");
                txt.append(" ");
            }
            result = txt.toString();
        }

        return result;
    }
}
