// Stand-in for the Baidu map SDK (a map search service that can't be reached here): the detail
// answer, part of the listener's contract; this stand-in makes no detail searches.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
