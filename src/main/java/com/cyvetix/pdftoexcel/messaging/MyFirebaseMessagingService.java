package com.cyvetix.pdftoexcel.messaging;

import com.cyvetix.pdftoexcel.PollService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every incoming push starts a status poll; the message content is not read.
        startService(PollService.createIntent(this));
    }
}
