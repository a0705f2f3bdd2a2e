// Stand-in for the AMap search SDK's PoiSearch (the real one asks AMap's servers): finds places in the
// stand-in place list (stubs.amap.Places) by keyword (title, address or city), within the query's city,
// and within the bound's radius of its centre (nearest first), one page at a time.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.amap.Places;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, city;
        private boolean cityLimit;
        private int pageSize = 20, pageNum = 1;

        /**
         * ctgr is ignored in this stub, while the AMap SDK uses it to limit results to that POI
         * category.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.city = city == null ? "" : city;
        }

        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }

        public boolean getCityLimit() { return cityLimit; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public int getPageSize() { return pageSize; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public int getPageNum() { return pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public SearchBound getBound() { return bound; }

    /**
     * The search runs on the calling thread and only the callback is posted, whereas the AMap SDK
     * searches in the background; an unreadable place list throws here rather than reaching the
     * listener as an error code.
     */
    public void searchPOIAsyn() {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (!query.query.isEmpty() && !(p.title.contains(query.query) || p.address.contains(query.query)
                    || p.city.contains(query.query))) continue;
            if (query.cityLimit && !query.city.isEmpty() && !p.city.contains(query.city)) continue;
            if (bound != null && p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()) > bound.range) continue;
            found.add(p);
        }
        if (bound != null && bound.distanceSort)
            found.sort(Comparator.comparingDouble(p -> p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude())));
        int from = Math.max(0, query.pageNum - 1) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < Math.min(found.size(), from + query.pageSize); i++) {
            Places.Place p = found.get(i);
            PoiItem item = new PoiItem(p.id, new LatLonPoint(p.latitude, p.longitude), p.title, p.address);
            item.setCityName(p.city);
            page.add(item);
        }
        PoiResult result = new PoiResult(query, page);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }
}
