/*
 * Sends the install-referrer broadcast to the app and checks that the referrer text ends up in
 * SystemStore.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void referrerBroadcastIsStored() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=shop_flyer"));
        // Idling the main looper lets the registered receiver handle the broadcast before the
        // store is read.
        shadowOf(Looper.getMainLooper()).idle();
        SystemStore store = (SystemStore) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(SystemStore.class);
        // The extra is stored exactly as received.
        assertEquals("utm_source=shop_flyer", store.getSystemState().getInstallReferrer());
    }
}
