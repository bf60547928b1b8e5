/*
 * Shows search results as a paged list, with a header that shows the search condition and hit
 * count and a footer that holds a "more" button and, once loaded, an ad view. onActivityCreated
 * resets paging, adds header and footer around an empty ShopAdapter and runs the first search. The
 * overrides onResultsFound and onResultsNotFound then fill the adapter or swap in the empty view.
 * The "more" button moves to the next page and searches again, so later pages append while page
 * zero clears the list first. Rows are bound through ShopViewHolder, which adds a bookmark star
 * and one button per supported search site, and the loaded ad adapter is forwarded the fragment's
 * lifecycle callbacks.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.lanbelix.android.R;
import com.lanbelix.android.ad.AdAdapter;
import com.lanbelix.android.ad.AdLoadTask;
import com.lanbelix.android.dao.AdConfigStore;
import com.lanbelix.android.dao.AdRatioSource;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.BitmapCallback;
import com.lanbelix.android.search.CodeName;
import com.lanbelix.android.search.ImageLoadTask;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.Publisher;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.SearchSite;
import com.lanbelix.shop.ShopDetail;
import com.lanbelix.shop.ShopImage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Fragment to show list of search results.
 */
public class SearchResultsListFragment extends SearchResultsFragment {

    private View getEmptyView() {
        return getView().findViewById(android.R.id.empty);
    }

    private ListView getListView() {
        return (ListView) getView().findViewById(android.R.id.list);
    }

    /**
     * Once a header or footer view is added, ListView holds the adapter passed to setAdapter
     * inside a WrapperListAdapter, so the ShopAdapter is looked for directly and then one wrapper
     * level down. Any other shape throws IllegalStateException.
     */
    private ShopAdapter getShopAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        if (adapter instanceof ShopAdapter) {
            return (ShopAdapter) adapter;
        } else if (adapter instanceof WrapperListAdapter) {
            ListAdapter wrapped = ((WrapperListAdapter) adapter).getWrappedAdapter();
            if (wrapped instanceof ShopAdapter) {
                return (ShopAdapter) wrapped;
            }
            throw new IllegalStateException("shopAdapter not found in WrapperListAdapter");
        }
        throw new IllegalStateException("shopAdapter not found in ListView");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paging is reset before startSearch below, so onResultsFound sees page zero and clears
        // the adapter rather than appending.
        resetPage();

        // initialize header
        initHeader();

        // initialize list view
        getListView().setAdapter(new ShopAdapter(new ArrayList<ShopDetail>()));

        // initialize footer
        initFooter();

