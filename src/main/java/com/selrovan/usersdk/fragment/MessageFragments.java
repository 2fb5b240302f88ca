/*
 * Message list page whose type argument picks both the messages requested and the empty text. Once
 * the activity exists, it requests the current account's messages with MessageListRequest and
 * shows each item as a title over plain-text content. The shared static showRows, also used by
 * RecordFragment, parses the answer, fills a two-line list and toggles the empty text, so both
 * pages rely on the same layout ids.
 */
package com.selrovan.usersdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import request.MessageListRequest;

/**
 * 消息列表页：1001 通知，1002 私信
 */
public class MessageFragments extends ProgressFragment {

    private static final String ARG_TYPE = "type";

    /**
     * Stored in the arguments so the type survives when the system recreates the fragment.
     */
    public static MessageFragments newInstance(int type) {
        MessageFragments fragment = new MessageFragments();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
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
        Account account = UserManager.getCurrentAccount();
        // Without a signed-in account nothing is requested and showRows never runs.
        if (account == null) {
            return;
        }
        // Any type other than 1001 uses the second empty text.
        final String emptyText = getArguments().getInt(ARG_TYPE) == 1001
                ? "yyh_text_message_empty_notify" : "yyh_text_message_empty_letter";
        // Content arrives as HTML; fromHtml strips the markup, so "<b>Hi</b>" shows as "Hi".
        final Function<JSONObject, String[]> row = item -> new String[]{item.optString("title"),
                Html.fromHtml(item.optString("content")).toString()};
        showProgress();
        new MessageListRequest(getActivity(), account.ticket, getArguments().getInt(ARG_TYPE), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                showRows(MessageFragments.this, response, emptyText, row);
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                // A failed request passes null, which shows the empty text without a toast.
                showRows(MessageFragments.this, null, emptyText, row);
            }
        }).execute();
    }

    // 显示列表，无数据（或请求失败）时显示空提示
    static void showRows(Fragment fragment, String response, String emptyText, Function<JSONObject, String[]> row) {
        // Returns early when the view is already destroyed, since a callback can arrive after the
        // page closes.
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        Context context = fragment.getActivity();
        // Anything other than a JSON array in the data field becomes an empty array, so the loop
        // below always sees an array.
        ApiResponse.DataParser<JSONArray> parser = data -> data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        ApiResponse<JSONArray> result = response == null ? null : ApiResponse.parse(response, parser);
        List<Map<String, String>> rows = new ArrayList<>();
        // A successful answer fills rows from its data, and a failed one with a message shows that
        // message. Either way the list is rebuilt, possibly with no rows.
        if (result != null && result.isSuccess()) {
            for (int i = 0; i < result.data.length(); i++) {
                String[] texts = row.apply(result.data.optJSONObject(i));
                Map<String, String> map = new HashMap<>();
                // The keys text1 and text2 map onto the two TextViews of simple_list_item_2 in the
                // adapter below.
                map.put("text1", texts[0]);
                map.put("text2", texts[1]);
                rows.add(map);
            }
        } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            ToastUtils.showToast(context, result.getMessage());
        }
        ListView listView = view.findViewById(ResourceUtils.getViewId(context, "yyh_list_message"));
        listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"text1", "text2"}, new int[]{android.R.id.text1, android.R.id.text2}));
        TextView emptyView = view.findViewById(ResourceUtils.getViewId(context, "yyh_text_message_empty"));
        emptyView.setText(ResourceUtils.getStringId(context, emptyText));
        // The empty text is visible exactly when no row was added, for example for a successful
        // answer with an empty array.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
