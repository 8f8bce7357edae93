// Stand-in for the Baidu map SDK (a map search service that can't be reached here): the answer of
// an address-to-point search, part of the listener's contract; the app makes none.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
