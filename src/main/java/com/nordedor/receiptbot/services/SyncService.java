/*
 * Runs as a started Android service that, on each start, reads the user info from the shared
 * database helper once GlobalVariables has created it. It returns START_STICKY so the system
 * restarts it after killing it, and onBind returns null, so it cannot be bound.
 */
package com.nordedor.receiptbot.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

public class SyncService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent,int flags, int startId) {

        userInfo _userInfo = new userInfo();

        if(GlobalVariables.dbHelper!=null){
            _userInfo =GlobalVariables.dbHelper.getUserInfo();

        }
        return START_STICKY;
    }

}
