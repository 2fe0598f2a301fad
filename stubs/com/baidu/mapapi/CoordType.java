// Stand-in for the Baidu Map SDK (not served here): coordinate system of the map.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
