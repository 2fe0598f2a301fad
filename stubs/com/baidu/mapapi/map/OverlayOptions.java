// Stand-in for the Baidu Map SDK (not served here): base of the options BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
