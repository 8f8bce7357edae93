/*
 * Abstract application base that subclasses must extend, supplying the server domain and the
 * FileProvider authority path.
 */
package com.daldalor.api.global;

import android.support.multidex.MultiDexApplication;

public abstract class AppApplication extends MultiDexApplication {


    /**
     * 子类Application必须继承此类
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 域名
     *
     * @return 返回域名
     */
    public abstract String getAppDomain();

    /**
     * 获取FileProvider文件路径
     */
    public abstract String getAppFileProvider();

}
