// Stand-in for Umeng's Meizu-channel MeizuPushReceiver: a plain BroadcastReceiver; Meizu push is not present here, so it only logs what arrives.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "no Meizu push channel here, ignored: " + intent.getAction());
    }
}
