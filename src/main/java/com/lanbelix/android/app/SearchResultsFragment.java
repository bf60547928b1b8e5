/*
 * Runs restaurant searches for the SearchQuery held by SearchResultsActivity and hands each result
 * page to subclasses through onResultsFound or onResultsNotFound. startSearch either goes straight
 * to doSearch or, for NEAR_BY queries, first gets a device location and reaches doSearch through
 * onLocationChanged. doSearch asks SearchResultDao for a stored result first; when that yields
 * null, an AsyncTask queries SearchApi off the UI thread, records first-page history, tracks the
 * page view and then calls onPostSearch on the UI thread. The page counter and the two App
 * Indexing URIs survive recreation through the saved instance state, and onStop reports them
 * together with the per-shop links that registerShopToAppIndexing collects. ShopViewHolder fills
 * one shop row from a ShopDetail.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi.AppIndexingLink;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.SearchSite;
import com.lanbelix.shop.ShopDetail;
import com.lanbelix.android.R;
import com.lanbelix.android.dao.LastUpdateStore;
import com.lanbelix.android.dao.RegionDao;
import com.lanbelix.android.dao.SearchApi;
import com.lanbelix.android.dao.SearchResultDao;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.BitmapCallback;
import com.lanbelix.android.search.ImageLoadTask;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchRecord;
import com.lanbelix.android.search.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own LocationListener, so the same instance is registered with and removed from the
 * LocationManager; subclasses decide map or list mode through isMapView and render results through
 * the two abstract callbacks.
 */
public abstract class SearchResultsFragment extends AbstractFragment implements LocationListener {

    /** dialog tag for '位置情報取得中'. */
    private static final String LOCATING_DIALOG_TAG = "locating_dialog";

    /** dialog tag for '検索中'. */
    private static final String SEARCHING_DIALOG_TAG = "searching_dialog";

    /**
     * locationProviderをSharedPreferencesから取得します。
     *
     * @param context Context
     * @param manager LocationManager
     * @return LocationProviderの名前を返します。
     */
    public static String getLocationProvider(Context context, LocationManager manager) {
        // An empty "location_provider" preference means no provider was chosen, so one is picked
        // automatically below.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String locationProvider = pref.getString("location_provider", "");

        // With no stored choice, the best enabled provider for coarse accuracy is used;
        // getBestProvider with enabledOnly true can return null when nothing matches.
        if ("".equals(locationProvider)) {
            Criteria criteria = new Criteria();

            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationProvider = manager.getBestProvider(criteria, true);
        }

        // A stored provider that is now disabled is treated like no provider, so callers get null
        // and must handle it; startSearch checks with isBlank.
        if (locationProvider == null || !manager.isProviderEnabled(locationProvider)) {
            return null;
        }
        return locationProvider;
    }

    /**
     * The search task in flight, kept so onPause can cancel it.
     */
    private AsyncTask task;

    /**
     * Created lazily by getLocationManager; use that getter rather than the field, which stays
     * null until first use.
     */
    private LocationManager locationManager;

    /**
     * Latest fix passed to onLocationChanged, exposed to subclasses through getMyLocation.
     */
    private Location myLocation;

    /**
     * Zero-based page index passed to the DAO, the API and the query builder; page 0 is the only
     * page that saves search history, sets the title and builds the index URIs.
     */
    private int page;

    /**
     * Becomes true after the first onPostSearch, whether or not results were found.
     */
    private boolean viewInitialized;

    /**
     * Raw list of AppIndexingLink entries for shops shown on screen, filled by
     * registerShopToAppIndexing and sent in onStop.
     */
    private List outlinks;

    /**
     * App URI for the current result set, built from the query string on page 0 of a non-nearby
     * search and kept in saved state.
     */
    private Uri resultsAppUri;

    /**
     * Web counterpart of resultsAppUri, built and saved the same way.
     */
    private Uri resultsWebUrl;

