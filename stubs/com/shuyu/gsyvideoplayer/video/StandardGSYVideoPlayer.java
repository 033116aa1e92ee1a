// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), whose video renderer can't be had here: the
// concrete player view used in layouts; releaseAllVideos and backFromWindowFull come from its base
// class. Plays nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
