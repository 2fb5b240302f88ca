/*
 * Shows a waiting dialog, 240 by 56 dp, with one line of text that setMessage changes. Neither the
 * back key nor outside taps close it, so the code that showed it must dismiss it.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;

/**
 * 等待消息框
 */
public class ProgressDialog2 extends Dialog {

    private TextView messageView;

    public ProgressDialog2(Context context) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));
        // createView runs here, so messageView is set before any setMessage call.
        setContentView(createView(context),
                new ViewGroup.LayoutParams(ToastUtils.dpToPx(context, 240),
                        ToastUtils.dpToPx(context, 56)));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Uses the context passed to the constructor to inflate the layout and find the message text.
     */
    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "yyh_dialog_progress"), null);
        messageView = view
                .findViewById(ResourceUtils.getViewId(
                        context, "yyh_text_dialog_progress"));
        return view;
    }

    public void setMessage(String message) {
        // messageView comes from the layout lookup in createView; it is not checked for null here.
        messageView.setText(message);
    }
}
