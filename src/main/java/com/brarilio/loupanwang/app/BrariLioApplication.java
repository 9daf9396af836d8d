/*
 * Application class that sets up the app at startup: StrictMode in developer mode, the Baidu
 * location and map SDKs, the X5 web core, Universal Image Loader, a crash handler, a connectivity
 * receiver and the Logger output format. It keeps itself in a static field so other code can reach
 * it without a `Context`. Two synchronized maps hold shared state: `dataMap` holds collections by
 * module key, and `basicMap` holds single values; for a fixed set of keys those values are also
 * written to and read back from `SPUtil`. As the receiver's callback, it shows a toast when
 * connectivity changes while the app is in the foreground. It also offers recursive removal of the
 * WebView cache databases and folders.
 */
package com.brarilio.loupanwang.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.service.LocationService;
import com.baidu.location.service.WriteLog;
import com.baidu.mapapi.SDKInitializer;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseBroadcastReceiver;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.config.BaseConfig;
import com.brarilio.loupanwang.tool.AppManager;
import com.brarilio.loupanwang.util.AppUtil;
import com.brarilio.loupanwang.util.LogUtil;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ResourceUtil;
import com.brarilio.loupanwang.util.SPUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Application 子类
 * 0.设置UIL的配置,默认图片显示
 * 1.缓存数据
 * 2.缓存基本数据,使用了SPUtil
 * 3.初始化百度定位与地图
 */
public class BrariLioApplication extends Application implements BaseBroadcastReceiver.BaseBroadcastReceiverStateCallback {
 // USER_INFO 保存在sp中
    public static final String APP_CACAHE_DIRNAME = "/webcache";//webview的缓存路径
    /**
     * Set in `onCreate`, so it is null until the application has been created.
     */
    private static BrariLioApplication mBrariLioApplication;
    // 用于存储临时的数据
    private final Map<String, Collection<? extends Object>> dataMap = Collections
            .synchronizedMap(new HashMap<String, Collection<? extends Object>>());
    // 存储基本数据(含登录信息)
    private final Map<String, Object> basicMap = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * 设置某个模块的缓存数据
     */
    public void cacheData(String key, Collection<? extends Object> datas) {
        // Replaces any collection already stored under the key; the collection is kept as passed,
        // not copied.
        dataMap.put(key, datas);
    }

    /**
     * 获取某个模块的缓存数据
     */
    public Collection<? extends Object> getData(String key) {
        // Returns null for a key that was never cached.
        return dataMap.get(key);
    }

    /**
     * 设置基本的数据,同时写入sp
     */
    public void cacheBasicData(String key, Object obj) {
        // Every key is kept in memory, but only the keys listed below are persisted, so other keys
        // are lost when the process ends. `obj` must have the type that each cast expects (for
        // example Boolean for "is_login"), or a `ClassCastException` is thrown after the value is
        // already in the map. A null key throws at `key.equals`.
        basicMap.put(key, obj);
        if (key.equals("is_first"))
            SPUtil.setIsFirstIn((Boolean) obj);
        else if (key.equals("site_last_motify"))
            SPUtil.setSiteLastMotify((Long) obj);
        else if (key.equals("current_city"))
            SPUtil.setCurrentCity((String) obj);
        else if (key.equals("current_cityid"))
            SPUtil.setCurrentCityId((Integer) obj);
        else if (key.equals("is_login")){
            SPUtil.setIsLogin((Boolean) obj);
        }
        else if (key.equals("user_info")){
            SPUtil.setUserInfo((UserInfo) obj);
        }
        else if (key.equals("current_address")){
            SPUtil.setCurrentAddress((String) obj);
        }
        else if (key.equals("current_lat"))
            SPUtil.setCurrentLat((Double) obj);
        else if (key.equals("current_lon"))
            SPUtil.setCurrentLon((Double) obj);
        else if (key.equals("current_street"))
            SPUtil.setCurrentStreet((String) obj);


    }

    /*
    根据提供的Key名 获取基本数据 ,假如基本数据没有提供,从sp里读取数据
     */
    public Object getBasicData(String key) {
        // Reads memory first; on a miss it falls back to `SPUtil` for the listed keys. The value
        // read back is not put into `basicMap`, so every miss reads `SPUtil` again. Unknown keys
        // return null.
        Object temp = basicMap.get(key);
        if (temp == null) {
            if (key.equals("is_first"))
                temp = SPUtil.getIsFirstIn();
            else if (key.equals("site_last_motify"))
                temp = SPUtil.getSiteLastMotify();
            else if (key.equals("current_city"))
                temp = SPUtil.getCurrentCity();
            else if (key.equals("current_cityid"))
                temp = SPUtil.getCurrentCityId();
            else if (key.equals("is_login"))
                temp = SPUtil.getIsLogin();
            else if (key.equals("user_info")){
                temp = SPUtil.getUserInfo();
            }
            else if (key.equals("current_address")){
                temp = SPUtil.getCurrentAddress();
            }
            else if (key.equals("current_lat"))
                temp = SPUtil.getCurrentLat();
            else if (key.equals("current_lon"))
                temp = SPUtil.getCurrentLon();
            else if (key.equals("current_street"))
                temp = SPUtil.getCurrentStreet();
        }
        return temp;
    }

