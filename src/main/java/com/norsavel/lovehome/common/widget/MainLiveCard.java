/*
 * Shows a live-stream card from the widget_livecard layout: a picture, a name and a time-or-status
 * line. Callers fill each part through its own setter after construction, and setTime decides what
 * the third line says from a string status code.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.TimeUtils;

public class MainLiveCard extends LinearLayout {
    private ImageView iv_pic;
    private TextView tv_porname;
    private TextView tv_time;

    public MainLiveCard(Context context) {
        this(context, null);
    }

    public MainLiveCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLiveCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_livecard,this,true);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_porname = (TextView) findViewById(R.id.tv_porname);
        tv_time = (TextView) findViewById(R.id.tv_time);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainLiveCard, defStyleAttr, 0);
        typedArray.recycle();
    }

    private int choose;
    private int none;

    /**
     * Picks the line by status code: "1" shows time reformatted by TimeUtils.converYMDHMSToMDHM,
     * "2" shows "直播中" (live now), and any other code shows "已结束" (ended). Outside "1" the time
     * argument is ignored. A null choose throws NullPointerException, since equals is called on
     * it.
     */
    public void setTime(String time, String choose) {
        if(choose.equals("1")){
            tv_time.setText(TimeUtils.converYMDHMSToMDHM(time));
        }else if(choose.equals("2")){
            tv_time.setText("直播中");
        }else{
            tv_time.setText("已结束");
        }
    }

    public void setPorName(String porName) {
        tv_porname.setText(porName);
    }

    /**
     * The path goes unchanged to ImageLoad together with iv_pic.
     */
    public void setImage(String imagePath) {
        ImageLoad.loadImage(imagePath, iv_pic);
    }
}
