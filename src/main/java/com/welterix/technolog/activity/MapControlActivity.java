/*
 * Runs the map screen of a drone-control app on top of the inherited video screen, drawing the
 * drone, the phone and waypoint routes on one map and showing telemetry beside the flight
 * controls. onCreate first decides from the app's last known location whether the device is in
 * China, then creates one family of presenters and one map view from a single SDK (AMap, Baidu or
 * Google); all later callbacks assume that family. Presenters report back through the view
 * interfaces this activity implements, such as onAddWayPoint, updateDroneOnMap, drawLine and
 * updateParameterPanel, while taps, map clicks and drags go from here into the presenters. Fields
 * such as droneMarker, circle and locationMarker mirror overlays on the map and are set to null
 * every time the map is cleared, so the next update adds them again. Setup order matters:
 * checkInChina, presenters, initView, map view, parameter panel, fly-mode popup, then setting bar.
 */
package com.welterix.technolog.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.milerix.AlbumSelectActivity;
import com.milerix.EyeViewActivity;
import com.milerix.MyApplication;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;
import com.welterix.technolog.presenter.FollowModeBDPresenter;
import com.welterix.technolog.presenter.NormalFlyBDPresenter;
import com.welterix.technolog.presenter.OfflineMapPresenter;
import com.welterix.technolog.presenter.SettingPresenter;
import com.welterix.technolog.presenter.SurroundModeBDPresenter;
import com.welterix.technolog.presenter.WayPointModeBDPresenter;
import com.welterix.technolog.presenter_amap.FollowModeAMapPresenter;
import com.welterix.technolog.presenter_amap.NormalFlyAMapPresenter;
import com.welterix.technolog.presenter_amap.SurroundModeAMapPresenter;
import com.welterix.technolog.presenter_amap.WayPointModeAMapPresenter;
import com.welterix.technolog.presenter_google.FollowModeGooglePresenter;
import com.welterix.technolog.presenter_google.NormalFlyGooglePresenter;
import com.welterix.technolog.presenter_google.SurroundModeGooglePresenter;
import com.welterix.technolog.presenter_google.WayPointModeGooglePresenter;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.view.FlyModeBaseView;
import com.welterix.technolog.view.FollowModeView;
import com.welterix.technolog.view.MediaView;
import com.welterix.technolog.view.NormalFlyView;
import com.welterix.technolog.view.OfflineMapView;
import com.welterix.technolog.view.SurroundModeView;
import com.welterix.technolog.view.WayPointModeView;
import com.welterix.techonogy.slideview.SlideView;
import com.bellaRex.GXWiFiManager;
import com.map.MyAmapMapView;
import com.map.MyGoogleMapView;
import com.map.ResizeMapViewRequestListener;
import com.util.LoadingButton;
import com.util.LoadingButton2;
import com.util.gx_Rudder;
import com.zhy.utils.L;
import com.zhy.utils.T;

import java.util.ArrayList;
import java.util.List;

import test.leo.com.resource_module.R;