        // try search
        startSearch();

    }

    /**
     * Inflated with a null parent and added as a list header, so the condition and hit TextViews
     * are found later through getListView().findViewById.
     */
    private void initHeader() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = layoutInflater.inflate(R.layout.search_results_list_header, null);
        getListView().addHeaderView(header);
    }

    private void initFooter() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Declared final because the ad task's onPostExecute adds its view into this footer after
        // the method has returned.
        final ViewGroup footer = (ViewGroup) layoutInflater.inflate(R.layout.search_results_list_footer, null);
        View moreButton = footer.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is advanced before searching, so onResultsFound skips the clear and
                // appends the new rows.
                nextPage();
                startSearch();
            }
        });

        // The ad loads asynchronously and its result can arrive after the fragment is gone.
        new AdLoadTask(getActivity(), getDao(AdRatioSource.class), getDao(AdConfigStore.class)) {
            @Override
            protected void onPostExecute(AdAdapter result) {
                super.onPostExecute(result);

                // If the fragment is no longer added, the ad is destroyed at once and never kept.
                // A null result leaves the footer unchanged and adViewAdapter null.
                if (null != result && !isAdded()) {
                    result.onDestroy();
                } else if (null != result) {
                    result.loadAd(getMyLocation());
                    // Index 0 puts the ad view before the footer's existing children, the more
                    // button included.
                    footer.addView(result.getView(), 0);
                    adViewAdapter = result;
                }
            }
        }.execute();

        getListView().addFooterView(footer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_results_list, container, false);
    }

    @Override
    protected boolean isMapView() {
        return false;
    }

    @Override
    protected void onResultsFound(SearchQuery query, final SearchResult results) {

        // visible list view
        getListView().setVisibility(View.VISIBLE);
        getEmptyView().setVisibility(View.GONE);

        // set condition
        TextView condition = (TextView) getListView().findViewById(R.id.condition);
        // Also sets the header shown above the rows; onResultsNotFound sets the matching TextView
        // inside the empty view instead.
        condition.setText(getString(R.string.search_results_condition, results.getCondition()));
        // set hit count
        TextView hit = (TextView) getListView().findViewById(R.id.hit);
        hit.setText(getString(R.string.search_results_hit, results.getHitCount()));

        // Page zero means a new search, so old rows are dropped; later pages keep them and append.
        if (getPage() == 0) {
            getShopAdapter().clear();
        }

        // populate results
        for (ShopDetail shopDetail : (List<ShopDetail>) results.getResults()) {
            getShopAdapter().add(shopDetail);
        }

        // view the next button if there are more results
        if (0 < results.getResultCount() && results.hasNextPage()) {
            getListView().findViewById(R.id.more_button).setVisibility(View.VISIBLE);
        } else {
            getListView().findViewById(R.id.more_button).setVisibility(View.GONE);
        }

        // visible footer
        getListView().findViewById(R.id.footer).setVisibility(View.VISIBLE);

        // Invalidate Views.
        getListView().invalidateViews();

        // preload images of the remaining results
        for (int i = (results.getCurrentPage() == 0) ? 2 : results.getCurrentPage() * results.getLimit() + 1; i < results.getResults().size(); i++) {
            // Image preloading starts at index 2 on page zero, otherwise at currentPage * limit +
            // 1 of results.getResults(). For example, currentPage 1 with limit 20 starts at index
            // 21 and runs to the list's end. Each task is given a null target view, and shops
            // without an image are skipped.
            Publisher image = ((ShopDetail) results.getResults().get(i)).getImage();
            if (null != image) {
                new ImageLoadTask(getActivity().getApplicationContext(), null, image.getUrl()).execute();
            }
        }

        // Only a new search scrolls back to the top, so appended pages keep the user's scroll
        // position.
        if (getPage() == 0) {
            getListView().setSelection(0);
        }
    }

    @Override
    protected void onResultsNotFound(SearchQuery query, SearchResult results) {
        // The list and its header are hidden, so the condition is written into the empty view's
        // own TextView.
        getListView().setVisibility(View.GONE);

        // empty view
        View emptyView = getEmptyView();
        emptyView.setVisibility(View.VISIBLE);

        // set condition
        TextView condition = (TextView) emptyView.findViewById(R.id.condition);
        condition.setText(getString(R.string.search_results_condition, results.getCondition()));
    }

    @Override
    protected void showSearchingDialog() {
        // The flag passed is false once the view has been initialized and true before that.
        if (hasViewInitialized()) {
            showSearchingDialog(false);
        } else {
            showSearchingDialog(true);
        }
    }

    /**
     * Set only by the ad task's onPostExecute, so it stays null until an ad loads. Every lifecycle
     * forward below checks for null for that reason.
     */
    AdAdapter adViewAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adViewAdapter) {
            adViewAdapter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adViewAdapter) {
            adViewAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adViewAdapter) {
            adViewAdapter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != adViewAdapter) {
            adViewAdapter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != adViewAdapter) {
            adViewAdapter.onStop();
        }
    }

    /**
     * Rows are bound through ShopViewHolder kept as the view tag. Recycling is limited while a
     * row's image is still loading.
     */
    class ShopAdapter extends ArrayAdapter {

        /**
         * Holds hashCode values of row views whose image callback has not yet run. It is
         * synchronized because the callback may come from another thread than getView.
         */
        final Set loadingViews = Collections.synchronizedSet(new HashSet());

        public ShopAdapter(List items) {
            super(getActivity(), R.layout.search_results_list_shop, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // open initial view holder if convertView is null or image load task exists
            final View v;
            final ShopViewHolder viewHolder;
            // A recycled view whose load is still pending is not reused; a fresh row is inflated,
            // so a late bitmap cannot land in a row now showing another shop. Both paths mark the
            // returned view as loading until the callback clears it.
            if (null == convertView || loadingViews.contains(convertView.hashCode())) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = layoutInflater.inflate(R.layout.search_results_list_shop, null);
                loadingViews.add(v.hashCode());

                viewHolder = new ShopViewHolder(v);
                v.setTag(viewHolder);
            } else {
                v = convertView;
                loadingViews.add(v.hashCode());

                viewHolder = (ShopViewHolder) v.getTag();
            }

            // initialize view holder
            final ShopDetail shopDetail = (ShopDetail) getItem(position);
            viewHolder.init(shopDetail, new BitmapCallback() {
                @Override
                public void execute(Bitmap bitmap) {
                    // Runs when the holder's image load reports back, freeing this view for reuse
                    // in later getView calls.
                    loadingViews.remove(v.hashCode());
                }
            });

            // app indexing
            registerShopToAppIndexing(shopDetail.getShopBaseId(), v);

            return v;
        }
    }

    /**
     * Adds a bookmark toggle and a strip of per-site buttons to the base holder's views. Both are
     * rebuilt on every init because holders are reused across shops.
     */
    public class ShopViewHolder extends SearchResultsFragment.ShopViewHolder {

        final private ImageButton bookmarkBotton;

        final private ViewGroup repositoryBottons;

        public ShopViewHolder(View view) {
            super(view);

            bookmarkBotton = (ImageButton) view.findViewById(R.id.shop_bookmark_btn);
            repositoryBottons = (ViewGroup) view.findViewById(R.id.shop_repository_btns);
        }

        /**
         * The bookmark store is keyed by shop.getCode(); a lookup result of null means the shop is
         * not bookmarked.
         */
        private void initBookmarkButton(final ShopDetail shop, final ImageButton button) {
            // Bookmarks are keyed by shop.getCode(). The star reflects whether a bookmark with that
            // key is stored.
            if (null == getDao(AreaDao.class).findByCode(shop.getCode())) {
                button.setImageResource(R.drawable.btn_star_big_off);
            } else {
                button.setImageResource(R.drawable.btn_star_big_on_selected);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store is queried again on each click instead of caching the initial
                    // state, so the star and the action follow what is stored at click time.
                    if (null == getDao(AreaDao.class).findByCode(shop.getCode())) {
                        button.setImageResource(R.drawable.btn_star_big_on_selected);
                        getDao(AreaDao.class).saveBookmark(new CodeName(shop));

                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.bookmark_added), Toast.LENGTH_SHORT).show();

                    } else {
                        button.setImageResource(R.drawable.btn_star_big_off);
                        getDao(AreaDao.class).deleteBookmark(shop.getCode());

                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.bookmark_removed), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

        private void initRepositoryButtons(final ShopDetail shop, ViewGroup container) {
            // The container still holds the previous shop's buttons and images when the holder is
            // reused, so it is emptied first.
            container.removeAllViews();
            for (SearchSite searchSite : SearchSite.sortedValues()) {
                final String btntext;

                if (searchSite == SearchSite.HOTPEPPER) {
                    btntext = getResources().getString(R.string.repository_btntext_hotpepper);
                } else if (searchSite == SearchSite.GNAVI) {
                    btntext = getResources().getString(R.string.repository_btntext_gnavi);
                } else if (searchSite == SearchSite.YELP) {
                    btntext = getResources().getString(R.string.repository_btntext_yelp);
                } else if (searchSite == SearchSite.BARNAVI) {
                    btntext = getResources().getString(R.string.repository_btntext_barnavi);
                } else {
                    // Only HOTPEPPER, GNAVI, YELP and BARNAVI get a button; any other site in
                    // sortedValues is skipped.
                    continue;
                }

                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Button button = (Button) layoutInflater.inflate(R.layout.search_results_list_shop_repository_button, null);
                button.setText(btntext);

                // Every affiliate tag for this site adds its image, if the tag text is non-blank,
                // and makes the button black, clickable and linked to that tag's URL. If several
                // tags match, the last tag's listener is kept. A site with no matching tag keeps
                // the button exactly as inflated.
                for (final ShopImage image : (List<ShopImage>) shop.getAffiliateTags()) {
                    if (image.getRepository() == searchSite) {
                        String tag = image.getImgTag();
                        if (StringUtils.isNotBlank(tag)) {
                            ImageView img = new ImageView(getActivity());
                            try {
                                // A malformed image URL skips the load, but the empty ImageView is
                                // still added below.
                                new ImageLoadTask(getActivity().getApplicationContext(), img, new URL(image.getImgSrc())).execute();
                            } catch (MalformedURLException e) {
                            }
                            container.addView(img);
                        }

                        button.setTextColor(Color.BLACK);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl().toString())));
                                // Logs an outbound event carrying the tag's code after the browser
                                // intent is started.
                                GoogleAnalyticsUtils.trackEvent(getActivity().getApplicationContext(), "/ResultsListFragment", "Outbound", image.getCode(), 1, getDao(SystemStore.class));
                            }
                        });
                        button.setEnabled(true);
                        button.setClickable(true);
                    }
                }
                // The button follows any images added for the same site, so each site's images sit
                // before its button in the container.
                container.addView(button);
            }
        }

        @Override
        public void init(final ShopDetail shop, BitmapCallback loadCallback) {
            // The base init runs first and receives the adapter's callback; this class then
            // rebuilds the bookmark star and site buttons for the new shop.
            super.init(shop, loadCallback);

            initBookmarkButton(shop, bookmarkBotton);
            initRepositoryButtons(shop, repositoryBottons);
        }
    }
}
