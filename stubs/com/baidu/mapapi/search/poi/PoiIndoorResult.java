// Stand-in for the Baidu Search SDK (not served here): result type of a POI search callback.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
