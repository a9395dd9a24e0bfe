/*
 * Stand-in for the push SDK, which no registry serves: the service the SDK keeps alive. With no
 * push server here it has nothing to bind.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
