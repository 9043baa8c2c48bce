/*
 * Pairs a public integer value with a date, both set at construction.
 */
package app.events;

import java.util.Date;

public class DatedValue {

    public int value;
    public Date date;

    public DatedValue(int value, Date date) {
        this.value = value;
        this.date = date;
    }
}
