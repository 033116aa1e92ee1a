/*
 * A share window that builds a bottom popup with WeChat, moments and cancel buttons. The two
 * public show methods differ only in the tip line and both go through showShareWindow. A platform
 * button dismisses the popup and calls share, which sends a UMWeb link with the content as its
 * description and turns UMeng's callback into a toast plus a call on the listener. The single
 * instance keeps the last activity and listener between calls.
 */
package com.norsavel.lovehome.common.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * The share window: a link and its text go to WeChat friends or moments through UMeng. One
 * instance, bound to the latest activity that asked for it; the listener hears how a share
 * ended.
 */
public class ShareUtils {

    /**
     * Static, so it keeps a reference to the last activity until another activity asks for the
     * instance.
     */
    private static ShareUtils instance;
    private AppCompatActivity activity;
    private OnShareClickListener onShareClickListener;

    private ShareUtils(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * A new activity gets the window without the previous activity's listener.
     */
    public static ShareUtils getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new ShareUtils(activity);
        } else if (instance.activity != activity) {
            instance.activity = activity;
            instance.onShareClickListener = null;
        }
        return instance;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void showShareWindowx(View anchor, String url, String content) {
        showShareWindow(anchor, url, content, null);
    }

    /**
     * The same window with a line above the platforms telling the user's level.
     */
    public void showShareWindowAndShowTip(View anchor, String url, String levelString, String content) {
        String tip;
        // A null or empty level gives the general invitation instead of a congratulation.
        if (XStringUtils.isEmpty(levelString)) {
            tip = "分享给好友，一起来购物吧";
        } else {
            tip = "恭喜您成为" + levelString + "，分享给好友吧";
        }
        showShareWindow(anchor, url, content, tip);
    }

    private void showShareWindow(View anchor, final String url, final String content, String tip) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popu_share, null, false);
        // true makes the popup focusable, so it takes touches and the back key while shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on a
        // touch outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        TextView tv_tip_share = (TextView) view.findViewById(R.id.tv_tip_share);
        // showShareWindowx passes null, which hides the tip line entirely.
        if (tip == null) {
            tv_tip_share.setVisibility(View.GONE);
        } else {
            tv_tip_share.setText(tip);
        }
        view.findViewById(R.id.tv_wx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before UMeng takes over the screen.
                popupWindow.dismiss();
                share(SHARE_MEDIA.WEIXIN, url, content);
            }
        });
        view.findViewById(R.id.tv_circle_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                share(SHARE_MEDIA.WEIXIN_CIRCLE, url, content);
            }
        });
        view.findViewById(R.id.tv_cancel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button reports cancel to the listener without a toast, unlike a share
                // cancelled inside UMeng.
                popupWindow.dismiss();
                if (onShareClickListener != null) {
                    onShareClickListener.cancel();
                }
            }
        });
        // Shown at the bottom of the window that holds the anchor view.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void share(SHARE_MEDIA platform, String url, String content) {
        // The link is the shared media, and content becomes its description text.
        UMWeb web = new UMWeb(url);
        web.setDescription(content);
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Every finished share shows a toast first, then tells the listener if one
                        // is set.
                        ToastUtils.showMessage("分享成功");
                        if (onShareClickListener != null) {
                            onShareClickListener.success();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.showMessage("分享失败：" + t.getMessage());
                        if (onShareClickListener != null) {
                            onShareClickListener.fail();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtils.showMessage("分享已取消");
                        if (onShareClickListener != null) {
                            onShareClickListener.cancel();
                        }
                    }
                })
                .share();
    }

    public interface OnShareClickListener {
        void cancel();

        void success();

        void fail();
    }
}
