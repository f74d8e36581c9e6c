/*
 * Builds a popup with three stacked panels. Panel 1 is the mode menu, panel 2 is the shot-count
 * list and panel 3 is the delay list, and only one is shown at a time. The constructor inflates
 * the layout, then viewInit looks up the views and wires the handlers, and init fills the two
 * lists. That order is needed because init uses the lists that viewInit found. The mode buttons
 * record the chosen PhotographMode and switch panels, and both back buttons return to panel 1.
 * Callers read the result through getPhotographMode, getMultiplePhotographCount and getDelay.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welterix.technology.gz_map_fpv.R;
import com.util.list.DelayPhotographAdapter;
import com.util.list.MultiplePhotographAdapter;

import java.util.ArrayList;

/**
 * @brief 拍照设置面板
 */
public class PhotographSettingPopupWindow extends PopupWindow {

    private View contentView;
    private Context context;


    // 设置拍照界面
    private LinearLayout photographSetting1;
    private LinearLayout photograph;
    private LinearLayout multiplePhotographSettingButton;
    private LinearLayout photographSetting2;
    private LinearLayout backMultiplePhotographSetting;
    private ListView countList;
    private LinearLayout delayPhotographSettingButton;
    private LinearLayout photographSetting3;
    private LinearLayout backDelayPhotographSetting;
    private ListView delayList;
    private CheckBox photographCheckBox;

    /**
     * Starts as single shot until a mode button is tapped.
     */
    private PhotographMode mPhotographMode = PhotographMode.SINGLE_PHOTOGRAPH;
    /**
     * Set to true by both the multiple and the delay buttons, and reset only by the single-shot
     * button.
     */
    private boolean multiplePhotographFlag = false;

    // 多张连拍
    private int multiplePhotographCount = 1;
    /**
     * The choices listed in panel 2, passed in this order to MultiplePhotographAdapter.
     */
    private final Integer[] photoCounts = {2, 3, 4, 5, 6, 7, 8, 9, 10};
    private MultiplePhotographAdapter mMultiplePhotographAdapter;

    // 延迟拍摄
    private Integer[] delayTimes = {3000, 6000, 10000};
    private int delayTime = 0;
    private DelayPhotographAdapter mDelayPhotographAdapter;

    public PhotographSettingPopupWindow(Context context, int width, int height, final boolean focusable) {
        super();
        this.context = context;
        // The cast requires an Activity; any other Context throws ClassCastException.
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.photograph_setting, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);


        viewInit();
        init();

    }


    private View.OnClickListener photographOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            multiplePhotographFlag = false;
            mPhotographMode = PhotographMode.SINGLE_PHOTOGRAPH;
            // Alpha 255 highlights the tapped option, and alpha 0 with the same colour makes the
            // other two transparent. Unlike the other handlers, this one leaves the visible panel
            // unchanged.
            photograph.setBackgroundColor(Color.argb(255, 232, 53, 29));
            multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
            delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));

        }
    };

    private OnDismissListener mDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            // Resets to panel 1 when called. Panel 3's visibility is left as it is.
            photographSetting2.setVisibility(View.GONE);
            photographSetting1.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener backPhotographSettingOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by both back buttons, so it hides both sub-panels no matter which one is
            // open.
            photographSetting3.setVisibility(View.GONE);
            photographSetting2.setVisibility(View.GONE);
            photographSetting1.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener multiplePhotographSettingButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
            multiplePhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));
            delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
            photographSetting3.setVisibility(View.GONE);
            photographSetting2.setVisibility(View.VISIBLE);
            photographSetting1.setVisibility(View.GONE);
            mPhotographMode = PhotographMode.MULTIPLE_PHOTOGRAPH;
            multiplePhotographFlag = true;

        }
    };

    private void viewInit() {
        photographSetting1 = contentView.findViewById(R.id.photograph_setting1);
        photograph = contentView.findViewById(R.id.photograph);
        multiplePhotographSettingButton = contentView.findViewById(R.id.multiple_photograph_setting);
        photographSetting2 = contentView.findViewById(R.id.photograph_setting2);
        backMultiplePhotographSetting = contentView.findViewById(R.id.back_multiple_photograph);
        countList = contentView.findViewById(R.id.photograph_count_list);

        delayPhotographSettingButton = contentView.findViewById(R.id.delay_photograph_setting);
        photographSetting3 = contentView.findViewById(R.id.photograph_setting3);
        backDelayPhotographSetting = contentView.findViewById(R.id.back_delay_photograph);
        delayList = contentView.findViewById(R.id.photograph_delay_list);

        photograph.setOnClickListener(photographOnClickListener);
        multiplePhotographSettingButton.setOnClickListener(multiplePhotographSettingButtonOnClickListener);
        backMultiplePhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);
        delayPhotographSettingButton.setOnClickListener(delayPhotographSettingButtonOnClickListener);
        backDelayPhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);

        photographSetting3.setVisibility(View.GONE);
        photographSetting2.setVisibility(View.GONE);
        photographSetting1.setVisibility(View.VISIBLE);
    }

    private void init() {

        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < photoCounts.length; i++) {
            // Copies the boxed values one by one into a list for the adapter.
            list.add(i, photoCounts[i]);
        }
        mMultiplePhotographAdapter = new MultiplePhotographAdapter(context, list);
        countList.setAdapter(mMultiplePhotographAdapter);

        ArrayList<Integer> delayList = new ArrayList<>();
        for (int i = 0; i < delayTimes.length; i++) {
            delayList.add(i, delayTimes[i]);
        }
        mDelayPhotographAdapter = new DelayPhotographAdapter(context, delayList);
        // The field this.delayList is the ListView, and the local delayList is the data; the local
        // name shadows the field inside this method.
        this.delayList.setAdapter(mDelayPhotographAdapter);
    }

    private View.OnClickListener delayPhotographSettingButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
            multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
            delayPhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));
            photographSetting3.setVisibility(View.VISIBLE);
            photographSetting2.setVisibility(View.GONE);
            photographSetting1.setVisibility(View.GONE);
            mPhotographMode = PhotographMode.DELAY_PHOTOGRAPH;
            // The flag is set here too, so in delay mode getMultiplePhotographCount returns the
            // count adapter's selection, not 1.
            multiplePhotographFlag = true;

        }

    };

    private void setMultiplePhotograph(int count) {
        this.multiplePhotographCount = count;
    }

    public int getMultiplePhotographCount() {
        // Returns 1 unless the multiple or delay button has been tapped since the last single-shot
        // tap. When the flag is set, the value comes from the count adapter's selection.
        return multiplePhotographFlag == true ? mMultiplePhotographAdapter.getSelected() : 1;
    }


    public int getDelay() {
        // Reads the delay adapter's selection whatever the current mode is.
        return mDelayPhotographAdapter.getSelected();
    }


    public enum PhotographMode {
        SINGLE_PHOTOGRAPH, MULTIPLE_PHOTOGRAPH, DELAY_PHOTOGRAPH;
    }

    public PhotographMode getPhotographMode() {
        return this.mPhotographMode;
    }


}
