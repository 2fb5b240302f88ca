/*
 * Shows a prompt built from a layout looked up by name, with title, content and button texts that
 * the caller sets through chained setters after construction. The single button opens a fixed
 * download page with an ACTION_VIEW intent and then closes the dialog.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrovan.usersdk.utils.ResourceUtils;

/**
 * 应用市场客户端下载提示框：按钮用浏览器打开下载页
 */
public class DownloadDialog extends Dialog {
    private static final String DOWNLOAD_URL = "http://www.sdk-vendor.example/download/market";

    /**
     * Found once in the constructor and written only by the chained setters below.
     */
    private TextView titleView;
    private TextView contentView;
    private Button operateButton;

    public DownloadDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));
        View view = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "yyh_dialog_download"), null);
        titleView = view.findViewById(ResourceUtils.getViewId(context, "yyh_text_download_title"));
        contentView = view.findViewById(ResourceUtils.getViewId(context, "yyh_text_download_content"));
        operateButton = view.findViewById(ResourceUtils.getViewId(context, "yyh_btn_download_operate"));
        operateButton.setOnClickListener(v -> openDownloadPage());
        setContentView(view);
        // The dialog closes only through the button or the back key.
        setCanceledOnTouchOutside(false);
    }

    private void openDownloadPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
        // Needed because the dialog's context need not be an activity, and starting an activity
        // from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    /**
     * Returns this so calls can be chained, for example new
     * DownloadDialog(ctx).setTitleText(a).setContentText(b).show().
     */
    public DownloadDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public DownloadDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public DownloadDialog setButtonText(String text) {
        operateButton.setText(text);
        return this;
    }
}
