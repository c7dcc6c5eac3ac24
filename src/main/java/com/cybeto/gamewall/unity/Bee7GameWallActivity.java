/*
 * Receives intents meant for the game wall and hands each one to the bridge singleton, which holds
 * it until its next resume or availability callback passes it to the wall. On resume it launches
 * the app's own launcher activity in a new task and closes itself, so it stays open only briefly.
 */
package com.cybeto.gamewall.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Bee7GameWallActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bee7GameWallUnityBridge.getInstance().newIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            PackageManager manager = getPackageManager();
            // The launch intent is null when the package has no launcher activity, so addFlags
            // throws and the catch below logs it and leaves this activity open.
            Intent i = manager.getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }  catch (Exception e) {
            Log.e(Bee7GameWallActivity.class.getSimpleName(), "Failed to open app", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the latest intent is kept: a second one replaces a pending one that has not yet
        // been delivered.
        Bee7GameWallUnityBridge.getInstance().newIntent(intent);
    }
}
