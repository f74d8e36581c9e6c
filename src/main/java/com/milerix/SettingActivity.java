/*
 * Builds a settings screen whose switches and spinners read and write stored preferences. onCreate
 * loads the saved values from MySharedPreferences into fields; init finds the views, hides or
 * shows rows and draws each stored value as an open or close icon. The click handlers then flip a
 * field, redraw its icon and save at once, so the fields are the live copy of what is stored.
 * Save_Date writes five values together, so every caller passes the current values of all five.
 * The static returnActivityFlag decides where leaving the screen goes, and the two resolution
 * spinners persist through MySharedPreferences2.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.configure.ConfigureParameter;
import com.util.language.StringsFollowLanguage;

import test.leo.com.resource_module.R;

public class SettingActivity extends Activity {

	/**
	 * Serves two roles: it is the intent extra key read in onCreate, and it is the value this
	 * screen hands to InstructionActivity to mark itself as the opener.
	 */
	public static final String ACTIVITY_FLAG = "SETTING_ACTIVITY";
	/**
	 * Compared in Lw_Setting_Back against gxSelectUFOActivity.ACTIVITY_FLAG; any other value,
	 * including null, leads to HomeActivity.
	 */
	public static String returnActivityFlag = null;
	private ViewGroup screen;
	private MySharedPreferences preferenServer;
	private TextView languageText = null;
	private TextView languageSettingText = null;
	private TextView flightAttiudeParametersText = null;
	private TextView autoSaveText = null;
	private TextView lw_clean_parameter = null;
	private TextView interfaceSettingText = null;
	private TextView gravitySensingText = null;
	private TextView rightHandText = null;
	private TextView setWiFi = null;
	private TextView hd720PPreviewText = null;
	private TextView keepHighText = null;
	private TextView twoScreenText = null;
	private ImageView lw_setting_back = null ;
	private ImageView lw_auto_saveImge = null ;
	private ImageView lw_manual_image = null;
	private ImageView lw_replacement_hand = null;
	private ImageView hdPreviewSwitch = null;
	private ImageView keepHighSwitch = null;
	private ImageView twoScreenSwitch = null;
	private ImageView resetParametersSwitch = null;
	/**
	 * A language code taken from ConfigureParameter.SupportLanguageConfigureList, not a position
	 * in it; multiLanguageSwitch converts between the two with indexOf and get.
	 */
	private int languageSwitch ;
	private boolean hdPreviewSwitchFlag = false;
	private boolean keepHighSwitchFlag = false;
	private boolean twoScreenSwitchFlag = false;
	/**
	 * Each tap adds one and the whole count is saved, not only its parity, so the stored number
	 * keeps growing with use.
	 */
	private int autoSaveTaps=0 ;
	private int rotateTaps=0 ;
	private int V_index = 0 ;
	private int L_index = 0 ;
	private int LL_index = 0 ;
	/**
	 * Replaced in onCreate by the array from Get_Date; init reads only slots 0 to 4, so that array
	 * needs at least five elements.
	 */
	private int[] buf = new int[6];
	/**
	 * Read from storage; init treats 0 as off and any other value as on, while Lw_Hand_Replacement
	 * only ever stores 0 or 1.
	 */
	private int hand_flag = 0;
	private int hand_count =0;
	private Spinner videoResolutionSpinner;
	private Spinner photoResolutionSpinner;

    private TextView autodyneModeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which Android enforces with an
		// exception; the window flags are set here for the same reason of coming before the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_setting_custom);
		preferenServer = new MySharedPreferences(this);
		// Every stored value is read before init, because init uses these fields to pick the icon
		// each switch starts with.
		languageSwitch = preferenServer.getLanguageSwitch();
		buf = preferenServer.Get_Date();
		hand_flag = preferenServer.Get_Hand_Flag();
		hdPreviewSwitchFlag = preferenServer.getHD720Preview();
		keepHighSwitchFlag = preferenServer.getKeepHighSwitch();
		twoScreenSwitchFlag = preferenServer.getTwoScreenSwitch();
        autodyneModeFlag = preferenServer.getAutodyneControlModeSwitch();
		// Static, so the value outlives this instance. It is read from the intent extra only while
		// null, and Lw_Setting_Back sets it back to null.
		if(returnActivityFlag == null){
			returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		}
		// init must run first: setListeners and setText use the views that init looks up, and they
		// would be null before it.
		init();
		setListeners();
		setText();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void init() {

		// The language views are hidden just below, yet still looked up, because setText writes to
		// them and setListeners attaches a click handler to languageSettingText.
		languageText = this.findViewById(R.id.textview);
		languageSettingText = this.findViewById(R.id.language_setting);
		
		languageText.setVisibility(View.GONE);
		languageSettingText.setVisibility(View.GONE);
		
		this.findViewById(R.id.relativelayout).setVisibility(View.GONE);//取消语言设置
		this.findViewById(R.id.textview).setVisibility(View.GONE);
		
		flightAttiudeParametersText = this.findViewById(R.id.textview1);
		autoSaveText = this.findViewById(R.id.auto_save_text);
		interfaceSettingText = this.findViewById(R.id.textview4);
		gravitySensingText = this.findViewById(R.id.gra_sensing_text);
		rightHandText = this.findViewById(R.id.right_hand_text);
		// For the LRP_UFO and HD_UFO builds the relativelayout3 row and its edge are hidden here;
		// later in init the opposite test makes them visible for every other APP value.
		if(ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP == "HD_UFO" ){
		this.findViewById(R.id.relativelayout3).setVisibility(View.GONE);
		this.findViewById(R.id.text_edge3).setVisibility(View.GONE);
		}

		
		hd720PPreviewText = this.findViewById(R.id.hd_preview);
		keepHighText = this.findViewById(R.id.keep_high);
		twoScreenText = this.findViewById(R.id.two_screen);

        autodyneModeText = this.findViewById(R.id.autodyne_mode);

        instructionText = this.findViewById(R.id.instruction_text);

		lw_setting_back = this.findViewById(R.id.lw_setting_back);
		lw_auto_saveImge = this.findViewById(R.id.lw_auto_saveImage);

		lw_clean_parameter = this.findViewById(R.id.lw_clean_parameters);
		lw_manual_image = this.findViewById(R.id.lw_manual_image);
		lw_replacement_hand = this.findViewById(R.id.lw_replacement_hand_image);
		hdPreviewSwitch = this.findViewById(R.id.hd_preview_switch);
		keepHighSwitch = this.findViewById(R.id.keep_high_switch);
		twoScreenSwitch = this.findViewById(R.id.two_screen_setting_switch);
        autodyneModeSwitch = this.findViewById(R.id.autodyne_mode_switch);

		// May be null when the layout lacks this id; setListeners checks it before attaching the
		// reset handler.
		resetParametersSwitch = this.findViewById(R.id.reset_parameters_switch);
		
		// Slots 0..4 follow the argument order of Save_Date. autoSaveTaps and rotateTaps are raw tap
		// counters, on when odd: a stored 3 shows on, and one more tap makes 4, which is off.
		autoSaveTaps = buf[0];
		// Slot 1 drives the manual-rotate icon below, and slots 2 to 4 are held only so each
		// Save_Date call can write them back unchanged.
		rotateTaps = buf[1];
		V_index = buf[2];
		L_index = buf[3];
		LL_index = buf[4];
		// 让切换计数从已保存的状态开始
		hand_count = hand_flag;
		
		//手动更换图片校准
		if(hand_flag == 0){
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		}else{
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		
		
		//自动保存图片回显
		if( (autoSaveTaps%2) ==1  ){
			lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		}
		else{
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}
		

		//手动顺时针旋转图片
		if( (rotateTaps%2) ==1  ){
			lw_manual_image.setImageResource(R.drawable.open_icon);
		}
		else{
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}

		// The three boolean switches are drawn straight from their flags: true shows open_icon,
		// false shows close_icon.
		if (hdPreviewSwitchFlag) {
			hdPreviewSwitch.setImageResource(R.drawable.open_icon);
		} else {
			hdPreviewSwitch.setImageResource(R.drawable.close_icon);
		}

		if (keepHighSwitchFlag) {
			keepHighSwitch.setImageResource(R.drawable.open_icon);
		} else {
			keepHighSwitch.setImageResource(R.drawable.close_icon);
		}

		if (twoScreenSwitchFlag) {
			twoScreenSwitch.setImageResource(R.drawable.open_icon);
		} else {
			twoScreenSwitch.setImageResource(R.drawable.close_icon);
		}

		// findViewById returns null when the layout has no such id, so the autodyne icon is set
		// only if the view exists.
		if (autodyneModeSwitch != null) {
		    if(autodyneModeFlag){
                autodyneModeSwitch.setImageResource(R.drawable.open_icon);
            }else{
                autodyneModeSwitch.setImageResource(R.drawable.close_icon);
            }
        }


		// These visibilities are fixed for every build and ignore stored values: the wifi row and
		// keep-high row are hidden, the HD preview and two-screen rows are shown.
		findViewById(R.id.relativelayout2).setVisibility(View.GONE);//将连接wifi按键去除
		findViewById(R.id.textview5).setVisibility(View.GONE);//将连接wifi按键去除
		
		findViewById(R.id.relativelayout5_hd_priview).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge6).setVisibility(View.VISIBLE);
		
		findViewById(R.id.relativelayout6_keep_high).setVisibility(View.GONE);
		findViewById(R.id.text_edge7).setVisibility(View.GONE);
		
		if(ConfigureParameter.APP != "LRP_UFO" && ConfigureParameter.APP != "HD_UFO" ){
		findViewById(R.id.relativelayout3).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge3).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.relativelayout7_two_screen).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge8).setVisibility(View.VISIBLE);

		View autoDyneMode = findViewById(R.id.relativelayout8_autodyne_mode);
		View edge9 = findViewById(R.id.text_edge9);
		// The autodyne row and its edge are hidden only when both are found, so a layout lacking
		// either leaves both untouched.
		if (autoDyneMode != null && edge9 != null) {
			autoDyneMode.setVisibility(View.GONE);
			edge9.setVisibility(View.GONE);
		}

		instructionButton = findViewById(R.id.relativelayout9_instruction);
		View textEdge10 = findViewById(R.id.text_edge10);
		if (instructionButton != null && textEdge10 != null) {
			instructionButton.setVisibility(View.GONE);
			textEdge10.setVisibility(View.GONE);
		}

		// For KY_UFO the HD preview switch is made invisible and its row is greyed, leaving the
		// row in place but without a visible control.
		if(ConfigureParameter.APP == "KY_UFO"){
			hdPreviewSwitch.setVisibility(View.INVISIBLE);
			findViewById(R.id.relativelayout5_hd_priview).setBackgroundColor(Color.rgb(221, 221, 221));
		}

        videoResolutionSpinner = findViewById(R.id.video_resolution_spinner);
        String[] items = getResources().getStringArray(com.welterix.technology.gz_map_fpv.R.array.video_resolution_ratio);  
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoResolutionSpinner.setAdapter(adapter);
        // The stored ratio is used directly as the spinner position. The listener below maps
        // position 0 to 0 and every other position to 1, so with three items, picking item 2
        // stores 1 and the spinner reopens on item 1.
        videoResolutionSpinner.setSelection(MySharedPreferences2.getInstance().getVideoResolutionRatio(0));
        videoResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View view,  
                    int position, long id) {  
					if(position == 0){
						MySharedPreferences2.getInstance().setVideoResolutionRatio(0);
                    }else{
						MySharedPreferences2.getInstance().setVideoResolutionRatio(1);
					}
            }

            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
            }  
        }); 

        // 拍照分辨率
        photoResolutionSpinner = findViewById(R.id.photo_resolution_spinner);
		// Same scheme as the video spinner: position 0 stores 0, any other position stores 1, and
		// the stored number is reused as the starting position.
		String[] photoItems = getResources().getStringArray(com.welterix.technology.gz_map_fpv.R.array.photo_resolution_ratio);
		ArrayAdapter<String> photoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,photoItems);
		photoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		photoResolutionSpinner.setAdapter(photoAdapter);
		photoResolutionSpinner.setSelection(MySharedPreferences2.getInstance().getPhotoResolutionRatio(0));
		photoResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if(position == 0){
					MySharedPreferences2.getInstance().setPhotoResolutionRatio(0);
				}else{
					MySharedPreferences2.getInstance().setPhotoResolutionRatio(1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}


	private void layoutFollowLanguage(){
	}
	
	
	
	/**
	 * Routes clicks by view id; it keeps no state, so setListeners can create a separate instance
	 * for each view.
	 */
	class Setting_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
				switch (view.getId()) {
					case R.id.lw_auto_saveImage:
						Lw_Setting_SaveImage();
						break;
					case R.id.lw_setting_back:
						Lw_Setting_Back();
						break;
					case R.id.lw_clean_parameters:
						Lw_Setting_CleanParameters();
						break;
					case R.id.lw_manual_image:
						Lw_Setting_Rotate();
						break;
					case R.id.lw_replacement_hand_image:
						Lw_Hand_Replacement();
						break; 
					case R.id.language_setting:
						multiLanguageSwitch();		
						break;
					default:
						break;
				}
			}
	}
	
	
	private void Lw_Setting_Back(){

		// Only a flag equal to gxSelectUFOActivity.ACTIVITY_FLAG returns there; a null or any
		// other flag goes to HomeActivity. StartIntent also finishes this screen.
		if(returnActivityFlag != null){
			if(returnActivityFlag.equals(gxSelectUFOActivity.ACTIVITY_FLAG)){
				StartIntent(this, gxSelectUFOActivity.class);
			}else{
				StartIntent(this, HomeActivity.class);
			}
		}else{
			StartIntent(this, HomeActivity.class);
		}
        // Back to null, so the next onCreate reads the flag of the screen that opens it.
        returnActivityFlag = null;
	}

	
	private void Lw_Setting_CleanParameters(){
		//直接清除，或者提示客户是否保存再清除
		Clean_Dialog();
	}
	
	
	private void Lw_Setting_SaveImage(){
	
		// Example: a stored count of 2 becomes 3 here, which is odd, so the icon turns open; the
		// next tap makes 4 and it turns closed.
		autoSaveTaps++ ;
		//拍照自动保存开关
		if( (autoSaveTaps%2) ==1  ) lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		else lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		
		preferenServer.Save_Date( autoSaveTaps,  rotateTaps,  V_index,  L_index,  LL_index);
	
	}
	
	private void Lw_Setting_Rotate(){
 
		// Same parity rule as the auto-save toggle, applied to rotateTaps.
		rotateTaps++ ;
		//手动旋转显示画面
		if( (rotateTaps%2) ==1  ){
			lw_manual_image.setImageResource(R.drawable.open_icon);
		}
		else{
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}	
		// Same save as in Lw_Setting_SaveImage. Only rotateTaps changes here.
		preferenServer.Save_Date( autoSaveTaps,  rotateTaps,  V_index,  L_index,  LL_index);		
	}
	
	private void Lw_Hand_Replacement(){
		
		// hand_count starts at the stored flag. Example: a stored 1 becomes 2 here, 2 % 2 gives 0,
		// so the icon closes and 0 is saved. Only the flag is stored, never the count.
		hand_count++;	
		hand_flag = hand_count%2;
		if(hand_flag == 0){
			lw_replacement_hand.setImageResource(R.drawable.close_icon);	
		}else{
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		preferenServer.Save_Replacement_Date(hand_flag);	
	}
	
	
	private void Clean_Dialog(){
	
		// Resetting needs a confirmation: the neutral OK button writes the reset values, while
		// Cancle only dismisses and leaves all fields as they were.
		AlertDialog.Builder builder =  new AlertDialog.Builder(this);

		builder.setTitle("                   Prompt")
		 	.setMessage("Reset parameters!")
		 	.setNeutralButton("OK", new DialogInterface.OnClickListener() {				
		 			@Override
		 			public void onClick(DialogInterface dialog, int which) {
		 				// Only the three indices return to 48. autoSaveTaps and rotateTaps are passed back
		 				// unchanged, so the auto-save and rotate toggles survive a reset.
		 				V_index = 48 ;
		 				// Fields are updated before saving so later Save_Date calls from the
		 				// toggle handlers keep writing 48 for these three values.
		 				L_index = 48 ;
		 				LL_index = 48 ;
		 				preferenServer.Save_Date( autoSaveTaps,  rotateTaps,  V_index,  L_index,  LL_index);				 			
		 				}
		 			})
		 	.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {			
		 			@Override
		 			public void onClick(DialogInterface dialog, int which) {
		 					dialog.dismiss();						    
		 				}
		 			});

		builder.create().show();
	
	}
	
	//多语言切换
	private void multiLanguageSwitch(){
		// Labels are built in the same order as SupportLanguageConfigureList. Codes 0 to 4, 6 and
		// 7 get a string, and any other code gets an empty label, so each dialog position still
		// matches a list index and which can be used with get directly.
		int length=ConfigureParameter.SupportLanguageConfigureList.size();
		String languageArry[] = new String[length];
		int i;
		for(i=0;i<length;i++){
			switch(ConfigureParameter.SupportLanguageConfigureList.get(i).intValue()){
			case 0:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_cn);
				break;
			case 1:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_en);
				break;
			case 2:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_fre);
				break;
			case 3:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_spn);
				break;
			case 4:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_pl);
				break;
			case 6:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_de);
				break;
			case 7:
				languageArry[i] = getString(com.welterix.technology.gz_map_fpv.R.string.language_text_pt);
				break;
			default:
				languageArry[i] = "";
				break;
			}
		}		
		String title=StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.langeage_setting_text);
		// indexOf looks up the current code in the list; if the code is absent it returns -1, and
		// setSingleChoiceItems then shows no item checked.
		i = ConfigureParameter.SupportLanguageConfigureList.indexOf(languageSwitch);
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(languageArry, i, 
		  new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    // The position chosen is turned back into a language code, applied through
		    // StringsFollowLanguage, and setText then redraws every label in the new language
		    // before the dialog closes.
		    languageSwitch = ConfigureParameter.SupportLanguageConfigureList.get(which).intValue();
		    StringsFollowLanguage.setLanguage(SettingActivity.this,languageSwitch);
		    setText();   
		    dialog.dismiss();
		   }//点击某个选择，就对其进行处理
		  }
		 ).show();
	}
	
	private void setText(){
		// Each label is fetched through StringsFollowLanguage.getString, so calling setText again
		// after a language change refreshes the whole screen.
		languageText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.langeage_setting_text));
		languageSettingText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.language_text));
		flightAttiudeParametersText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.flight_text));
		autoSaveText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.auto_save_text));
		interfaceSettingText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.interface_setting_text));
		gravitySensingText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.gravity_sensing_text));
		rightHandText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.right_hand_text));
		lw_clean_parameter.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.clean_param_text));
		hd720PPreviewText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.hd720_preview));
		keepHighText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.keep_high));
		twoScreenText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.split_screen));

        // The autodyne and instruction labels are null-checked because their views may be absent
        // from the layout; all other views here must have been found in init.
        if (autodyneModeText != null) {
            autodyneModeText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.autodyne_mode));
        }

        if (instructionText != null) {
            instructionText.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.instruction_text));
        }

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same route as the on-screen back icon, which starts the
		// next screen and finishes this one; the event is then still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Lw_Setting_Back();	
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void StartIntent(Context context, Class<?> cls) {
		// finish right after starting the next screen removes this one from the back stack, so
		// returning to settings creates a new instance and onCreate runs again.
		startActivity(new Intent(context, cls));
		finish();
	}
	
	/**
	 * The six Setting_Listener views share dispatch by id, while the HD preview and two-screen
	 * switches have their own handlers; the reset switch is wired only when present.
	 */
	private void setListeners(){
		lw_auto_saveImge.setOnClickListener(new Setting_Listener());
		lw_setting_back.setOnClickListener(new Setting_Listener());
		lw_clean_parameter.setOnClickListener(new Setting_Listener());
		lw_manual_image.setOnClickListener(new Setting_Listener());
		lw_replacement_hand.setOnClickListener(new Setting_Listener());
		languageSettingText.setOnClickListener(new Setting_Listener());
		hdPreviewSwitch.setOnClickListener(hdPreviewSwitchOnClickListener);
		twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
		if (resetParametersSwitch != null) {
			resetParametersSwitch.setOnClickListener(resetParameterOnClickListener);
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The reset switch reuses the same confirmation dialog as the clean-parameters text.
	 */
	private View.OnClickListener resetParameterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    Lw_Setting_CleanParameters();
		}
	};

    private RelativeLayout instructionButton;
    private View.OnClickListener instructionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SettingActivity.this , InstructionActivity.class);
            // The extra key is InstructionActivity's own ACTIVITY_FLAG, and the value is this
            // screen's flag; this screen is then finished, so coming back creates a new one.
            intent.putExtra(InstructionActivity.ACTIVITY_FLAG , ACTIVITY_FLAG);
            startActivity(intent);
            finish();
        }
    };

    private TextView instructionText;
    private ImageView autodyneModeSwitch;

    private boolean autodyneModeFlag = false;
    /**
     * 增加智能重力模式开关
     */
    private View.OnClickListener autodyneModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // The icon is picked from the old value before the flag is flipped: open becomes close
           // and close becomes open. The new value is then saved.
           if(autodyneModeFlag){
                autodyneModeSwitch.setImageResource(R.drawable.close_icon);
           }else{
                autodyneModeSwitch.setImageResource(R.drawable.open_icon);
           }
            autodyneModeFlag = !autodyneModeFlag;
            preferenServer.saveAutodyneControlModeSwitch(autodyneModeFlag);
        }
    };

	/**
	 * 添加视频分屏开关
	 */
 	private View.OnClickListener twoScreenSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Flips the flag, shows the matching icon, and saves the new value at once, so the
			// stored value always matches the icon.
			if (twoScreenSwitchFlag) {
				twoScreenSwitchFlag = false;
				twoScreenSwitch.setImageResource(R.drawable.close_icon);
			} else {
				twoScreenSwitchFlag = true;
				twoScreenSwitch.setImageResource(R.drawable.open_icon);
			}
			preferenServer.saveTwoScreenSwitch(twoScreenSwitchFlag);
		
		}
	};
	/**
	 * 添加保持高度开关
	 */
 	private View.OnClickListener keepHighSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Same flip, redraw and save as the two-screen switch, using the keep-high flag and
			// its own save call.
			if (keepHighSwitchFlag) {
				keepHighSwitchFlag = false;
				keepHighSwitch.setImageResource(R.drawable.close_icon);
			} else {
				keepHighSwitchFlag = true;
				keepHighSwitch.setImageResource(R.drawable.open_icon);
			}
			preferenServer.saveKeepHighSwitch(keepHighSwitchFlag);
		
		}
	};
	private View.OnClickListener hdPreviewSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Same flip, redraw and save, stored through saveHD720PreviewSwitch; onCreate reads it
			// back with getHD720Preview.
			if (hdPreviewSwitchFlag) {
				hdPreviewSwitchFlag = false;
				hdPreviewSwitch.setImageResource(R.drawable.close_icon);
			} else {
				hdPreviewSwitchFlag = true;
				hdPreviewSwitch.setImageResource(R.drawable.open_icon);
			}
			preferenServer.saveHD720PreviewSwitch(hdPreviewSwitchFlag);
		
		}
	};

 	public void OnPause(){
 		super.onPause();
 	
 	}
	
}
