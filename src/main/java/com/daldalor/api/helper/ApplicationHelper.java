/*
 * Serves as the app-wide hub: it stores the application context, starts the utility singletons,
 * saves the user, city and server environment in SharedPreferences, and sends network requests.
 * init must run before any method that reads the static mContext it sets. Requests go through
 * requestSilent or requestBuyer. Each stamps RequestEntity bodies with device and version data,
 * builds the base URL from the app domain, urlChoose and a token, wraps the caller's listener, and
 * hands an HttpRequest to RequestManager. updateVersion reuses requestSilent, then opens the
 * update dialog or posts a notification, and refreshes the cached dictionary file on a background
 * thread.
 */
package com.daldalor.api.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.daldalor.api.R;
import com.daldalor.api.constant.Constant;
import com.daldalor.api.entity.City;
import com.daldalor.api.entity.DocFile;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.entity.VersionNew;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.global.AppApplication;
import com.daldalor.api.http.DownloadFile;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.android.volley.DefaultRetryPolicy;
import com.daldalor.api.update.DownloadService;
import com.daldalor.api.update.UpdateApkDialogActivity;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.CrashHandler;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;

/**
 * Callers reach the user, city, dictionary and request methods through getInstance. Context,
 * environment, screen flags and urlChoose are static, so every caller shares them.
 */
public class ApplicationHelper {
    /**
     * Chooses the URL path and token style in both request methods. For non-purchaser domains, 0
     * selects /supply and any other value selects /wmmsapp. For the token, 0 appends the user's
     * access_token, 2 appends the MMKV token, and other values append none.
     */
    public static int urlChoose;
    public static boolean isDownloadApkFail;

    private static ApplicationHelper instance;
    /**
     * Cached user. It is null until getUser first runs and again after clearUser. It is also
     * reloaded from preferences whenever its tag is null or empty.
     */
    private User user;

    /**
     * Cached city, loaded lazily from the same preferences file as the user and replaced by
     * updateCity.
     */
    private City city;

    /**
     * Set by init; preferences, intents, notifications and request stamping all read it, so init
     * has to come first.
     */
    public static AppApplication mContext;

    // ------------主页--------------------//
    public boolean isDownloadApk;

    /**
     * In update, the dialog activity opens only when this is true and isUpdateActivityAlive is
     * false; otherwise a notification is posted. These flags are only read here, so the screens
     * themselves must keep them current.
     */
    public static boolean isHomeActivityAlive = false;
    public static boolean isUpdateActivityAlive = false;
    public static boolean isHasActivityAlive = false;
    // ------------更新--------------------//
    public static UpdateApkDialogActivity updateApkDialogActivity;

    /**
     * Logging is opened or closed according to Constant.isDEV before the timestamp is printed. The
     * crash handler is initialised with the context before its asynchronous upload is started.
     */
    public static void init(AppApplication application) {
        mContext = application;
        /**
         * 开启log和取消log
         */
        if (Constant.isDEV) {
            L.openAll();
        } else {
            L.closeAll();
        }
        /**
         * 打印时间戳
         */
        L.timeMills();
        // ---------------------------
        com.daldalor.api.utils.T.init(mContext);
        FileUtil.init(mContext);
        LocalDisplay.init(mContext);
        RequestManager.getInstance().init(mContext);
        CrashHandler.getInstance().init(mContext, null, null, true);
        CrashHandler.getInstance().uploadExceptionToMailAsync();

    }

    /**
     * Reads isDev from the private status preferences. It falls back to Constant.isDEV when
     * nothing is stored; no method in this class writes that key.
     */
    public static boolean getDev() {
        return mContext.getSharedPreferences("status", Context.MODE_PRIVATE).getBoolean("isDev", Constant.isDEV);
    }

    /**
     * Returns the environment saved by switchEnv or one of the switch methods, or Constant.ENV
     * when none has been saved yet.
     */
    public static int getEnv() {
        return mContext.getSharedPreferences("status", Context.MODE_PRIVATE).getInt("env", Constant.ENV);
    }

