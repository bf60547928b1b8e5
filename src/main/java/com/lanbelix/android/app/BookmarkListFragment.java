/*
 * initList reads the bookmarks from AreaDao and binds them through an ArrayAdapter whose rows
 * handle their own touches. The remove button records the row in selectedBookmark and opens a
 * ConfirmDialogFragment targeted at this fragment. That dialog's yes button calls back
 * onClickNeutralButton, which deletes the bookmark by its code and rebuilds the list.
 * selectedBookmark is saved with the instance state, so the callback still knows the row when the
 * fragment is recreated while the dialog is open.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.search.CodeName;
import com.lanbelix.android.search.SearchQuery;

import java.util.List;

/**
 * Lists bookmarked shops. Tapping a name opens search results for that shop, and the remove button
 * deletes it after confirmation.
 */
public class BookmarkListFragment extends AbstractListFragment implements ConfirmDialogFragment.OnClickNeutralButton {

    /** 選択中のブックマーク. */
    CodeName selectedBookmark;

    /**
     * Builds a fresh adapter on each call, so calling it again after a deletion shows the DAO's
     * current list.
     */
    private void initList() {
        AreaDao dao = getDao(AreaDao.class);
        List<CodeName> bookmarks = dao.getBookmarks();

        setListAdapter(new ArrayAdapter<CodeName>(getActivity().getApplicationContext(), R.layout.bookmark_row, bookmarks) {

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                // Reuses a recycled row when the list supplies one and inflates bookmark_row only
                // otherwise.
                View row = convertView;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.bookmark_row, null);
                }

                final View rowView = row;
                final CodeName item = getItem(position);
                TextView textView = (TextView) row.findViewById(R.id.content);
                textView.setText(item.getName());
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        // Pressing highlights the whole row, and lifting restores the background
                        // and opens the search. Moves keep the highlight, and any other action,
                        // such as a cancel, just restores the background.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            rowView.setBackgroundColor(getResources().getColor(R.color.background_highlight));

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            rowView.setBackgroundColor(getResources().getColor(R.color.background));

                            // Go to Search activity.
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    SearchResultsActivity.class);
                            // The search carries only the shop code, under the "search_condition"
                            // extra.
                            SearchQuery search = new SearchQuery();
                            search.setCode(item.getCode());
                            intent.putExtra("search_condition", search);
                            startActivity(intent);

                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // nothing.
                        } else {
                            rowView.setBackgroundColor(getResources().getColor(R.color.background));
                        }
                        // Returning true consumes every event, so this listener keeps receiving
                        // the move and up events that follow a press.
                        return true;
                    }
                });

                View removeButton = row.findViewById(R.id.remove_button);
                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Kept in a field because the dialog's callback carries no row; this field
                        // is what onClickNeutralButton deletes.
                        selectedBookmark = item;
                        ConfirmDialogFragment.show(BookmarkListFragment.this, "remove_confirm_dialog",
                                getString(R.string.bookmark_remove_confirm_title),
                                getString(R.string.bookmark_remove_confirm_message, item.getName()));
                    };
                });

                return row;
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the row chosen before recreation, so a confirm dialog still showing after, for
        // example, rotation deletes the right bookmark.
        if (savedInstanceState != null) {
            selectedBookmark = (CodeName) savedInstanceState.getSerializable("selectedBookmark");
        }
        initList();
    }

    @Override
    public void onClickNeutralButton(final DialogInterface dialog, final int which) {
        // Relies on a remove tap having set selectedBookmark before the dialog was shown; the list
        // is then rebuilt to drop the deleted row.
        getDao(AreaDao.class).deleteBookmark(selectedBookmark.getCode());
        initList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmark_list, container, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedBookmark", selectedBookmark);
    }
}
