/*
 * Lets the user pick how the search area is set, writes the choice into SearchConditionStore and
 * closes its host activity. "Near by" and "don't select" change the stored area type directly and
 * finish without setting a result. Search by line and by Tokyo area open further selection screens
 * for a result and close this screen as soon as those report RESULT_OK. A list of past stations,
 * shown only when the history is not empty, hands the chosen entry to OnSearchStationClickListener
 * and then finishes with RESULT_OK.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbelix.android.R;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.shop.Genre;

import java.util.ArrayList;
import java.util.List;

/**
 * 現在地・駅・路線から検索する時の条件を選択するためのFragment.
 */
public class SearchFormSelectAreaFragment extends AbstractFragment {

    /**
     * Request codes for the two sub-screens; onActivityResult tells them apart by these values.
     */
    private static final int REQUEST_PREFECTURES = 1;

    private static final int REQUEST_TOKYO_AREA = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_form_select_area, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initDontSelected();
        initNearBy();
        initByLine();
        initByTokyoArea();
        initStationHistory();
    }

    private void initNearBy() {
        getView().findViewById(R.id.nearby).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchQuery query = getDao(SearchConditionStore.class).getSearchCondition();
                // Only the area type changes; other fields of the stored condition are saved back
                // as they were.
                query.setAreaType(AreaType.NEAR_BY);
                getDao(SearchConditionStore.class).saveSearchCondition(query);

                getActivity().finish();
            }
        });
    }

    private void initDontSelected() {
        getView().findViewById(R.id.dont_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchQuery query = getDao(SearchConditionStore.class).getSearchCondition();
                // Clearing the area type makes the form show "not selected" for the area.
                query.clearAreaType();
                getDao(SearchConditionStore.class).saveSearchCondition(query);

                getActivity().finish();
            }
        });
    }

    private void initByLine() {
        getView().findViewById(R.id.by_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
                i.putExtra("fragment_class", SearchFormSelectPrefectureFragment.class);
                i.putExtra("title", getString(R.string.search_area_by_line));
                // Started for a result so that finishing the line selection also closes this
                // screen.
                startActivityForResult(i, REQUEST_PREFECTURES);
            }
        });
    }

    private void initByTokyoArea() {
        getView().findViewById(R.id.by_tokyo_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
                i.putExtra("fragment_class", SearchFormSelectTokyoAreaFragment.class);
                i.putExtra("title", getString(R.string.search_area_by_tokyo_area));
                startActivityForResult(i, REQUEST_TOKYO_AREA);
            }
        });
    }

    private void initStationHistory() {
        // History is read once when the screen is built; the list is final so the click listener
        // can index into it.
        final List<Genre> history = getDao(HistoryDao.class).getHistory();

        // With no history the station history section is not made visible here and gets no
        // adapter.
        if (! history.isEmpty()) {
            getView().findViewById(R.id.station_history).setVisibility(View.VISIBLE);

            // Names are added in history order, so a list position maps to the same index in
            // history.
            List<String> texts = new ArrayList<String>(history.size());
            for (Genre h : history) {
                texts.add(h.getName());
            }
            ListView list = (ListView)getView().findViewById(android.R.id.list);
            list.setAdapter(new ArrayAdapter<String>(
                    getActivity().getApplicationContext(),
                    R.layout.list_item,
                    texts));

            // The base listener is given both stores; this subclass supplies the station for the
            // clicked row and what happens after the click.
            list.setOnItemClickListener(new OnSearchStationClickListener(getDao(SearchConditionStore.class), getDao(HistoryDao.class)) {
                @Override
                protected Genre getStation(AdapterView<?> parent, View view, int position, long id) {
                    return history.get(position);
                }

                @Override
                protected void afterItemClick() {
                    // RESULT_OK tells a caller waiting for a result that a station was chosen.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A sub-screen that returns cancelled leaves this screen open so the user can pick again.
        if (requestCode == REQUEST_PREFECTURES && resultCode == Activity.RESULT_OK) {
            // 路線選択完了。即座にこの画面(Activity)を閉じる
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (requestCode == REQUEST_TOKYO_AREA && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