    /*
     * env: 0-rp, 1-rc, 2-beta, 3-dev 区分环境
     */
    public static void switchEnv(int env) {
        SharedPreferences sp = mContext.getSharedPreferences("status", Context.MODE_PRIVATE);
        // commit writes synchronously, and ENV_CUR is set before Constant.init runs, so init
        // already sees the new environment. Nothing here checks that env lies in the listed range
        // 0 to 3.
        sp.edit().putInt("env", env).commit();
        Constant.ENV_CUR = env;
        Constant.init(Constant.isDEV, mContext.getAppDomain());

    }

    /**
     * Same steps as switchEnv(0); the next three methods differ only in writing 1, 2 or 3.
     */
    public static void switchRp() {
        SharedPreferences sp = mContext.getSharedPreferences("status", Context.MODE_PRIVATE);
        sp.edit().putInt("env", 0).commit();
        Constant.ENV_CUR = 0;
        Constant.init(Constant.isDEV, mContext.getAppDomain());
    }

    public static void switchRc() {
        SharedPreferences sp = mContext.getSharedPreferences("status", Context.MODE_PRIVATE);
        sp.edit().putInt("env", 1).commit();
        Constant.ENV_CUR = 1;
        Constant.init(Constant.isDEV, mContext.getAppDomain());
    }

    public static void switchBeta() {
        SharedPreferences sp = mContext.getSharedPreferences("status", Context.MODE_PRIVATE);
        sp.edit().putInt("env", 2).commit();
        Constant.ENV_CUR = 2;
        Constant.init(Constant.isDEV, mContext.getAppDomain());
    }

    public static void switchDev() {
        SharedPreferences sp = mContext.getSharedPreferences("status", Context.MODE_PRIVATE);
        sp.edit().putInt("env", 3).commit();
        Constant.ENV_CUR = 3;
        Constant.init(Constant.isDEV, mContext.getAppDomain());
    }

    /**
     * 设置小红点刷新时间
     */
    public void setDotRefreshTime(long refreshTime) {
        // Kept in its own dot_refresh_time preferences file, apart from the status file used for
        // the environment.
        SharedPreferences sp = mContext.getSharedPreferences("dot_refresh_time", Context.MODE_PRIVATE);
        sp.edit().putLong("red_dot_refresh_time", refreshTime).commit();
    }

    /**
     * 获取小红点刷新时间
     */
    public long getDotRefreshTime() {
        SharedPreferences sp = mContext.getSharedPreferences("dot_refresh_time", Context.MODE_PRIVATE);
        // Returns 0 when no refresh time has been stored yet.
        long refreshTime = sp.getLong("red_dot_refresh_time", 0);
        return refreshTime;
    }

