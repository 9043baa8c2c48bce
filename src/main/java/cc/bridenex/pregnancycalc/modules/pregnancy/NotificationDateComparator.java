/*
 * Orders NotificationData entries by timestamp, larger values first, for sorting the reminders
 * list.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import java.util.Comparator;

// newest reminders first
class NotificationDateComparator implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        NotificationData l = (NotificationData) lhs;
        NotificationData r = (NotificationData) rhs;
        // Equal timestamps return 0, so Collections.sort keeps ties in their incoming order.
        return l.timestamp > r.timestamp ? -1 :
                (l.timestamp < r.timestamp ) ? 1 : 0;
    }
}
