/*
 * Shows past broadcasts in a paged list. onCreateView inflates the shared fragment_livelist layout
 * and finds its XRecyclerView, then initList configures a ListManager for Index/broadcast_list
 * with pull-to-refresh and load-more and starts it with run(). Each reply string is parsed into
 * VedioBean objects and handed back as a JSONArray. A tap passes the id of the bean at that
 * position in the manager's list to VedioDetialActivity.start.
 */
package com.norsavel.lovehome.lovehome.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.utils.ListManager;

import java.util.List;

/**
 * The "往期直播" page of the live tab: the past broadcasts (Index/broadcast_list). A tap opens
 * VedioDetialActivity.
 */
public class VedioFragment extends Fragment {

    private XRecyclerView xrv;
    private ListManager<VedioBean> listManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livelist, container, false);
        xrv = (XRecyclerView) view.findViewById(R.id.xrv);
        // initList uses xrv, so it must follow the findViewById lookup.
        initList();
        return view;
    }

    private void initList() {
        // Requires an AppCompatActivity host, or the cast throws ClassCastException. The manager
        // is created before the chain because the argument to setAdapter already calls
        // listManager.getAllList().
        listManager = new ListManager<>((AppCompatActivity) getActivity());
        listManager.setRecyclerView(xrv)
                .setLayoutManagerType(1)
                .setParamsObject(new Object())
                .setAdapter(new VedioAdapter(getActivity(), listManager.getAllList()))
                .setUrl("Index/broadcast_list")
                .isLoadMore(true)
                .isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {
                        List<VedioBean> vedios = JSON.parseArray(data, VedioBean.class);
                        return ListManager.getJSONArrayFromList(vedios);
                    }
                })
                .setOnItemClickListener(new ListManager.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        VedioDetialActivity.start(getActivity(), listManager.getAllList().get(position).getId());
                    }

                    @Override
                    public void OnItemLongClick(int position) {

                    }
                })
                .run();
    }
}
