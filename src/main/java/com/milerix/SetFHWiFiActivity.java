/*
 * Lets the user read and change the Wi-Fi name and password of a device reached through
 * gxSelectUFOActivity's static API. init sets up that API, logs in, keeps the session id in
 * gxSelectUFOActivity.userID, and fills the two text fields with the current SSID and password.
 * Three buttons save the name, the password or both, and each result is reported with a Toast. The
 * back button and the back key both log out, reset userID to 0, finish and open HomeActivity, so
 * leaving through either of them ends the session that init opened.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welterix.technology.gz_map_fpv.R;
import com.util.language.StringsFollowLanguage;

public class SetFHWiFiActivity extends Activity{
	
	private Button saveWiFiName;
	private Button savePassword;
	private Button saveWiFiNameNPassword;
	private EditText editWiFiName;
	private EditText editPassword;
	/**
	 * These only hold the values read in init to seed the text fields; the save listeners read the
	 * fields again on each click.
	 */
	private String newSsid;
	private String newPassword;
	
	private ImageView backImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_wifi_dialog_view);
		init();
	}

	/**
	 * Order matters: apiInit and login run before getWifiSSID and getWifiPSK, which need the
	 * userID that login returns.
	 */
	private void init() {
		// Dialog风格控件初始化
		gxSelectUFOActivity.apiInit(0);
		// userID is a static field of gxSelectUFOActivity, so this session is shared with any
		// other code that reads it.
		gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "YOUR_USERNAME", "YOUR_PASSWORD");
		
		saveWiFiName = findViewById(R.id.save_wifi_name);
		savePassword = findViewById(R.id.save_wifi_password);
		saveWiFiNameNPassword = findViewById(R.id.save_name_password);

		saveWiFiName.setOnClickListener(saveWiFiNameOnClickListener);
		savePassword.setOnClickListener(savePasswordOnClickListener);
		saveWiFiNameNPassword.setOnClickListener(saveWiFiNameNPasswordClickListener);
		editWiFiName = findViewById(R.id.edit_wifi_name);
		editPassword = findViewById(R.id.edit_wifi_password);
		newSsid = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
		newPassword = gxSelectUFOActivity.getWifiPSK(gxSelectUFOActivity.userID);
		editWiFiName.setText(newSsid);
		editPassword.setText(newPassword);
		
		backImage = findViewById(R.id.back_button);
		backImage.setOnClickListener(backOnClickListener);
	}
	
	/**
	 * 退出登录并返回主页
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logs out the current session and clears userID before leaving, matching the back key
			// handling in onKeyDown.
			gxSelectUFOActivity.logout( gxSelectUFOActivity.userID);
			gxSelectUFOActivity.userID = 0;
			SetFHWiFiActivity.this.finish();
			startActivity(new Intent(SetFHWiFiActivity.this,HomeActivity.class));
		} 
	};
	

	/**
	 * 仅仅保存密码
	 */
	private View.OnClickListener savePasswordOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Lengths 1 to 7 are refused with a Toast and nothing is sent, while an empty string
			// or 8 or more characters go to setWifiPSK. For example, "abc" shows the too-short
			// message, but "" and "abcdefgh" are sent.
			String newPassword2 = editPassword.getText().toString();
			if( newPassword2.length() < 8   && newPassword2.length()>0) {
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.password_too_less_char), Toast.LENGTH_SHORT).show();
			}else if (gxSelectUFOActivity.setWifiPSK(gxSelectUFOActivity.userID, newPassword2) ) {
				// Both branches show the same success message.
				if( newPassword2.length()==0 ) {
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success) , Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success), Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_failed), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 仅仅保存WiFi名称
	 */
	private View.OnClickListener saveWiFiNameOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String newSsidTmp = editWiFiName.getText().toString();
			// An empty name is refused without calling setWifiSSID.
			if(null != newSsidTmp && !newSsidTmp.equals("")){
				if (gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, newSsidTmp) ) {
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_name_success) , Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_name_failed) ,  Toast.LENGTH_SHORT).show();
			}else 
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.wifi_name_no_empty) , Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Saves the name first, then the password under the same length rule as the password-only
	 * button. The password step runs whether the name save succeeded or failed, but an empty name
	 * skips both steps.
	 */
	private View.OnClickListener saveWiFiNameNPasswordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String newSsidTmp = editWiFiName.getText().toString();
			if(null != newSsidTmp && !newSsidTmp.equals("")){
				if (gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, newSsidTmp) ) {
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_name_success), Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_name_failed) , Toast.LENGTH_SHORT).show();
				
				// 更改密码
				String newPassword2 = editPassword.getText().toString();
				if( newPassword2.length() < 8  && newPassword2.length()>0) {
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.password_too_less_char) , Toast.LENGTH_SHORT).show();
				}else if (gxSelectUFOActivity.setWifiPSK(gxSelectUFOActivity.userID, newPassword2) ) {
					if( newPassword2.length()==0 )
						Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success) , Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success) , Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_failed) , Toast.LENGTH_SHORT).show();
			}else 
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.wifi_name_no_empty) , Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 返回键：退出登录并返回主页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Logs out and opens HomeActivity only for the back key. Every key, back included, is then
		// passed to super.onKeyDown, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
			gxSelectUFOActivity.userID = 0;
			finish();
			startActivity(new Intent(this, HomeActivity.class));
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
