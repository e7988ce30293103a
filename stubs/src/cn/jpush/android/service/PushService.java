/*
 * Stand-in for JPush's push service (cn.jpush.android.service.PushService), which no registry serves.
 * A plain stand-in: the service starts and stays idle; it connects to no push server.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
