/*
 * Stores the "referrer" string extra of the received broadcast in SystemStore, where
 * GoogleAnalyticsUtils later reads it as the install_referrer custom variable; an absent extra is
 * passed on as null.
 */
package com.lanbelix.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        SystemStore systemStore = (SystemStore) new DaoProvider(context).getDao(SystemStore.class);
        systemStore.setInstallReferrer(referrer);
    }

}
