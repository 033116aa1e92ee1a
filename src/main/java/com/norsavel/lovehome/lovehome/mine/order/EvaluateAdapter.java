/*
 * Binds one review row per EvaluateBean in a RecyclerView and collects the user's input in
 * dataMap, keyed by adapter position. Each bind creates the position's EvaluateUpBean only once,
 * with a single empty image entry, then restores its content and rating into the reused views. A
 * per-holder TextWatcher writes typed text into the entry and the rating listener writes the star
 * count. A nested ImageAdapter grid shows the entry's image list; tapping its add slot opens
 * ImageChoose and appends the uploaded URL. getDataMap returns the collected entries.
 */
package com.norsavel.lovehome.lovehome.mine.order;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.utils.camera.ImageChoose;
import com.norsavel.lovehome.lovehome.mine.userinfo.ImageBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateAdapter extends BaseAdapter<EvaluateBean> {
    /**
     * A row's views are reused on scroll, but its input lives here by position.
     */
    private Map<Integer, EvaluateUpBean> dataMap = new HashMap<>();
    private ImageChoose imageChoose;
    private PermissionUtils permissionUtils;

    public EvaluateAdapter(Context mContext, List<EvaluateBean> mList) {
        super(mContext, mList);
        // mContext must be a BaseActivity; any other Context fails these casts.
        permissionUtils = new PermissionUtils((BaseActivity)mContext);
        imageChoose = new ImageChoose((BaseActivity)mContext);
        imageChoose.setUrl("User/upload");
        imageChoose.setName("file");
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        EvaluateBean evaluateBean = mList.get(position);
        String attr = evaluateBean.getAttr();
        String id = evaluateBean.getId();
        String map = evaluateBean.getMap();
        EvaluateUpBean evaluateUpdateBean = new EvaluateUpBean();

        evaluateUpdateBean.setProduct_id(id);
        evaluateUpdateBean.setAttr(attr);
        // an empty entry stands for the "add image" slot
        List<String> imags = new ArrayList<>();
        imags.add("");
        evaluateUpdateBean.setImg(imags);
        // A row bound again keeps the entry that holds its input.
        if (!dataMap.containsKey(position)) {
            dataMap.put(position, evaluateUpdateBean);
        }
        ImageLoad.loadImage(map, mHolder.iv_pic_evaluate);
        // The watcher must be retargeted before setText. setText fires onTextChanged, which would
        // otherwise write this row's text into the previously bound position.
        mHolder.myCustomEditTextListener.updatePosition(position);
        if (dataMap.containsKey(position)) {
            evaluate = dataMap.get(position);
            if (evaluate != null) {
                mHolder.et_content_evaluate.setText(evaluate.getContent());
            } else {
                mHolder.et_content_evaluate.setText("");

            }
        } else {
            mHolder.et_content_evaluate.setText("");
        }
        // Quality is stored as an integer string such as "4", so Float.parseFloat reads it back as
        // 4.0. The previous row's listener is removed first, so setRating cannot write into it.
        mHolder.rat_evaluate.setOnRatingBarChangeListener(null);
        EvaluateUpBean evaluateUpdateBean1 = dataMap.get(position);
        if (evaluateUpdateBean1 != null && evaluateUpdateBean1.getQuality() != null) {
            mHolder.rat_evaluate.setRating(Float.parseFloat(evaluateUpdateBean1.getQuality()));
        } else {
            mHolder.rat_evaluate.setRating(0);

        }
        mHolder.rat_evaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (dataMap.containsKey(position)) {
                    EvaluateUpBean evaluateUpBean = dataMap.get(position);
                    // Stores the whole-star count as a string, so 3.0 becomes "3".
                    evaluateUpBean.setQuality("" + (int) v);
                } else {
                    EvaluateUpBean evaluateUpBean = new EvaluateUpBean();
                    evaluateUpBean.setQuality("" + (int) v);
                    dataMap.put(position, evaluate);
                }
            }
        });


        // Five columns fit the most entries ImageAdapter accepts: four images plus the add slot.
        mHolder.rv_img_evaluate.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The grid is given this position's image list from dataMap.
        final ImageAdapter imageAdapter = new ImageAdapter(mContext, dataMap.get(position).getImg());
        mHolder.rv_img_evaluate.setAdapter(imageAdapter);
        imageAdapter.setOnButtonClickListenr(new ImageAdapter.OnButtonClickListenr() {
            @Override
            public void OnButtonClick(int imagePosition) {
                // Each tap sets a new image listener that captures this row's position.
                imageChoose.showChooseCarme(mHolder.rv_img_evaluate);
                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGet(String data) {
                        // The upload response is parsed as an ImageBean. Its URL is appended after
                        // the empty add entry, and the grid is redrawn.
                        ImageBean imageBean = JSON.parseObject(data, ImageBean.class);

                        dataMap.get(position).getImg().add(imageBean.getUrl());
                        imageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });



    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_evaluate, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        // Each holder gets its own watcher, attached once in the constructor, so rebinding a
        // reused holder never stacks watchers; only the watcher's position changes.
        return new BaseViewHolder(view, new MyCustomEditTextListener());
    }


    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_pic_evaluate;
        private RatingBar rat_evaluate;
        private EditText et_content_evaluate;
        public MyCustomEditTextListener myCustomEditTextListener;
        private RecyclerView rv_img_evaluate;

        public BaseViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            iv_pic_evaluate = (ImageView) itemView.findViewById(R.id.iv_pic_evaluate);
            rat_evaluate = (RatingBar) itemView.findViewById(R.id.rat_evaluate);
            et_content_evaluate = (EditText) itemView.findViewById(R.id.et_content_evaluate);
            this.myCustomEditTextListener = myCustomEditTextListener;
            et_content_evaluate.addTextChangedListener(myCustomEditTextListener);
            rv_img_evaluate = (RecyclerView) itemView.findViewById(R.id.rv_img_evaluate);
        }
    }

    /**
     * Tracks which position its EditText belongs to and forwards every text change to edittextPut
     * with that position.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            edittextPut(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Scratch reference that is reassigned both while binding and while text is edited.
     */
    private EvaluateUpBean evaluate = new EvaluateUpBean();

    /**
     * Called on every text change, including those that setText causes during binding. An existing
     * entry is updated in place; a position not yet bound gets a new entry holding only the
     * content.
     */
    private void edittextPut(int position, String evaluateString) {
        if (dataMap.containsKey(position)) {
            evaluate = dataMap.get(position);
            evaluate.setContent(evaluateString);
        } else {
            EvaluateUpBean evaluate = new EvaluateUpBean();
            evaluate.setContent(evaluateString);
            dataMap.put(position, evaluate);
        }

    }

    private OnButtonClickListenr onButtonClickListenr;

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    /**
     * Returns the live map rather than a copy, so callers see later edits.
     */
    public Map<Integer, EvaluateUpBean> getDataMap() {
        return dataMap;
    }

    public ImageChoose getImageChoose() {
        return imageChoose;
    }

    public PermissionUtils getPermissionUtils() {
        return permissionUtils;
    }
}
