/*
 * Builds one review row from the widget_evaluate layout: a product picture, a rating bar, a text
 * box and a five-column image grid. setData seeds the shared EvaluateUpBean with the product's
 * attr and id. getData later adds the text, rating and image list to that same bean. A grid click
 * asks for storage and camera permissions through the injected PermissionUtils, then opens the
 * injected ImageChoose, whose JSON reply adds an image URL to imgs.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.camera.ImageChoose;
import com.norsavel.lovehome.lovehome.mine.order.EvaluateBean;
import com.norsavel.lovehome.lovehome.mine.order.EvaluateUpBean;
import com.norsavel.lovehome.lovehome.mine.order.ImageAdapter;
import com.norsavel.lovehome.lovehome.mine.userinfo.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluateItem extends LinearLayout {
    private ImageView iv_pic_evaluate;
    private RatingBar rat_evaluate;
    private EditText et_content_evaluate;
    private RecyclerView rv_img_evaluate;

    /**
     * Starts with one empty-string entry added in the constructor; picked URLs follow it, and
     * getData sends the whole list.
     */
    private List<String> imgs = new ArrayList<>();
    private ImageAdapter imageAdapter;
    EvaluateUpBean evaluateUpBean = new EvaluateUpBean();

    public EvaluateItem(Context context) {
        this(context,null);
    }

    public EvaluateItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EvaluateItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_evaluate,this,true);
        iv_pic_evaluate = (ImageView) findViewById(R.id.iv_pic_evaluate);
        rat_evaluate = (RatingBar) findViewById(R.id.rat_evaluate);
        et_content_evaluate = (EditText) findViewById(R.id.et_content_evaluate);
        rv_img_evaluate = (RecyclerView) findViewById(R.id.rv_img_evaluate);

        imgs.add("");
        // The adapter is built over imgs after its empty first entry is already in place.
        rv_img_evaluate.setLayoutManager(new GridLayoutManager(context,5));
        imageAdapter = new ImageAdapter(context, imgs);
        rv_img_evaluate.setAdapter(imageAdapter);
        imageAdapter.setOnButtonClickListenr(new ImageAdapter.OnButtonClickListenr() {
            @Override
            public void OnButtonClick(int position) {
                // Without either collaborator no picker can open, so the user only gets a toast
                // saying the camera failed to start and to go back and retry.
                if(imageChoose!=null&&permissionUtils!=null){
                    // The success listener is registered before the permission request is made, so
                    // it is in place when the result comes back.
                    permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
                        @Override
                        public void permissionSuccess() {
                            imageChoose.showChooseCarme(iv_pic_evaluate);
                            imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                                @Override
                                public void onImageGet(String data) {
                                    // The reply is JSON parsed into ImageBean, and its URL is
                                    // appended, so after two picks imgs is ["", url1, url2]; the
                                    // grid is then refreshed.
                                    ImageBean imageBean = JSON.parseObject(data, ImageBean.class);
                                    imgs.add(imageBean.getUrl());
                                    imageAdapter.notifyDataSetChanged();

                                }
                            });
                        }

                    });
                    // Write storage, read storage and camera are asked for together under one
                    // shared request code.
                    String[] premission = {PermissionUtils.WRITE_EXTERNAL,PermissionUtils.READ_EXTERNAL,PermissionUtils.CAMERA};
                    permissionUtils.askActivityPermission(premission, PermissionUtils.REQUEST_CODE);
                }else{
                    ToastUtils.showMessage("相机初始化失败，请返回重试");
                }
            }
        });
    }
    /**
     * Only attr and product id go into the upload bean here; map is used just to show the product
     * picture.
     */
    public void setData(EvaluateBean evaluateBean){
        String attr = evaluateBean.getAttr();
        String id = evaluateBean.getId();
        String map = evaluateBean.getMap();
        evaluateUpBean.setAttr(attr);
        evaluateUpBean.setProduct_id(id);
        ImageLoad.loadImage(map,iv_pic_evaluate);
    }
    ImageChoose imageChoose;
    PermissionUtils permissionUtils;
    public void setImageChoose(ImageChoose imageChoose){
        this.imageChoose = imageChoose;
    }
    public void setPermissionUtils(PermissionUtils permissionUtils){
        this.permissionUtils = permissionUtils;
    }

    /**
     * Reads the current inputs into the reused bean on each call; the rating is truncated, so 3.5
     * stars becomes the string "3".
     */
    public EvaluateUpBean getData() {
        String content = et_content_evaluate.getText().toString();
        evaluateUpBean.setContent(content);
        float rating = rat_evaluate.getRating();
        evaluateUpBean.setQuality(""+(int)rating);
        evaluateUpBean.setImg(imgs);
        return evaluateUpBean;
    }
}
