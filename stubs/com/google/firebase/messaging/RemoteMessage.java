// Stand-in for Firebase's RemoteMessage: built from a start intent's extras ("from", the data
// strings, and an optional "gcm.notification.body").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String EXTRA_FROM = "from";
    static final String NOTIFICATION_PREFIX = "gcm.notification.";
    static final String EXTRA_NOTIFICATION_BODY = NOTIFICATION_PREFIX + "body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        Map<String, String> map = new HashMap<String, String>();
        String body = null;
        String sender = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) continue;
                if (EXTRA_FROM.equals(key)) {
                    sender = (String) value;
                } else if (key.startsWith(NOTIFICATION_PREFIX)) {
                    if (EXTRA_NOTIFICATION_BODY.equals(key)) body = (String) value;
                } else {
                    // Every other string extra goes into data here, google.* keys included, which
                    // Firebase's RemoteMessage keeps out of getData.
                    map.put(key, (String) value);
                }
            }
        }
        from = sender;
        data = Collections.unmodifiableMap(map);
        notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Only the body is read; Firebase's Notification also offers a title, icon, tag and more.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
