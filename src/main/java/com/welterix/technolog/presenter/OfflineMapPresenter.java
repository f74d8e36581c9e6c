/*
 * Finds which city a coordinate lies in and makes sure that city's offline map package is
 * downloaded, reporting progress to the view. checkOfflineMap starts an asynchronous reverse
 * geocode, and onGetReverseGeoCodeResult stores cityId and then starts, restarts or reports the
 * download. onGetOfflineMapState then relays progress ratios. View updates are posted through
 * mHandler, not called from the callbacks.
 */
package com.welterix.technolog.presenter;

import android.util.Log;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welterix.technolog.super_presenter.BasePresenter;
import com.welterix.technolog.view.OfflineMapView;

public class OfflineMapPresenter extends BasePresenter 
		implements MKOfflineMapListener, OnGetGeoCoderResultListener{

	/**
	 * Stays 0 until a reverse geocode succeeds; an error result keeps the previous city, which
	 * pauseDownload then targets.
	 */
	private int cityId;
	MKOfflineMap mOffline;
	private GeoCoder mSearch;
	private OfflineMapView mOfflineMapView;

	public OfflineMapPresenter(OfflineMapView offlineMapView) {
		this.mOfflineMapView = offlineMapView;
		//由mOffline管理离线地图的相关事项
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		//输入经纬度，反查所在城市，用于确定离线包
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	public void checkOfflineMap(LatLng latLng) {
		//先从该点位置，逆向翻译出城市
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(latLng).newVersion(0));
	}

	/**
	 * 当前城市离线包正在下载时，暂停下载
	 */
	public void pauseDownload() {
		MKOLUpdateElement update = mOffline.getUpdateInfo(cityId);
		// Only a package in DOWNLOADING status is paused; a finished, absent or already paused one
		// is left alone.
		if (update != null && update.status == MKOLUpdateElement.DOWNLOADING) {
			mOffline.pause(cityId);
		}
	}

	/**
	 * 离线地图回调,根据返回参数刷新下载进度等
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {

		switch (type) {
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 添加一个离线地图包, state表示新安装的离线地图包个数
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
			// 下载过程中会不断回调
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// 引起下载更新的通知信息，包括新下载及完成各个子任务的过程
			final MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mOfflineMapView.updateRatio(update.ratio);
					}
				});
				Log.e(TAG, "update: " + update.ratio);
			}
		}
		default:
			break;
		}

	}

	/**
	 * 由经纬度反查到城市后回调
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed lookup returns silently, so the view gets neither a prompt nor a ratio.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		} else {
			cityId = result.getCityCode();
			// 更新离线地图下载列表
			boolean isStart = mOffline.start(cityId);
			// 获取该城市的离线地图信息
			final MKOLUpdateElement update = mOffline.getUpdateInfo(cityId);
			if (update == null)
				return;
			if (!isStart) { //该城市已在下载列表中
				// A ratio of 100 means the package is complete, so the full ratio is shown and
				// nothing is downloaded.
				if (update.ratio == 100) {
					// 已下载完整，直接显示进度
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mOfflineMapView.updateRatio(update.ratio);
						}
					});
				} else {
					// 未下载完整，先移除再重新下载
					mOffline.remove(cityId);
					mOffline.start(cityId);
					// 提示开始下载
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mOfflineMapView.downloadPrompt(update.cityName);
						}
					});
				}
			} else {
				// 新开始下载，提示用户
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mOfflineMapView.downloadPrompt(update.cityName);
					}
				});
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

}
