// Stand-in for the Baidu location SDK (a device service that can't run here): a place near the
// reported location.
package com.baidu.location;

public class Poi {

    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
