/*
 * Transaction record page that loads from a full URL passed as an argument, reusing
 * MessageFragments.showRows and the message list layout. Unlike the message page, it reports
 * loading to the host activity, which must implement OnRecordListener, instead of showing its own
 * progress.
 */
package com.selrovan.usersdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ResourceUtils;

import org.json.JSONObject;

import java.util.function.Function;

import request.RecordListRequest;

/**
 * 交易记录列表页，数据来自给定的完整地址
 */
public class RecordFragment extends ProgressFragment {

    private static final String ARG_URL = "url";

    /**
     * 由所在的 Activity 实现，加载开始/结束时显示/隐藏进度
     */
    public interface OnRecordListener {
        void onLoadStart();

        void onLoadFinish();
    }

    public static RecordFragment newInstance(String url) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "yyh_fragment_message_list"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final OnRecordListener listener = (OnRecordListener) getActivity();
        // The amount is divided by 100.0 for the format string, so an "amount" of 1250 is passed
        // as 12.5, alongside "time".
        final Function<JSONObject, String[]> row = item -> new String[]{item.optString("title"),
                getString(ResourceUtils.getStringId(getActivity(), "yyh_text_record_amount"),
                        item.optString("time"), item.optLong("amount") / 100.0)};
        listener.onLoadStart();
        new RecordListRequest(getActivity(), getArguments().getString(ARG_URL), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // onLoadFinish runs before showRows in both callbacks, even when the page's view
                // is already gone.
                listener.onLoadFinish();
                MessageFragments.showRows(RecordFragment.this, response, "yyh_text_record_empty", row);
            }

            @Override
            public void onError(Exception e) {
                listener.onLoadFinish();
                // A null response shows the record empty text with no toast.
                MessageFragments.showRows(RecordFragment.this, null, "yyh_text_record_empty", row);
            }
        }).execute();
    }
}