/** 地图相关功能的交互界面 */
public class MapControlActivity extends gxSelectUFOActivity implements FlyModeBaseView, WayPointModeView,
        MediaView, NormalFlyView, OfflineMapView, FollowModeView, SurroundModeView, OnMapReadyCallback {
    /**
     * Static so the static takePhotoEffect() can reach the photo button without an instance;
     * initView sets it, onDestroy clears it, and takePhotoEffect returns early while it is null.
     */
    private static ImageView takePhotoImgView;
    public static final String IS_IN_CHINA_FLAG = "IS_IN_CHINA_FLAG";

    private final String TAG = getClass().getSimpleName();
    /**
     * Background image shown in place of the video when no video link is available; showMap and
     * the resize callbacks size it and switch its visibility.
     */
    private View backgroundIV;//背景图
    /**
     * Only one of the three map views is ever created, and lifecycle methods, showMap and
     * scaleMapView decide which SDK is live by testing which view is non-null.
     */
    com.baidu.mapapi.map.MapView mBDMapView; // 百度地图View
    private MapView mAMapView; // 高德地图View
    private AMap mAMap;
    /**
     * Set only in onMapReady, which the Google SDK calls some time after initGoogleMap, so it
     * stays null until the map has loaded.
     */
    private GoogleMap mGoogleMap;
    private com.google.android.gms.maps.MapView mGoogleMapView;  //地图View
    BaiduMap mBaiduMap;
    /**
     * All presenters are created in onCreate before initView, and each comes from the same SDK
     * family as the map view.
     */
    private NormalFlyPresenter mNormalFlyPresenter;
    private WayPointModePresenter mWayPointModePresenter;
    private OfflineMapPresenter mOfflineMapPresenter;
    private FollowModePresenter mFollowModePresenter;
    private SettingPresenter mSettingPresenter;
    private SurroundModePresenter mSurroundModePresenter;
    /**
     * Besides toggling the map, this button shows the offline-map download ratio through setRatio,
     * driven by updateRatio.
     */
    private LoadingButton2 showMap;
    private RadioGroup videoSizeRadioGroup;
    private RadioGroup photoSizeRadioGroup;
    private ProgressDialog progressDialog;


    private ViewGroup mapViewGroup;
    private ViewGroup activityLayoutParent;
    /**
     * Built on the first settingbarDeviceTest() by testInformationPanelInit(); testInformationTV
     * stays null until then.
     */
    private PopupWindow testInformationPanelPopupWindow;
    private View testInformationPanelView;
    private TextView testInformationTV;

    private PopupWindow flyModePopupWindow;
    private View flyModePopupWindowView;
    /**
     * Built once on the first onSettingPointHeight() and reused afterwards.
     */
    private PopupWindow setPointHeightPopupWindow;
    private TextView setPointHeightHeightTV;
    private SeekBar setPointHeightSB;
    private TextView setPointHeightPointNumberTV;

    private TextView throttleTV;
    private TextView yawTV;
    private TextView pitchTV;
    private TextView rollTV;
    private ImageView rudderSwitchView;
    /** 紧急停机按钮 */
    private TextView emergencyStopView;

    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Filled in initView from the display metrics; every map, surface and popup size below is
     * derived from these, so initView must run before the map is built.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView batteryIconIV;
    private TextView distanceParameterTV;
    private TextView altitudeParameterTV;
    private TextView speedVParameterTV;
    private TextView speedHParameterTV;

    private TextView satelliteCountParameterTV;
    private TextView latitudeParameterTV;
    private TextView longitudeParameterTV;
    private TextView rollParameterTV;
    private TextView pitchParameterTV;
    private TextView yawParameterTV;
    private TextView batteryParameterTV;

    /**
     * Setting bars whose progress is stored through mSettingPresenter; their labels show an offset
     * value that the getDefaultHeight-style getters parse back.
     */
    private SeekBar settingParameterDefaultHeightSB;
    private SeekBar settingParameterMaxHeightSB;
    private SeekBar settingParameterSpeedSB;
    private SeekBar settingParameterStayTimeSB;
    /** 设置菜单 */
    private View settingBarView;
    private PopupWindow settingBarPopupWindow;
    private ImageView scaleMapIV;

    private View mSlideViewBg;
    private ViewGroup confirmSlideView;
    private SlideView mSlideView;
    private TextView mSlideViewTitle;
    private TextView mSlideViewDescription;

    /** 地图上的无人机标志 */
    private com.baidu.mapapi.map.Marker droneMarker;
    /**
     * A null marker means the drone is not yet on the map; the matching updateDroneOnMap overload
     * adds it on the first valid fix and moves it afterwards.
     */
    private Marker droneAMapMarker;
    /** 无人机标志的参数 */
    private com.baidu.mapapi.map.MarkerOptions droneMarkerOptions;
    private MarkerOptions droneAMapMarkerOptions;
    /** 无人机标志的位图标志 */
    private com.baidu.mapapi.map.BitmapDescriptor droneBitmapDescriptor;
    /**
     * Google counterpart of droneMarker; reset to null together with it whenever the map is
     * cleared.
     */
    private com.google.android.gms.maps.model.Marker droneGoogleMarker;
    private com.google.android.gms.maps.model.MarkerOptions droneGoogleMarkerOptions;
    private com.google.android.gms.maps.model.BitmapDescriptor droneGoogleBitmapDescriptor;
    private BitmapDescriptor droneAMapBitmapDescriptor;

    /** 用户的位置标志（由地图提供）半径 */
    private Circle circle;
    private com.google.android.gms.maps.model.Circle googleCircle;

    /**
     * Set from the setting bar; when true, each drone move (and on AMap each phone fix) recentres
     * the camera.
     */
    private boolean isKeepDroneCenterInMap;

    /** 航点模式的航点标志集合 */
    private List<com.baidu.mapapi.map.Marker> pointMarkerList = new ArrayList<com.baidu.mapapi.map.Marker>();

    /**
     * Index i holds the marker of waypoint i, which lets the Google marker-click handler turn a
     * tapped marker back into a waypoint index.
     */
    private List<com.google.android.gms.maps.model.Marker> markerList = new ArrayList<com.google.android.gms.maps.model.Marker>();
    private List<Polyline> polylineList = new ArrayList<Polyline>();
    /** 是否处在国内的判定 */
    private boolean isInChina = true;
    private boolean isAMapInChina = true;


    // 申明LocationClient类
    LocationClient mLocClient;

    /**
     * Shared by the Google and Baidu location listeners; the first fix that reaches the map
     * centres the camera, later fixes do not.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private MyLocationData locData;

    /**
     * AMap waypoint markers, kept in waypoint order so indexOf in the marker-click handler gives
     * the waypoint index.
     */
    private ArrayList<Marker> amapMarkerList = new ArrayList<>();
    public AMap.OnMyLocationChangeListener mMapLocationListener;

    private int mCurrentDirection = 0;
    /**
     * Set by a long press on the Baidu map while manual positioning is enabled; while true, the
     * Google and Baidu listeners ignore device fixes.
     */
    private boolean isCustomLocationSet = false;
    /**
     * AMap marker for the phone position, created on the first fix in initLocationAMap and nulled
     * when the map is cleared.
     */
    private Marker locationMarker;
    private PopupWindow selectPaintWindow;
    /**
     * Created during construction, which Android performs on the main thread, so every runnable
     * posted here touches views safely; onDestroy removes all of them.
     */
    private Handler mHandler = new Handler();

    private ImageView choosePaintBtn;
    public View recordBtn;


    /**
     * Records in timed segments: each start schedules stopRecord after INTERVAL, and a stop caused
     * by stopRecord schedules a restart 2 s later. A manual stop cancels the pending stopRecord.
     * The code reads recordingFlag right after record() to learn whether this click started or
     * stopped recording.
     */
    private LoadingButton.ClickListener recordClickListener = new LoadingButton.ClickListener() {
        boolean isClickable = true;
        boolean isContinue = false;

        Runnable stopRecord = new Runnable() {
            @Override
            public void run() {
                // Fires only if recording is still on; isContinue marks the next stop as
                // timer-driven so onClick schedules a restart instead of ending the cycle.
                if (recordingFlag) {
                    isContinue = true;
                    onClick();
                }
            }
        };

        // 3 * 60 * 1000 = 180000 ms, so each recording segment lasts about three minutes.
        final long INTERVAL = 3 * 60 * 1000;

        @Override
        public void onClick() {
            // Clicks within 2 s of the previous accepted click are dropped, so a fast double tap
            // cannot start and stop at once.
            if (!isClickable) {
                return;
            }
            record(imgBtnVideo);
            isClickable = false;
            // This reset and the restart at 277 are both posted 2000 ms ahead from the same
            // onClick, and the handler runs equal-time messages in posting order, so isClickable
            // is true again before the restart calls onClick.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickable = true;
                }
            }, 2000);

            /** 定时录像 */
            if (recordingFlag) {  // 开始录像了
                // A new segment starts as a normal recording; only the timer sets isContinue
                // again.
                isContinue = false;

                // Trace: start at t=0, stopRecord runs at 180 s and stops, restart runs at about
                // 182 s and schedules the next stop at about 362 s.
                mHandler.postDelayed(stopRecord, INTERVAL);
            } else {   // 停止录像了
                // Only a stop reached through stopRecord gets here with isContinue true; the
                // restart re-checks recordingFlag in case the user started recording in the
                // meantime.
                if (isContinue) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!recordingFlag) {
                                onClick();
                            }
                        }
                    }, 2000);


                } else {
                    // A manual stop removes the pending timer so no timed stop hits a later,
                    // unrelated recording.
                    mHandler.removeCallbacks(stopRecord);
                }
            }
        }
    };

    private LatLng phoneGoogleLatLng;
    /**
     * Google "my location" updates: feeds the phone position to the waypoint presenter, keeps the
     * 50 m waypoint circle on the phone, and centres the camera once at zoom 20.
     */
    private GoogleMap.OnMyLocationChangeListener locationListener = new GoogleMap.OnMyLocationChangeListener() {
        private boolean isCheckedOfflineMap = false;

        @Override
        public void onMyLocationChange(Location location) {
            // A long-press position chosen in manual mode takes priority over device fixes until
            // manual mode is turned off.
            if (isCustomLocationSet){
                return;
            }


            if (location != null && mGoogleMapView != null) {
                // 设置定位数据
                if (mWayPointModePresenter instanceof WayPointModeGooglePresenter){
                    ((WayPointModeGooglePresenter)mWayPointModePresenter).setPhoneLocationLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
                }

                // The circle is drawn only in waypoint mode; it is created once and then only
                // recentred, and becomes null again whenever the map is cleared.
                if (mWayPointModePresenter.isWayPointMode()){
                    if (googleCircle == null){
                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(new LatLng(location.getLatitude(),location.getLongitude()));
                        circleOptions.radius(50);
                        circleOptions .strokeColor(Color.argb(50, 1, 1, 1));
                        circleOptions.fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(25);
                        googleCircle = mGoogleMap.addCircle(circleOptions);
                    } else {
                        googleCircle.setCenter(new LatLng(location.getLatitude(),location.getLongitude()));
                    }
                }

                // Returned by getPhoneGoogleLatLng(); LongPressLocationSource also overwrites it
                // with a long-pressed point.
                phoneGoogleLatLng = new LatLng(location.getLatitude(), location.getLongitude());



                // Uses the shared isFirstLoc flag, so only the first fix moves the camera.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 20));
                }
            }


        }
    };


    private com.baidu.mapapi.model.LatLng phoneLatLng;
    private BDLocationListener mLocationListener = new BDLocationListener() {
        private boolean isCheckedOfflineMap = false;

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A spot picked by long press wins over device updates until settingbarPositionManual
            // turns manual mode off. A null location is dropped.
            if (isCustomLocationSet || location == null){
                return;
            }

            // Stored before the map check so getPhoneLatLng() reflects the latest fix even if the
            // map view is gone.
            phoneLatLng = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());


            // The offline-map check runs once, on the first fix, with the ratio display reset to 0
            // so updateRatio can fill it from there.
            if (!isCheckedOfflineMap) {
                isCheckedOfflineMap = true;
                showMap.setRatio(0);
                mOfflineMapPresenter.checkOfflineMap(phoneLatLng);
            }


            if (location != null && mBDMapView != null) {
                // 设置定位数据
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Draws the phone position on Baidu's own location layer, enabled in
                // initLocationBD.
                mBaiduMap.setMyLocationData(locData);

                // Only the first fix animates the camera there at zoom 22 through updateMapState.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    updateMapState(new com.baidu.mapapi.model.LatLng(location.getLatitude(),
                            location.getLongitude()));


                }
            }


        }

    };

    /** 定位图层的图标（定位配置中未使用） */
    com.baidu.mapapi.map.BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Builds the Baidu map at half the screen width on the right and inserts it just after
     * mSurface, so it draws above the video. It starts GONE until showMap makes it visible, and
     * its click, marker and long-press handlers drive waypoint editing and manual positioning.
     */
    private void initBDMap() {
        ViewGroup screenLayout = findViewById(cn.idrone.R.id.screen);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Inserting at index + 1 puts the map directly above the video surface in the child order
        // of the screen layout.
        int index = screenLayout.indexOfChild(mSurface);
        mBDMapView = new com.baidu.mapapi.map.MapView(this);
        mBDMapView.setVisibility(View.GONE);
        screenLayout.addView(mBDMapView, index + 1, params);

        // 传入Map
        mBaiduMap = mBDMapView.getMap();

        // 关闭室内图
        mBaiduMap.showMapIndoorPoi(false);

        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        // Turns a tapped waypoint marker into its index for the height popup; returning false
        // leaves the SDK's default marker handling in place.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                int pointIndex = pointMarkerList.indexOf(marker);
                L.e("onMarkerClick location "+pointIndex);
                // Markers not in pointMarkerList, such as the drone marker, give -1 and are
                // ignored.
                if (pointIndex == -1) {
                    return false;
                }

                mWayPointModePresenter.setPointHeight(pointIndex);
                return false;
            }
        });


        // Long press sets a manual phone position only when the manual-position setting is on; it
        // updates the location layer and phoneLatLng, and isCustomLocationSet then blocks device
        // fixes.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(com.baidu.mapapi.model.LatLng latLng) {
                if (isCustomLocationEnable){
                    isCustomLocationSet = true;
                    locData = new MyLocationData.Builder().latitude(latLng.latitude).longitude(latLng.longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    phoneLatLng = latLng;
                }

            }
        });

        // Records when a finger last left the Baidu map.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    lastTouchTime = System.currentTimeMillis();
                }
            }
        });

    }

    /**
     * Besides choosing the SDK family, forces the preview setting on and wires the chosen map, its
     * location source and the setting popups in a per-family order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        T.setContext(this);

        // Written before initSettingBarCamera reads getHD720Preview(), which picks the checked
        // video-size button.
        new MySharedPreferences(this).saveHD720PreviewSwitch(true);  //在地图界面，默认设置高清


        // checkInChina() must run first. Together with isAMapInChina it picks one SDK family: AMap,
        // Baidu or Google. The presenters, map view and location source below must all come from
        // that same family. mOfflineMapPresenter is created only on the Baidu branch.
        checkInChina();
        if (isInChina) {
            if (isAMapInChina) {
                mWayPointModePresenter = new WayPointModeAMapPresenter(this);
                mNormalFlyPresenter = new NormalFlyAMapPresenter(this);
                mFollowModePresenter = new FollowModeAMapPresenter(this);
                mSurroundModePresenter = new SurroundModeAMapPresenter(this);

            } else {
                mWayPointModePresenter = new WayPointModeBDPresenter(this);
                mNormalFlyPresenter = new NormalFlyBDPresenter(this);
                mOfflineMapPresenter = new OfflineMapPresenter(this);
                mFollowModePresenter = new FollowModeBDPresenter(this);
                mSurroundModePresenter = new SurroundModeBDPresenter(this);
            }

        } else {
            mWayPointModePresenter = new WayPointModeGooglePresenter(this);
            mNormalFlyPresenter = new NormalFlyGooglePresenter(this);
            mFollowModePresenter = new FollowModeGooglePresenter(this);
            mSurroundModePresenter = new SurroundModeGooglePresenter(this);
        }
        // Shared by all families; initSettingBarParameter reads its stored values later in
        // onCreate.
        mSettingPresenter = new SettingPresenter(this);

        // Must precede the map setup: it fills screenWidth and screenHeight and adds mapViewGroup,
        // which initParameterPanel searches.
        initView();



        // On the Google branch no location setup happens here; initLocationGoogle runs later from
        // onMapReady once the map exists.
        if (isInChina) {
            if (isAMapInChina) {
                initAMap(savedInstanceState);
                initLocationAMap();
                initParameterPanel();
                initFlyMode();
                initSettingBar();
            } else {
                initBDMap();
                initParameterPanel();
                initLocationBD();
                initFlyMode();
                initSettingBar();
            }

        } else {
            initGoogleMap(savedInstanceState);
            initParameterPanel();
            initFlyMode();
            initSettingBar();
        }
    }

    @Override
    public void remoteStartRecordCallback() {
        // Called on the transmitter's receiving thread; the button is touched on the UI thread.
        runOnUiThread(recordBtn::performClick);

    }

    @Override
    public void remoteStopRecordCallback() {
        runOnUiThread(recordBtn::performClick);
    }

    @Override
    public void onOffline() {


    }

    @Override
    public void promptOpenGPS() {
    }

    private void GPSServiceInit() {
    }

    /**
     * Creates the Google map at full screen size, hidden, just above the video surface. Its resize
     * listener switches between half-width map with a 4:3 video or background on the left, and
     * full-width map with the video hidden. The map itself arrives asynchronously in onMapReady.
     */
    private void initGoogleMap(Bundle savedInstanceState) {


        mGoogleMapView = new MyGoogleMapView(this);



        mGoogleMapView.setVisibility(View.GONE);

        ViewGroup screenLayout = findViewById(cn.idrone.R.id.screen);
        int index = screenLayout.indexOfChild(mSurface);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);



        screenLayout.addView(mGoogleMapView, index + 1, params);
        mGoogleMapView.setOnTouchListener(mapTouchListener);

        ((MyGoogleMapView)mGoogleMapView).setResizeMapViewRequestListener(new ResizeMapViewRequestListener() {
            // isShrink true halves the map; false restores full width. Example at screenWidth
            // 1920: shrink gives map 960 wide and a video of 960 x 720, and grow sets the surfaces
            // back to 1920 x screenHeight and doubles the map from 960 to 1920.
            @Override
            public void resize(boolean isShrink) {
                if (isShrink){
                    ((MyGoogleMapView)mGoogleMapView).showRightArrow();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGoogleMapView.getLayoutParams();

                    params.width /= 2;
                    // With a live video link the video takes the left half; otherwise the
                    // background image takes it and the video surfaces are hidden.
                    if (GXWiFiManager.getInstance().connectingAvailable){
                        backgroundIV.setVisibility(View.GONE);

                        // Height screenWidth / 8 * 3 is 3/4 of the half width, so 1920 gives 1920
                        // / 8 * 3 = 720 for a 960-wide view.
                        RelativeLayout.LayoutParams mSurfaceParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 8 * 3);
                        mSurfaceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mSurfaceParams.addRule(RelativeLayout.CENTER_VERTICAL);

                        mSurface.setLayoutParams(mSurfaceParams);
                        mSurface2.setLayoutParams(mSurfaceParams);
                        mSurface.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(com.welterix.technology.gz_map_fpv.R.id.surfaceView1).setVisibility(View.GONE);
                        mSurface.setVisibility(View.INVISIBLE);
                        backgroundIV.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams paramsBg = (RelativeLayout.LayoutParams) backgroundIV.getLayoutParams();
                        paramsBg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        paramsBg.addRule(RelativeLayout.CENTER_VERTICAL);
                        // The background matches the shrunken map width at a 4:3 ratio, for
                        // example 960 wide by 960 / 4 * 3 = 720 high.
                        paramsBg.width = params.width;
                        paramsBg.height = params.width / 4 * 3;

                    }
                    
                    
                } else {
                    // Growing the map gives the surfaces full-screen params but leaves them
                    // invisible behind the full-width map.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mSurface.setLayoutParams(params);
                    mSurface2.setLayoutParams(params);
                    backgroundIV.setVisibility(View.GONE);
                    mSurface.setVisibility(View.INVISIBLE);
                    mSurface2.setVisibility(View.INVISIBLE);
                    ((MyGoogleMapView)mGoogleMapView).showLeftArrow();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mGoogleMapView.getLayoutParams();
                    params2.width *= 2;
                }
            }
        });



        // Reads the nested bundle under MAPVIEW_BUNDLE_KEY, the same key onSaveInstanceState
        // writes it under.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mGoogleMapView.onCreate(mapViewBundle);
        // Calls onMapReady(this) once the map has loaded; until then mGoogleMap is null.
        mGoogleMapView.getMapAsync(this);

    }


    /**
     * Creates the AMap view full screen, invisible, just above mEyeViewLayout, with the same
     * shrink/grow behaviour as the Google view. It then takes the AMap object, disables rotate
     * gestures and installs tap and marker handlers for waypoint editing.
     */
    private void initAMap(Bundle savedInstanceState) {
        ViewGroup screenLayout = findViewById(cn.idrone.R.id.screen);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int index = screenLayout.indexOfChild(mEyeViewLayout);
        mAMapView = new MyAmapMapView(this);
        mAMapView.setVisibility(View.INVISIBLE);
        screenLayout.addView(mAMapView, index + 1, params);
        // Receives the whole saved bundle, matching onSaveInstanceState, which writes the AMap
        // state directly into outState.
        mAMapView.onCreate(savedInstanceState);
        mAMapView.setOnTouchListener(mapTouchListener);

        ((MyAmapMapView)mAMapView).setResizeMapViewRequestListener(new ResizeMapViewRequestListener() {
            @Override
            public void resize(boolean isShrink) {
                if (isShrink){
                    ((MyAmapMapView)mAMapView).showRightArrow();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAMapView.getLayoutParams();

                    params.width /= 2;
                    if (GXWiFiManager.getInstance().connectingAvailable){
                        backgroundIV.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams mSurfaceParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 8 * 3);
                        mSurfaceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mSurfaceParams.addRule(RelativeLayout.CENTER_VERTICAL);

                        mSurface.setLayoutParams(mSurfaceParams);
                        mSurface2.setLayoutParams(mSurfaceParams);
                        mSurface.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(com.welterix.technology.gz_map_fpv.R.id.surfaceView1).setVisibility(View.GONE);
                        mSurface.setVisibility(View.INVISIBLE);
                        backgroundIV.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams paramsBg = (RelativeLayout.LayoutParams) backgroundIV.getLayoutParams();
                        paramsBg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        paramsBg.addRule(RelativeLayout.CENTER_VERTICAL);
                        paramsBg.width = params.width;
                        paramsBg.height = params.width / 4 * 3;

                    }


                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mSurface.setLayoutParams(params);
                    mSurface2.setLayoutParams(params);
                    backgroundIV.setVisibility(View.GONE);
                    mSurface.setVisibility(View.INVISIBLE);
                    mSurface2.setVisibility(View.INVISIBLE);
                    ((MyAmapMapView)mAMapView).showLeftArrow();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mAMapView.getLayoutParams();
                    params2.width *= 2;
                }
            }
        });



        // mAMap is null on first creation, so the map object and its listeners are set up once.
        if (mAMap == null) {
            mAMap = mAMapView.getMap();
            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setRotateGesturesEnabled(false);
            mAMap.setOnMapClickListener(mAMapOnMapClickListener);
            // Maps a tapped marker to its waypoint index via amapMarkerList and opens the height
            // popup; returning true tells AMap the click is handled.
            mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    int pointIndex = amapMarkerList.indexOf(marker);
                    L.e("onMarkerClick location "+pointIndex);
                    // Markers outside the waypoint list, such as the drone or phone marker, give
                    // -1 and are consumed without action.
                    if (pointIndex == -1) {
                        return true;
                    }

                    if (mWayPointModePresenter instanceof WayPointModeAMapPresenter) {
                        mWayPointModePresenter.setPointHeight(pointIndex);
                    }
                    return true;
                }
            });

        }
    }

    /**
     * Looks the telemetry views up inside mapViewGroup, so initView must have inflated it;
     * updateParameterPanel drops updates while these are still null.
     */
    private void initParameterPanel() {


        altitudeParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.altitude_parameter);
        distanceParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.distance_parameter);
        speedVParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.speed_v_parameter);
        speedHParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.speed_h_parameter);

        satelliteCountParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.satellite_count_parameter);
        latitudeParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.latitude_parameter);
        longitudeParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.longitude_parameter);
        rollParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.roll_parameter);
        pitchParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.pitch_parameter);
        yawParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.yaw_parameter);
        batteryParameterTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.battery_parameter);
        batteryIconIV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.battery_iv);

    }

    /**
     * Turns on Baidu's location layer in normal mode and starts a location client whose fixes go
     * to mLocationListener.
     */
    private void initLocationBD() {
        // 开启定位图层
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        mBaiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(mCurrentMode, true, null));
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        // Registered before start() so the first fix is delivered to the listener.
        mLocClient.registerLocationListener(mLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // Requests fixes in the bd09ll coordinate type, the one the Baidu map and the presenters
        // use here.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 1000 ms.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Called from onMapReady; enabling the Google my-location layer needs the location permission
     * to be granted already, or the SDK throws SecurityException.
     */
    private void initLocationGoogle(GoogleMap googleMap) {
        // 开启定位图层
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationChangeListener(locationListener);
    }


    /**
     * 初始化高德地图定位
     */
    private void initLocationAMap() {
        // Uses AMap's own my-location updates: each fix goes to the waypoint presenter, moves or
        // creates the phone marker, optionally pans the camera, and keeps the waypoint circle on
        // the phone.
        mAMap.setMyLocationEnabled(true);
        mMapLocationListener = new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (location != null) {
                    if (location != null) {

                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(location.getLatitude(), location.getLongitude());

                        L.e("("+latLng.latitude+" ,"+latLng.longitude+")");

                        if (mWayPointModePresenter instanceof WayPointModeAMapPresenter) {
                            ((WayPointModeAMapPresenter)mWayPointModePresenter).setPhoneLocation(latLng);
                        }
                        // The first fix, or the first after a map clear, creates the marker
                        // centred on the point and moves the camera there at zoom 30.
                        if (locationMarker == null){
                            locationMarker = mAMap.addMarker(new MarkerOptions().position(latLng).icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.gps_point)).anchor(.5f, .5f));
                            mAMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng,30));
                        } else {
                            if (locationMarker != null){
                                com.amap.api.maps.model.LatLng ll = locationMarker.getPosition();
                                // The marker is moved only when the position actually changed.
                                if (ll == null || !ll.equals(latLng)) {
                                    locationMarker.setPosition(latLng);
                                }
                                L.e("("+ll.latitude+", "+ll.longitude+")");
                            }
                            // With keep-centred on, the camera pans to the phone over 1000 ms on
                            // every later fix.
                            if (isKeepDroneCenterInMap){
                                mAMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(latLng),1000,null);
                            }


                        }


                        // Draws or recentres the 50 m circle; does nothing outside waypoint mode.
                        addAmapCircle(latLng);

                    } else {
                        Log.e("AmapErr", "定位失败,");
                    }
                }
            }
        };
        mAMap.setOnMyLocationChangeListener(mMapLocationListener);
    }

    /**
     * 高德地图
     * @param latLng
     */
    private void addAmapCircle(com.amap.api.maps.model.LatLng latLng) {
        // Outside waypoint mode nothing is drawn. In waypoint mode the first call creates the
        // circle and later calls only move it; after a map clear circle is null again, so it is
        // recreated.
        if (mWayPointModePresenter.isWayPointMode() && circle == null){
            circle = mAMap.addCircle(new com.amap.api.maps.model.CircleOptions().center(latLng).
                            radius(50).
                            strokeColor(Color.argb(50, 1, 1, 1)).
                            fillColor(Color.argb(50, 1, 1, 1)).
                            strokeWidth(25));
        } else if (mWayPointModePresenter.isWayPointMode()){
            circle.setCenter(latLng);
        }
    }
    /**
     * Prepares the drone marker icon and options only for the SDK family chosen in onCreate, so
     * each updateDroneOnMap overload needs presenters of its own family. Then builds the fly-mode
     * popup.
     */
    private void initFlyMode(){
        if (isInChina){
            if (isAMapInChina){
                droneAMapBitmapDescriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.trackpoint);
                droneAMapMarkerOptions = new MarkerOptions().icon(droneAMapBitmapDescriptor);
            } else {
                droneBitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.trackpoint);
                droneMarkerOptions = new com.baidu.mapapi.map.MarkerOptions().icon(droneBitmapDescriptor);
            }
        } else {
            droneGoogleBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.trackpoint);
            droneGoogleMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().icon(droneGoogleBitmapDescriptor);
        }

        // Anchor for showAtLocation of the setting, height and test popups.
        activityLayoutParent = findViewById(cn.idrone.R.id.screen);


        // Inflated with a null parent, so the popup sizes it with WRAP_CONTENT.
        flyModePopupWindowView = getLayoutInflater().inflate(R.layout.popupwindow_flight_mode, null);
        flyModePopupWindow = new PopupWindow(flyModePopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        flyModePopupWindow.setTouchable(true);
        flyModePopupWindow.setOutsideTouchable(false);
        // Not focusable, so the activity keeps key and touch focus outside the popup while it is
        // shown.
        flyModePopupWindow.setFocusable(false);
        flyModePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        flyModePopupWindow.getContentView().setFocusableInTouchMode(true);
        flyModePopupWindow.getContentView().setFocusable(true);
    }



    /**
     * Builds the setting popup at two thirds of the screen in each direction and fills its four
     * tabs; initSettingBarParameter depends on mSettingPresenter from onCreate.
     */
    private void initSettingBar() {

        settingBarView = LayoutInflater.from(this).inflate(R.layout.popupwindow_setting_toolbar, null);
        // Example: a 1920 x 1080 screen gives a 1280 x 720 popup.
        settingBarPopupWindow = new PopupWindow(settingBarView, screenWidth * 2 / 3, screenHeight * 2 / 3);
        settingBarPopupWindow.setTouchable(true);
        settingBarPopupWindow.setOutsideTouchable(false);
        settingBarPopupWindow.setFocusable(false);
        settingBarPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        settingBarPopupWindow.getContentView().setFocusableInTouchMode(true);
        settingBarPopupWindow.getContentView().setFocusable(true);

        initSettingBarController();
        initSettingBarParameter();
        initSettingBarMap();
        initSettingBarCamera();
    }

    private void initSettingBarController() {
    }

    /** 设置参数的拖动条：显示数值并保存 */
    private SeekBar.OnSeekBarChangeListener settingParametersOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Every progress change, from the user or from setProgress, updates the label and stores
        // the raw progress through mSettingPresenter; fromUser is not checked.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            // Heights are shown as progress + 5 and speed and stay time as progress + 1, so
            // progress 25 on the default-height bar shows 30; the presenter receives 25.
            if (id == R.id.setting_parameters_default_height_sb) {
                ((TextView) settingBarView.findViewById(R.id.setting_parameters_default_height_tv)).setText("" + (progress + 5));
                mSettingPresenter.setDefaultHeight(progress);
            } else if (id == R.id.setting_parameters_max_height_sb) {
                ((TextView) settingBarView.findViewById(R.id.setting_parameters_max_height_tv)).setText("" + (progress + 5));
                mSettingPresenter.setMaxHeight(progress);
            } else if (id == R.id.setting_parameters_speed_sb) {
                ((TextView) settingBarView.findViewById(R.id.setting_parameters_speed_tv)).setText("" + (progress + 1));
                mSettingPresenter.setSpeed(progress);
            } else if (id == R.id.setting_parameters_stay_time_sb) {
                ((TextView) settingBarView.findViewById(R.id.setting_parameters_stay_time_tv)).setText("" + (progress + 1));
                mSettingPresenter.setStayTime(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Listeners are attached before setProgress, so restoring the stored values also writes the
     * offset labels that getDefaultHeight() and the other getters parse.
     */
    private void initSettingBarParameter() {
        settingParameterDefaultHeightSB = settingBarView.findViewById(R.id.setting_parameters_default_height_sb);
        settingParameterMaxHeightSB = settingBarView.findViewById(R.id.setting_parameters_max_height_sb);
        settingParameterSpeedSB = settingBarView.findViewById(R.id.setting_parameters_speed_sb);
        settingParameterStayTimeSB = settingBarView.findViewById(R.id.setting_parameters_stay_time_sb);

        settingParameterDefaultHeightSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        settingParameterMaxHeightSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        settingParameterSpeedSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        settingParameterStayTimeSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);


        // When a stored value equals the bar's current progress, Android does not call
        // onProgressChanged, so that label keeps its layout text.
        settingParameterDefaultHeightSB.setProgress(mSettingPresenter.getDefaultHeight());
        settingParameterMaxHeightSB.setProgress(mSettingPresenter.getMaxHeight());
        settingParameterSpeedSB.setProgress(mSettingPresenter.getSpeed());
        settingParameterStayTimeSB.setProgress(mSettingPresenter.getStayTime());
    }

    /**
     * Starts with manual positioning and keep-centred set to no, matching the initial false values
     * of isCustomLocationEnable and isKeepDroneCenterInMap.
     */
    private void initSettingBarMap() {
        ((RadioButton)settingBarView.findViewById(R.id.setting_position_manual_no)).setChecked(true);
        ((RadioButton)settingBarView.findViewById(R.id.setting_keep_drone_center_no)).setChecked(true);
    }

    private void initSettingBarCamera() {
        photoSizeRadioGroup = settingBarView.findViewById(R.id.photo_size_seletor);
        // A stored photo resolution of 1 selects the 16 M button; any other value selects 1.3 M.
        if (mSettingPresenter.getPhotoResolution() != 1){
            photoSizeRadioGroup.check(R.id.photo_size_1_3_m);
        } else {
            photoSizeRadioGroup.check(R.id.photo_size_16_m);
        }
        videoSizeRadioGroup = settingBarView.findViewById(R.id.video_size_seletor);

        // The video-size button follows the preview flag that onCreate has just saved.
        if (new MySharedPreferences(this).getHD720Preview()){
            videoSizeRadioGroup.check(R.id.video_size_1080P);
        } else {
            videoSizeRadioGroup.check(R.id.video_size_960P);
        }
    }

    /**
     * Reads the screen size, inflates the map control layout over the inherited screen, and wires
     * record, take-off, emergency, rudder, map toggle and confirmation panel views. Several
     * inherited panels are hidden so only this layout's controls show.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        backgroundIV = findViewById(R.id.lw_ufo_bg);
        ((ImageView)backgroundIV).setImageResource(R.drawable.bg4anka);
        backgroundIV.setVisibility(View.VISIBLE);

        // MATCH_PARENT params make the inflated control layout cover the whole screen layout it is
        // added to.
        RelativeLayout.LayoutParams mapViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mapViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(com.welterix.technology.gz_map_fpv.R.layout.activity_map_control, null);
        recordBtn = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.record);

        takePhotoImgView = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.take_photo);

        choosePaintBtn = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.choose_paint);

        rudderSwitchView = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_mode);

        // 把自定义的界面添加到最终界面里
        ((ViewGroup) findViewById(cn.idrone.R.id.screen)).addView(mapViewGroup, mapViewParams);

        // 录像按钮

        imgBtnVideo = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.record);
        // imgBtnVideo and recordBtn both come from the same record id, so remote record callbacks
        // and taps reach the same button.
        imgBtnVideo.setClickListener(recordClickListener);

        gxStartAndLoading = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.start_and_stop);

        emergencyStopView = mapViewGroup.findViewById(R.id.emergency_stop);
        // Emergency stop needs a 600 ms hold, handled by EmergencyOnTouchListener.
        emergencyStopView.setOnTouchListener(new EmergencyOnTouchListener());

        // 摇杆
        gx_rudder.setCallback(rudderCallback);
        // Rudder movements update the four T/R/A/E labels through rudderCallback.
        gx_rudder.setPitchVisible(false);
        gx_rudder.setRollTunningVisible(false);
        gx_rudder.setYawTunningVisible(false);

        gx_rudder.setGravityControlDataRange(true);
        // Hides three panels of the inherited layout that this screen replaces.
        findViewById(R.id.lw_ufo_middom).setVisibility(View.GONE);
        findViewById(R.id.lw_ufo_left_bottom).setVisibility(View.GONE);
        findViewById(R.id.lw_ufo_bottomtops).setVisibility(View.GONE);




        throttleTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_throttle);
        yawTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_yaw);
        pitchTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_pitch);
        rollTV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_roll);

        showMap = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.show_map);
        showMap.setClickListener(new LoadingButton.ClickListener() {
            @Override
            public void onClick() {
                showMap(showMap);
            }
        });

        scaleMapIV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.map_scale);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scaleMapIV.getLayoutParams();
        // A left margin of half the screen puts the scale button at the left edge of the
        // half-width map.
        params.leftMargin = screenWidth / 2;
        scaleMapIV.setLayoutParams(params);



        GXWiFiManager.getInstance().setControlPause(false);





        confirmSlideView = mapViewGroup.findViewById(R.id.ll_left_popup);
        mSlideView = mapViewGroup.findViewById(R.id.slideview);
        mSlideViewBg = mapViewGroup.findViewById(R.id.ll_display_bg);

        // Alpha 204 of 255 gives the confirmation panel a mostly opaque black backdrop.
        mSlideViewBg.setBackgroundColor(Color.argb(204, 0, 0, 0));
        mSlideViewTitle = mapViewGroup.findViewById(cn.idrone.R.id.title);
        mSlideViewDescription = mapViewGroup.findViewById(R.id.description);

        // Cancel only hides the panel; the slide listener added by flyBack or takeoffAndLand stays
        // registered on mSlideView.
        mapViewGroup.findViewById(R.id.left_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSlideView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Forwards onResume to whichever map view exists; for AMap it re-enables location updates that
     * onPause turned off.
     */
    @Override
    protected void onResume() {
        if (mBDMapView != null){
            mBDMapView.onResume();

        }

        if (mGoogleMapView != null){
            mGoogleMapView.onResume();
        }

        if (mAMapView != null) {
            mAMapView.onResume();
            mAMap.setMyLocationEnabled(true);

        }

        super.onResume();
    }

    /**
     * The Google view needs onStart and onStop forwarding; the Baidu and AMap views receive only
     * resume, pause and destroy here.
     */
    @Override
    protected void onStart() {
        if (mBDMapView == null && mGoogleMapView != null){
            mGoogleMapView.onStart();
        }

        super.onStart();

        GPSServiceInit();
    }

    /**
     * mOfflineMapPresenter is created only on the Baidu branch, which is also the only branch
     * where mBDMapView is non-null, so the download pause is reached only when the presenter
     * exists.
     */
    @Override
    protected void onPause() {
        if (mBDMapView != null){
            mOfflineMapPresenter.pauseDownload();
            mBDMapView.onPause();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();

        }
        if (mAMapView != null) {
            mAMapView.onPause();
            // Stops AMap location updates while the screen is paused; onResume turns them back on.
            mAMap.setMyLocationEnabled(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mGoogleMapView != null){
            mGoogleMapView.onStop();
        }

        super.onStop();
        // Stays alive under a screen opened over it (the eye view), so that screen's back returns here.
    }


    /**
     * Runs on return from any activity started for a result, including the location settings
     * screen; it only warns when GPS is still off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            T.show("Follow mode doesn't work without GPS!!!");
        }
    }

    /**
     * Shuts down the map views and location sources, then clears the static photo-button reference
     * after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (mBDMapView != null){
            // The Baidu location client is stopped before the layer is disabled, so no fix arrives
            // for a map being destroyed.
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mBDMapView.onDestroy();
            // Nulling each view makes the later map-family checks treat it as absent.
            mBDMapView = null;
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onDestroy();
            mGoogleMapView = null;
        }
        if (mAMapView != null) {
            mAMapView.onDestroy();
            mAMapView = null;
        }
        mFollowModePresenter.stopLocation();
        // Removes every pending task on mHandler: the recording timers, the VR quit-button hide,
        // the ratio hide and the emergency trigger.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        takePhotoImgView = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mGoogleMapView != null){
            mGoogleMapView.onLowMemory();
        }
    }

    /**
     * Saves the Google view state in a nested bundle under MAPVIEW_BUNDLE_KEY, reusing one if
     * present, and AMap state straight into outState; initGoogleMap and initAMap read them back in
     * the same layout.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mGoogleMapView != null) {
            Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
            if (mapViewBundle == null) {
                mapViewBundle = new Bundle();
                outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
            }

            mGoogleMapView.onSaveInstanceState(mapViewBundle);
        }

        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }

    }

    /**
     * Adds the Baidu marker for waypoint index, numbered from 1, and a line from the previous
     * waypoint.
     */
    @Override
    public void onAddWayPoint(com.baidu.mapapi.model.LatLng point, com.baidu.mapapi.model.LatLng prevPoint, int index) {
        // view 加载 layout
        View view = LayoutInflater.from(this).inflate(R.layout.custom_way_point, null);
        TextView wayPointNumberTV = view.findViewById(R.id.way_point_number);
        // Waypoint numbers start at 1 while indexes start at 0: index 0 shows "1".
        wayPointNumberTV.setText(String.valueOf(index + 1));
        // The marker view is 100 x 100 px before it is rendered into a bitmap icon.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        view.setLayoutParams(layoutParams);
        // 生成航点图标
        com.baidu.mapapi.map.BitmapDescriptor mark = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view);

        com.baidu.mapapi.map.MarkerOptions option = new com.baidu.mapapi.map.MarkerOptions().position(point).icon(mark);
        com.baidu.mapapi.map.Marker pointMarker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(option);
        // Inserting at index keeps list position equal to the waypoint index that the marker-click
        // handler reports.
        pointMarkerList.add(index, pointMarker);
        L.e("");
        // The first waypoint, or one without a previous point, gets a marker only.
        if (prevPoint != null && index != 0) {
            List<com.baidu.mapapi.model.LatLng> pointList = new ArrayList<com.baidu.mapapi.model.LatLng>();
            pointList.add(prevPoint);
            pointList.add(point);
            // 构造对象
            PolylineOptions polyOption = new PolylineOptions().width(LINE_WIDTH).color(LINE_COLOR).points(pointList);
            // 加载地图上显示
            mBaiduMap.addOverlay(polyOption);
        }
    }

    /**
     * Google counterpart: the numbered view is still rendered through Baidu's
     * BitmapDescriptorFactory.fromView, and its bitmap is wrapped as a Google icon.
     */
    @Override
    public void onAddWayPoint(LatLng point, LatLng prevPoint, int index) {
        // view 加载 layout
        View view = LayoutInflater.from(this).inflate(R.layout.custom_way_point, null);
        TextView wayPointNumberTV = view.findViewById(R.id.way_point_number);
        int number = index + 1;
        wayPointNumberTV.setText(String.valueOf(number));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        view.setLayoutParams(layoutParams);
        // 生成航点图标
        com.baidu.mapapi.map.BitmapDescriptor mark = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view);

        Bitmap wayPointBitmap = mark.getBitmap();

        com.google.android.gms.maps.model.Marker pointMarker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(point).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(wayPointBitmap)).title(""+number));
        // Inserted at index so markerList positions match waypoint indexes for the marker-click
        // handler.
        markerList.add(index, pointMarker);
        if (prevPoint != null && index != 0) {
            com.google.android.gms.maps.model.PolylineOptions polyOption = new com.google.android.gms.maps.model.PolylineOptions();
            // The segment runs between the new point and the previous one, LINE_WIDTH px wide in
            // LINE_COLOR.
            polyOption.width(LINE_WIDTH).color(LINE_COLOR).add(point, prevPoint);
            mGoogleMap.addPolyline(polyOption);

        }
    }

    /**
     * AMap counterpart: the number view is rendered through Baidu's fromView and the bitmap
     * becomes an AMap icon, and the marker is stored at index in amapMarkerList.
     */
    @Override
    public void onAddWayPoint(com.amap.api.maps.model.LatLng point, com.amap.api.maps.model.LatLng prevPoint, int index) {
        // view 加载 layout
        View view = LayoutInflater.from(this).inflate(R.layout.custom_way_point, null);
        TextView wayPointNumberTV = view.findViewById(R.id.way_point_number);
        int number = index + 1;
        wayPointNumberTV.setText(String.valueOf(number));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        view.setLayoutParams(layoutParams);
        // 生成航点图标
        com.baidu.mapapi.map.BitmapDescriptor mark = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view);

        Bitmap wayPointBitmap = mark.getBitmap();


        Marker pointMarker = mAMap.addMarker(new MarkerOptions().position(point).icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(wayPointBitmap)).title("" + number));
        amapMarkerList.add(index, pointMarker);
        if (prevPoint != null && index != 0) {

            com.amap.api.maps.model.PolylineOptions polyOption = new com.amap.api.maps.model.PolylineOptions();
            polyOption.width(LINE_WIDTH).color(LINE_COLOR).add(point, prevPoint);
            mAMap.addPolyline(polyOption);

        }
    }

    /**
     * Removes every overlay on whichever map exists, so drone, circle and phone markers are nulled
     * and recreated on their next update. With no map at all it returns before touching the
     * fields.
     */
    @Override
    public void clearWayPoint() {
        if (mBaiduMap != null){
            mBaiduMap.clear();
        } else if (mGoogleMap != null) {
            mGoogleMap.clear();
        } else if (mAMap != null) {
            mAMap.clear();
        } else {
            return;
        }
        droneMarker = null;
        circle = null;
        googleCircle = null;
        droneGoogleMarker = null;
        droneAMapMarker = null;
        locationMarker = null;
    }

    @Override
    public void onPointOutOfDistanceLimit() {
        T.showShort(getString(R.string.waypoint_out_of_radius_limit));
    }

    /**
     * Entering waypoint mode swaps the media buttons for the point-mode buttons and turns the
     * rudder off; leaving clears the whole map and resets the marker fields.
     */
    @Override
    public void onPointWayModeSwitch(boolean isWayPointMode) {

        View pointModeButtonView = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.point_mode_buttons);
        View mediaButtonView = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.media_buttons);
        ImageView wayPointMode = flyModePopupWindowView.findViewById(R.id.waypoint_mode);
        // After onListener() the rudder panel and emergency button are hidden and the mode icon
        // shows off, matching how rudderModeSwitch treats an even Flag.
        if (isWayPointMode) {
            mediaButtonView.setVisibility(View.GONE);
            pointModeButtonView.setVisibility(View.VISIBLE);
            // 保证摇杆关闭
            if (Flag % 2 == 0) {
                onListener();
                if (mNormalFlyPresenter != null){
                    mNormalFlyPresenter.setSerialSenderPause(false);
                }
                emergencyStopView.setVisibility(View.INVISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_panel).setVisibility(View.INVISIBLE);
                ((ImageView)mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_mode)).setImageResource(R.drawable.off_icon);
            }

            wayPointMode.setImageResource(R.drawable.waypoint_model_pressed);
        } else {
            // Leaving waypoint mode clears all overlays, so the drone and phone markers are
            // redrawn on their next update.
            if (mBaiduMap != null){
                mBaiduMap.clear();
            } else if (mGoogleMap != null) {
                mGoogleMap.clear();
            } else if (mAMap != null){
                mAMap.clear();
            }

            droneMarker = null;
            droneGoogleMarker = null;
            circle = null;
            googleCircle = null;
            droneAMapMarker = null;
            locationMarker = null;


            pointModeButtonView.setVisibility(View.GONE);
            mediaButtonView.setVisibility(View.VISIBLE);
            T.show(getString(R.string.waypoint_mode_close));
            wayPointMode.setImageResource(R.drawable.waypoint_mode_seletor);
        }
    }

    /**
     * A latitude or longitude of exactly 0 is treated as no fix and dropped. The first valid fix
     * adds the marker and later fixes move it; only a move recentres, here animating to zoom 22.
     */
    @Override
    public void updateDroneOnMap(com.baidu.mapapi.model.LatLng latLng) {
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0){
            return;
        }


        // droneMarkerOptions comes from initFlyMode and exists only on the Baidu branch.
        if (droneMarker == null){
            droneMarkerOptions.position(latLng);
            droneMarker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(droneMarkerOptions);
        } else {
            droneMarker.setPosition(latLng);
            if (isKeepDroneCenterInMap) {
                updateMapState(latLng);
            }
        }
    }

    /**
     * Google counterpart; the recentre keeps the current zoom because updateGoogleMapState only
     * changes the target.
     */
    @Override
    public void updateDroneOnMap(LatLng latLng) {
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0){
            return;
        }

        if (droneGoogleMarker == null){
            droneGoogleMarkerOptions.position(latLng);
            droneGoogleMarker = mGoogleMap.addMarker(droneGoogleMarkerOptions);
        } else {
            droneGoogleMarker.setPosition(latLng);
            if (isKeepDroneCenterInMap) {
                updateGoogleMapState(latLng);
            }
        }
    }

    /**
     * AMap counterpart; the recentre is an immediate camera move that keeps the zoom.
     */
    @Override
    public void updateDroneOnMap(com.amap.api.maps.model.LatLng latLng) {
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            return;
        }

        if (droneAMapMarker == null) {
            droneAMapMarkerOptions.position(latLng);
            droneAMapMarker = mAMap.addMarker(droneAMapMarkerOptions);
        } else {
            droneAMapMarker.setPosition(latLng);
            if (isKeepDroneCenterInMap) {
                mAMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * Draws one straight segment between two points, LINE_WIDTH px wide in LINE_COLOR; the Google
     * and AMap overloads below do the same on their maps.
     */
    @Override
    public void drawLine(com.baidu.mapapi.model.LatLng startPoint, com.baidu.mapapi.model.LatLng endPoint) {
        List<com.baidu.mapapi.model.LatLng> pointList = new ArrayList<com.baidu.mapapi.model.LatLng>();
        pointList.add(startPoint);
        pointList.add(endPoint);
        // 构造对象
        PolylineOptions polyOption = new PolylineOptions().width(LINE_WIDTH).color(LINE_COLOR).points(pointList);
        // 加载地图上显示
        mBaiduMap.addOverlay(polyOption);
    }

    @Override
    public void drawLine(LatLng startPoint, LatLng endPoint) {

        com.google.android.gms.maps.model.PolylineOptions polyOption = new com.google.android.gms.maps.model.PolylineOptions();
        polyOption.width(LINE_WIDTH).color(LINE_COLOR).add(startPoint, endPoint);
        mGoogleMap.addPolyline(polyOption);


    }

    @Override
    public void drawLine(com.amap.api.maps.model.LatLng startPoint, com.amap.api.maps.model.LatLng endPoint) {

        com.amap.api.maps.model.PolylineOptions polyOption = new com.amap.api.maps.model.PolylineOptions();
        polyOption.width(LINE_WIDTH).color(LINE_COLOR).add(startPoint, endPoint);
        mAMap.addPolyline(polyOption);
    }

    /**
     * Opens the map when a waypoint action needs it; showMap toggles, so it is called only while
     * the map is hidden.
     */
    @Override
    public void showMapForWayPointMode() {
        View mapView;
        if (mBDMapView != null) {
            mapView = mBDMapView;
        } else if (mGoogleMapView != null) {
            mapView = mGoogleMapView;
        } else if (mAMap != null) {
            mapView = mAMapView;
        } else {
            return;
        }
        if (mapView.getVisibility() != View.VISIBLE) {
            showMap(null);
        }
    }

    @Override
    public void onPointCountLimit(int limitCount) {
        T.show(getString(R.string.waypoint_limit) + limitCount);
    }

    @Override
    public void promptWayPointStarting() {
        T.show("WayPoint mission is under way.");
    }

    /**
     * Shows the download ratio on the map button; at exactly 100 it reports completion and hides
     * the ratio 500 ms later.
     */
    @Override
    public void updateRatio(int ratio) {
        showMap.setRatio(ratio);
        showMap.setRatioVisisble(View.VISIBLE);
        if (ratio == 100) {
            T.show(getString(R.string.offline_map_download_complete));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMap.setRatioVisisble(View.GONE);
                }
            }, 500);
        }
    }

    @Override
    public void downloadPrompt(String msg) {
        T.show(getString(R.string.start_download_offline_map));
    }

    /**
     * Each getter parses the label written by the seekbar listener, so it returns the offset
     * value, for example 30 for progress 25; a label with anything but digits makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public int getDefaultHeight() {
        return Integer.parseInt(((TextView)settingBarView.findViewById(R.id.setting_parameters_default_height_tv)).getText().toString());
    }

    @Override
    public int getMaxHeight() {
        return Integer.parseInt(((TextView)settingBarView.findViewById(R.id.setting_parameters_max_height_tv)).getText().toString());
    }

    @Override
    public int getSpeed() {
        return Integer.parseInt(((TextView)settingBarView.findViewById(R.id.setting_parameters_speed_tv)).getText().toString());
    }

    @Override
    public int getStayTime() {
        return Integer.parseInt(((TextView)settingBarView.findViewById(R.id.setting_parameters_stay_time_tv)).getText().toString());
    }

    @Override
    public void promptNoWayPoint() {
        T.show("Please add point in map!");
    }

    /**
     * Opens a small popup at the bottom right for one waypoint's height. The seekbar shows height
     * - 5, so height 20 puts it at 15, and moving it sends progress + 5 to the presenter.
     */
    @Override
    public void onSettingPointHeight(int pointIndex, int height) {
        // 开启设置高度布局
        if (setPointHeightPopupWindow == null) {
            // The popup is 350 x 250 px and is built once; the views found below are reused for
            // later waypoints.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.popupwindow_waypoint_altitude, null);
            setPointHeightPopupWindow = new PopupWindow(layout,
                    350, 250);
            // A tap on the popup background dismisses it; outside touches dismiss it as well.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (setPointHeightPopupWindow != null) {
                        setPointHeightPopupWindow.dismiss();
                    }
                }
            });

            setPointHeightPopupWindow.setTouchable(true);
            setPointHeightPopupWindow.setOutsideTouchable(true);
            setPointHeightPopupWindow.setFocusable(false);

            setPointHeightHeightTV = layout.findViewById(R.id.waypoint_altitude_content);
            setPointHeightSB = layout.findViewById(R.id.waypoint_altitude_seekbar);
            setPointHeightPointNumberTV = layout.findViewById(R.id.waypoint_altitude_id);
            setPointHeightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Heights start at 5 m: progress 0 means 5 m, and progress 15 means 20 m.
                    int newHeight = progress + 5;
                    if(mWayPointModePresenter != null){
                        mWayPointModePresenter.pointHeightChange(newHeight);
                    }
                    setPointHeightHeightTV.setText(newHeight + " m");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        setPointHeightPointNumberTV.setText("Point " + (pointIndex + 1));
        setPointHeightHeightTV.setText(height + " m");
        // When this changes the progress, onProgressChanged fires and passes the same height back
        // to pointHeightChange.
        setPointHeightSB.setProgress(height - 5);
        setPointHeightPopupWindow.showAtLocation(activityLayoutParent, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
        L.e("onSettingPointHeight");

    }

    @Override
    public void onDronePositionNotFound() {
        T.show(getString(R.string.drone_position_not_found2));
    }

    /**
     * Fills attitude, satellite, battery and arm-state views from one telemetry packet; null
     * packets and packets before initParameterPanel are dropped.
     */
    @Override
    public void updateParameterPanel(DroneRealTimeInfomation droneRealTimeInfomation) {
        if (droneRealTimeInfomation == null){
            return;
        }
        if (rollParameterTV == null){
            return;
        }

        // Raw roll and pitch carry an offset of 180, so a raw 190 is shown as 10 and a raw 170 as
        // -10; yaw is shown as received.
        rollParameterTV.setText(""+(droneRealTimeInfomation.AttitudeRoll - 180));
        pitchParameterTV.setText(""+(droneRealTimeInfomation.AttitudePitch - 180));
        yawParameterTV.setText(""+droneRealTimeInfomation.AttitudeYaw);
        /** 卫星个数 */
        satelliteCountParameterTV.setText(""+droneRealTimeInfomation.GpsNum);

        // 电量图标，电量低时文字变红
        if (droneRealTimeInfomation.BatVal >= 100) {
            // Battery icon steps: 100 or more full, 80-99, 60-79, 40-59, 20-39, 1-19 the lowest
            // icon, 0 or below empty.
            batteryIconIV.setImageResource(R.drawable.electric_quantity_100);
        } else if (droneRealTimeInfomation.BatVal >= 80) {
            batteryIconIV.setImageResource(R.drawable.electric_quantity_80);
        } else if (droneRealTimeInfomation.BatVal >= 60) {
            batteryIconIV.setImageResource(R.drawable.electric_quantity_60);
        } else if (droneRealTimeInfomation.BatVal >= 40) {
            batteryIconIV.setImageResource(R.drawable.electric_quantity_40);
        } else if (droneRealTimeInfomation.BatVal >= 20) {
            batteryIconIV.setImageResource(R.drawable.electric_quantity_20);
        } else if (droneRealTimeInfomation.BatVal > 0) {
            batteryIconIV.setImageResource(R.drawable.electric_quantity_10);
        } else {
            batteryIconIV.setImageResource(R.drawable.electric_quantity_0);
        }
        batteryParameterTV.setText(droneRealTimeInfomation.BatVal + "%");
        // Red text only for 1-9 %; 0 stays white like the normal range.
        if (droneRealTimeInfomation.BatVal < 10 && droneRealTimeInfomation.BatVal > 0) {
            batteryParameterTV.setTextColor(Color.RED);
        } else {
            batteryParameterTV.setTextColor(Color.WHITE);
        }


        /** 解锁状态与一键起降按钮 */
        ImageView lockImgView = findViewById(com.welterix.technology.gz_map_fpv.R.id.lock);
        // Armed value 2 shows the landing button and the start flag; 0 or 1 shows take-off with
        // the stop flag and picks the lock icon. takeoffAndLand reads this flag to choose its
        // prompt.
        if (droneRealTimeInfomation.Armed != 2) {
            gxStartAndLoading.setImageResource(R.drawable.gx_take_off_selector);
            gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
            if (droneRealTimeInfomation.Armed == 0) {
                lockImgView.setImageResource(R.drawable.unlock_selector);
            } else if (droneRealTimeInfomation.Armed == 1) {
                lockImgView.setImageResource(R.drawable.unlocken);
            }
        } else {
            gxStartAndLoading.setImageResource(R.drawable.gx_landing_selector);
            gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_START_FLAG;
        }
    }

    /**
     * Formats the GPS packet: horizontal speed arrives in tenths, so 35 shows as "3.5m/s", and
     * values outside the open range -127..127 leave the previous text.
     */
    @Override
    public void updateParameterPanel(DroneRealTimeInfomationGPS droneRealTimeInfomationGPS) {

        if (droneRealTimeInfomationGPS == null){
            return;
        }

        if (droneRealTimeInfomationGPS.SpeedHoritazol < 127 && droneRealTimeInfomationGPS.SpeedHoritazol > -127) {
            speedHParameterTV.setText(String.format("%.1f", droneRealTimeInfomationGPS.SpeedHoritazol * 1.0f / 10) + "m/s");
        }
        // Vertical speed is already in m/s; values at or beyond ±12.7 leave the previous text.
        if (droneRealTimeInfomationGPS.SpeedVelocity < 12.7 && droneRealTimeInfomationGPS.SpeedVelocity > -12.7) {  //-12.7 是无效数据
            speedVParameterTV.setText(String.format("%.1f", droneRealTimeInfomationGPS.SpeedVelocity * 1.0f) + "m/s");
        }

        latitudeParameterTV.setText(""+droneRealTimeInfomationGPS.AirplaneLat);
        longitudeParameterTV.setText(""+droneRealTimeInfomationGPS.AirplaneLon);


        altitudeParameterTV.setText(droneRealTimeInfomationGPS.Altitude+"m");
        distanceParameterTV.setText(droneRealTimeInfomationGPS.Distance+"m");
    }

    /**
     * Writes every test field on its own line into the device-test panel that settingbarDeviceTest
     * opened.
     */
    @Override
    public void updateDroneTestInformation(DroneTestInformation droneTestInformation) {
        if (droneTestInformation == null){
            return;
        }

        testInformationTV.setText("gyro_x: " + droneTestInformation.gyro_x + "\n" +
                "gyro_y: " + droneTestInformation.gyro_y + "\n" +
                "gyro_z: " + droneTestInformation.gyro_z + "\n" +
                "acc_x: " + droneTestInformation.acc_x + "\n" +
                "acc_y: " + droneTestInformation.acc_y + "\n" +
                "acc_z: " + droneTestInformation.acc_z + "\n" +
                "mag_x: " + droneTestInformation.mag_x + "\n" +
                "mag_y: " + droneTestInformation.mag_y + "\n" +
                "mag_z: " + droneTestInformation.mag_z + "\n" +
                "BatVal: " + droneTestInformation.BatVal + "\n" +
                "GpsNum: " + droneTestInformation.GpsNum + "\n" +
                "AttitudeRoll: " + droneTestInformation.AttitudeRoll + "\n" +
                "AttitudePitch: " + droneTestInformation.AttitudePitch + "\n" +
                "AttitudeYaw: " + droneTestInformation.AttitudeYaw + "\n" +
                "InsInitOk: " + droneTestInformation.InsInitOk + "\n" +
                "BaroInitOk: " + droneTestInformation.BaroInitOk + "\n" +
                "MagInitOk: " + droneTestInformation.MagInitOk + "\n" +
                "GpsInitOk: " + droneTestInformation.GpsInitOk + "\n" +
                "FlowInitOk: " + droneTestInformation.FlowInitOk + "\n" +
                "AirplaneLon: " + droneTestInformation.AirplaneLon + "\n" +
                "AirplaneLat: " + droneTestInformation.AirplaneLat + "\n" +
                "temperature: " + droneTestInformation.temperature + "\n" +
                "baro_alt: " + droneTestInformation.baro_alt + "\n" +
                "GpsFine: " + droneTestInformation.GpsFine + "\n" +
                "GpsQuality: " + droneTestInformation.GpsQuality + "\n" +
                "current1: " + droneTestInformation.current1 + "\n" +
                "current2: " + droneTestInformation.current2 + "\n" +
                "");


        L.e("updateDroneTestInformation");
    }

    @Override
    public void onDroneUnconneted() {
        T.show(getString(R.string.drone_position_not_found));
    }

    @Override
    public void onUnlockForbidPrompt() {
        T.show(getString(R.string.weak_gps_forbid_control));
    }

    @Override
    public void onRudderOnForbidPrompt() {
        T.show(getString(R.string.weak_gps_forbid_rudder));
    }

    /**
     * The image level selects the drawable state of a level-list icon for the signal strength.
     */
    @Override
    public void updateWiFiSignalLevel(int level) {
        ImageView wifiIV = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.wifi_signal_level_iv);
        wifiIV.setImageLevel(level);
    }

    /**
     * VR mode hides the map toggle, review and left buttons and turns the rudder off. A tap on the
     * video toggles the quit button, which also hides itself 3 s after entering.
     */
    @Override
    public void setVRMode(boolean isVRMode) {
        if (isVRMode) {
            mapViewGroup.findViewById(R.id.vr_mode).setVisibility(View.INVISIBLE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.vr_mode_quit).setVisibility(View.VISIBLE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.left_buttons).setVisibility(View.GONE);


            // rudderModeSwitch calls onListener(), so an even Flag, the state the code treats as
            // rudder on, is switched off.
            if (Flag % 2 == 0) {
                rudderModeSwitch(findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_mode));
            }
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.show_map).setVisibility(View.INVISIBLE);
            mapViewGroup.findViewById(R.id.vr_mode).setVisibility(View.INVISIBLE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.review).setVisibility(View.INVISIBLE);

            mSurface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final View quitBtnView = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.vr_mode_quit);
                    if (quitBtnView.getVisibility() == View.VISIBLE) {
                        quitBtnView.setVisibility(View.GONE);
                    } else {
                        quitBtnView.setVisibility(View.VISIBLE);
                    }
                }
            });

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final View quitBtnView = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.vr_mode_quit);
                    if (quitBtnView.getVisibility() == View.VISIBLE) {
                        quitBtnView.setVisibility(View.GONE);
                    }

                }
            }, 3000);


        } else {
            mapViewGroup.findViewById(R.id.vr_mode).setVisibility(View.VISIBLE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.vr_mode_quit).setVisibility(View.GONE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.left_buttons).setVisibility(View.VISIBLE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.show_map).setVisibility(View.VISIBLE);
            mapViewGroup.findViewById(R.id.vr_mode).setVisibility(View.VISIBLE);
            mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.review).setVisibility(View.VISIBLE);

            // Removing the click listener stops video taps from toggling the quit button outside
            // VR mode.
            mSurface.setOnClickListener(null);
        }
    }



    @Override
    public com.baidu.mapapi.model.LatLng getPhoneLatLng() {
        return phoneLatLng;
    }

    @Override
    public LatLng getPhoneGoogleLatLng() {
        return phoneGoogleLatLng;
    }

    /**
     * Uses the application's stored last location; with none, China is assumed and a China map
     * family is used.
     */
    private void checkInChina() {

        Location location = ((MyApplication) getApplication()).currentLocation;
        if (location != null) {
            isInChina = MapUtil.isInChina(new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            isInChina = true;
        }
    }

// ============================事件===================================================================

    public void back(View view) {
        backListener();
    }


    /**
     * Opens the eye view on top; onStop leaves this activity alive so back returns here.
     */
    public void toEyeView(View view) {
        startActivity(new Intent(MapControlActivity.this, EyeViewActivity.class));
    }

    public void toVRMode(View view) {
        mNormalFlyPresenter.setVRMode(true);
    }

    public void quitVRMode(View view) {
        mNormalFlyPresenter.setVRMode(false);
    }

    public void takePhoto(View view) {
        Lw_Deal_Photo();
    }

    public void record(View view) {
        Lw_Deal_Video();
    }

    /**
     * Album review is refused while getArmed() is non-zero; without a presenter it is allowed.
     */
    public void review(View view) {
        if (mNormalFlyPresenter != null) {
            if (mNormalFlyPresenter.getArmed() != 0){
                T.show("It's not allow to review while flying.");
                return;
            }
        }
        reviewListener();
    }

    /** The album chooser, whose back comes to this screen. */
    @Override
    protected void reviewListener() {
        // commit() writes the "index" value synchronously before the album screen starts, and
        // finish() then removes this screen from the back stack.
        getSharedPreferences("save", MODE_PRIVATE).edit().putInt("index", 0).commit();
        startActivity(new Intent(this, AlbumSelectActivity.class));
        finish();
    }

    /**
     * With the strong-GPS requirement on, a presenter reporting weak GPS blocks lock(); a missing
     * presenter counts as GPS fine.
     */
    public void lock(View view) {
        if (mSettingPresenter.isEnableTakeoffGpsFine() && !(mNormalFlyPresenter != null ? mNormalFlyPresenter.isGpsFine() : true)) {
            onUnlockForbidPrompt();
            return;
        }
        if (mNormalFlyPresenter != null) {
            mNormalFlyPresenter.lock();
        }
    }

    /**
     * Asks for a slide confirmation; a successful slide calls flyBack(), resets the slider and
     * hides the panel.
     */
    public void flyBack(View view) {
        mSlideViewTitle.setText(getString(R.string.is_course_reversal));
        mSlideViewDescription.setText(getString(R.string.course_reversal_description));
        confirmSlideView.setVisibility(View.VISIBLE);
        mSlideView.addSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlideSuccess() {
                if (mNormalFlyPresenter != null) {
                    mNormalFlyPresenter.flyBack();
                }

                mSlideView.reset();
                confirmSlideView.setVisibility(View.GONE);
            }
        });
    }


    public void takeoffAndLand(View view) {
        // The title and description follow gxStartAndLoadingFlag set by updateParameterPanel: stop
        // flag means take-off prompt, otherwise landing prompt.
        if (gxStartAndLoadingFlag == AKeyStartOrStop.A_KEY_STOP_FLAG) {
            mSlideViewTitle.setText(getString(R.string.is_take_off));
            mSlideViewDescription.setText(getString(R.string.take_off_description));
        } else {
            mSlideViewTitle.setText(getString(R.string.is_land));
            mSlideViewDescription.setText(getString(R.string.land_description));
        }

        // With the strong-GPS requirement on, good GPS calls startAndStop() straight away without
        // the slide panel and weak GPS only warns; with it off the slide must be completed first.
        if (mSettingPresenter.isEnableTakeoffGpsFine()) {
            if (mNormalFlyPresenter != null ? mNormalFlyPresenter.isGpsFine() : true) {
                startAndStop();
            } else {
                T.show(getString(R.string.gps_signal_weak));
            }
        } else {
            confirmSlideView.setVisibility(View.VISIBLE);
            mSlideView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    startAndStop();
                    mSlideView.reset();
                    confirmSlideView.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Shows the two point-adding buttons of waypoint mode.
     */
    public void addPointMode(View view) {


        mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.add_multi_point).setVisibility(View.VISIBLE);
        mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.add_one_point).setVisibility(View.VISIBLE);
    }

    public void startPointModeFly(View view) {
        if (mWayPointModePresenter != null) {
            mWayPointModePresenter.startPointModeFly();
        }
    }

    /**
     * Clears points only if the presenter agrees: clearPoints() false leaves map and lists
     * untouched. Otherwise every overlay is removed, the overlay fields are reset and all three
     * marker lists are emptied.
     */
    public void clearPoints(View view) {
        if (mWayPointModePresenter != null) {
            if (!mWayPointModePresenter.clearPoints()) {
                return;
            }
        }
        if (mBaiduMap != null){
            mBaiduMap.clear();
        } else if (mGoogleMap != null) {
            mGoogleMap.clear();
        } else if (mAMap != null) {
            mAMap.clear();
        }
        droneMarker = null;
        googleCircle = null;
        circle = null;
        droneGoogleMarker = null;
        droneAMapMarker = null;
        locationMarker = null;


        markerList.clear();
        pointMarkerList.clear();
        amapMarkerList.clear();

    }

    /**
     * Turning the rudder on, the case where Flag is odd, is refused with weak GPS when the
     * strong-GPS requirement is set. Otherwise onListener() is called, and an even Flag afterwards
     * shows the rudder panel and emergency button while an odd one hides them.
     */
    public void rudderModeSwitch(View view) {
        if (Flag % 2 == 1 && mSettingPresenter.isEnableTakeoffGpsFine() && !(mNormalFlyPresenter != null ? mNormalFlyPresenter.isGpsFine() : true)) {
            onRudderOnForbidPrompt();
            return;
        }
        onListener();
        if (mNormalFlyPresenter != null) {
            mNormalFlyPresenter.setSerialSenderPause(false);
            ImageView rudderModeView = (ImageView) view;
            if (Flag % 2 == 0) {
                emergencyStopView.setVisibility(View.VISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_panel).setVisibility(View.VISIBLE);
                rudderModeView.setImageResource(R.drawable.on_icon);
            } else {
                emergencyStopView.setVisibility(View.INVISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_panel).setVisibility(View.INVISIBLE);
                rudderModeView.setImageResource(R.drawable.off_icon);
            }
        }
    }

    public void toOfflineMap(View view) {
    }

    /**
     * Switches follow, surround and waypoint modes off in that order, then closes the fly-mode
     * popup.
     */
    public void cancelAllFlyMode(View view) {
        L.e("cancelAllFlyMode");
        cancelFollowMode();
        cancelSurroundMode();
        cancelWayPointMode();
        flyModePopupWindow.dismiss();
    }

    private void cancelSurroundMode() {
        if (mSurroundModePresenter != null) {
            // Zero arguments with false request surround mode off.
            mSurroundModePresenter.surroundModeSwitch(0, 0, false);
        }
    }

    private void cancelWayPointMode() {
        if (mWayPointModePresenter != null) {
            mWayPointModePresenter.setWayPointMode(false);
        }
    }

    private void cancelFollowMode() {
        if (mFollowModePresenter != null) {
            mFollowModePresenter.followModeSwitch(false);
        }
    }

    private boolean isSurroundMode(){
        if (mSurroundModePresenter != null){
            return mSurroundModePresenter.isSurroundMode();
        }
        return false;
    }

    private boolean isWayPointMode(){
        if (mWayPointModePresenter != null){
            return mWayPointModePresenter.isWayPointMode();
        }
        return false;
    }

    private boolean isFollowMode() {
        if (mFollowModePresenter != null) {
            return mFollowModePresenter.isFollowMode();
        }
        return false;
    }

    /**
     * Modes exclude each other: entering waypoint mode is refused while follow or surround mode is
     * on, and GPS must be enabled. On AMap the circle is drawn at once from the phone marker
     * instead of waiting for the next fix.
     */
    public void toWayPointMode(View view) {
        Log.e(TAG,"toWayPointMode()");
        if (!isGPSEnable()) {
            T.show("Map can't use without GPS service! Please open it first!");
            return;
        }
        if (isFollowMode()){
            return;
        }
        if (isSurroundMode()){
            return;
        }
        if (mWayPointModePresenter != null) {
            if (!mWayPointModePresenter.isWayPointMode()){
                mWayPointModePresenter.setWayPointMode(true);
                if (mAMapView != null && locationMarker != null && locationMarker.getPosition() != null){
                    addAmapCircle(locationMarker.getPosition());
                }
            }
        }
        // Reached only when no early return happened, so a refused switch leaves the popup open.
        flyModePopupWindow.dismiss();
    }

    /**
     * Refused while follow or waypoint mode is active; otherwise asks the presenter to start
     * surround mode with zero arguments.
     */
    public void toSurroundMode(View view) {
        if (isFollowMode()){
            return;
        }
        if (isWayPointMode()){
            return;
        }
        if (mSurroundModePresenter != null) {
            if (!mSurroundModePresenter.isSurroundMode()){
                mSurroundModePresenter.surroundModeSwitch(0,0,true);
            }
        }
        flyModePopupWindow.dismiss();
    }

    /**
     * Needs GPS and is refused while waypoint or surround mode is active.
     */
    public void toFollowMode(View view) {
        if (!isGPSEnable()){
            T.show("Map can't use without GPS service! Please open it first!");
            return;
        }
        if (isWayPointMode()){
            return;
        }
        if (isSurroundMode()){
            return;
        }
        if (mFollowModePresenter != null){
            if (!mFollowModePresenter.isFollowMode()){
                mFollowModePresenter.followModeSwitch(true);
            }
        }
        flyModePopupWindow.dismiss();
    }

    private void checkGPSService() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Prompt");
            builder.setMessage("Please open GPS service first!!!");
            builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    T.show("Follow mode don't work without GPS!!!");
                }
            });
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到系统的定位设置界面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Checks only the GPS provider; network location alone does not count.
     */
    private boolean isGPSEnable(){
        LocationManager lm = (LocationManager)this.getSystemService(LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Toggles the setting popup, closing the fly-mode popup first so the two never show together.
     */
    public void openSettingBar(View view) {
        if (settingBarPopupWindow.isShowing()) {
            settingBarPopupWindow.dismiss();
        } else {
            flyModePopupWindow.dismiss();
            settingBarPopupWindow.showAtLocation(activityLayoutParent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Highlights the tapped tab, hides all four content panes and shows the one whose title view
     * is the tab's second child.
     */
    public void settingbarSelect(View view) {
        ViewGroup tab = settingBarView.findViewById(R.id.setting_toolbar_title);

        int count = tab.getChildCount();
        Resources res = getResources();
        for (int i = 0; i < count; i++) {
            tab.getChildAt(i).setBackgroundColor(res.getColor(R.color.setting_bar_title_unselected_background));
        }

        view.setBackgroundColor(res.getColor(R.color.setting_bar_title_selected_background));

        View controllerContent = settingBarView.findViewById(R.id.setting_toolbar_content_controller);
        View parametersContent = settingBarView.findViewById(R.id.setting_toolbar_content_parameters);
        View mapContent = settingBarView.findViewById(R.id.setting_toolbar_content_map);
        View cameraContent = settingBarView.findViewById(R.id.setting_toolbar_content_camera);
        controllerContent.setVisibility(View.GONE);
        parametersContent.setVisibility(View.GONE);
        mapContent.setVisibility(View.GONE);
        cameraContent.setVisibility(View.GONE);

        switch (((ViewGroup) view).getChildAt(1).getId()) {
            case R.id.setting_title_controller:
                controllerContent.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_title_parameters:
                parametersContent.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_title_map:
                mapContent.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_title_camera:
                cameraContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void settingbarPhotoSolution(View view) {
        switch (view.getId()) {
            case R.id.photo_size_1_3_m:
                mSettingPresenter.setPhotoResolution(0);
                break;
            case R.id.photo_size_16_m:
                mSettingPresenter.setPhotoResolution(1);
                break;
        }
    }

    /**
     * Choosing a size stores video and photo resolution together. Only a change of the preview
     * flag, with a WiFi handler present, restarts the stream on a background thread behind a
     * progress dialog; without a handler the flag stays as it was.
     */
    public void settingbarVideoSolution(View view) {

        switch (view.getId()) {
            case R.id.video_size_1080P:
                mSettingPresenter.setVideoResolution(1);
                mSettingPresenter.setPhotoResolution(1);
                MySharedPreferences preferences = new MySharedPreferences(this);
                // Already in HD preview means no restart is needed.
                if (!preferences.getHD720Preview()) {
                    if (mGXWiFiManager.getWiFiHandler() != null) {
                        preferences.saveHD720PreviewSwitch(true);
                        progressDialog = ProgressDialog.show(this, null, "switching");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mGXWiFiManager.getWiFiHandler().stopVideo(null);

                                try {
                                    // The 3 s pause between stopVideo and startVideo runs on the
                                    // worker thread so the UI stays responsive.
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mGXWiFiManager.getWiFiHandler().startVideo(null);
                                // stopVideo also closed the serial link (telemetry), so it is opened again as on connect.
                                mGXWiFiManager.getWiFiHandler().initSendControlData(null);
                                // The dialog can only be dismissed on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }).start();

                    }
                }
                break;
            // Mirror of the 1080P case with resolution 0 and the preview flag turned off.
            case R.id.video_size_960P:
                mSettingPresenter.setVideoResolution(0);
                mSettingPresenter.setPhotoResolution(0);
                if (new MySharedPreferences(this).getHD720Preview()) {
                    if (mGXWiFiManager.getWiFiHandler() != null) {
                        new MySharedPreferences(this).saveHD720PreviewSwitch(false);
                        progressDialog = ProgressDialog.show(this, null, "switching");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mGXWiFiManager.getWiFiHandler().stopVideo(null);
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mGXWiFiManager.getWiFiHandler().startVideo(null);
                                mGXWiFiManager.getWiFiHandler().initSendControlData(null);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }).start();

                    }
                }

                break;
        }
    }

    /**
     * hand_flag 1 is right-hand mode and 0 left-hand; tapping the mode already active returns
     * without change. A real switch swaps the two range images and re-sets the rudder.
     */
    public void settingbarControlMode(View view) {
        if (view.getId() == R.id.controll_mode_left) {
            if (hand_flag != 1) {
                return;
            }
            hand_flag = 0;
        } else {
            if (hand_flag != 0) {
                return;
            }
            hand_flag = 1;
        }

        if (hand_flag == 1) {
            lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange);
            lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2);
        } else {
            lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange2);
            lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange);
        }

        gx_rudder.setRightHandMode(hand_flag == 1);
        gx_rudder.Set_Percentage(1);
        setRudder2();
    }

    public void settingbarTakeoffEnableGPSFind(View view) {
        if (view.getId() ==R.id.strong_gps_singnal_to_fly_on){
            mSettingPresenter.setEnableTakeoffGpsFine(true);
        } else {
            mSettingPresenter.setEnableTakeoffGpsFine(false);
        }
    }

    /**
     * gravityListener() is called only when the requested state differs from gravityControlling,
     * so it toggles at most once per tap.
     */
    public void settingbarGravity(View view) {
        if (view.getId() ==R.id.gravity_mode_on){
            if (gravityControlling) {
                return;
            }
        } else {
            if (!gravityControlling) {
                return;
            }
        }

        gravityListener();
    }

    public void settingbarAccelerometerCalibrate(View view) {
        T.show("Accelerometer Calibrate");
        mSettingPresenter.accelerometerCalibrate();
    }

    public void settingbarGeomagnetismCalibrate(View view) {
        T.show("Geomagnetism Calibrate");
        mSettingPresenter.geomagnetismCalibrate();
    }

    public void settingbarSpeed(View view) {
        if (view.getId() == R.id.speed_high){
            mSettingPresenter.setHighSpeed(true);
        } else {
            mSettingPresenter.setHighSpeed(false);
        }
    }

    private final int LINE_COLOR = 0xb200ff7f; // 航线的颜色
    /**
     * Line width in pixels for all waypoint and route segments.
     */
    private final int LINE_WIDTH = 10;
    private boolean isCustomLocationEnable = false;
    /**
     * Enabling allows a long press to set the phone position; disabling also drops any position
     * already set, so device fixes take over again.
     */
    public void settingbarPositionManual(View view) {
        if (view.getId() == R.id.setting_position_manual_yes){
            isCustomLocationEnable = true;

        } else {
            isCustomLocationEnable = false;
            isCustomLocationSet = false;
        }

        if (mGoogleMap != null){
            if (view.getId() == R.id.setting_position_manual_yes){
                // The long-press listener doubles as the Google location source; while installed,
                // a long press pushes the pressed point as the my-location fix.
                mGoogleMap.setOnMapLongClickListener(longClickListener);
                mGoogleMap.setLocationSource(longClickListener);
            } else {
                // Removing the source makes the SDK call deactivate(), so mListener becomes null
                // and long presses do nothing.
                mGoogleMap.setLocationSource(null);
                mGoogleMap.setOnMapLongClickListener(null);

            }
        }


    }

    /**
     * Read by the three updateDroneOnMap overloads and by the AMap location listener.
     */
    public void settingbarKeepDroneCenterInMap(View view) {
        if (view.getId() == R.id.setting_keep_drone_center_yes){
            isKeepDroneCenterInMap = true;
        } else {
            isKeepDroneCenterInMap = false;
        }
    }

    /**
     * Hybrid maps to satellite with points of interest on Baidu, Google's hybrid type, and plain
     * satellite on AMap; satellite hides Baidu's points of interest; any other id chooses the
     * normal map.
     */
    public void settingbarMapType(View view){
        int id = view.getId();
        if (id == R.id.setting_hybrid_map) {
            if (mBaiduMap != null) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                mBaiduMap.showMapPoi(true);
            } else if (mGoogleMap != null) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (mAMap != null) {
                mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
        } else if (id == R.id.setting_satellite_map) {
            if (mBaiduMap != null){
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                mBaiduMap.showMapPoi(false);
            } else if(mGoogleMap!=null){
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (mAMap != null) {
                mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
        } else {
            if (mBaiduMap != null) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                mBaiduMap.showMapPoi(true);
            } else if (mGoogleMap != null) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (mAMap != null) {
                mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }
    }

    /**
     * Starts device-test mode in the presenter and shows the panel that receives
     * updateDroneTestInformation; closing the panel ends test mode.
     */
    public void settingbarDeviceTest(View view) {
        L.e("settingbarDeviceTest");
        if (mNormalFlyPresenter != null){
            mNormalFlyPresenter.deviceTest(true);
        }
        if (testInformationTV == null){
            testInformationPanelInit();
        }
        testInformationPanelPopupWindow.showAtLocation(activityLayoutParent, Gravity.CENTER, 0, 0);
    }

    private void testInformationPanelInit() {
        testInformationPanelView = LayoutInflater.from(this).inflate(R.layout.popupwindow_device_test_info, null);
        // A square of half the screen width on each side, for example 960 x 960 on a 1920-wide
        // screen.
        testInformationPanelPopupWindow = new PopupWindow(testInformationPanelView, screenWidth / 2, screenWidth / 2, true);
        testInformationPanelPopupWindow.setTouchable(true);
        testInformationPanelPopupWindow.setOutsideTouchable(true);
        testInformationPanelPopupWindow.setFocusable(false);
        testInformationPanelPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        testInformationPanelPopupWindow.getContentView().setFocusableInTouchMode(true);
        testInformationPanelPopupWindow.getContentView().setFocusable(true);
        testInformationTV = testInformationPanelView.findViewById(R.id.test_info_tv);
        testInformationPanelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mNormalFlyPresenter != null){
                    mNormalFlyPresenter.deviceTest(false);
                }
            }
        });
    }

    /**
     * Steps a bar by one; SeekBar clamps progress to its range, and the change reaches the label
     * and presenter through the shared listener.
     */
    public void settingParametersAdd(View view) {
        switch (view.getId()){
            case R.id.setting_parameters_max_height_add:
                settingParameterMaxHeightSB.setProgress(settingParameterMaxHeightSB.getProgress()+1);
                break;
            case R.id.setting_parameters_default_height_add:
                settingParameterDefaultHeightSB.setProgress(settingParameterDefaultHeightSB.getProgress()+1);
                break;
            case R.id.setting_parameters_speed_add:
                settingParameterSpeedSB.setProgress(settingParameterSpeedSB.getProgress()+1);
                break;
            case R.id.setting_parameters_stay_time_add:
                settingParameterStayTimeSB.setProgress(settingParameterStayTimeSB.getProgress()+1);
                break;
        }
    }

    public void settingParametersReduce(View view) {
        switch (view.getId()){
            case R.id.setting_parameters_max_height_reduce:
                settingParameterMaxHeightSB.setProgress(settingParameterMaxHeightSB.getProgress()-1);
                break;
            case R.id.setting_parameters_default_height_reduce:
                settingParameterDefaultHeightSB.setProgress(settingParameterDefaultHeightSB.getProgress()-1);
                break;
            case R.id.setting_parameters_speed_reduce:
                settingParameterSpeedSB.setProgress(settingParameterSpeedSB.getProgress()-1);
                break;
            case R.id.setting_parameters_stay_time_reduce:
                settingParameterStayTimeSB.setProgress(settingParameterStayTimeSB.getProgress()-1);
                break;
        }
    }

    /**
     * Google location source fed by long presses: the SDK hands it a listener in activate(), and
     * each long press while active and not paused reports a fix at the pressed point.
     */
    private class LongPressLocationSource implements LocationSource, GoogleMap.OnMapLongClickListener {
        private OnLocationChangedListener mListener;

        // 是否暂停响应长按定位
        private boolean mPaused;

        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
        }

        @Override
        public void deactivate() {
            mListener = null;
        }

        @Override
        public void onMapLongClick(LatLng point) {
            if (mListener != null && !mPaused) {
                Location location = new Location("LongPressLocationProvider");
                location.setLatitude(point.latitude);
                location.setLongitude(point.longitude);
                // The pressed point is reported with an accuracy radius of 100 m.
                location.setAccuracy(100);
                mListener.onLocationChanged(location);
                // Keeps getPhoneGoogleLatLng() in step with the position shown on the map.
                phoneGoogleLatLng = point;
            }
        }

        /**
         * While paused, long presses are ignored even though the source stays installed.
         */
        public void onPause() {
            mPaused = true;
        }

        public void onResume() {
            mPaused = false;
        }
    }



    /**
     * The single instance that settingbarPositionManual and onMapReady install on the Google map.
     */
    private LongPressLocationSource longClickListener = new LongPressLocationSource();

    /**
     * Builds a new white popup on each call and drops it left of the button: the x offset is half
     * of 109 dp plus the button width, so at density 2 it is -109 - width px.
     */
    public void choosePaint(View view){
        final View paintChooserView = LayoutInflater.from(context).inflate(R.layout.popupwindows_choose_paint, null, false);
        selectPaintWindow = new PopupWindow(paintChooserView);
        selectPaintWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        selectPaintWindow.setOutsideTouchable(true);
        selectPaintWindow.setTouchable(true);
        selectPaintWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPaintWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPaintWindow.showAsDropDown(view,
                -dp2px(this, 109) / 2 - view.getWidth(), -view.getHeight(), 0);

    }

    /**
     * Converts dp to pixels rounded to nearest: 109 dp at density 2 gives 218.5, truncated to 218.
     */
    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void choosePaintLine(View view) {
        // Dismissing 100 ms later lets the black highlight show before the popup closes.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectPaintWindow.dismiss();
            }
        }, 100);

        view.setBackgroundColor(Color.BLACK);
        // Line mode: dragging on the map adds points through mapTouchListener, and plain taps on
        // the Google and AMap maps stop adding points.
        mWayPointModePresenter.setTouchAddPoint(true);

        choosePaintBtn.setImageResource(R.drawable.map_draw_l);
    }

    public void choosePaintPoint(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectPaintWindow.dismiss();
            }
        }, 100);

        view.setBackgroundColor(Color.BLACK);
        // Point mode: each tap adds one waypoint, and mapTouchListener lets touches through to the
        // map.
        mWayPointModePresenter.setTouchAddPoint(false);

        choosePaintBtn.setImageResource(R.drawable.map_draw_p);
    }

    /**
     * Toggles the fly-mode popup beside the button, closing the setting popup first.
     */
    public void selectFlyMode(View view) {
        /** 选择了飞行模式 */
        if (flyModePopupWindow.isShowing()){
            flyModePopupWindow.dismiss();
        } else {
            settingBarPopupWindow.dismiss();
            flyModePopupWindow.showAsDropDown(view,
                    view.getWidth(),
                    10 - view.getHeight());
        }
    }

    /**
     * Switches the map between half and full width. At half width it becomes full screen and the
     * video width drops to 0; otherwise map and video each take half, for example 960 px each on a
     * 1920-wide screen.
     */
    public void scaleMapView(View view) {
        View mapView;
        if (mBDMapView != null){
            mapView = mBDMapView;
        } else if (mGoogleMapView != null){
            mapView = mGoogleMapView;
        } else if (mAMap != null) {
            mapView = mAMapView;
        } else {
            L.e("scaleMapView: mBDMapView == null");
            return;
        }
        View surfaceView = mSurface;
        RelativeLayout.LayoutParams mapViewParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        ViewGroup.MarginLayoutParams cameraParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams scaleMapParams=  (RelativeLayout.LayoutParams) scaleMapIV.getLayoutParams();

        if (mapViewParams.width == screenWidth / 2) {

            cameraParams.width = 0;
            surfaceView.setVisibility(View.GONE);
            mSurface2.setVisibility(View.INVISIBLE);


            mapViewParams.width = screenWidth;
            mapViewParams.height = screenHeight;
            mapView.setVisibility(View.VISIBLE);

            scaleMapIV.setImageResource(R.drawable.map_shrink);
            // At full width the scale button sits just right of the left button column.
            scaleMapParams.leftMargin = mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.left_buttons).getWidth();
        } else {
            cameraParams.width = screenWidth / 2;
            surfaceView.setVisibility(View.VISIBLE);
            mSurface2.setVisibility(View.VISIBLE);

            mapViewParams.width = screenWidth / 2;
            mapViewParams.height = screenHeight;
            mapView.setVisibility(View.VISIBLE);

            scaleMapIV.setImageResource(R.drawable.map_enlarge);
            scaleMapParams.leftMargin = screenWidth / 2;
        }

        mapView.setLayoutParams(mapViewParams);
        surfaceView.setLayoutParams(cameraParams);
        mSurface2.setLayoutParams(cameraParams);
        scaleMapIV.setLayoutParams(scaleMapParams);
    }

    /**
     * Toggles the map, and GPS must be enabled first. Showing it hides the video and background
     * and makes the map full width; hiding it restores the video full screen when the link is up,
     * or the background image when it is not.
     */
    public void showMap(View view) {
        if (!isGPSEnable()){
            T.show("Map can't use without GPS service! Please open it first!");
            return;
        }
        View mapView;
        if (mBDMapView != null){
            mapView = mBDMapView;
        } else if (mGoogleMapView != null){
            mapView = mGoogleMapView;
        } else if (mAMapView != null) {
            mapView = mAMapView;
        } else {
            L.e("showMap: mBDMapView == null");
            return;
        }
        View surfaceView = mSurface;
        RelativeLayout.LayoutParams mapViewParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        ViewGroup.MarginLayoutParams cameraParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams cameraParams2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        cameraParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cameraParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        mSurface.setLayoutParams(cameraParams2);
        mSurface2.setLayoutParams(cameraParams2);


        if (mapView.getVisibility() == View.VISIBLE) {

            cameraParams.width = screenWidth;
            cameraParams.height = screenHeight;

            backgroundIV.getLayoutParams().width = screenWidth;
            backgroundIV.getLayoutParams().height = screenHeight;
            // Without a video link the background image replaces the video.
            if (GXWiFiManager.getInstance().connectingAvailable){
                surfaceView.setVisibility(View.VISIBLE);
                mSurface2.setVisibility(View.VISIBLE);
            } else {
                backgroundIV.setVisibility(View.VISIBLE);
            }

            mapView.setVisibility(View.GONE);
        } else {
            cameraParams.width = 0;
            surfaceView.setVisibility(View.GONE);
            mSurface2.setVisibility(View.INVISIBLE);
            backgroundIV.setVisibility(View.INVISIBLE);

            mapView.setVisibility(View.VISIBLE);
            mapView.getLayoutParams().width = screenWidth;

            // The arrow tells the map view it is at full width, so its resize control can shrink
            // it.
            if (mapView instanceof MyAmapMapView){
                ((MyAmapMapView)mapView).showLeftArrow();
            }
            if (mapView instanceof MyGoogleMapView){
                ((MyGoogleMapView)mapView).showLeftArrow();
            }

        }

        surfaceView.setLayoutParams(cameraParams);
        mSurface2.setLayoutParams(cameraParams);
    }

    /**
     * Unlike the waypoint and follow modes, surround mode turns the rudder on, switching only when
     * Flag is odd, and shows two prompts.
     */
    @Override
    public void onSurroundModeSwitch(boolean isSurroundMode) {

        ImageView surroundMode = flyModePopupWindowView.findViewById(R.id.surround_mode);
        if (isSurroundMode) {
            // 保证摇杆开启
            if (Flag % 2 == 1) {
                onListener();
                emergencyStopView.setVisibility(View.VISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_panel).setVisibility(View.VISIBLE);
                ((ImageView)mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_mode)).setImageResource(R.drawable.on_icon);
            }

            T.show(R.string.surround_mode_prompt);

            T.show(getString(R.string.surround_mode_open));


            surroundMode.setImageResource(R.drawable.surround_fly_pressed);
        } else {
            surroundMode.setImageResource(R.drawable.surround_fly_seletor);
        }
    }

    /**
     * Follow mode turns the rudder off if it is on and resumes the serial sender, the same way as
     * waypoint mode.
     */
    @Override
    public void onFollowModeSwitchPrompt(boolean isFollowMode) {
        ImageView followMode = flyModePopupWindowView.findViewById(R.id.follow_mode);
        if (isFollowMode) {
            // 保证摇杆关闭
            if (Flag % 2 == 0) {
                onListener();
                if (mNormalFlyPresenter != null){
                    mNormalFlyPresenter.setSerialSenderPause(false);
                }
                emergencyStopView.setVisibility(View.INVISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_panel).setVisibility(View.INVISIBLE);
                ((ImageView)mapViewGroup.findViewById(com.welterix.technology.gz_map_fpv.R.id.rudder_mode)).setImageResource(R.drawable.off_icon);
            }
            T.show(getString(R.string.follow_mode_open));
            followMode.setImageResource(R.drawable.follow_mode_pressed);
        } else {
            followMode.setImageResource(R.drawable.follow_mode_seletor);
        }

    }

    /**
     * Can be called from any thread: post() moves the work to the button's UI thread, where the
     * button is disabled and shows the pressed image for 500 ms.
     */
    public static void takePhotoEffect() {
        if (takePhotoImgView == null){
            return;
        }
        takePhotoImgView.post(new Runnable() {
            @Override
            public void run() {
                takePhotoImgView.setClickable(false);
                takePhotoImgView.setImageResource(R.drawable.cameraen);
                // Created inside a runnable on the UI thread, so this Handler uses the main
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be destroyed during the 500 ms, which nulls the static
                        // reference.
                        if (takePhotoImgView == null){
                            return;
                        }
                        takePhotoImgView.setClickable(true);
                        takePhotoImgView.setImageResource(R.drawable.photo_selector);
                    }
                }, 500);
            }
        });

    }

    @Override
    public void onLocationChanged(Location location) {
        if (mapViewGroup == null){
            return;
        }
    }

    /**
     * Holding the button for 600 ms triggers emergency(); releasing earlier, or a cancelled touch,
     * removes the pending runnable. onTouch returns true, so no click is delivered to the view.
     */
    public class EmergencyOnTouchListener implements View.OnTouchListener {
        /**
         * Time of the latest ACTION_DOWN; the runnable compares against it.
         */
        private long downTime;
        private final long TRIGGER_TIME = 600;

        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // Re-checks the elapsed time, so the runnable fires emergency() only when at least
                // 600 ms have passed since the latest press.
                if (System.currentTimeMillis() - downTime >= TRIGGER_TIME) {
                    if (mNormalFlyPresenter != null) {
                        mNormalFlyPresenter.emergency();
                    }
                    Toast.makeText(getApplicationContext(), "Emergency stop!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    mHandler.postDelayed(mRunnable, TRIGGER_TIME);
                    // Dims the label red while the finger is down as feedback that the hold is
                    // counting.
                    emergencyStopView.setTextColor(Color.argb(170, 255, 0, 0));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    mHandler.removeCallbacks(mRunnable);
                    emergencyStopView.setTextColor(Color.WHITE);
                    break;
            }

            // Consuming every event means the view never gets a click, and release before 600 ms
            // cancels the stop.
            return true;
        }
    }



    @Override
    public void onWayPointModeSwitchPrompt(boolean isWayPointMode) {
        if (isWayPointMode) {
            T.show(getString(R.string.waypoint_mode_open));
        }
        else {
            T.show(getString(R.string.waypoint_mode_close));
        }
    }

    /**
     * Animates the Baidu camera to the point at zoom 22, used for the first phone fix and for
     * keep-centred drone moves.
     */
    public void updateMapState(com.baidu.mapapi.model.LatLng latLng) {

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(22);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Moves instantly and keeps the current zoom.
     */
    public void updateGoogleMapState(LatLng point) {
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
    }

    /**
     * Sets up the Google map once loaded: starts the my-location layer, stores the map, then
     * installs marker, tap, touch and long-press handlers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        initLocationGoogle(googleMap);
        mGoogleMap = googleMap;
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                int pointIndex = markerList.indexOf(marker);
                L.e("onMarkerClick location "+pointIndex);
                if (pointIndex == -1) {
                    // Taps on non-waypoint markers are consumed without action.
                    return true;
                }

                if (mWayPointModePresenter instanceof WayPointModeGooglePresenter) {
                    mWayPointModePresenter.setPointHeight(pointIndex);
                }
                return true;
            }
        });


        mGoogleMap.setOnMapClickListener(mGoogleOnMapClickListener);
        mGoogleMapView.setOnTouchListener(mapTouchListener);


        // With no location source set, LongPressLocationSource never gets a listener, so long
        // presses do nothing until manual positioning is enabled.
        mGoogleMap.setLocationSource(null);
        mGoogleMap.setOnMapLongClickListener(longClickListener);
    }

    /**
     * Updated on finger-up over the Baidu map.
     */
    private long lastTouchTime = 0;
    /**
     * Adds a waypoint per tap only in point mode; in line mode mapTouchListener adds them instead.
     */
    private GoogleMap.OnMapClickListener mGoogleOnMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (mWayPointModePresenter instanceof WayPointModeGooglePresenter
                    && mWayPointModePresenter.isWayPointMode() && !mWayPointModePresenter.isTouchAddPoint()) {
                mWayPointModePresenter.addWayPoint(latLng);
            }
        }
    };

    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
            return false;
        }
    };

    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener(){
        @Override
        public void onMapClick(com.baidu.mapapi.model.LatLng latLng) {

            // The Baidu tap handler adds a waypoint in waypoint mode without checking line or
            // point mode.
            if (mWayPointModePresenter instanceof WayPointModePresenter && mWayPointModePresenter.isWayPointMode()) {
                mWayPointModePresenter.addWayPoint(latLng.latitude, latLng.longitude);
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * AMap tap handler; like the Google one, it adds points only in point mode.
     */
    private AMap.OnMapClickListener mAMapOnMapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(com.amap.api.maps.model.LatLng latLng) {
            if (mWayPointModePresenter instanceof WayPointModeAMapPresenter
                    && mWayPointModePresenter.isWayPointMode() && !mWayPointModePresenter.isTouchAddPoint()) {
                mWayPointModePresenter.addWayPoint(latLng.latitude, latLng.longitude);
            }

        }
    };



    /** 划线模式下，手指在地图上滑动时连续添加航点（相邻航点至少相距15米） */
    private View.OnTouchListener mapTouchListener = new View.OnTouchListener() {

        // Every touch event, down, move or up, is converted from screen pixels to a map
        // coordinate. Only the AMap and Google views get this listener.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {


            // Outside line-drawing waypoint mode it returns false and the map handles the gesture
            // normally.
            if (mWayPointModePresenter.isTouchAddPoint() && mWayPointModePresenter.isWayPointMode()) {
                if (mWayPointModePresenter instanceof WayPointModeAMapPresenter) {
                    final com.amap.api.maps.model.LatLng latLng = mAMap.getProjection()
                            .fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY()));
                    int size = ((WayPointModeAMapPresenter) mWayPointModePresenter).getPointList().size();
                    // The first point is added wherever the finger lands; later points must lie at
                    // least 15 m from the last one.
                    if (size == 0) {
                        if (mAMap != null) {
                            mWayPointModePresenter.addWayPoint(latLng.latitude, latLng.longitude);
                        }
                    } else {
                        com.amap.api.maps.model.LatLng lastLatLng = ((WayPointModeAMapPresenter) mWayPointModePresenter).getPointList().get(size - 1);
                        float dis = AMapUtils.calculateLineDistance(lastLatLng, latLng);
                        // Example: a point 10 m from the last waypoint is skipped, and one 16 m
                        // away is added.
                        if (dis < 15) {
                            return true;
                        }
                        if (mAMap != null) {
                            mWayPointModePresenter.addWayPoint(latLng.latitude, latLng.longitude);
                        }
                    }
                } else if (mWayPointModePresenter instanceof WayPointModeGooglePresenter) {
                    LatLng latLng = mGoogleMap.getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY()));
                    int size = ((WayPointModeGooglePresenter) mWayPointModePresenter).getGooglePointList().size();
                    if (size == 0) {
                        if (mGoogleMap != null) {
                            mWayPointModePresenter.addWayPoint(latLng);
                        }
                    } else {
                        LatLng lastLatLng = ((WayPointModeGooglePresenter) mWayPointModePresenter).getGooglePointList().get(size - 1);
                        // Google has no distance helper in this code, so the spherical distance
                        // from getGoogleDistance is used.
                        double dis = getGoogleDistance(latLng, lastLatLng);
                        if (dis < 15) {
                            return true;
                        }
                        if (mGoogleMap != null) {
                            mWayPointModePresenter.addWayPoint(latLng);
                        }
                    }

                }
                // Consuming the event keeps the map from panning while a route is drawn.
                return true;
            }

            return false;
        }
    };

    /** 摇杆数据显示 */
    public gx_Rudder.Callback rudderCallback = new gx_Rudder.Callback() {
        // Labels use T for throttle, R for yaw, A for pitch and E for roll, each shown as a
        // percentage.
        @Override
        public void onControlDataChanged(int throttle, int yaw, int roll, int pitch) {
            throttleTV.setText(" T: " + throttle + "%");
            yawTV.setText(" R: " + yaw + "%");
            pitchTV.setText(" A: " + pitch + "%");
            rollTV.setText(" E: " + roll + "%");
        }
    };

    /** 两点间的球面距离（米） */
    public double getGoogleDistance(LatLng latLngA, LatLng latLngB) {
        // Earth radius in kilometres; the final * 1000 turns the result into metres.
        final int R = 6371;
        // Multiplying by pi / 180 converts degrees to radians.
        double latA = 0.017453292519943295 * latLngA.latitude;
        double latB = 0.017453292519943295 * latLngB.latitude;
        double lngA = 0.017453292519943295 * latLngA.longitude;
        double lngB = 0.017453292519943295 * latLngB.longitude;
        // Spherical law of cosines; Math.min(1, ...) keeps rounding from pushing the acos argument
        // above 1, which would give NaN for identical points. Example: two points 0.001° of
        // latitude apart are about 111 m apart.
        return Math.acos(Math.min(1, Math.sin(latA) * Math.sin(latB)
                + Math.cos(latA) * Math.cos(latB) * Math.cos(lngB - lngA))) * R * 1000;
    }


}
