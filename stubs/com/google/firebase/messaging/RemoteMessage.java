package com.google.firebase.messaging;

/**
 * Stand-in for a push message that carries a notification title and body, or only data (no
 * notification part).
 */
public class RemoteMessage {
    private final Notification notification;

    /**
     * The real RemoteMessage is built through RemoteMessage.Builder instead.
     */
    public RemoteMessage(String title, String body) {
        this.notification = new Notification(title, body);
    }

    public RemoteMessage() {
        this.notification = null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
