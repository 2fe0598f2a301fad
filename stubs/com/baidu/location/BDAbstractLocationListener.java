// Stand-in for the Baidu Location SDK (not served here): receives locations from LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
