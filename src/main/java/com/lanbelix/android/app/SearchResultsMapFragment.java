/*
 * Shows a page of shop search results as numbered markers on a map, with forward and previous
 * buttons that step through the markers and turn to the next or previous results page at either
 * end. onResultsFound resets the selection state and calls initMap. On its first runs initMap
 * registers the marker, info-window and click listeners; on every run it clears the map, adds one
 * marker per result to markerInfos keyed by marker id, and fits the camera to the markers.
 * currentMarkerIndex, lastMarkerIndex, lastPage and firstPage are shared between initMap and the
 * button handlers. The MapView and the ad adapter receive the fragment's lifecycle calls.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanbelix.android.R;
import com.lanbelix.android.ad.AdAdapter;
import com.lanbelix.android.ad.AdLoadTask;
import com.lanbelix.android.dao.AdConfigStore;
import com.lanbelix.android.dao.AdRatioSource;
import com.lanbelix.android.search.BitmapCallback;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.Coordinate;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.ShopDetail;
import com.lanbelix.shop.ShopImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 検索結果Fragment(マップ表示)
 */
public class SearchResultsMapFragment extends SearchResultsFragment {
    
    /** Mapインスタンス */
    private MapView mapView;
    
    /** マーカーと店舗情報の対応マップ */
    final Map markerInfos = new HashMap();
    
    /** 現在選択されているマーカーのインデックス */
    int currentMarkerIndex = -1;
    
    /** 表示最後のマーカーインデックス */
    int lastMarkerIndex = -1;
    
    /** 最後のページかどうか */
    boolean lastPage;
    
    /** 先頭ページかどうか */
    boolean firstPage = true;
    
    /** マップが初期化したかどうか */
    boolean mapInitialized;
    
    /** 広告Adapter */
    AdAdapter adViewAdapter;
    
    /** MapViewを取得します。 */
    final MapView getMapView() {
        // The lookup is cached in mapView; getView() must already return the layout inflated in
        // onCreateView, so this works only after that point.
        if (mapView == null) {
            mapView = (MapView) getView().findViewById(R.id.map);
        }
        return mapView;
    }
    
    /** マーカーの画像Bitmapを取得します。 */
    private BitmapDescriptor getMarkerIcon(int no) {
        // Maps a 1-based marker number to its drawable; newMarker passes index + 1, so result
        // index 0 gets marker_1 and index 8 gets marker_9.
        int resId;
        if (no == 1) {
            resId = R.drawable.marker_1;
        } else if (no == 2) {
            resId = R.drawable.marker_2;
        } else if (no == 3) {
            resId = R.drawable.marker_3;
        } else if (no == 4) {
            resId = R.drawable.marker_4;
        } else if (no == 5) {
            resId = R.drawable.marker_5;
        } else if (no == 6) {
            resId = R.drawable.marker_6;
        } else if (no == 7) {
            resId = R.drawable.marker_7;
        } else if (no == 8) {
            resId = R.drawable.marker_8;
        } else if (no == 9) {
            resId = R.drawable.marker_9;
        } else {
            // Only numbers 1 to 9 have images, so a results page with ten or more shops throws
            // here when its tenth marker is built.
            throw new IndexOutOfBoundsException("no " + no + " not supported.");
        }
        
        return BitmapDescriptorFactory.fromResource(resId);
    }
    
