// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), whose video renderer can't be had here: a
// plain view with a title, a back and a full-screen button that keeps the player's state but plays
// nothing. Only the members the app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    /**
     * The player last set up or started, as the library's video manager keeps it.
     */
    private static GSYBaseVideoPlayer currentPlayer;

    private int currentState = CURRENT_STATE_NORMAL;
    private boolean isFullscreen = false;
    private TextView tv_title;
    private TextView tv_back;
    private TextView tv_fullscreen;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv_back = addText(context, "返回", Gravity.TOP | Gravity.LEFT, pad);
        tv_title = addText(context, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL, pad);
        tv_fullscreen = addText(context, "全屏", Gravity.BOTTOM | Gravity.RIGHT, pad);
    }

    private TextView addText(Context context, String text, int gravity, int pad) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(pad, pad, pad, pad);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return textView;
    }

    public View getBackButton() {
        return tv_back;
    }

    public View getFullscreenButton() {
        return tv_fullscreen;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        tv_title.setText(title);
        currentState = CURRENT_STATE_NORMAL;
        currentPlayer = this;
        return true;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /**
     * Without a renderer nothing is shown; the state says playing.
     */
    public void startPlayLogic() {
        currentState = CURRENT_STATE_PLAYING;
        currentPlayer = this;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        currentState = CURRENT_STATE_NORMAL;
        isFullscreen = false;
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Marks this player full-screen and returns it; the view itself stays where it is.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        isFullscreen = true;
        currentPlayer = this;
        return this;
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    /**
     * Leaves full screen; true when a player was full-screen.
     */
    public static boolean backFromWindowFull(Context context) {
        if (currentPlayer != null && currentPlayer.isFullscreen) {
            currentPlayer.isFullscreen = false;
            return true;
        }
        return false;
    }
}
