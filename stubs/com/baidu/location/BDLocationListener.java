// Stand-in for the Baidu location SDK (a device service that can't run here): the listener that
// LocationClient reports each location to.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
