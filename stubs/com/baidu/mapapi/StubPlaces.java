// Stand-in data for the Baidu map search and location services (network services that can't be
// reached here): the small place list that the POI search, the reverse geocoder, the district
// search and the location stand-in answer from, with the matching they share.
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StubPlaces {

    /** One place of the list. */
    public static final class Place {
        public final String province, city, cityCode, district, name, address, street, businessCircle;
        public final double latitude, longitude;

        Place(String line) {
            String[] f = line.split("\\|", -1);
            province = f[0];
            city = f[1];
            cityCode = f[2];
            district = f[3];
            name = f[4];
            address = f[5];
            street = f[6];
            businessCircle = f[7].isEmpty() ? null : f[7];
            latitude = Double.parseDouble(f[8]);
            longitude = Double.parseDouble(f[9]);
        }
    }

    /** A point farther than this from every place lies outside the covered area. */
    public static final double COVERED_RADIUS_METRES = 50000;

    // province|city|city code|district|name|address|street|business circle|latitude|longitude
    private static final String[] LINES = {
            "北京市|北京市|131|朝阳区|国贸商城|北京市朝阳区建国门外大街1号|建国门外大街|国贸|39.915281|116.465871",
            "北京市|北京市|131|朝阳区|三里屯太古里|北京市朝阳区三里屯路19号|三里屯路|三里屯|39.941364|116.461215",
            "北京市|北京市|131|朝阳区|朝阳大悦城|北京市朝阳区朝阳北路101号|朝阳北路|青年路|39.930285|116.525259",
            "北京市|北京市|131|朝阳区|大洋路农副产品批发市场|北京市朝阳区大洋路甲1号|大洋路|十八里店|39.853920|116.499611",
            "北京市|北京市|131|海淀区|中关村广场购物中心|北京市海淀区中关村大街19号|中关村大街|中关村|39.983616|116.316044",
            "北京市|北京市|131|海淀区|五道口购物中心|北京市海淀区成府路28号|成府路|五道口|39.998816|116.343278",
            "北京市|北京市|131|海淀区|北京大学|北京市海淀区颐和园路5号|颐和园路|中关村|39.999026|116.316030",
            "上海市|上海市|289|浦东新区|东方明珠|上海市浦东新区世纪大道1号|世纪大道|陆家嘴|31.245500|121.506500",
            "上海市|上海市|289|浦东新区|正大广场|上海市浦东新区陆家嘴西路168号|陆家嘴西路|陆家嘴|31.241800|121.502800",
            "上海市|上海市|289|浦东新区|世纪公园|上海市浦东新区锦绣路1001号|锦绣路|花木|31.222500|121.551200",
            "上海市|上海市|289|浦东新区|上海浦东国际机场|上海市浦东新区启航路900号|启航路||31.149700|121.808300",
    };

    private static final List<Place> PLACES = new ArrayList<>();

    static {
        for (String line : LINES) {
            PLACES.add(new Place(line));
        }
    }

    private StubPlaces() {
    }

    public static List<Place> all() {
        return Collections.unmodifiableList(PLACES);
    }

    /** "北京" and "北京市" name the same city. */
    public static boolean sameName(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return strip(a).equals(strip(b));
    }

    private static String strip(String name) {
        name = name.trim();
        return name.endsWith("市") && name.length() > 1 ? name.substring(0, name.length() - 1) : name;
    }

    /** Places of the city (and of the district when one is given), in list order. */
    public static List<Place> inCity(String city, String district) {
        List<Place> found = new ArrayList<>();
        for (Place p : PLACES) {
            if (sameName(p.city, city) && (district == null || district.equals(p.district))) {
                found.add(p);
            }
        }
        return found;
    }

    /** Places of the city whose name or address holds the keyword, in list order. */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String k = keyword.trim();
        for (Place p : inCity(city, null)) {
            if (p.name.contains(k) || p.address.contains(k)) {
                found.add(p);
            }
        }
        return found;
    }

    /** The place nearest to the point, or null when the point lies outside the covered area. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(lat, lng, p.latitude, p.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return bestDistance <= COVERED_RADIUS_METRES ? best : null;
    }

    /** The places of the nearest place's city, nearest first; empty outside the covered area. */
    public static List<Place> around(final double lat, final double lng) {
        Place nearest = nearest(lat, lng);
        if (nearest == null) {
            return new ArrayList<>();
        }
        List<Place> list = inCity(nearest.city, null);
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude),
                        distance(lat, lng, b.latitude, b.longitude));
            }
        });
        return list;
    }

    /** The places as the search answers hand them out. */
    public static List<PoiInfo> toPoiInfos(List<Place> places) {
        List<PoiInfo> list = new ArrayList<>();
        for (Place p : places) {
            PoiInfo info = new PoiInfo();
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.location = new LatLng(p.latitude, p.longitude);
            list.add(info);
        }
        return list;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double dLat = r2 - r1, dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