    /**
     * Condition text of the first result page that had hits; used as the App Indexing title and
     * not part of saved state.
     */
    private String title;

    /**
     * True when a search has already started from the last known fix, so the fix that later
     * arrives from requested updates only refreshes myLocation and does not run a second search.
     */
    private boolean locationUpdateForNextSearch;

    /**
     * Reads this package's versionCode through PackageManager; it falls back to 0 when the lookup
     * fails, and the value goes into the DAO lookup, the API call and the query string.
     */
    final int getVersionCode() {
        int versionCode = 0;
        Context appContext = getActivity().getApplicationContext();

        try {
            PackageInfo pkg = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);

            versionCode = pkg.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
            logger.logError();
        }
        return versionCode;
    }

    /**
     * Tries SearchResultDao first with the same query, page, mode and version; a non-null result
     * is handled at once on the calling thread with no dialog, history or tracking, and only a
     * null result starts the network task.
     */
    protected void doSearch(final SearchQuery searchCondition) {
        SearchResult result = getDao(SearchResultDao.class).search(searchCondition, getPage(), isMapView(),
        /**/getVersionCode());

        if (result == null) {
            // Stored in task so onPause can cancel it; any path that returns null makes
            // onPostExecute show the fetch error dialog.
            task = new AsyncTask<SearchQuery, Void, SearchResult>() {
                @Override
                protected SearchResult doInBackground(SearchQuery... conditions) {
                    SearchResult result = null;

                    // Called with no argument, the task only logs a warning and returns null.
                    if (conditions == null || conditions.length == 0) {
                        logger.logWarning();
                    } else {
                        SearchQuery searchQuery = conditions[0];
                        String queryString;

                        try {
                            // The query string is built only for the tracking call below; an
                            // exception from building it or from the API search ends the task with
                            // null.
                            queryString = searchQuery.buildQuery(getPage(), isMapView(), getVersionCode());
                            result = getDao(SearchApi.class).search(searchQuery, getPage(), isMapView(),
                            /**/getVersionCode());
                        } catch (Exception e) {
                            e.getMessage();
                            logger.logError();
                            return null;
                        }

                        // History and stored results are written only for the first page with at
                        // least one hit; later pages and empty results are not recorded.
                        if (getPage() == 0) {
                            if (result.getResultCount() > 0) {
                                AreaType areaType = searchQuery.getAreaType(); // 位置情報からの検索は除外する

                                // A null area type counts as not position based, so such searches
                                // are still recorded.
                                if (areaType == null || !areaType.getByPosition()) {
                                    // One record holds the query string, hit count, condition text
                                    // and current time.
                                    SearchRecord searchRecord = new SearchRecord(searchQuery.toQueryString(), result
                                    /**/.getHitCount(), result.getCondition(), new Date());

                                    // Looked up by query string and then saved or updated, so a
                                    // repeated query updates its record rather than adding
                                    // another.
                                    if (getDao(RegionDao.class).findRecord(searchRecord.getQueryString()) == null) {
                                        getDao(RegionDao.class).saveRecord(searchRecord);
                                    } else {
                                        getDao(RegionDao.class).updateRecord(searchRecord);
                                    }
                                    // Stores the result with its query through SearchResultDao,
                                    // the same DAO that doSearch consults before going to the
                                    // network.
                                    getDao(SearchResultDao.class).saveResults(result, searchQuery);
                                }
                            }
                        }
                        // Tracks the path "/" followed by the runtime subclass name together with
                        // the query string; this runs after every search that did not throw, on
                        // any page.
                        GoogleAnalyticsUtils.track(getActivity().getApplicationContext(),
                        /**/new StringBuffer("/").append(SearchResultsFragment.this.getClass().getSimpleName()), queryString,
                        /**/getDao(SystemStore.class));
                    }
                    return result;
                }

                // Runs on the UI thread; the searching dialog is dismissed before branching, so it
                // closes on both success and failure.
                @Override
                protected void onPostExecute(SearchResult result) {
                    super.onPostExecute(result);

                    // Found by the tag it was shown with; it may already be gone, hence the null
                    // check.
                    DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(SEARCHING_DIALOG_TAG);

                    if (fragment != null) {
                        fragment.dismiss();
                    }

                    if (result == null) {
                        AlertDialogFragment.show(SearchResultsFragment.this, getString(R.string.dialog_fetching_error_title),
                        /**/getString(R.string.dialog_fetching_error_message), true);
                    } else {
                        onPostSearch(searchCondition, result);
                    }
                }

                // Shows the non-cancelable searching dialog before the background work starts.
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showSearchingDialog();
                }
            };
            task.execute(new SearchQuery[] {searchCondition});
        } else {
            // Stored-result path: onPostSearch runs synchronously inside doSearch.
            onPostSearch(searchCondition, result);
        }
    }

    /**
     * Needs an attached activity on first call, since the service comes from getActivity().
     */
    protected LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    protected Location getMyLocation() {
        return myLocation;
    }

    protected int getPage() {
        return page;
    }

    /**
     * The condition is owned by SearchResultsActivity and shared; onLocationChanged and
     * startSearch(int) change it in place, so the host must be that activity.
     */
    protected SearchQuery getSearchCondition() {
        return ((SearchResultsActivity) getActivity()).getSearchCondition();
    }

    protected boolean hasViewInitialized() {
        return viewInitialized;
    }

    protected abstract boolean isMapView();

    /**
     * No upper bound is applied here; callers decide when a further page exists.
     */
    protected void nextPage() {
        page++;
    }

    /**
     * Restores page and both URIs; keys missing from the bundle leave the fields as they are,
     * matching the null checks in onSaveInstanceState.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page");
            String string = savedInstanceState.getString("resultsAppUri");

            if (string != null) {
                resultsAppUri = Uri.parse(string);
            }
            string = savedInstanceState.getString("resultsWebUrl");

            if (string != null) {
                resultsWebUrl = Uri.parse(string);
            }
        }
        // Keeps the list created by onCreateView and only creates one if none exists.
        if (outlinks == null) {
            outlinks = new ArrayList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view hierarchy starts an empty link list, since each AppIndexingLink holds a
        // row view from the hierarchy it was made for.
        outlinks = new ArrayList();

        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.search_form, container, false);

        return view;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The locating dialog may not exist, for example when the last known fix was used, so a
        // missing one is skipped.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(LOCATING_DIALOG_TAG);

        if (fragment != null) {
            fragment.dismiss();
        }
        myLocation = location;
        // Updates are removed on the first fix, so each request delivers one location to this
        // method.
        getLocationManager().removeUpdates(this);
        // When false, the fix time is stored for the freshness check in startSearch and a
        // coordinate search runs on the shared condition.
        if (!locationUpdateForNextSearch) {
            getDao(LastUpdateStore.class).setLastUpdateTime(new Date().getTime());

            SearchQuery searchCondition = getSearchCondition();

            // The area type switches to LAT_LON, so the query uses the fix coordinates set just
            // below.
            searchCondition.setAreaType(AreaType.LAT_LON);
            searchCondition.getLocation().setLatitude(Double.valueOf(location.getLatitude()));
            searchCondition.getLocation().setLongitude(Double.valueOf(location.getLongitude()));
            doSearch(searchCondition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Cancels with interruption; a cancelled AsyncTask does not call onPostExecute, so no
        // result or error dialog follows after pausing.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Requires a non-null result list; an empty list goes to onResultsNotFound and leaves the
     * title unchanged.
     */
    protected void onPostSearch(SearchQuery searchCondition, SearchResult result) {
        if (result.getResults().isEmpty()) {
            onResultsNotFound(searchCondition, result);
        } else {
            if (page == 0) {
                title = result.getCondition();
            }
            onResultsFound(searchCondition, result);
        }
        viewInitialized = true;
    }

    /**
     * Provider changes are ignored; the provider is chosen once per search in getLocationProvider.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    protected abstract void onResultsFound(SearchQuery searchCondition, SearchResult result);

    protected abstract void onResultsNotFound(SearchQuery searchCondition, SearchResult result);

    /**
     * URIs are stored as strings and only when set, so onActivityCreated parses only keys that
     * exist.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
        if (resultsAppUri != null) {
            outState.putString("resultsAppUri", resultsAppUri.toString());
        }
        if (resultsWebUrl != null) {
            outState.putString("resultsWebUrl", resultsWebUrl.toString());
        }
    }

    /**
     * Status changes are ignored, like provider changes.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports only when a non-nearby search set both URIs and a first page with hits set the
        // title; view and viewEnd are sent together.
        if (resultsAppUri != null && resultsWebUrl != null && title != null && outlinks != null) {
            AppIndex.AppIndexApi.view(((SearchResultsActivity) getActivity()).getGoogleApiClient(), getActivity(), resultsAppUri,
            /**/title, resultsWebUrl, outlinks);
            AppIndex.AppIndexApi.viewEnd(((SearchResultsActivity) getActivity()).getGoogleApiClient(), getActivity(), resultsAppUri);
        }
    }

    /**
     * Clamps at the first page: from page 0 the decrement gives -1, which is reset to 0.
     */
    protected void prevPage() {
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    protected void registerShopToAppIndexing(int id, View view) {
        // Does nothing until the page-level URIs exist, so shops from nearby searches are not
        // registered.
        if (resultsAppUri != null && resultsWebUrl != null && outlinks != null) {
            // The shop's app URI is a fixed prefix with the numeric id appended as the id
            // parameter.
            String string = new StringBuffer("android-app://com.lanbelix.android/restaurantfinder/r.restaurantfinder.example/?id=").append(id).toString();
            Uri appUrl = Uri.parse(string);
            Iterator iterator = outlinks.iterator();
            boolean registered = false;

            // Linear scan over the links already collected; Uri equality compares the URI strings,
            // so each shop id is added at most once per view hierarchy.
            for (; iterator.hasNext();) {
                AppIndexingLink link = (AppIndexingLink) iterator.next();

                if (appUrl.equals(link.appIndexingUrl)) {
                    registered = true;
                    break;
                }
            }
            if (!registered) {
                // The web URL is a fixed prefix followed by the id and a trailing slash.
                string = new StringBuffer("http://r.restaurantfinder.example/").append(id).append("/").toString();

                Uri webUrl = Uri.parse(string);

                outlinks.add(new AppIndexingLink(appUrl, webUrl, view));
            }
        }
    }

    protected void resetPage() {
        this.page = 0;
    }

    /**
     * The default searching dialog cannot be cancelled by the user.
     */
    protected void showSearchingDialog() {
        showSearchingDialog(false);
    }

    protected final void showSearchingDialog(boolean cancelable) {
        LoadingDialogFragment.show(this, SEARCHING_DIALOG_TAG, getString(R.string.dialog_searching), cancelable);
    }

    public void startSearch() {
        SearchQuery searchCondition = getSearchCondition();

        // Nearby searches need a location first; every other area type searches straight away.
        if (searchCondition.getAreaType() == AreaType.NEAR_BY) {
            String locationProvider = getLocationProvider(getActivity().getApplicationContext(), getLocationManager());

            // A null or blank provider shows the locating error and starts no search.
            if (StringUtils.isBlank(locationProvider)) {
                AlertDialogFragment.show(this, getString(R.string.dialog_locating_error_title),
                /**/getString(R.string.dialog_locating_error_message), true);
            } else {
                logger.logTrace();

                // Freshness window: one minute when the "dev" setting is on, otherwise 10 × 60 ×
                // 1000 = 600000 ms.
                long timeout = Settings.getBoolean("dev", getActivity().getApplicationContext()) ? 60L * 1000 : 10L * 60L * 1000;
                long time = new Date().getTime();

                // Example: last fix stored at 1000000 ms with the 600000 ms window; at 1500000 ms
                // the check 1500000 ≤ 1600000 holds and the last known location is tried.
                if (time <= timeout + getDao(LastUpdateStore.class).getLastUpdateTime()) {
                    Location lastKnownLocation = getLocationManager().getLastKnownLocation(locationProvider);

                    // getLastKnownLocation can return null, in which case this falls through to a
                    // full locate with the dialog.
                    if (lastKnownLocation != null) {
                        // Runs the search directly from the cached fix when the flag is false; the
                        // flag is set only after this call, so that search is not skipped.
                        onLocationChanged(lastKnownLocation);
                        locationUpdateForNextSearch = true;
                        // Keeps listening with zero time and distance limits so the next fix
                        // refreshes myLocation for a later search.
                        getLocationManager().requestLocationUpdates(locationProvider, 0L, 0.0F, this);
                        return;
                    }
                }
                locationUpdateForNextSearch = false;
                // Full locate: the cancelable dialog stays until onLocationChanged dismisses it
                // and starts the search.
                LoadingDialogFragment.show(this, LOCATING_DIALOG_TAG, getString(R.string.dialog_locating), true);
                getLocationManager().requestLocationUpdates(locationProvider, 0L, 0.0F, this);
            }
        } else {
            // Index URIs are built from the query string only on page 0, so later pages keep the
            // first page's URIs.
            if (page == 0) {
                resultsAppUri = Uri.parse(new StringBuffer("android-app://com.lanbelix.android/restaurantfinder/r.restaurantfinder.example/?")
                /**/.append(searchCondition.toQueryString()).toString());
                resultsWebUrl = Uri.parse(new StringBuffer("http://r.restaurantfinder.example/?").append(searchCondition.toQueryString())
                /**/.toString());
            }
            doSearch(searchCondition);
        }
    }

    public void startSearch(int radius) {
        ((SearchResultsActivity) getActivity()).getSearchCondition().setRadius(radius);
        // The new radius restarts from page 0, so history, title and index URIs are produced again
        // for the first page.
        resetPage();
        startSearch();
    }

    /**
     * Inner class so it can use the fragment's getString, getResources and getActivity; child
     * views are looked up once per row and reused.
     */
    public class ShopViewHolder {

        private final TextView name;

        private final TextView categories;

        private final ImageView image;

        private final TextView access;

        private final TextView budget;

        private final TextView capacity;

        private final TextView couponHotpepper;

        private final TextView couponGnavi;

        private final TextView imageCopyright;

        private final TextView scoreYelpLabel;

        private final ImageView scoreYelpRate;

        private final TextView scoreYelp;

        private final TextView evaluationNumYelp;

        private final ViewGroup scoreViewYelp;

        /**
         * The row layout must contain every id looked up here, since each helper below writes to
         * its view without a null check.
         */
        protected ShopViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.shop_name);
            categories = (TextView) view.findViewById(R.id.shop_categories);
            image = (ImageView) view.findViewById(R.id.shop_image);
            access = (TextView) view.findViewById(R.id.shop_access);
            budget = (TextView) view.findViewById(R.id.shop_budget);
            capacity = (TextView) view.findViewById(R.id.shop_capacity);
            couponHotpepper = (TextView) view.findViewById(R.id.shop_coupon_hotpepper);
            couponGnavi = (TextView) view.findViewById(R.id.shop_coupon_gnavi);
            imageCopyright = (TextView) view.findViewById(R.id.shop_image_copyright);
            scoreViewYelp = (ViewGroup) view.findViewById(R.id.shop_score_yelp);
            scoreYelpLabel = (TextView) view.findViewById(R.id.shop_score_yelp_label);
            scoreYelpRate = (ImageView) view.findViewById(R.id.shop_score_yelp_rate);
            scoreYelp = (TextView) view.findViewById(R.id.shop_score_yelp_score);
            evaluationNumYelp = (TextView) view.findViewById(R.id.shop_score_yelp_evaluation_num);
        }

        /**
         * Each helper either sets or clears its view, so reusing a holder for another shop leaves
         * no text from the previous one.
         */
        public void init(ShopDetail shop, BitmapCallback callback) {
            name.setText(shop.getHiraganaName());
            initShopViewCategory(shop, categories);
            initShopViewImage(shop, image, callback);
            initShopViewAccess(shop, access);
            initShopViewBudget(shop, budget);
            initShopViewCapacity(shop, capacity);
            initShopViewHotpepperCouponText(shop, couponHotpepper);
            initShopViewGnaviCouponText(shop, couponGnavi);
            initShopViewImageCopyright(shop, imageCopyright);
            // Without a score the whole score group is hidden and its children are left as they
            // were.
            if (shop.getYelpScore() == null) {
                scoreViewYelp.setVisibility(View.GONE);
            } else {
                scoreViewYelp.setVisibility(View.VISIBLE);
                scoreYelpLabel.setText(SearchSite.YELP.getDisplayName());
                initShopViewScoreRate(shop.getYelpScore(), scoreYelpRate);
                initShopViewScore(shop.getYelpScore(), shop.isYelpDevel(), scoreYelp);
                initShopViewEvaluationNum(shop.getYelpEvaluationNum(), shop.isYelpDevel(), evaluationNumYelp);
            }
        }

        protected void initShopViewAccess(ShopDetail shop, TextView access) {
            if (shop.getAccess() == null) {
                // A missing access text is shown as "---" inside the same formatted string.
                access.setText(getString(R.string.search_results_shop_access, "---"));
            } else {
                access.setText(getString(R.string.search_results_shop_access, shop.getAccess()));
            }
        }

        protected void initShopViewBudget(ShopDetail shop, TextView budget) {
            // getBudget() itself must be non-null; only its display name may be missing, which
            // clears the text.
            if (shop.getBudget().getDisplayName() == null) {
                budget.setText(null);
            } else {
                budget.setText(getString(R.string.search_results_shop_budget, shop.getBudget().getDisplayName()));
            }
        }

        protected void initShopViewCapacity(ShopDetail shop, TextView capacity) {
            if (shop.getCapacity() == null) {
                capacity.setText(null);
            } else {
                capacity.setText(getString(R.string.search_results_shop_capacity, shop.getCapacity()));
            }
        }

        protected void initShopViewCategory(ShopDetail shop, TextView categories) {
            // An empty category set clears the text.
            if (shop.getCategories().isEmpty()) {
                categories.setText(null);
            } else {
                int i = 0;
                StringBuffer sb = new StringBuffer();

                // Shows at most three categories in the set's iteration order: with A, B, C and D
                // the text is "  └ A／B／C".
                for (String category : (Set<String>) shop.getCategories()) {
                    if (i == 0) {
                        sb.append("  └ ");
                    } else {
                        sb.append('／');
                    }
                    sb.append(category);
                    i++;
                    if (i == 3) {
                        break;
                    }
                }
                categories.setText(sb.toString());
            }
        }

        /**
         * The count is shown in every case; the yelpDevel flag only changes its style from bold
         * red to plain gray.
         */
        protected void initShopViewEvaluationNum(int num, boolean yelpDevel, TextView evaluationNumYelp) {
            evaluationNumYelp.setText(getString(R.string.search_results_shop_evaluation_num, num));
            if (yelpDevel) {
                evaluationNumYelp.setTextColor(Color.GRAY);
                evaluationNumYelp.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                evaluationNumYelp.setTextColor(Color.parseColor(getString(R.color.lanbelix_red)));
                evaluationNumYelp.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            }
        }

        protected void initShopViewGnaviCouponText(ShopDetail shop, TextView couponCaption) {
            // The caption names the coupon's site when a coupon exists, otherwise it is cleared.
            if (shop.isGnaviCoupon()) {
                couponCaption.setText(getString(R.string.search_results_shop_coupon, SearchSite.GNAVI.getDisplayName()));
            } else {
                couponCaption.setText(null);
            }
        }

        protected void initShopViewHotpepperCouponText(ShopDetail shop, TextView couponCaption) {
            // Same rule as the other coupon caption, for the other site.
            if (shop.isHotpepperCoupon()) {
                couponCaption.setText(getString(R.string.search_results_shop_coupon, SearchSite.HOTPEPPER.getDisplayName()));
            } else {
                couponCaption.setText(null);
            }
        }

        protected void initShopViewImage(ShopDetail shop, ImageView image, BitmapCallback callback) {
            // A missing image shows the no_image drawable and calls the callback with null at
            // once, so the caller is notified whether or not a download happens.
            image.setAdjustViewBounds(true);
            if (shop.getImage() == null) {
                image.setContentDescription(getString(R.string.search_results_shop_no_image));
                image.setImageResource(R.drawable.no_image);
                callback.execute(null);
            } else {
                image.setContentDescription(shop.getHiraganaName());

                // Loads the image asynchronously using the view's layout height and the no_image
                // drawable; the view must already have layout params.
                ImageLoadTask imageLoadTask = new ImageLoadTask(getActivity().getApplicationContext(), image, shop.getImage()
                /**/.getUrl(), image.getLayoutParams().height, R.drawable.no_image);

                imageLoadTask.setCallback(callback);
                imageLoadTask.execute();
            }
        }

        protected void initShopViewImageCopyright(ShopDetail shop, TextView imageCopyright) {
            // The publisher credit is shown only when an image exists.
            if (shop.getImage() == null) {
                imageCopyright.setText(null);
            } else {
                imageCopyright.setText(getString(R.string.search_results_shop_image_copyright, shop.getImage().getPublisherName()));
            }
        }

        protected void initShopViewScore(Float score, boolean yelpDevel, TextView scoreYelp) {
            // The negated comparison treats null, zero, negative and NaN scores alike, showing
            // "---" in plain black.
            if (score == null || !(score.floatValue() > 0f)) {
                scoreYelp.setText("---");
                scoreYelp.setTextColor(Color.BLACK);
                scoreYelp.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                scoreYelp.setText(score.toString());
                // Positive scores are printed as they are; yelpDevel selects plain gray over bold
                // red, as for the count.
                if (yelpDevel) {
                    scoreYelp.setTextColor(Color.GRAY);
                    scoreYelp.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                } else {
                    scoreYelp.setTextColor(Color.parseColor(getString(R.color.lanbelix_red)));
                    scoreYelp.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                }
            }
        }

        protected void initShopViewScoreRate(Float score, ImageView scoreYelpRate) {
            Resources resources = getResources();

            // Half-star buckets with inclusive lower bounds: 3.7 fails "< 3.5" and passes "< 4.0",
            // giving stars_3_5; below 1.0 or null gives stars_0, and 5.0 or more gives stars_5.
            if (score == null || score.floatValue() < 1.0f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_0));
            } else if (score < 1.5f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_1));
            } else if (score < 2.0f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_1_5));
            } else if (score < 2.5f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_2));
            } else if (score < 3.0f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_2_5));
            } else if (score < 3.5f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_3));
            } else if (score < 4.0f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_3_5));
            } else if (score < 4.5f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_4));
            } else if (score < 5.0f) {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_4_5));
            } else {
                scoreYelpRate.setImageDrawable(resources.getDrawable(R.drawable.stars_5));
            }
        }
    }

}
