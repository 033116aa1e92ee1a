/*
 * Shows one member ranking card. setData fills the avatar, rank, sales line, signature and name
 * from a ranking entry and puts placeholder text in place of empty fields. Tapping the member area
 * opens the rankings web page.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.main.HomePageBean;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

public class RankView extends RelativeLayout {


    private TextView tv_rank;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_membersales;
    private ImageView iv_member;
    private RelativeLayout rl_member;

    public RankView(Context context) {
        this(context, null);
    }

    public RankView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.weight_rank, this, true);
        rl_member = (RelativeLayout) findViewById(R.id.rl_member);
        // The whole member area, not a single view, opens the ranking page.
        rl_member.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.start(context, new CommonUrl().rankings);
            }
        });
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_membersales = (TextView) findViewById(R.id.tv_membersales);
        iv_member = (ImageView) findViewById(R.id.iv_member);


    }

    public void setData(HomePageBean.MemberRankingBean.NumberOneBean model, int position) {
        // A null model leaves every view unchanged.
        if (model != null) {
            String avatar = model.getAvatar();
            ImageLoad.loadImage(avatar, iv_member);

            // position is zero-based, so position 0 shows "No.1".
            tv_rank.setText("No." + (position + 1));

            String money = model.getMoney();

            if (!XStringUtils.isEmpty(money)) {
                // Html.fromHtml renders the amount green and enlarged inside the sales text.
                Spanned spanned = Html.fromHtml("累计销售额度达到￥<font color='#32b16c'><big>" + money + "</big></font>元");
                tv_membersales.setText(spanned);
                tv_membersales.setVisibility(VISIBLE);
            } else {

                // An empty money value still gets a 0.00 line, but the line is hidden.
                Spanned spanned = Html.fromHtml("累计销售额度达到￥<font color='#32b16c'><big>0.00</big></font>元");
                tv_membersales.setText(spanned);
                tv_membersales.setVisibility(GONE);
            }
            String title = model.getTitle();

            // An empty title falls back to a fixed "none" signature text, and an empty user name
            // below falls back the same way.
            if (!XStringUtils.isEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("个性签名：暂无");
            }
            String user_name = model.getUser_name();
            if (XStringUtils.isEmpty(user_name))
                tv_name.setText("暂无");
            else
                tv_name.setText(user_name);
        }

    }

    /**
     * Replaces the "No." text set by setData with whatever num holds.
     */
    public void setRank(String num){
        tv_rank.setText(num);
    }


}
