/*
 * Item click handler that turns the tapped entry into the station search and records it in the
 * station history. onItemClick asks the subclass for the station and stores it in the saved
 * SearchQuery with the station area type and a radius of 300. It then updates the history, and
 * only after that calls afterItemClick, so subclasses see both stores already written.
 */
package com.lanbelix.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.Genre;

import java.util.Date;
import java.util.List;

public abstract class OnSearchStationClickListener implements AdapterView.OnItemClickListener {

    private static final int MAX_STATION_HISTORY = 10;

    private final SearchConditionStore searchConditionDao;
    private final HistoryDao searchStationHistoryDao;

    public OnSearchStationClickListener(final SearchConditionStore searchConditionDao,
                                        final HistoryDao searchStationHistoryDao) {
        this.searchConditionDao = searchConditionDao;
        this.searchStationHistoryDao = searchStationHistoryDao;
    }

    protected abstract void afterItemClick();

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Genre station = getStation(adapterView, view, position, id);
        updateSearchCondition(station);
        updateStationHistory(station);
        afterItemClick();
    }

    /**
     * 履歴の更新.<br>
     * 履歴に存在しない場合は追加し、既に存在する場合は履歴の日付のみを変更する。<br>
     * その後、インデックスが{@value #MAX_STATION_HISTORY}を超える履歴を削除する。
     */
    private void updateStationHistory(Genre station) {
        // The lookup is by station name, but an existing match is updated through its code, taken
        // from the first result.
        List<Genre> list = searchStationHistoryDao.searchHistory(station.getName());

        if (list.isEmpty()) {
            searchStationHistoryDao.addHistory(station, new Date());
        } else {
            searchStationHistoryDao.updateHistoryDate(list.get(0).getCode(), new Date());
        }

        // Only indices above MAX_STATION_HISTORY are deleted, so up to 11 entries remain. With 14
        // histories, indices 11 to 13 are removed, in the order getHistory returns them.
        List<Genre> histories = searchStationHistoryDao.getHistory();
        for (int i = 0; i < histories.size(); i++) {
            if (i > MAX_STATION_HISTORY) {
                searchStationHistoryDao.deleteHistory(histories.get(i).getCode());
            }
        }

    }

    private void updateSearchCondition(Genre station) {
        // The stored condition is read, changed and saved back, so its other fields are kept.
        SearchQuery searchQuery = searchConditionDao.getSearchCondition();
        searchQuery.setAreaType(AreaType.STATION);
        searchQuery.setStationInfo(station);
        searchQuery.setRadius(300);
        searchConditionDao.saveSearchCondition(searchQuery);
    }

    protected abstract Genre getStation(final AdapterView<?> adapterView, final View view, int position, long id);

}