    /**
     * Saved by `pauseStrictModeThreadPolicy` and put back by `resumeStrictModeThreadPolicy`.
     */
    private StrictMode.ThreadPolicy oldThreadPolicy;

    /**
     * BaiDu Area ***********************************
     */
    public LocationService locationService;
    /**
     * Obtained from the system in `initBaiDuMap`.
     */
    public Vibrator mVibrator;
    // 站点 JAVA 类
    public static Site currentSite;// 当前城市站点
    public static int ScreenWidth;// 屏幕宽
    public static int ScreenHeight;// 屏幕高
    /**
     * Matches only the connectivity-change action; built in `registerReceiver`.
     */
    private IntentFilter mAppFilter;// 网络变化广播过滤
    private BaseBroadcastReceiver mAppReceiver;// 自定义广播接收

    @Override
    public void onCreate() {
        // 开发模式下开启StrictMode,记录磁盘 I/O、网络访问等可能导致 ANR 的操作
        setStrictModeEnable(BaseConfig.DEVELOPER_MODE);
        // StrictMode is turned on before `super.onCreate` and every init call, so their disk and
        // network work is checked too.
        super.onCreate();
        // Assigned before the init calls, so anything they reach through
        // getBrariLioApplicationInstance sees this instance.
        mBrariLioApplication = this;
        // The init steps run in sequence on the main thread during application startup.
        initBaiDuMap();
        initTsweb();
        initImageLoader(this);// 初始化图片加载配置
        // 捕获UncaughtException
        initCrashHandler();
        // 注册广播接收器
        registerReceiver();
        // `methodCount(2)` shows two stack frames per log entry, `methodOffset(7)` skips seven
        // internal frames, and every entry uses the "kwan" tag.
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  // Whether to show thread info or not
                .methodCount(2)         // How many method line to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag("kwan")   // Global tag for every log
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    private void initTsweb() {
        // Callback that only logs whether the X5 core loaded; `onCoreInitFinished` does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.e("app", " onViewInitFinished is " + arg0);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        // Listener that only logs the download progress and the end of the core download and
        // install.
        QbSdk.setTbsListener(new TbsListener(){

            @Override
            public void onDownloadFinish(int i) {
                Log.d("app","onDownloadFinish");
            }
            @Override
            public void onInstallFinish(int i) {
                Log.d("app","onInstallFinish");

            }
            @Override
            public void onDownloadProgress(int i) {
                Log.d("app","onDownloadProgress:"+i);
            }
        }) ;
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

    // 开启StrictMode
    /*
     * 什么是StrictModes？
     * StrictMode是一个开发人员工具，能检测到意外的事情，例如无意中在你的主线程做磁盘或网络访问。
     */
    public void setStrictModeEnable(boolean mod) {
        if (mod) {
            // StrictMode exists only from API 9 (Gingerbread) onward, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()// 探测可以探测的全部
                        .penaltyLog() // 打印logcat
                        .build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
            }
        }
    }

    // 将ThreadPolicy临时修改为permitAll
    public void pauseStrictModeThreadPolicy() {
        if (BaseConfig.DEVELOPER_MODE) {
            // Calls must be paired, not nested: a second pause saves the already-permissive
            // policy, and resume then restores that one.
            oldThreadPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitAll().build());
        }

    }

    // 恢复到pauseStrictModeThreadPolicy之前的策略
    public void resumeStrictModeThreadPolicy() {
        if (BaseConfig.DEVELOPER_MODE) {
            // If resume is called without an earlier pause, a detect-all, log-only policy is built
            // and also saved as the old policy.
            if (oldThreadPolicy != null) {
                StrictMode.setThreadPolicy(oldThreadPolicy);
            } else {
                // 没有保存过旧策略,使用默认的检测策略
                oldThreadPolicy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
                StrictMode.setThreadPolicy(oldThreadPolicy);
            }
        }
    }

