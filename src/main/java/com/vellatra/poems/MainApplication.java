/*
 * Sets up process-wide state at startup, in this order: font scale, privacy consent, cached login
 * and eye protection. It then installs a dimming overlay applied to each resumed activity,
 * registers screen and home-key broadcast receivers, opens the database and sets pull-to-refresh
 * defaults. Crash reporting, analytics and the web engine are set up later on a pool thread. The
 * privacyAgreed flag, read from preferences before that pool task is queued, decides whether the
 * deferred path sets them up. The public initUmengInit, initCrashReport and initQbSdk methods do
 * their setup without checking consent.
 */
package com.vellatra.poems;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.meituan.android.walle.WalleChannelReader;
import com.vellatra.allmodulebaselibrary.density.DensityConfig;
import com.vellatra.commonlibrary.utils.AppContext;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.commonlibrary.utils.ThreadHelper;
import com.vellatra.commonlibrary.utils.VersionUtils;
import com.vellatra.poems.bean.DaoMaster;
import com.vellatra.poems.database.UpgradeOpenHelper;
import com.vellatra.poems.navigation.EyeProtectionHelper;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.utils.ColorHelper;
import com.vellatra.poems.utils.SpUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class MainApplication extends Application {
    /**
     * Holds the simple class name, "MainApplication", and serves as the log tag in screenReceiver.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Assigned at the start of onCreate, so it is still null during attachBaseContext.
     */
    private static MainApplication instance;


    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that classes in secondary dex files can be loaded before
        // onCreate uses them.
        MultiDex.install(base);
    }

    /**
     * Set to true by loadPrivacyState when a non-empty "privacy_agreement" value is stored.
     * Nothing in this class sets it back to false.
     */
    public boolean privacyAgreed = false;

    /**
     * Reads the name that saveApkName stores under the "apk_name" key.
     */
    public String getApkName() {
        return SpUtils.getString("apk_name");
    }

    /**
     * Read in onActivityResumed, so a call to setDimmed reaches an activity only the next time
     * that activity resumes.
     */
    private boolean dimmed = false;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        AppContext.init(this);
        // Falls back to 1f when no scale has been saved. The value goes straight to DensityConfig.
        float fontSizeScale = SpUtils.getFloat("fontSizeScale", 1f);
        // This log runs before the LogUtils switches are turned off further down in onCreate.
        LogUtils.info("\u5b57\u4f53\u5927\u5c0f", "fontSizeScale=" + fontSizeScale);
        DensityConfig.getInstance().init(this, fontSizeScale);

        // Must run before initDeferred is queued, because the deferred SDK setup reads
        // privacyAgreed.
        loadPrivacyState();        // SP 读取
        initSdkState();
        EyeProtectionHelper.applyEyeProtection(EyeProtectionHelper.isEyeProtectionSaved());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume sets a foreground. Setting TRANSPARENT when the flag is off clears
                // an overlay left over from an earlier dimmed state.
                if (dimmed) {
                    // 全局变暗
                    int dimColor = ColorHelper.INSTANCE.getColorForLevel(30);
                    activity.getWindow().getDecorView().setForeground(new ColorDrawable(dimColor));
                } else {
                    activity.getWindow().getDecorView().setForeground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // The literal action equals Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which homeKeyReceiver
        // compares against.
        registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        // Registers exactly the three actions that screenReceiver's switch handles.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);

        initDatabase();
        // Logging through LogUtils is turned off from here onward, so only LogUtils calls made
        // earlier in onCreate, such as the font-scale log, can still output.
        LogUtils.getConfig().setLogSwitch(false);
        LogUtils.getConfig().setConsoleSwitch(false);
        initSmartRefresh();

        // 耗时初始化，异步执行
        ThreadHelper.getPool().execute(this::initDeferred);
    }

    private void initSdkState() {
        TokenManager.loadCachedToken();
        TokenManager.loadUserInfo();
        // Counts as logged in exactly when the cached token is non-empty. loadCachedToken must run
        // first so that getCachedToken sees the stored token.
        TokenManager.setLoggedIn(!TextUtils.isEmpty(TokenManager.getCachedToken()));
    }

    private void loadPrivacyState() {
        String privacyAgreement = SpUtils.getString("privacy_agreement");
        // An absent or empty value leaves consent false. Any non-empty stored string counts as
        // agreement.
        if (!TextUtils.isEmpty(privacyAgreement)) {
            privacyAgreed = true;
        }
    }

    private void initDeferred() {
        // Bugly 与 X5 仅在用户同意隐私后初始化
        initCrashReportIfAgreed();
        initUmengPreInit();
        initX5IfAgreed();
    }

    public void setDimmed(boolean enabled) {
        dimmed = enabled;
    }

    public boolean getDimmed() {
        return dimmed;
    }

    public void saveApkName() {
        // A version name of "2.1.0", for example, produces "r_poems_2.1.0.apk".
        String apkNameNew = "r_poems_" + VersionUtils.getVersionName() + ".apk";
        SpUtils.putString("apk_name", apkNameNew);
    }


    private void initSmartRefresh() {
        //全局默认刷新设置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout layout) {
                // A pull of 0.8 × 50 = 40 dp of header height triggers a refresh, and the header
                // can be dragged to at most 1.1 × 50 = 55 dp.
                layout.setHeaderTriggerRate(0.8f);
                layout.setHeaderHeight(50.0f);
                layout.setHeaderMaxDragRate(1.1f);
                layout.setDragRate(0.6f);
                layout.setEnableHeaderTranslationContent(true);
                // By default every SmartRefreshLayout can refresh but has load-more turned off.
                layout.setEnableLoadMore(false);
                layout.setEnableRefresh(true);
            }
        });
        //全局默认刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // These header texts are static fields, so assigning them here on each header
                // creation applies them to every ClassicsHeader.
                ClassicsHeader.REFRESH_HEADER_PULLING = "\u5373\u5c06\u5237\u65b0...";
                ClassicsHeader.REFRESH_HEADER_REFRESHING = "\u6b63\u5728\u5237\u65b0...";
                ClassicsHeader.REFRESH_HEADER_LOADING = "\u6b63\u5728\u5237\u65b0...";
                ClassicsHeader.REFRESH_HEADER_RELEASE = "\u5373\u5c06\u5237\u65b0...";
                ClassicsHeader.REFRESH_HEADER_FINISH = "\u5237\u65b0\u5b8c\u6210";
                ClassicsHeader.REFRESH_HEADER_FAILED = "\u5237\u65b0\u5931\u8d25";
                ClassicsHeader.REFRESH_HEADER_SECONDARY = "\u91ca\u653e\u8fdb\u5165\u4e8c\u697c";
                ClassicsHeader.REFRESH_HEADER_UPDATE = "\u4e0a\u6b21\u66f4\u65b0 M-d HH:mm";

                layout.setEnableRefresh(true);
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                // setMinimumHeight takes pixels, while setHeaderHeight above takes dp.
                classicsHeader.setMinimumHeight(50);
                classicsHeader.setTextSizeTitle(14.0f);
                classicsHeader.setEnableLastTime(false);
                classicsHeader.setDrawableSize(16.0f);
                classicsHeader.setDrawableMarginRight(15.0f);
                classicsHeader.setProgressResource(R.drawable.ic_load_indicator);
                classicsHeader.setArrowResource(R.drawable.ic_load_indicator);
                classicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
                return classicsHeader;
            }
        });
    }

    private void initUmengPreInit() {
        UMConfigure.setLogEnabled(false);
        // The channel is read from the APK by WalleChannelReader and passed to the analytics SDK.
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        Log.i("\u6e20\u9053","*****************************"+channel);
        // Pre-init always runs, whether or not consent was given. The full init follows only when
        // privacyAgreed is true.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", channel);
        if (privacyAgreed) {
            initUmengInit();
        }
    }

    /**
     * Does not check privacyAgreed itself, so a caller outside initUmengPreInit decides whether
     * consent is in place.
     */
    public void initUmengInit() {
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        Log.i("\u6e20\u9053","*****************************"+channel);
        // doInBackground returns null without doing any work. The SDK init and the page-collection
        // mode are set in onSuccess.
        ThreadHelper.executeAsync(new ThreadHelper.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APPKEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            }
        });
    }

    private void initCrashReportIfAgreed() {
        if (privacyAgreed) {
            initCrashReport();
        }
    }

    private void initX5IfAgreed() {
        if (privacyAgreed) {
            initQbSdk();
        }
    }

    private void initDatabase() {
        UpgradeOpenHelper helper = new UpgradeOpenHelper(
                this,
                "poems_db");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoMaster.newSession();
    }

    /**
     * Crash uploads are enabled only in the main process. Its cmdline equals the package name,
     * while a secondary process such as "com.vellatra.poems:remote" gets false. A null cmdline
     * also counts as the main process.
     */
    public void initCrashReport() {
        String packageName = getInstance().getPackageName();
        String processCmdline = getProcessCmdline(android.os.Process.myPid());
        // 实例化一个策略对象
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getInstance());
        // 设置要捕获的进程
        strategy.setUploadProcess(
                processCmdline == null || processCmdline.equals(packageName));
        // 设置渠道
        strategy.setAppChannel(WalleChannelReader.getChannel(getInstance()));
        // Marks this device as not a development device before the crash reporter starts with the
        // strategy built above.
        CrashReport.setIsDevelopmentDevice(getInstance(), false);
        CrashReport.initCrashReport(getInstance(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Reads the process name from the first line of /proc/<pid>/cmdline. Arguments there are
     * NUL-separated, and trim() also strips a trailing NUL, so "com.vellatra.poems\0" becomes
     * "com.vellatra.poems". Returns null when the file is empty or cannot be read; errors are only
     * printed.
     */
    private static String getProcessCmdline(int pid) {
        BufferedReader reader = null;
        String line = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The reader is closed in finally, so it is released even when readLine throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }


    //初始化X5内核
    public void initQbSdk() {
        // The settings map must be passed to initTbsSettings before initX5Environment is called.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // Allows the engine download over networks other than Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // Logs whether the X5 core was the one loaded.
                Log.d("app", "\u52a0\u8f7d\u5185\u6838\u662f\u5426\u6210\u529f\uff1a" + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 监听HOME键的广播
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        // These are the key and the values of the "reason" extra. TextUtils.equals also handles a
        // missing extra, which compares as null.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台

                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    //表示显示最近使用的程序列表

                }
            }
        }
    };
    //屏幕状态的广播接收器
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only these three actions, so every delivery matches one case.
            switch (intent.getAction()) {
                case Intent.ACTION_USER_PRESENT:
                    LogUtils.info(tag, "\u89e3\u9501");
                    break;
                case Intent.ACTION_SCREEN_ON:
                    LogUtils.info(tag, "\u4eae\u5c4f");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    LogUtils.info(tag, "\u5173\u5c4f");
                    break;
            }
        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters both receivers that onCreate registered.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        unregisterReceiver(homeKeyReceiver);
    }
}
