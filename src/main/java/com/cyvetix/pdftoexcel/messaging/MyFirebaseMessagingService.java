package com.cyvetix.pdftoexcel.messaging;

import app.core.sync.logging.EventLogger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every incoming push is passed straight to the logger; the message content is not read.
        EventLogger.onPushReceived();
    }
}