    // 初始化图片加载框架配置
    public static void initImageLoader(Context context) {
        // The folder is under the app's own cache path and is passed to the disk cache below.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "com.brarilio.loupanwang/Cache/image");
        LruDiskCache diskCache = null;
        try {
            // Caps the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes or 100 files; if the
            // constructor throws, `diskCache` stays null.
            diskCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Three loader threads below normal priority, newest requests first (LIFO), and a 2 MB
        // in-memory LRU cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)// max width, max height，即保存的每个缓存文件的最大长宽
                .diskCacheExtraOptions(480, 800, null)// 设置缓存到磁盘的每个图片的最大宽高
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)//线程优先级
                //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                //使用自定义的内存缓存方式
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)// 内存缓存占可用内存的百分比
                .diskCache(diskCache)// 自定义磁盘缓存
                .diskCacheSize(50 * 1024 * 1024)//磁盘缓存的大小
                .diskCacheFileCount(100)//磁盘缓存的图片数
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())// 用URI的HashCode作为缓存文件名
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(initDisplayOptions(true))//使用自定义的DisplayImageOptions
                .build();
        // Must run before any `ImageLoader` display call; `onCreate` calls it at startup.
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);// 图片缩放方式

        // When true, `ic_default` is shown while loading, for an empty URI and on failure; when
        // false, no placeholder is set.
        if (isShowDefault) {
            displayImageOptionsBuilder.showImageOnLoading(R.mipmap.ic_default); // 加载中显示的图片
            displayImageOptionsBuilder.showImageForEmptyUri(R.mipmap.ic_default);// 设置图片Uri为空的时候显示的图片
            displayImageOptionsBuilder.showImageOnFail(R.mipmap.ic_default); // 加载或解码失败的时候显示的图片
        }
        // Images are cached both in memory and on disk, whatever `isShowDefault` is.
        displayImageOptionsBuilder.cacheInMemory(true);// 设置下载的图片是否缓存在内存中
        displayImageOptionsBuilder.cacheOnDisk(true);// 设置下载的图片是否缓存在磁盘中
        // RGB_565 用2个字节存储一个像素
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        return displayImageOptionsBuilder.build();
    }

    // 注册广播接收器
    private void registerReceiver() {
        // Reuses an existing receiver, but builds a new filter on every call.
        if (mAppReceiver == null) {
            mAppReceiver = new BaseBroadcastReceiver(this);
        }
        mAppFilter = new IntentFilter();
        mAppFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Calls the two-argument `Context.registerReceiver`, not this class's private no-argument
        // method of the same name.
        registerReceiver(mAppReceiver, mAppFilter);
    }

    // 注销广播接收器
    private void unregisterReceiver() {
        // The argument selects `Context.unregisterReceiver`, so this does not call itself.
        if (mAppReceiver != null)
            unregisterReceiver(mAppReceiver);
        // Cleared so that a later `registerReceiver` creates a new receiver.
        mAppReceiver = null;
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("APP onLowMemory");
        super.onLowMemory();
        // Only asks the VM for a collection; nothing else is released here.
        System.gc();
    }

    @Override
    public void onTerminate() {
        LogUtil.i("APP onTerminate");
        super.onTerminate();
        // Runs the app manager's exit step after the framework's own terminate handling.
        AppManager.getAppManager().AppExit();
    }

    // 获取 Application 实例
    public static BrariLioApplication getBrariLioApplicationInstance() {
        // Returns null if called before `onCreate` has run.
        return mBrariLioApplication;
    }

    // 捕获UncaughtException
    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    /*
    接收广播消息,网络变化时提示当前网络状态
     */
    public void onCustomBroadcastReceiverReceive(Context context, Intent intent) {
        // Does nothing while no activity is in the foreground; state 0, 1 and 2 each show their
        // own toast, and any other state is ignored.
        if (AppUtil.isRunningForeground()) {// 处于前台运行Activity时
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {// 网络变化时
                int state = NetworkUtil.getNetworkState();
                switch (state) {
                    case 0: // 当前没有网络连接
                        ToastUtil.displayShortToast(ResourceUtil.getString(R.string.net_error_tip));
                        break;
                    case 1:// 正在使用 WiFi 网络
                        ToastUtil.displayShortToast(ResourceUtil.getString(R.string.net_wifi_tip));
                        break;
                    case 2:// 正在使用 mobile 移动网络
                        ToastUtil.displayShortToast(ResourceUtil.getString(R.string.net_mobile_tip));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void initBaiDuMap() {
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
        // The vibrator service is looked up once and kept in the public field.
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        WriteLog.getInstance().init();
        SDKInitializer.initialize(getApplicationContext());// 初始化地图
    }
    /**
     * 清除webview缓存
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            // Both WebView cache databases are deleted by name; the exception is only printed, so
            // the folder cleanup below still runs.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }

        //删除webview 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }
    /**
     * 遍历文件夹  递归删除 文件夹
     *
     * @param dir
     */
    public void deleteFile(File dir) {
        // Deletes depth first: the children are removed before the final `delete`, since a
        // non-empty directory cannot be deleted. For a plain file, the second `delete` simply
        // returns false.
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            dir.delete();
        }
    }
}
