/*
 * Builds a titled list dialog in code rather than from a layout. setAccounts fills two parallel
 * collections: the Account list and the adapter's display strings. getAccount maps a clicked
 * position back to its Account, and the click handler itself comes from the caller through
 * setOnItemClickListener.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号切换对话框, 列出小号的名称
 */
public class AccountSwitchDialog extends Dialog {
    /**
     * Kept index-aligned with the adapter's strings, so one list position picks the same account
     * in both.
     */
    private final List<Account> accounts = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;

    public AccountSwitchDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));
        int padding = ToastUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(ResourceUtils.getStringId(context, "yyh_text_account_switch_title"));
        title.setTextSize(18);
        root.addView(title);

        TextView empty = new TextView(context);
        empty.setText(ResourceUtils.getStringId(context, "yyh_text_account_switch_empty"));
        root.addView(empty);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView = new ListView(context);
        listView.setId(ResourceUtils.getViewId(context, "yyh_list_account_switch"));
        listView.setAdapter(adapter);
        // The empty text replaces the list whenever the adapter holds no rows, for example after
        // setAccounts(null).
        listView.setEmptyView(empty);
        root.addView(listView);

        // Fixes the dialog width while letting the height follow the list.
        setContentView(root, new ViewGroup.LayoutParams(ToastUtils.dpToPx(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public Account getAccount(int position) {
        return accounts.get(position);
    }

    /**
     * Replaces the previous contents rather than appending, and a null list leaves the dialog
     * empty. Each row shows the nickname, or the user name when the nickname is null or empty.
     */
    public void setAccounts(List<Account> list) {
        accounts.clear();
        adapter.clear();
        if (list != null) {
            accounts.addAll(list);
        }
        for (Account account : accounts) {
            adapter.add(TextUtils.isEmpty(account.nickName) ? account.userName : account.nickName);
        }
    }
}
