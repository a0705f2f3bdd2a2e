// Stand-in for the AMap (Gaode) SDK servers: the place list that the POI search and the location
// client read (stubs/amap/places.json, or the file named by -Dstub.places), and the position the run
// sets (-Dstub.location=lat,lng, or the environment variable STUB_LOCATION for run.sh).
package stubs.amap;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String id, title, address, city;
        public final double latitude, longitude;

        Place(JSONObject o) {
            id = o.optString("id");
            title = o.optString("title");
            address = o.optString("address");
            city = o.optString("city");
            latitude = o.optDouble("lat");
            longitude = o.optDouble("lng");
        }

        public float distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
        }
    }

    private Places() { }

    public static List<Place> all() {
        List<Place> list = new ArrayList<>();
        try {
            String text = new String(Files.readAllBytes(Path.of(System.getProperty("stub.places", "stubs/amap/places.json"))),
                    StandardCharsets.UTF_8);
            JSONArray a = new JSONArray(text);
            for (int i = 0; i < a.length(); i++) list.add(new Place(a.getJSONObject(i)));
        } catch (Exception e) {
            throw new IllegalStateException("place list not readable: " + e, e);
        }
        return list;
    }

    /** The place nearest to the point, or null if the list is empty. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) best = p;
        return best;
    }

    /** The position set for this run (-Dstub.location=lat,lng, else $STUB_LOCATION), or null when none is set. */
    public static double[] currentPosition() {
        String v = System.getProperty("stub.location", System.getenv("STUB_LOCATION"));
        if (v == null || !v.contains(",")) return null;
        String[] p = v.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }
}
