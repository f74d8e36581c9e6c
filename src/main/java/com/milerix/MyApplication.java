/*
 * Sets up process-wide state once when the app starts: it saves a language index chosen from the
 * device locale, hands the application context to several helper classes, starts the map SDK with
 * BD09LL coordinates and tries to read a last known location. onCreate runs these steps in a fixed
 * order, so the language is stored and applied before the other setup.
 */
package com.milerix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.configure.ConfigureParameter;
import com.bellaRex.MyWiFiInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.util.language.StringsFollowLanguage;
import com.zhy.utils.T;

import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("", "MyApplication onCreate()");

        initLanguage();
        initMyWiFiInfo();
        initSharedPreferences();//初始化 sharedPreferences
        utilInit();

        // The map SDK is initialized and its coordinate type set before the location step.
        SDKInitializer.initialize(this);//定位 地图
        SDKInitializer.setCoordType(CoordType.BD09LL);
        currentLocationInit();// 主要是获得当前的地址信息

    }


    /**
     * application 的语言切换
     */

    private void initLanguage() {

        //先初始化 MySharedPreferences
        MySharedPreferences sharedPreferences = new MySharedPreferences(this);

        //获得默认的语言
        String appLanguage = Locale.getDefault().getLanguage();

        // Maps the device language to an index by testing the code's ending, e.g. 'de' gives 6 and
        // 'ja' falls through to the default 1.
        int index;
        if (appLanguage.endsWith("zh")) {
            //" zh_CN,zh_TW "
            index = 0;
        } else if (appLanguage.endsWith("pl")) {
            index = 4;
        } else if (appLanguage.endsWith("fr")) {
            index = 2;
        } else if (appLanguage.endsWith("es")) { //西班牙
            index = 3;
        } else if (appLanguage.endsWith("it")) {//意大利
            index = 5;
        } else if (appLanguage.endsWith("de")) {
            index = 6;
        } else if (appLanguage.endsWith("pt")) {
            index = 7;
        } else if (appLanguage.endsWith("nl")) {
            index = 8;
        } else {
            index = 1;
        }

        // 不在支持列表中的语言使用默认值
        if ((ConfigureParameter.SupportLanguageConfigureList.indexOf(index) == -1)) {
            // An index absent from ConfigureParameter.SupportLanguageConfigureList is replaced by
            // 1, e.g. 'nl' becomes 1 if 8 is not listed.
            index = 1;
        }

        // Saved on every start, so the stored choice always follows the device locale at launch.
        sharedPreferences.saveLanguageSwitch(index);

        StringsFollowLanguage.setApplicationContext(this.getApplicationContext());
        StringsFollowLanguage.initLanguage(this.getApplicationContext());
    }


    /**
     * wifi数据初始化
     */
    private void initMyWiFiInfo() {
        MyWiFiInfo.setContext(this.getApplicationContext());
    }


    /**
     * 初始化mySharedPreference
     */
    private void initSharedPreferences(){

        MySharedPreferences2.setContext(this.getApplicationContext());

    }

    /**
     * my 工具类初始化
     */
    private void utilInit() {
        com.zhy.utils.T.setContext(this.getApplicationContext());
    }



    /**
     * Stays null unless permission is granted and the chosen provider has a last known fix.
     */
    public Location currentLocation;

    private void currentLocationInit() {

        //获取地理位置管理器
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // With GPS off the user only gets a toast, no permission request is made, and
        // currentLocation stays null.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "Please open GPS service!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            return;
        }
        //获取Location
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 获取最佳服务对象
        locationManager.getBestProvider(criteria, true);

        //添加动态权限获取方式
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // getLastKnownLocation returns a cached fix, or null when the provider has
                        // none; no location updates are requested.
                        currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
                    }

                    // Denial leaves currentLocation null.
                    @Override
                    public void onDenied(List<String> permissions) {

                    }
        });

        return ;
    }


}
