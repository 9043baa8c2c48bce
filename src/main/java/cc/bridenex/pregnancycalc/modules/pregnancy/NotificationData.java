/*
 * Reminder record that is created, updated and deleted through static helpers which read and write
 * a single preference string. getAllData parses that string and sorts the rows by timestamp;
 * saveRow and delete each load the list, change it in memory and serialize the whole list back. A
 * row built through the three-argument constructor gets a random UUID id and a request id from a
 * counter kept in preferences. JSON errors are printed and swallowed, so callers cannot tell a
 * failed write from a successful one.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.text.TextUtils;

import app.events.PregnancyApp;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import app.config.JsonMapperHolder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Reminder row stored, together with all other rows, as one JSON list in
 * PregnancyApp.prefs.notificationsJson(). Every save or delete rewrites the whole list.
 */
public class NotificationData implements Serializable {
    long timestamp;
    String title;
    String subject;
    /**
     * Matched against other ids ignoring case by saveRow and delete.
     */
    String id;
    boolean isRepeated;
    boolean deleteAfter;
    /**
     * Taken from the stored lastRequestId counter at construction and returned by delete.
     */
    int requestId;

    /**
     * Leaves id null and requestId 0 and does not advance the stored counter.
     */
    public NotificationData() {
    }

    public NotificationData(String title, String subject, long timestamp) {
        this.title = title;
        this.subject = subject;
        this.timestamp = timestamp;
        this.id = UUID.randomUUID().toString();
        // Each construction advances the stored counter, even if the row is never saved.
        this.requestId = getAndIncrement();
    }

    /**
     * Returns the removed row's request id, or -1 when the argument is null, nothing is stored or
     * parsable, or no row matches.
     */
    public static int delete(NotificationData notification) {
        if (notification == null) return -1;
        NotificationData toBeDeleted = null;
        List<NotificationData> allData = getAllData();
        if (allData != null) {
            for (NotificationData notificationData : allData) {
                // A stored row with an empty id is removed as soon as the loop reaches it,
                // whichever row was asked for. A requested row with a null id matches nothing
                // else, since equalsIgnoreCase(null) is false.
                if (TextUtils.isEmpty(notificationData.getId())) {
                    toBeDeleted = notificationData;
                    break;
                }
                if (notificationData.getId().equalsIgnoreCase(notification.getId())) {
                    toBeDeleted = notificationData;
                    break;
                }
            }

            if (toBeDeleted != null) {
                int result = toBeDeleted.getRequestId();
                allData.remove(toBeDeleted);
                // The request id is returned even when serialization fails, in which case the
                // stored list is left unchanged.
                try {
                    PregnancyApp.prefs.notificationsJson().put(JsonMapperHolder.getMapper().writeValueAsString(allData));
                    return result;
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                return result;
            } else {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Returns null rather than an empty list when nothing is stored or parsing fails; otherwise a
     * freshly parsed list in ascending timestamp order.
     */
    public static List<NotificationData> getAllData() {
        List<NotificationData> notificationDataList = null;
        String json = PregnancyApp.prefs.notificationsJson().get();
        if (!TextUtils.isEmpty(json)) {
            try {
                notificationDataList = JsonMapperHolder.getMapper().readValue(json, new TypeReference<List<NotificationData>>() {
                });
                // Sorting on every read makes the stored order irrelevant, e.g. rows with
                // timestamps 300, 100, 200 come back as 100, 200, 300.
                Collections.sort(notificationDataList, new Comparator<NotificationData>() {
                    @Override
                    public int compare(NotificationData o1, NotificationData o2) {
                        return Long.compare(o1.getTimestamp(), o2.getTimestamp());
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return notificationDataList;
    }

    /**
     * Pre-increments the stored value, e.g. a stored 5 becomes 6 and 6 is returned, so a counter
     * starting at 0 hands out 1 first.
     */
    private int getAndIncrement() {
        int current = PregnancyApp.prefs.lastRequestId().get();
        int next = current + 1;
        PregnancyApp.prefs.lastRequestId().put(next);
        return next;
    }

    /**
     * Updates the stored row whose id matches ignoring case, or appends a new row when id is empty
     * or unmatched; then writes the whole list back and returns the updated or new row.
     */
    public static NotificationData saveRow(String title, String subject, long timestamp, String id) {
        NotificationData notificationData = null;
        List<NotificationData> allData = getAllData();
        if (allData == null) {
            allData = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(id)) {
            for (NotificationData data : allData) {
                if (data.getId().equalsIgnoreCase(id)) {
                    notificationData = data;
                    break;
                }
            }

            if (notificationData != null) {
                notificationData.setTitle(title);
                notificationData.setSubject(subject);
                notificationData.setTimestamp(timestamp);
            }
        }

        // An unmatched id is not reused: the new row gets a fresh UUID, so callers must keep the
        // returned row's id.
        if (notificationData == null) {
            notificationData = new NotificationData(title, subject, timestamp);
            allData.add(notificationData);
        }

        try {
            PregnancyApp.prefs.notificationsJson().put(JsonMapperHolder.getMapper().writeValueAsString(allData));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return notificationData;
    }

    public String getId() {
        return id;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDeleteAfter() {
        return deleteAfter;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setDeleteAfter(boolean deleteAfter) {
        this.deleteAfter = deleteAfter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