    /**
     * 单例
     */
    public static ApplicationHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApplicationHelper.class) {
                if (instance == null) {
                    instance = new ApplicationHelper();
                }
            }
        }
        return instance;
    }

    public static AppApplication getAppApplication() {
        return mContext;
    }

    /************************************ user ************************************************/
    public User getUser() {
        // Reloads from preferences not only when the cache is null but also when its tag is
        // missing, so an in-memory user without a tag is replaced by the stored one on each call.
        if (user == null || user.getTag() == null || "".equals(user.getTag())) {
            SharedPreferences share = mContext.getSharedPreferences(Constant.USER_INFO_FILE_KEY,
                    Context.MODE_PRIVATE);
            String userStr = share.getString(Constant.USER_STR, "");
            // An empty stored string means no saved user, so a blank User is returned instead of
            // null. The request methods call getAccess_token on this result without a null check.
            if (!"".equals(userStr)) {
                user = User.decryptUser(userStr);
            } else {
                user = new User();
            }
        }
        return user;
    }

    public void expiredTime() {
        // Reads the cached field directly without loading from preferences, so nothing is sent
        // unless a user with a non-empty accountId is already in memory.
        if (user != null && user.getAccountId() != null && !"".equals(user.getAccountId())) {
            RequestEntityMap requestMap = new RequestEntityMap();
            requestMap.putParameter("accountId", user.getAccountId());
            String cmd = "wr-account/account/setExpiredTime";
            requestMap.setCmd(cmd);

            // The cmd doubles as the request tag, and the null listener means the reply is
            // ignored.
            requestSilent(requestMap, cmd, null);
        }
    }

    public void updateUser(User user) {
        // The cache is assigned first; the encrypted text is then committed under USER_STR, so the
        // next getUser after a restart decrypts the same user.
        this.user = user;
        String userStr = user.encryptUser();
        SharedPreferences share = mContext.getSharedPreferences(Constant.USER_INFO_FILE_KEY, Context.MODE_PRIVATE);
        Editor e = share.edit();
        e.putString(Constant.USER_STR, userStr);
        e.commit();
    }

    public void clearUser() {
        SharedPreferences share = mContext.getSharedPreferences(Constant.USER_INFO_FILE_KEY, Context.MODE_PRIVATE);
        Editor e = share.edit();
        // Only the user key is removed, so the city saved in the same file stays. The next getUser
        // returns a new blank User.
        e.remove(Constant.USER_STR);
        e.commit();
        user = null;
    }

    /************************************ city ************************************************/
    public City getCity() {
        // Unlike getUser, only a null cache triggers a reload; a City with empty fields stays
        // cached.
        if (city == null) {
            SharedPreferences share = mContext.getSharedPreferences(Constant.USER_INFO_FILE_KEY,
                    Context.MODE_PRIVATE);
            String cityStr = share.getString(Constant.CITY_STR, "");
            if (!"".equals(cityStr)) {
                city = City.decrypt(cityStr);
            } else {
                city = new City();
            }
        }
        return city;
    }

    public void updateCity(City city) {
        this.city = city;
        // Stored next to the user in the USER_INFO_FILE_KEY file, under CITY_STR.
        String userStr = city.encrypt();
        SharedPreferences share = mContext.getSharedPreferences(Constant.USER_INFO_FILE_KEY, Context.MODE_PRIVATE);
        Editor e = share.edit();
        e.putString(Constant.CITY_STR, userStr);
        e.commit();
    }

    /************************************ 文件 ************************************************/
    public String docFileName = "doc.json";

    private File getDocFile() {
        // Path of the cached dictionary JSON under FileUtil's data cache root. It serves both as
        // the download target and for the existence check in updateDocFile.
        File file = new File(FileUtil.getmDataCacheRootPath() + "/" + docFileName);
        Log.e("doc_url", "file:" + file.getPath());
        return file;
    }

    /**
     * 字典
     */
    public static DocFile docFile;

    public DocFile getDoc() {
        // Never returns null: with no dictionary loaded, a fresh DocFile is created and
        // initialised. updateDocFile can later swap in the downloaded one.
        if (docFile == null) {
            docFile = new DocFile();
            docFile.init();
        }
        return docFile;
    }

    public void updateDocFile() {
        // The shared docFile is swapped only when the file exists, its text is non-empty and it
        // decrypts to a non-null DocFile. A missing, empty or unreadable file keeps the current
        // dictionary.
        if (getDocFile().exists()) {
            String docStr = FileUtil.readInternal(docFileName);
            if (docStr != null && !"".equals(docStr)) {
                DocFile docFile2 = DocFile.decrypt(docStr);
                if (docFile2 != null) {
                    docFile = docFile2;
                }
            }

        }
    }

    /**
     * 更新
     */
    public void updateVersion(final boolean dialogShow, final AppActivity activity) {
        String cmd = "wr-account/app/version";
        RequestEntity<Object> requestEntity = new RequestEntity<Object>();
        requestEntity.setCmd(cmd);
        // The dialog is shown here and again in onStart, and hidden on response, fail or response
        // error, so each outcome closes it. activity may be null only when dialogShow is false, as
        // in the 499 path of requestBuyer.
        if (dialogShow) {
            activity.showProgressDialog();
        }
        // Goes through requestSilent with sendAppVersion true, so the installed versionName
        // travels with the check.
        requestSilent(requestEntity, cmd, true, new OnRequestListener<VersionNew>() {

            @Override
            public VersionNew jsonToObj(String result) {
                Gson gson = new Gson();
                return gson.fromJson(result, VersionNew.class);
            }

            @Override
            public void onStart(Object tag) {
                if (dialogShow) {
                    activity.showProgressDialog();
                }
            }

            @Override
            public void onResponse(ResponseEntity<VersionNew> responseEntity, Object tag) {
                if (dialogShow) {
                    activity.hideProgressDialog();
                }
                VersionNew version = responseEntity.getResponseElement();
                // A response without a body skips both the update prompt and the dictionary check.
                if (version != null) {
                    // dialogShow is passed as showToast, so the up-to-date toast appears only for
                    // checks that showed a progress dialog.
                    update(dialogShow, version.isHasNewVersion(), version.isForce(), version.getUrl());
                }
                if (version != null) {
                    downloadDoc(version);
                }
            }

            @Override
            public void onFail(int failCode, Object response, Object tag) {
                if (dialogShow) {
                    activity.hideProgressDialog();
                }
            }

            @Override
            public void onResponseError(int failCode, Object response, Object tag) {
                if (dialogShow) {
                    activity.hideProgressDialog();
                }
            }
        });
    }

    private void downloadDoc(VersionNew version) {
        final VersionNew v = version;
        // Runs on a new thread because downloadFile returns its result directly. The dictionary is
        // fetched only when none is loaded or isNeedUpdate accepts the server's document version.
        // Any exception, including a missing document version, ends the thread silently.
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (v != null) {
                        String ver = v.getAllDocument_version().getVersion();
                        if (docFile == null || docFile.isNeedUpdate(ver)) {
                            DownloadFile df = new DownloadFile();
                            Object obj = df.downloadFile(Constant.URL_DOC, getDocFile(), null);
                            // Only a File result counts as success; the newly written file is then
                            // parsed into docFile.
                            if (obj != null && obj instanceof File) {
                                updateDocFile();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            ;
        }.start();
    }

    public void update(boolean showToast, boolean hasNewVersion, boolean force, String url) {
        // Three outcomes. A new version while the home screen is alive and no update screen is
        // open starts UpdateApkDialogActivity with the URL and force flag. A new version otherwise
        // posts a notification. No new version shows a toast only when showToast is true.
        if (hasNewVersion) {
            if (isHomeActivityAlive && !isUpdateActivityAlive) {// 主页活着、并且更新页必须未启动
                Intent intent = new Intent(mContext.getApplicationContext(), UpdateApkDialogActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("apk_download_url", url);
                if (force) {
                    intent.putExtra("isForceUpdate", true);
                } else {
                    intent.putExtra("isForceUpdate", false);
                }
                mContext.startActivity(intent);
            } else {
                showNotification("点击下载更新", url);
            }

        } else {
            if (showToast) {
                com.daldalor.api.utils.T.toast("当前已是最新版本");
            }
        }
    }

    public void showNotification(String title, String url) {
        if (isDownloadApk) {// 正在下载
            return;
        }
        // Tapping the notification starts DownloadService with the apk URL.
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("apk_download_url", url);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call updates the extras of the
        // same PendingIntent instead of creating another one.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int iconId = mContext.getApplicationInfo().icon;
        String message = mContext.getString(R.string.newUpdateAvailable);
        Notification notification = new NotificationCompat.Builder(mContext).setTicker(message)
                .setContentTitle(message).setContentText(title).setSmallIcon(iconId).setContentIntent(pendingIntent)
                .build();
        // Assigning these fields replaces what the builder set, leaving only the sound default and
        // auto-cancel, so the notification disappears once tapped.
        notification.defaults = Notification.DEFAULT_SOUND;// 提示音
        notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so each new update notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification);

    }

    /************************************
     * 网络请求
     ************************************/
    public <T> void requestSilent(
            Object requestEntity,
            Object tag,
            final OnRequestListener<T> onRequestListener) {
        // Convenience overload that always sends the app version.
        requestSilent(requestEntity, tag, true, onRequestListener);
    }

    /**
     * Unlike requestBuyer, it keeps a deviceInfo map already on the entity and only adds three
     * keys, and it can omit the app version. Each callback goes straight to the caller's listener,
     * with no toasts or token handling. A null listener is allowed: callbacks then do nothing and
     * jsonToObj returns null.
     */
    public <T> void requestSilent(
            Object requestEntity,
            Object tag,
            boolean sendAppVersion,
            final OnRequestListener<T> onRequestListener) {

        // Only RequestEntity bodies are stamped; other body types are sent as given.
        if (requestEntity instanceof RequestEntity) {
            RequestEntity<Object> requestEntity2 = (RequestEntity<Object>) requestEntity;
            requestEntity2.setClientIdentifierCode(AppUtils.getUniquePsuedoID());
            requestEntity2.setAppDomain(mContext.getAppDomain());
            PackageManager manager = mContext.getPackageManager();
            String version = "";
            // If the package lookup throws, the version stays empty and the request still goes
            // out.
            try {
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 1);
                version = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, Object> deviceInfo = requestEntity2.getDeviceInfo();
            if (deviceInfo == null) {
                deviceInfo = new HashMap<String, Object>();
            }
            deviceInfo.put("os", "android");
            deviceInfo.put("osVersion", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("model", android.os.Build.MODEL);
            requestEntity2.setDeviceInfo(deviceInfo);
            if (sendAppVersion) {
                requestEntity2.setAppVersion(version);
            } else {
                // An explicit null clears any version already set on the entity.
                requestEntity2.setAppVersion(null);
            }
        }

        String baseUrl = "";
        // The purchaser domain always uses /purchase, whatever urlChoose holds. Example: host H, a
        // non-purchaser domain, urlChoose 2 and MMKV token abc give H/wmmsapp?token=abc.
        if (Constant.APP_DOMAIN_PURCHASER.equals(mContext.getAppDomain())) {
            baseUrl = Constant.host + "/purchase";
        } else {
            if (urlChoose == 0) {
                baseUrl = Constant.host + "/supply";
            } else {
                baseUrl = Constant.host + "/wmmsapp";
            }
        }
        // With urlChoose 0 and a stored access token, tag is compared with the login cmd, so tag
        // must be non-null there. The login call is sent without a token.
        if (urlChoose == 0) {
            if (ApplicationHelper.getInstance().getUser().getAccess_token() != null) {
                if (!tag.equals("wr-account/account/login")) {
                    baseUrl = baseUrl + "?access_token=" + ApplicationHelper.getInstance().getUser().getAccess_token();
                }
            }
        } else if (urlChoose == 2) {
            baseUrl = baseUrl + "?token=" + MMKV.defaultMMKV().decodeString("token");
        }
        // The full URL, token included, is logged only when Constant.isDEV is true.
        if (Constant.isDEV) {
            Log.e("s_baseUrl", baseUrl);
        }

        HttpRequest<T> httpRequest = new HttpRequest<T>(requestEntity, baseUrl, new OnRequestListener<T>() {
            @Override
            public T jsonToObj(String json) {
                if (onRequestListener != null) {
                    return onRequestListener.jsonToObj(json);
                }
                return null;
            }

            @Override
            public void onStart(Object tag) {
                if (onRequestListener != null) {
                    onRequestListener.onStart(tag);
                }
            }

            @Override
            public void onResponse(ResponseEntity<T> responseEntity, Object tag) {
                if (onRequestListener != null) {
                    onRequestListener.onResponse(responseEntity, tag);
                }
            }

            @Override
            public void onFail(int failCode, Object response, Object tag) {
                if (onRequestListener != null) {
                    onRequestListener.onFail(failCode, response, tag);
                }
            }

            @Override
            public void onResponseError(int failCode, Object response, Object tag) {
                if (onRequestListener != null) {
                    onRequestListener.onResponseError(failCode, response, tag);
                }
            }
        });

        // Volley policy with an 80000 ms initial timeout, zero retries and multiplier 1. A slow
        // request fails once after 80 seconds instead of being resent.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(80000, 0, 1);// 设置重试次数为超时之后不重试
        httpRequest.setRetryPolicy(retryPolicy);

        // The tag is what RequestManager matches when requests are cancelled.
        httpRequest.setTag(tag);// cancel request
        RequestManager.getInstance().request(httpRequest);
    }

    /*
     * 用token请求
     */
    public <T> void request(
            Object requestEntity,
            Object tag,
            final AppActivity.OnTokenInVain onTokenInVain,
            final AppActivity.AuthCheck authCheck,
            final OnRequestListener<T> onRequestListener) {

        // Delegates to requestBuyer with a null buyerId, so token requests share its error
        // handling.
        requestBuyer(requestEntity, null, tag, onTokenInVain, authCheck, onRequestListener);
    }

    /**
     * After a 498 response has called authCheck, this becomes false and later 498 responses skip
     * authCheck. This class never sets it back to true.
     */
    public boolean flag_498 = true;

    /**
     * Same stamping and URL rules as requestSilent, but it always builds a fresh deviceInfo map
     * and always sends the version. Its wrapper listener adds app-wide handling before or around
     * the caller's callbacks.
     */
    public <T> void requestBuyer(
            Object requestEntity,
            String buyerId,
            final Object tag,
            final AppActivity.OnTokenInVain onTokenInVain,
            final AppActivity.AuthCheck authCheck,
            final OnRequestListener<T> onRequestListener) {
        if (requestEntity instanceof RequestEntity) {
            RequestEntity<Object> requestEntity2 = (RequestEntity<Object>) requestEntity;
            requestEntity2.setClientIdentifierCode(AppUtils.getUniquePsuedoID());
            requestEntity2.setAppDomain(mContext.getAppDomain());
            PackageManager manager = mContext.getPackageManager();
            String version = "";
            try {
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 1);
                version = info.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
            deviceInfo.put("os", "android");
            deviceInfo.put("osVersion", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("model", android.os.Build.MODEL);
            requestEntity2.setDeviceInfo(deviceInfo);
            requestEntity2.setAppVersion(version);
        }
        OnRequestListener<T> onRequestListenerRW = new OnRequestListener<T>() {
            @Override
            public T jsonToObj(String json) {
                if (onRequestListener != null) {
                    return onRequestListener.jsonToObj(json);
                }
                return null;
            }

            @Override
            public void onStart(Object tag) {
                if (onRequestListener != null) {
                    onRequestListener.onStart(tag);
                }
            }

            @Override
            public void onResponse(ResponseEntity<T> responseEntity, Object tag) {
                // An exception thrown by the caller's onResponse is caught and printed here, so it
                // never propagates out of this callback.
                try {
                    if (onRequestListener != null) {
                        onRequestListener.onResponse(responseEntity, tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int failCode, Object response, Object tag) {
                boolean isOnFail = true;// 是否执行接口回调函数
                boolean isToast = true;// toast

                // RequestTag type decides the behaviour. TYPE_MAIN hides the caller's onFail but
                // still toasts, and TYPE_CURRENT calls onFail without a toast. TYPE_ALL, other
                // types and plain tags do both.
                if (tag != null) {
                    if (tag instanceof RequestTag) {
                        RequestTag requestTag = (RequestTag) tag;
                        if (requestTag.type == RequestTag.TYPE_MAIN) {
                            isOnFail = false;
                        } else if (requestTag.type == RequestTag.TYPE_CURRENT) {
                            isToast = false;
                        } else if (requestTag.type == RequestTag.TYPE_ALL) {
                            isToast = true;
                        }
                    }
                }
                if (isOnFail) {
                    if (onRequestListener != null) {
                        onRequestListener.onFail(failCode, response, tag);
                    }
                }
                if (isToast) {
                    // FAIL_NO_NET shows no toast. Other failure codes show the dictionary's
                    // weak-network text, so getDoc must return a usable DocFile here.
                    if (failCode != HttpRequest.FAIL_NO_NET) {
                        com.daldalor.api.utils.T.toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
                    }
                }
            }

            @Override
            public void onResponseError(int failCode, Object response, Object tag) {
                Log.e("tony", "onResponseError--->>failCode:" + failCode);

                boolean isOnFail = true;// 是否执行接口回调函数
                boolean isToast = true;// toast

                // Code dispatch runs before the caller's callback. 401 and 403 call onTokenInVain.
                // 499 starts a version check with no activity, which dialogShow false keeps from
                // touching it. 498 calls authCheck only while flag_498 is true.
                if (failCode == 403 || failCode == 401) {
                    if (onTokenInVain != null) {
                        onTokenInVain.onTokenInVain();
                    }
                } else if (failCode == 499) {
                    updateVersion(false, null);
                } else if (failCode == 498) {
                    if (authCheck != null) {
                        if (flag_498) {
                            authCheck.onAuthCheck();
                            flag_498 = false;
                        }

                    }
                }

                // Unlike onFail, the tag rules and toast apply only when a listener was given;
                // with a null listener only the dispatch above runs. Example: TYPE_CURRENT with
                // code 498 calls authCheck once, then onResponseError, and shows no toast.
                if (onRequestListener != null) {
                    if (tag != null) {
                        if (tag instanceof RequestTag) {
                            RequestTag requestTag = (RequestTag) tag;
                            if (requestTag.type == RequestTag.TYPE_MAIN) {
                                isOnFail = false;
                            } else if (requestTag.type == RequestTag.TYPE_CURRENT) {
                                isToast = false;
                            } else if (requestTag.type == RequestTag.TYPE_ALL) {
                                isToast = true;
                            }
                        }
                    }
                    if (isOnFail) {
                        if (onRequestListener != null) {
                            onRequestListener.onResponseError(failCode, response, tag);
                        }
                    }
                    if (isToast) {
                        // The toast shows the response's string form, except for 499, where the
                        // update flow handles the user instead.
                        if (failCode != 499) {
                            com.daldalor.api.utils.T.toast("" + response);//后台逻辑错误显示
                        }
                    }
                }
            }
        };

        String baseUrl = "";
        if (Constant.APP_DOMAIN_PURCHASER.equals(mContext.getAppDomain())) {
            baseUrl = Constant.host + "/purchase";
        } else {
            if (urlChoose == 0) {
                baseUrl = Constant.host + "/supply";
            } else {
                baseUrl = Constant.host + "/wmmsapp";
            }
        }
        if (urlChoose == 0) {
            if (ApplicationHelper.getInstance().getUser().getAccess_token() != null) {
                if (!tag.equals("wr-account/account/login")) {
                    baseUrl = baseUrl + "?access_token=" + ApplicationHelper.getInstance().getUser().getAccess_token();
                }
            }
        } else if (urlChoose == 2) {
            baseUrl = baseUrl + "?token=" + MMKV.defaultMMKV().decodeString("token");
        }
        if (Constant.isDEV) {
            Log.e("baseUrl", baseUrl);
        }

        // The URL rules match requestSilent; only the wrapped listener and the device-info
        // handling differ.
        HttpRequest<T> httpRequest = new HttpRequest<T>(requestEntity, baseUrl, onRequestListenerRW);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(80000, 0, 1);// 设置重试次数为超时之后不重试
        httpRequest.setRetryPolicy(retryPolicy);

        httpRequest.setTag(tag);// cancel request
        RequestManager.getInstance().request(httpRequest);
    }

    public String getFileProvider() {
        // Delegates to the application's getAppFileProvider through the stored context.
        return getAppApplication().getAppFileProvider();
    }

}
