/*
 * Shows the stored search condition as a form: each row summarises one field (free word, area,
 * category, budget, keywords, lunch), and tapping a row opens a selection screen hosted by
 * OneFragmentActivity. Edits made here (typing, a speech result, the lunch checkbox) are written
 * straight back to SearchConditionStore. onStart and onResume re-read the store, so choices made
 * on the selection screens appear on return. The search button hands the stored condition to
 * SearchResultsActivity, and the reset button asks for confirmation through a nested dialog that
 * clears the store and redraws the form.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.dao.SystemStore;

import java.util.List;

/**
 * 検索フォーム画面を表示するためのFragment.
 */
public class SearchFormFragment extends AbstractFragment {

    /**
     * Request code for the speech recognizer launch; onActivityResult matches on it, so it only
     * has to differ from this fragment's other request codes.
     */
    private static final int REQUEST_SPEECH = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_form, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every init method calls getView(), which is only non-null after onCreateView, so the
        // wiring happens here and not in onCreate.
        initQuery();
        initArea();
        initCategory();
        initBudget();
        initKeyword();
        initLunchCheckbox();
        initSearchButton();
        initResetButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in both onStart and onResume keeps the form current after a selection screen
        // or the speech recognizer returns.
        updateSearchCondition(getDao(SearchConditionStore.class).getSearchCondition());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSearchCondition(getDao(SearchConditionStore.class).getSearchCondition());
    }

    /**
     * 検索条件の表示を最新の状態に更新する.
     *
     * @param query 検索条件
     */
    final void updateSearchCondition(SearchQuery query) {
        // The TextWatcher from initQuery also fires on this programmatic setText, so the shown
        // text is saved back to the store; a null free word leaves the field empty, and it is then
        // saved as an empty string.
        if (query.getFreeWord() == null) {
            setText(getView().findViewById(R.id.query), null);
        } else {
            setText(getView().findViewById(R.id.query), query.getFreeWord());
        }

        // Null area shows grey "not selected"; each known AreaType gets its own label.
        if (query.getAreaType() == null) {
            setText(getView().findViewById(R.id.area_content));
        } else if (query.getAreaType() == AreaType.NEAR_BY) {
            setText(getView().findViewById(R.id.area_content), R.string.search_area_nearby);
        } else if (query.getAreaType() == AreaType.STATION) {
            // The station name is filled into a format resource, producing text such as "around
            // <station>".
            String label = getString(R.string.search_form_area_station_around, query.getStation().getName());
            setText(getView().findViewById(R.id.area_content), label);
        } else if (query.getAreaType() == AreaType.AREA) {
            setText(getView().findViewById(R.id.area_content), query.getArea().getName());
        } else {
            // Any AreaType without a branch above throws, so a new constant needs its own case
            // here.
            throw new UnsupportedOperationException("unsupported AreaType " + query.getAreaType() + " found.");
        }

        if (query.hasCategories()) {
            setText(getView().findViewById(R.id.category_content), query.getFirstCategory().getName());
        } else {
            setText(getView().findViewById(R.id.category_content));
        }

        // Chooses one of three formats by which bounds are set, e.g. lower 1000 and upper 3000 use
        // the "both" format with both numbers; the last branch handles a non-empty budget that has
        // no lower bound and shows the upper bound alone.
        if (query.getBudget().isEmpty()) {
            setText(getView().findViewById(R.id.budget_content));
        } else if (query.getBudget().getLower() != null && query.getBudget().getUpper() != null) {
            String budgetText = getString(R.string.search_form_budget_both,
                    query.getBudget().getLower(), query.getBudget().getUpper());
            setText(getView().findViewById(R.id.budget_content), budgetText);
        } else if (query.getBudget().getLower() != null) {
            String budgetText = getString(R.string.search_form_budget_lower_only,
                    query.getBudget().getLower());
            setText(getView().findViewById(R.id.budget_content), budgetText);
        } else {
            String budgetText = getString(R.string.search_form_budget_upper_only,
                    query.getBudget().getUpper());
            setText(getView().findViewById(R.id.budget_content), budgetText);
        }

        if (query.hasKeywords()) {
            // Several keywords are shown on one line, e.g. two keywords give "A, B".
            setText(getView().findViewById(R.id.keyword_content), query.joinKeywords(", "));
        } else {
            setText(getView().findViewById(R.id.keyword_content));
        }

        ((CheckBox)getView().findViewById(R.id.keyword_lunch)).setChecked(getDao(SearchConditionStore.class).getSearchCondition().isLunch());
    }

    private void initQuery() {
        ((EditText)getView().findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reads the current condition, changes only the free word and saves it
                // again, so the other fields stay as stored.
                SearchQuery q = getDao(SearchConditionStore.class).getSearchCondition();
                q.setFreeWord(s.toString());
                getDao(SearchConditionStore.class).saveSearchCondition(q);
            }
        } );

        getView().findViewById(R.id.query_speech).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // Free-form model, as suited to arbitrary search words rather than short commands.
                speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // The recognizer's answer comes back through onActivityResult with
                    // REQUEST_SPEECH; tracking runs only if the launch succeeded.
                    startActivityForResult(speech, REQUEST_SPEECH);
                    GoogleAnalyticsUtils.track(
                            getActivity().getApplicationContext(),
                            "/RecognizeSpeechAction?freeword",
                            getDao(SystemStore.class));
                } catch (ActivityNotFoundException e) {
                    // Thrown when no activity on the device handles the speech intent; the user
                    // gets an error dialog and the speech search is not tracked.
                    AlertDialogFragment.show(
                            SearchFormFragment.this,
                            getString(R.string.error),
                            getString(R.string.speech_not_found));
                }
            }
        });
    }

    /*
     * 現在地・駅・路線から検索する項目をinitする.
     */
    private void initArea() {
        getView().findViewById(R.id.area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection screens are started without a result; they save into the store, and
                // onStart/onResume pick up the change.
                Intent i = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
                i.putExtra("fragment_class", SearchFormSelectAreaFragment.class);
                i.putExtra("title", getString(R.string.search_area));
                startActivity(i);
            }
        });
    }

    private void initCategory() {
        getView().findViewById(R.id.category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
                i.putExtra("fragment_class", SearchFormSelectCategoryFragment.class);
                i.putExtra("title", getString(R.string.search_category));
                startActivity(i);
            }
        });
    }

    private void initBudget() {
        getView().findViewById(R.id.budget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
                i.putExtra("fragment_class", SearchFormSelectBudgetFragment.class);
                i.putExtra("title", getString(R.string.search_budget));
                startActivity(i);
            }
        });
    }

    private void initKeyword() {
        getView().findViewById(R.id.keyword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
                i.putExtra("fragment_class", SearchFormSelectKeywordFragment.class);
                i.putExtra("title", getString(R.string.search_keyword));
                startActivity(i);
            }
        });

    }

    private void initLunchCheckbox() {
        ((CheckBox)getView().findViewById(R.id.keyword_lunch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SearchQuery q = getDao(SearchConditionStore.class).getSearchCondition();
                q.setLunch(isChecked);
                getDao(SearchConditionStore.class).saveSearchCondition(q);
            }
        });
    }

    private void initSearchButton() {
        getView().findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchQuery searchCondition = getDao(SearchConditionStore.class).getSearchCondition();
                // An empty condition is searched as "near by"; this change travels only in the
                // intent and is not saved to the store here.
                if (searchCondition.isEmpty()) {
                    searchCondition.setAreaType(AreaType.NEAR_BY);
                }
                Intent i = new Intent(getActivity().getApplicationContext(), SearchResultsActivity.class);
                // Passing SearchQuery as an extra requires it to be Serializable or Parcelable.
                i.putExtra("search_condition", searchCondition);
                startActivity(i);
            }
        });
    }

    private void initResetButton() {
        getView().findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens for an already empty condition; the class name serves as the
                // dialog's fragment tag.
                if (! getDao(SearchConditionStore.class).getSearchCondition().isEmpty()) {
                    new ResetConfirmDialogFragment().show(
                            getFragmentManager(),
                            ResetConfirmDialogFragment.class.getName());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed recognition leaves the free word unchanged.
        if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
             List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (! results.isEmpty()) {
                SearchQuery q = getDao(SearchConditionStore.class).getSearchCondition();
                // Only the first candidate is used, which the recognizer ranks as most likely;
                // onResume runs after this callback and puts the word into the text field.
                q.setFreeWord(results.get(0));

                getDao(SearchConditionStore.class).saveSearchCondition(q);
            }
        }
    }

    /*
     * 未指定の時灰色の「未指定」を表示する.
     */
    private void setText(View view) {
        // Grey "not selected" text marks a field with no value.
        setText(view, getString(R.string.search_form_not_selected), false);
    }

    /*
     * 指定されている時、黒色で設定内容を表示する.
     */
    private void setText(View view, int stringIdentifier) {
        // Black text marks a field that has a value.
        setText(view, getString(stringIdentifier), true);
    }

    private void setText(View view, String text) {
        setText(view, text, true);
    }

    private void setText(View view, String text, boolean strong) {
        // Every caller passes a TextView or a subclass such as the EditText; anything else throws
        // IllegalArgumentException.
        if (! (view instanceof TextView)) {
            throw new IllegalArgumentException(view.toString());
        }
        TextView textView = (TextView)view;

        textView.setText(text);
        if (strong) {
            textView.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

    /**
     * 検索条件リセットの警告ダイアログを表示するためのクラス
     */
    public static class ResetConfirmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The builder's dialog is returned in place of the base class's dialog.
            super.onCreateDialog(savedInstanceState);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.search_form_reset_confirm));
            // The neutral button serves as "yes".
            builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finds the form by its class name as tag, so the form has to be added to the
                    // fragment manager under that tag.
                    SearchFormFragment f = (SearchFormFragment)getFragmentManager().findFragmentByTag(SearchFormFragment.class.getName());
                    // Clear first, then redraw from the now empty store so every row shows "not
                    // selected".
                    f.getDao(SearchConditionStore.class).clearSearchCondition();
                    f.updateSearchCondition(f.getDao(SearchConditionStore.class).getSearchCondition());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }

}
