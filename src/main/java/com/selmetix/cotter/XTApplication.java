/*
 * Application class that, when the process starts, sets up the database, the module configuration,
 * Umeng analytics, start statistics and the modules.
 */
package com.selmetix.cotter;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.selmetix.cotter.util.ModuleConfig;
import com.selmetix.cotter.db.box.BoxManager;
import com.selmetix.cotter.modules.ModuleManager;
import com.selmetix.cotter.stats.StatsReporter;

public final class XTApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //初始化数据库
        BoxManager.INSTANCE.init(base);
        //模块配置
        ModuleConfig.instance.setContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // attachBaseContext runs before onCreate, so ModuleConfig already has its context when
        // initUmengSdk reads isDebuggable.
        initUmengSdk();
        Context context = this;
        StatsReporter.INSTANCE.reportAppStart(context);
        ModuleManager.INSTANCE.init(context);
    }

    private final void initUmengSdk() {
        // Umeng log output follows the debuggable flag of the module configuration.
        UMConfigure.setLogEnabled(ModuleConfig.instance.isDebuggable());
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "common_channel", 1, (String)null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
