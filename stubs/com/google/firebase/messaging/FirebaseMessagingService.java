// Stand-in for Firebase Cloud Messaging's service (no registry serves it): the app's subclass
// receives pushes through onMessageReceived, called by whoever delivers one (the start's `push`, a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
