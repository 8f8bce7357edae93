// Stand-in for the Baidu map SDK (a map renderer that can't run here): a plain view holding the
// BaiduMap; nothing is drawn but its background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
        setMinimumHeight((int) (240 * context.getResources().getDisplayMetrics().density));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
