/*
 * Builds the settings screen from R.xml.settings and wires its preferences: a location-provider
 * list filled from the enabled providers that have a label, confirm dialogs that clear bookmarks
 * or history through DAOs, and an entry that opens AboutActivity. getLocationProviderName supplies
 * both the list labels and the text of the toast shown after the provider changes.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lanbelix.android.R;
import com.lanbelix.android.app.ConfirmDialogPreference.OnDialogClosedListener;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.RegionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 設定Activity
 */
public class SettingsActivity extends AbstractPreferenceActivity {
    
    /**
     * Only the GPS and network providers get a label; any other name returns null, which keeps it
     * out of the list.
     */
    final String getLocationProviderName(String name) {
        if (LocationManager.GPS_PROVIDER.equals(name)) {
            return getString(R.string.settings_location_provider_gps);
        } else if (LocationManager.NETWORK_PROVIDER.equals(name)) {
            return getString(R.string.settings_location_provider_network);
        } else return null;
    }
    
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        
        // 位置情報プロバイダ選択肢をセット
        final ListPreference locationProvider = (ListPreference) getPreferenceScreen()
            .findPreference("location_provider");
        final LocationManager locationManager
            = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        final List entries = new ArrayList();
        final List entryValues = new ArrayList();
        // A provider is offered only if it is enabled and getLocationProviderName has a label for
        // it, so entries and entryValues stay the same length and in the same order.
        for (final String provider : locationManager.getAllProviders()) {
            if (locationManager.isProviderEnabled(provider)) {
                final String name = getLocationProviderName(provider);
                if (name != null) {
                    entries.add(name);
                    entryValues.add(provider);
                }
            }
        }
        // Example: GPS and network both enabled gives two entries and an active list; with only
        // network enabled there is one entry and the preference is disabled.
        if (entries.size() > 1) {
            locationProvider.setEntries((CharSequence[]) entries.toArray(new CharSequence[entries.size()]));
            locationProvider.setEntryValues((CharSequence[]) entryValues.toArray(new CharSequence[entryValues.size()]));
            
            // An empty stored value means no provider was ever chosen, so
            // SearchResultsFragment.getLocationProvider picks the current one.
            final String selected = PreferenceManager.getDefaultSharedPreferences(this).getString("location_provider", "");
            final String provider = "".equals(selected)
                ? SearchResultsFragment.getLocationProvider(this, locationManager) : selected;
            locationProvider.setValue(provider);
            locationProvider.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Toast.makeText(SettingsActivity.this
                        , getString(R.string.settings_location_provider_selected
                            , getLocationProviderName(newValue.toString()))
                        , Toast.LENGTH_SHORT).show();
                    // Returning true accepts the new value so the preference stores it.
                    return true;
                }
            });
            
        } else {
            // With one or no labelled provider there is nothing to choose, so the list is left
            // disabled.
            locationProvider.setEnabled(false);
        }
        
        // ブックマークの削除
        ((ConfirmDialogPreference) getPreferenceScreen()
            .findPreference("bookmark")).setOnDialogClosedListener(new OnDialogClosedListener() {
                @Override
                public void onClose(boolean selected) {
                    // selected is true only when the user confirmed the dialog; a cancel leaves
                    // the bookmarks untouched.
                    if (selected) {
                        ((AreaDao) getDao(AreaDao.class)).clearBookmarks();
                        Toast.makeText(SettingsActivity.this
                            , getResources().getString(R.string.settings_bookmark_remove_done)
                            , Toast.LENGTH_SHORT).show();
                    }
                }
            });
        
        // 閲覧履歴の削除
        ((ConfirmDialogPreference) getPreferenceScreen().findPreference("history"))
            .setOnDialogClosedListener(new OnDialogClosedListener() {
                @Override
                public void onClose(boolean selected) {
                    // History removal clears both the search history and the station history.
                    if (selected) {
                       ((RegionDao) getDao(RegionDao.class)).clearRecords();
                       ((HistoryDao) getDao(HistoryDao.class)).clearHistory();
                       Toast.makeText(SettingsActivity.this
                           , getResources().getString(R.string.settings_history_remove_done)
                           , Toast.LENGTH_SHORT).show();
                    }
                }
            });
        
        // メッセージ画面表示
        getPreferenceScreen().findPreference("about")
            .setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
                    // Returning true marks the click as handled, so no default preference action
                    // follows.
                    return true;
                }
            });
    }
    
}
