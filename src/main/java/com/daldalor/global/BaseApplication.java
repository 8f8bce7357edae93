/*
 * Application subclass that, once per process, sets up constants, helpers, the image loader, push
 * messaging, the document data and analytics/share SDKs, then serves as a process-wide singleton
 * through the static instance. Other code reaches it through getInstance() to build image display
 * options, read or change the current user through ApplicationHelper, and send network calls
 * through request(). request() adds client id, app domain, app version and device info to
 * RequestEntity objects and wraps the caller's listener. It then queues an HttpRequest on
 * RequestManager. The order in onCreate matters: instance and clientIdentifierCode are set there,
 * and getInstance() and request() read them later.
 */
package com.daldalor.global;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.daldalor.R;
import com.daldalor.api.constant.Constant;
import com.daldalor.api.entity.DocFile;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.global.AppApplication;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.android.volley.DefaultRetryPolicy;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class BaseApplication extends AppApplication {
    public static boolean isHomeActivityAlive=false;
    /**
     * File name used in two places: updateDocFile reads it from internal storage, and getDocFile
     * checks for it under the data cache root.
     */
    public String docFileName = "doc.json";
    /**
     * Shared across the process; null until getDoc() or a successful updateDocFile() assigns it.
     */
    public static DocFile docFile;
    /**
     * Assigned in onCreate, so getInstance() returns null if called before the Application is
     * created.
     */
    public static BaseApplication instance;
    public static int loginActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else so that getAppFileProvider() and any other getInstance() caller
        // made during startup sees this object.
        instance = this;
        Constant.isDEV = false;

        // ApplicationHelper must be ready before getCurrentUser(), updateUser() or clearUser()
        // delegate to it.
        ApplicationHelper.init(this);

        Constant.ENV = 0;
        // getAppDomain() returns the purchaser domain, and request() later sends the same value
        // with every RequestEntity.
        Constant.init(false, this.getAppDomain());

        // Must run before any view asks ImageLoader for an image, because ImageLoader needs init()
        // first.
        initImageLoader();
        // Computed once per process; request() copies it into every RequestEntity.
        clientIdentifierCode = AppUtils.getUniquePsuedoID();
        L.timeMills();
        JPushInterface.setDebugMode(true);
        MessageCentre.init(this);
        // Debug mode is switched on before init; request() later reads this SDK's registration ID
        // into the device info.
        JPushInterface.init(this);

        // getDoc() first ensures docFile holds a default-initialised DocFile. copyDocToInteral()
        // can then replace it with decrypted stored content, and it keeps the default if none can
        // be decoded.
        getDoc();
        copyDocToInteral();

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public String getAppDomain() {
        // Overrides the base class domain; the same string goes to Constant.init and to every
        // RequestEntity.
        return Constant.APP_DOMAIN_PURCHASER;
    }

    @Override
    public String getAppFileProvider() {
        // Authority is the package name plus ".fileProvider", so a package named a.b yields
        // "a.b.fileProvider".
        return getInstance().getPackageName() + ".fileProvider";
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    private void initImageLoader() {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        com.nostra13.universalimageloader.utils.L.writeLogs(false);
        com.nostra13.universalimageloader.utils.L.writeDebugLogs(false);
        // Defaults for every load without its own options: def_img while loading, for an empty URI
        // and on failure. Images are cached in memory and on disk and decoded as RGB_565 at 2
        // bytes per pixel. FadeInBitmapDisplayer(300, true, false, false) fades over 300 ms only
        // for images fetched from the network, not for those from disk or memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_img)
                .showImageForEmptyUri(R.drawable.def_img)
                .showImageOnFail(R.drawable.def_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
        // Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes and the disk limit is 50 * 1024 * 1024
        // = 52,428,800 bytes or 100 files. Two worker threads take tasks LIFO, so the most
        // recently requested image loads first. Only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS)
                .threadPoolSize(2)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // you can pass own memory cache implementation
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 缓存的文件数量
                .diskCache(createDiskCache())
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // One-time global init; later ImageLoader.getInstance() calls use this configuration.
        ImageLoader.getInstance().init(config);
    }

    // Size- and count-limited disk cache in the image cache dir. A null result lets the builder
    // create its default cache with the same limits.
    private DiskCache createDiskCache() {
        try {
            // The LruDiskCache constructor can throw IOException. The reserve directory is null,
            // so only the image cache dir is used.
            return new LruDiskCache(new File(FileUtil.getImgCacheDir()), null,
                    new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same settings as the defaults, but with the my_head image as placeholder. exceptTag travels
     * with each load as the extra object handed to the image downloader.
     */
    public static DisplayImageOptions getAvatarOptions(String exceptTag) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.my_head)
                .showImageForEmptyUri(R.mipmap.my_head)
                .showImageOnFail(R.mipmap.my_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .extraForDownloader(exceptTag)
                .build();
        return options;
    }

    /**
     * Same as getAvatarOptions but shows store_logo while loading, for an empty URI and on
     * failure.
     */
    public static DisplayImageOptions getCenterOptions(String exceptTag) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.store_logo)
                .showImageForEmptyUri(R.mipmap.store_logo)
                .showImageOnFail(R.mipmap.store_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .extraForDownloader(exceptTag)
                .build();
        return options;
    }

    /**
     * Sets no loading or empty-URI image, so with resetViewBeforeLoading the view is blank until
     * the image arrives. Only a failure shows my_head.
     */
    public static DisplayImageOptions getTagOptions(String exceptTag) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.my_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .extraForDownloader(exceptTag)
                .build();
        return options;
    }

    /**
     * Set once in onCreate from AppUtils.getUniquePsuedoID(); null before that.
     */
    private String clientIdentifierCode;

    /**
     * Delegates to ApplicationHelper, so the user there is the single source; this class keeps no
     * copy.
     */
    public User getCurrentUser() {
        return ApplicationHelper.getInstance().getUser();
    }

    public void updateUser(User user) {
        ApplicationHelper.getInstance().updateUser(user);
    }

    public void clearUser() {
        ApplicationHelper.getInstance().clearUser();
    }

    public String getClientIdentifierCode() {
        return clientIdentifierCode;
    }

    /**
     * Plain flag kept for the process lifetime; only the setter below changes it.
     */
    private boolean isReloginBack;

    public boolean isReloginBack() {
        return isReloginBack;
    }

    public void setReloginBack(boolean reloginBack) {
        isReloginBack = reloginBack;
    }

    /**
     * 从内部文件加载文档内容
     */
    public void updateDocFile() {
        // Null or empty content leaves docFile as it was. A decrypt result of null is also
        // ignored, so an undecodable file never replaces a working DocFile.
        String content = FileUtil.readInternal(docFileName);
        if (content == null || "".equals(content)) {
            return;
        } else {
            DocFile docFileTemp = DocFile.decrypt(content);
            if (docFileTemp != null)
                docFile = docFileTemp;
        }
    }

    /**
     * 文档文件存在时更新文档内容
     */
    public void copyDocToInteral() {
        // Only checks that the file under the data cache root exists; the content itself is then
        // read from the internal file of the same name.
        if (getDocFile().exists()) {
            updateDocFile();
        }
    }

    /**
     * 文档文件
     */
    private File getDocFile() {
        // Path is the data cache root, a slash and docFileName, for example root + "/doc.json".
        File file = new File(FileUtil.getmDataCacheRootPath() + "/" + docFileName);
        return file;
    }

    /**
     * 获得文档内容
     */
    public static DocFile getDoc() {
        // The first call creates and init()s a default DocFile. Later calls return that same
        // object until updateDocFile() swaps in a decrypted one.
        if (docFile == null) {
            docFile = new DocFile();
            docFile.init();
        }
        return docFile;
    }

    public <T> void request(Object requestObj, Object tag,
                            final OnRequestListener<T> onRequestListener) {
        // requestObj must be non-null, since toString() is called on it here.
        L.i("requestJson", requestObj.toString());

        // On every request, a logged-in user with a phone number has that number sent as the push
        // alias.
        if (getCurrentUser() != null) {
            if (getCurrentUser().getPhone() != null) {
                MessageCentre.getInstance().sendAlias(getCurrentUser().getPhone());
            }
        }

        // Only RequestEntity objects get this metadata; any other request object is sent as given.
        if (requestObj instanceof RequestEntity) {
            RequestEntity requestEntity = (RequestEntity) requestObj;
            requestEntity.setClientIdentifierCode(getClientIdentifierCode());
            requestEntity.setAppDomain(getAppDomain());
            PackageManager manager = this.getPackageManager();
            String versionName = "";
            try {
                // Only versionName is read. If the package lookup fails, the stack trace is
                // printed and the version sent stays "".
                PackageInfo info = manager.getPackageInfo(
                        this.getPackageName(), 1);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Device info sent with each RequestEntity: OS name, OS release, device model and push
            // registration ID.
            HashMap<String, Object> map = new HashMap<>();
            map.put("os", "android");
            map.put("osVersion", android.os.Build.VERSION.RELEASE);
            map.put("model", android.os.Build.MODEL);
            map.put("registrationID", JPushInterface.getRegistrationID(this));
            requestEntity.setDeviceInfo(map);
            requestEntity.setAppVersion(versionName);
        }
        // The caller's listener may be null; jsonToObj then returns null.
        HttpRequest<T> request = new HttpRequest<T>(requestObj, new OnRequestListener<T>() {
            @Override
            public T jsonToObj(String jsonString) {
                if(onRequestListener!=null){
                    return onRequestListener.jsonToObj(jsonString);
                }
                return null;
            }

            @Override
            public void onStart(Object tag) {
                if(onRequestListener!=null){
                    onRequestListener.onStart(tag);
                }
            }

            @Override
            public void onResponse(ResponseEntity<T> t, Object tag) {
                if(onRequestListener!=null){
                    onRequestListener.onResponse(t, tag);
                }
            }

            @Override
            public void onResponseError(int error, Object errorInfo, Object tag) {
                if(onRequestListener!=null){
                    onRequestListener.onResponseError(error, errorInfo, tag);
                }
            }

            @Override
            public void onFail(int error, Object errorInfo, Object tag) {
                if(onRequestListener!=null){
                    onRequestListener.onFail(error, errorInfo, tag);
                }
            }
        });
        // onStart runs on the calling thread before the request is queued, so the listener sees it
        // before any response.
        request.onStart(tag);
        // 80000 ms timeout with 0 retries: one attempt that may wait up to 80 seconds before
        // failing.
        request.setRetryPolicy(new DefaultRetryPolicy(80000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same tag passed to onStart, so the request carries the caller's identity into
        // the queue.
        request.setTag(tag);
        RequestManager.getInstance().request(request);
    }

}
