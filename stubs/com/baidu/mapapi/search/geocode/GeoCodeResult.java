// Stand-in for the Baidu Search SDK (not served here): result of a geocoding request.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
