/*
 * Registers one CallHelper for both phone-state and outgoing-call broadcasts when the service is
 * created, and unregisters that same instance when it is destroyed. onBind returns null, so the
 * service can only be started, never bound.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * Keeps one CallHelper registered for phone-state and outgoing-call broadcasts while it runs, so
 * the fields that the ringing branch stores are there when the call is answered.
 */
public class CallDetectService extends Service {

    private CallHelper callHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        callHelper = new CallHelper();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(callHelper, filter);
    }

    @Override
    public void onDestroy() {
        // This must be the instance registered in onCreate, because unregistering a receiver that
        // is not registered throws.
        unregisterReceiver(callHelper);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
