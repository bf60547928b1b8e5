/*
 * Shows the stored search history as a list and reopens a past search when a row is tapped.
 * initList, run from onActivityCreated, reads the records from RegionDao and deletes stored
 * records past the first LIMIT. It then binds the list to rows showing condition, hit count and
 * search time. Each row's tag holds the record's query string, which onListItemClick parses back
 * into a SearchQuery for SearchResultsActivity.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.RegionDao;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryListFragment extends AbstractListFragment {

  private static final int LIMIT = 100;
  
  private void initList() {
    List<SearchRecord> list = getDao(RegionDao.class).getRecords();
    
    // Records from index LIMIT onward are deleted by query string; with 103 records, indices 100
    // to 102 are removed.
    if (list.size() >= LIMIT) {
      for (int i = LIMIT; i < list.size(); i++) {
        getDao(RegionDao.class).deleteRecord(list.get(i).getQueryString());
      }
    }
    
    ArrayAdapter<SearchRecord> adapter = new ArrayAdapter<SearchRecord>(getActivity().getApplicationContext(), R.layout.history_row,
        list) {
      @Override
      public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused; a new row is inflated only when the list passes none.
        if (view == null) {
          view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.history_row,
              null);
        }

        SearchRecord info = this.getItem(position);
        ((TextView) view.findViewById(R.id.content)).setText(getString(R.string.history_condition, info.getCondition()));
        ((TextView) view.findViewById(R.id.hit)).setText(getString(R.string.history_hit, info.getHitCount()));
        ((TextView) view.findViewById(R.id.search_date)).setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE)
            .format(info.getSearchDate()));
        // onListItemClick depends on this tag to rebuild the search.
        view.setTag(info.getQueryString());
        return view;
      }
    };

    setListAdapter(adapter);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.history_list, container, false);
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    super.onListItemClick(listView, view, position, id);
    Intent intent = new Intent(getActivity().getApplicationContext(), SearchResultsActivity.class);
    // The parsed query goes to SearchResultsActivity under the "search_condition" extra.
    intent.putExtra("search_condition", SearchQuery.parse(view.getTag().toString()));
    startActivity(intent);
  }

}