    /** Mapを初期化します。<br />
     *  既にMapを初期化済みの場合はリスナーの登録を行いません。
     *  @param results 検索結果
     */
    final void initMap(final SearchResult results) {
        final GoogleMap map = getMapView().getMap();
        // Listeners are registered only while mapInitialized is false; once the first camera
        // change sets it, later calls just replace the markers and move the camera.
        if (!mapInitialized) {
            
            // 自分自身の位置が分かるようにする
            map.setMyLocationEnabled(true);
            
            // マーカークリック時のコールバック
            map.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Setting currentMarkerIndex from the tapped marker lets the forward and
                    // previous buttons continue stepping from this marker.
                    final MarkerInfo info = (MarkerInfo) markerInfos.get(marker.getId());
                    currentMarkerIndex = info.index;
                    showInfoWindow(info.marker);
                    
                    // trueを返すことでMapViewがforcus等を行わないようにする。
                    return true;
                }
            });
            
            // InfoWindowのadapter。
            map.setInfoWindowAdapter(new InfoWindowAdapter() {
                // ShopView管理
                private final Map shopViews = new HashMap();
                
                @Override
                public View getInfoWindow(Marker marker) {
                    // nullを返すと下記のメソッドとあわせてgetInfoContents()が呼ばれる
                    return null;
                }
                
                @Override
                public View getInfoContents(final Marker marker) {
                    final MarkerInfo info = (MarkerInfo) markerInfos.get(marker.getId());
                    // Returning null from both adapter methods makes the map fall back to its
                    // default info window for a marker with no MarkerInfo.
                    if (info == null) {
                        logger.logWarning();
                        return null;
                    }
                    final ShopDetail d = info.shop;
                    
                    View shopView;
                    // Views are cached by getCode for the life of this adapter, which spans every
                    // page. Shops with the same getCode share one view and its first binding.
                    if (shopViews.containsKey(d.getCode())) {
                        shopView = (View) shopViews.get(d.getCode());
                    } else {
                        // Inflated without a parent because the view is handed to the map to draw,
                        // not attached to a layout.
                        shopView = ((LayoutInflater)  getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.search_results_map_shop, null);
                        shopViews.put(d.getCode(), shopView);
                        
                        // ViewにShopDetailを関連付け
                        new ShopViewHolder(SearchResultsMapFragment.this, shopView).init(d, new BitmapCallback() {
                            @Override
                            public void execute(Bitmap bitmap) {
                                // The map draws an info window as a snapshot of the returned view,
                                // so once the image loads the window is reopened to take a new
                                // snapshot.
                                marker.showInfoWindow(); // 再描画
                            }
                        });
                        
                        // AppIndexを登録する
                        registerShopToAppIndexing(d.getShopBaseId(), shopView);
                    }
                    return shopView;
                    
                }
            });
            
            // InfoWindowのクリックイベント
            map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    final MarkerInfo info = (MarkerInfo) markerInfos.get(marker.getId());
                    
                    // 一覧画面を表示
                    final Intent intent = new Intent(getActivity().getApplicationContext(), RepositoryListActivity.class);
                    intent.putExtra("shop", info.shop);
                    for (final ShopImage image : (List<ShopImage>) info.shop.getAffiliateTags()) {
                        intent.putExtra(String.valueOf(image.hashCode()), image.getRepository());
                    }
                    startActivity(intent);
                }
            });
        }
        
        // マーカー位置から表示範囲を生成の準備
        final LatLngBounds.Builder markerPositions = new LatLngBounds.Builder();
        
        // マーカーを全て取り除く
        map.clear();
        
        // マーカーを検索結果の分だけ追加
        for (int i = 0; i < results.getResultCount(); i++) {
            final ShopDetail d = (ShopDetail) results.getResults().get(i);
            final Marker marker = map.addMarker(newMarker(d, i));
            // Every shop's position goes into the builder so the final bounds cover all markers.
            markerPositions.include(new LatLng(d.getLocation().getLatitude(), d.getLocation().getLongitude()));
            
            // MarkerInfoを生成して保存
            final MarkerInfo info = new MarkerInfo();
            info.index = i;
            info.marker = marker;
            info.shop = d;
            markerInfos.put(marker.getId(), info);
        }
        
        // With one result the bounds would collapse to a single point; four offsets of 300 along
        // each axis, both positive and negative, widen them around the shop.
        if (results.getResultCount() == 1) {
            // 検索結果が1件の場合、周辺300mぐらいの範囲まで表示する
            final ShopDetail d = (ShopDetail) results.getResults().get(0);
            Coordinate offset = Coordinate.offset(d.getLocation(), 300, 0);
            markerPositions.include(new LatLng(offset.getLatitude(), offset.getLongitude()));
            offset = Coordinate.offset(d.getLocation(), 0, 300);
            markerPositions.include(new LatLng(offset.getLatitude(), offset.getLongitude()));
            offset = Coordinate.offset(d.getLocation(), -300, 0);
            markerPositions.include(new LatLng(offset.getLatitude(), offset.getLongitude()));
            offset = Coordinate.offset(d.getLocation(), 0, -300);
            markerPositions.include(new LatLng(offset.getLatitude(), offset.getLongitude()));
            
        }
        
        // Example: a page of 5 results gives 4, so pressing forward while index 4 is selected
        // loads the next page.
        lastMarkerIndex = results.getResultCount() - 1;
        
        // マーカーの範囲にフォーカスする
        if (mapInitialized) {
            // The two-argument newLatLngBounds needs the map to be laid out already, so the first
            // move passes an explicit 600 by 600 size; both forms keep 100 pixels of padding
            // around the markers.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(markerPositions.build(), 100));
        } else {
            // 最初はアニメーションなしでマップを移動する
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(markerPositions.build(), 600, 600, 100));
        }
        
        // These page flags decide whether the forward and previous buttons may change page.
        lastPage = results.isLastPage();
        firstPage = results.isFirstPage();
    }
    
    /** 新しいMarkerを生成します。 */
    private MarkerOptions newMarker(ShopDetail d, int no) {
        // The no argument is the 0-based result index; getMarkerIcon receives it plus one.
        final MarkerOptions marker = new MarkerOptions()
            .position(new LatLng(d.getLocation().getLatitude(), d.getLocation().getLongitude()))
            .icon(getMarkerIcon(no + 1));
        return marker;
    }
    
    /** 現在フォーカスされているかどうかチェックした上でInfoWindowを表示します。
     *  @param marker 対象マーカー
     */
    final void showInfoWindow(final Marker marker) {
        // Only an exact match of camera target and marker position shows the window at once;
        // otherwise the camera pans for 300 ms and shows it on finish, and a cancelled pan leaves
        // it closed.
        if (getMapView().getMap().getCameraPosition().target.equals(marker.getPosition())) {
            marker.showInfoWindow();
            
        } else {
            getMapView().getMap().animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
                300, new CancelableCallback() {
                    @Override
                    public void onFinish() {
                        marker.showInfoWindow();
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
        }
    }
    
    
    @Override
    protected boolean isMapView() {
        return true;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // MapViewを有効化
        getMapView().onCreate(savedInstanceState);
        
        getView().findViewById(R.id.forward).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with lastMarkerIndex 4 and index 4 selected, this goes to the next
                // page, or shows a toast on the last page; from -1 the press falls to the else
                // branch and selects index 0.
                if (currentMarkerIndex >= 0 && currentMarkerIndex == lastMarkerIndex) {
                    if (lastPage) {
                        Toast.makeText(getActivity(), getString(R.string.search_results_no_more_shop)
                            , Toast.LENGTH_SHORT).show();
                    } else {
                        nextPage();
                        startSearch(); // 次のページに遷移
                    }
                } else {
                    currentMarkerIndex++;
                    
                    // Linear search for the entry whose index matches; the first match is shown
                    // and the handler returns.
                    final Iterator iter = markerInfos.entrySet().iterator();
                    while (iter.hasNext()) {
                        final Map.Entry element = (Map.Entry)iter.next();
                        if (((MarkerInfo) element.getValue()).index == currentMarkerIndex) {
                            showInfoWindow(((MarkerInfo) element.getValue()).marker);
                            return;
                        }
                    }
                }
            }
        });
        
        getView().findViewById(R.id.previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From no selection or the first marker this turns back a page, and does nothing
                // on the first page; otherwise it steps the index down and shows that marker.
                if (currentMarkerIndex == -1 || currentMarkerIndex == 0) {
                    if (!firstPage) {
                        prevPage();
                        startSearch(); // 前のページに遷移
                    }
                } else {
                    currentMarkerIndex--;
                    
                    final Iterator iter = markerInfos.entrySet().iterator();
                    while (iter.hasNext()) {
                        final Map.Entry element = (Map.Entry)iter.next();
                        if (((MarkerInfo) element.getValue()).index == currentMarkerIndex) {
                            showInfoWindow(((MarkerInfo) element.getValue()).marker);
                            return;
                        }
                    }
                }
            }
        });
        
        // 広告を表示
        new AdLoadTask(getActivity(), getDao(AdRatioSource.class)
            , getDao(AdConfigStore.class)) {
            
            // A null result means no ad is shown; otherwise the ad view is appended to the
            // container and the adapter is kept so the lifecycle methods can forward to it.
            protected void onPostExecute(final AdAdapter result) {
                super.onPostExecute(result);
                if (result != null) {
                    result.loadAd(getMyLocation()); // 広告を取得
                    
                    ((ViewGroup) getView().findViewById(R.id.container)).addView(result.getView());
                    adViewAdapter = result;
                }
            };
        }.execute();
        
        // 最初のページを検索
        startSearch();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_results_map, container, false);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView and any loaded ad release their resources with the fragment.
        getMapView().onDestroy();
        if (adViewAdapter != null) {
            adViewAdapter.onDestroy();
        }
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        getMapView().onLowMemory();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        getMapView().onPause();
        if (adViewAdapter != null) {
            // The ad is stopped on pause as well as on stop, and is restarted only in onStart.
            adViewAdapter.onStop();
        }
    }
    
    @Override
    protected void onResultsFound(SearchQuery searchQuery, final SearchResult results) {
        // -1 means no marker selected, so the first forward press on a new page selects index 0.
        currentMarkerIndex = -1;
        lastMarkerIndex = -1;
        markerInfos.clear();
        
        if (mapInitialized) {
            initMap(results);
            // getPage() is shown plus one, so page 0 appears as page 1.
            Toast.makeText(getActivity(), getString(R.string.search_results_page, getPage() + 1)
                , Toast.LENGTH_SHORT).show();
        } else {
            // 地図を明示的に初期化する
            MapsInitializer.initialize(getActivity().getApplicationContext());

            // cameraの移動が完了したらMapを表示
            getMapView().getMap().setOnCameraChangeListener(new OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    // The first initMap call below moves the camera without animation; that move
                    // fires this listener, which sets mapInitialized, rebuilds the markers with an
                    // animated camera, and then unregisters itself so it runs once.
                    mapInitialized = true;
                    initMap(results);
                    getMapView().getMap().setOnCameraChangeListener(null);
                }
            });
            // Runs before the listener fires and is the call that registers the map listeners,
            // since mapInitialized is still false here.
            initMap(results);
        }
    }
    
    @Override
    protected void onResultsNotFound(SearchQuery searchQuery, SearchResult results) {
        // Only a toast is shown; the markers and selection state from the previous page stay as
        // they were.
        Toast.makeText(getActivity(), getString(R.string.search_results_not_found), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        getMapView().onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMapView().onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (adViewAdapter != null) {
            adViewAdapter.onStart();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (adViewAdapter != null) {
            adViewAdapter.onStop();
        }
    }
    
    /**
     * マーカーと保持するデータ。
     */
    static class MarkerInfo {

        /** マーカーのインデックス */
        protected int index;
        
        /** マーカー */
        protected Marker marker;
        
        /** マーカーの示す店舗 */
        protected ShopDetail shop;
        
    }
    
    /**
     * Shop表示情報を保持します。
     */
    final class ShopViewHolder extends SearchResultsFragment.ShopViewHolder {
        
        public ShopViewHolder(SearchResultsMapFragment fragment, View view) {
            // Qualified superclass constructor call: fragment becomes the enclosing instance
            // required by the inner superclass ShopViewHolder.
            fragment.super(view);
        }
        
        /** 店舗分類を詰め込みます。 */
        @Override
        protected final void initShopViewCategory(ShopDetail d, TextView category) {
            // Empty categories clear the text; otherwise only the first category is shown in
            // brackets, so categories A and B display as [A].
            if (d.getCategories().isEmpty()) {
                category.setText(null);
            } else {
                final StringBuffer str = new StringBuffer("[");
                str.append(d.getCategories().iterator().next()); // 最初の一つのみ表示
                str.append(']');
                category.setText(str.toString());
            }
        }
    }
}
