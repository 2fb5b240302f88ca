/*
 * Shows a message dialog whose title, HTML content and link lines are each hidden when given empty
 * text, and which only closes through its close control. The constructor calls createView once,
 * which fills the view fields that the chainable setters later change; a setter whose view was not
 * found does nothing and returns the dialog. When the ignore option is on, closing stores the
 * inverse of the checkbox as a preference. Tapping the link opens its URL with a view intent and
 * shows a toast when no app can handle it.
 */
package com.selrovan.usersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrovan.usersdk.manager.PreferenceUtils;
import com.selrovan.usersdk.utils.DisplayUtils;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;
import com.yyh.sdk.YYHSDKAPI;

/**
 * Message dialog with optional title, content, link and "don't show again" option
 */
public class MessageDialog extends Dialog {

    /**
     * Assigned in the constructor before createView runs, because createView reads it to set the
     * checkbox visibility and the close listener reads it when clicked.
     */
    private boolean showIgnoreOption;

    private TextView contentView;
    private TextView titleView;
    private TextView linkView;

    private CheckBox ignoreCheckBox;

    public MessageDialog(Context context, boolean showIgnoreOption) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));
        this.showIgnoreOption = showIgnoreOption;

        // Only the sensor-landscape orientation from the SDK's cpInfo uses the first pair of size
        // fractions; every other orientation uses the second pair.
        if (YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            addContentView(createView(), DisplayUtils.getLayoutParams(context, 0.5555555555555556, 0.7222222222222222));
        } else {
            addContentView(createView(), DisplayUtils.getLayoutParams(context, 0.8888888888888888, 0.3888888888888889));
        }
        // With back and outside taps ignored, the close control is the only way out, so the
        // preference below is written on every close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private View createView() {
        // Inflated without a parent; the layout params passed to addContentView decide its size.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "yyh_message_dialog"), null);
        contentView = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_text_message_dialog_content"));
        titleView = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_text_message_dialog_title"));
        linkView = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_text_message_dialog_link"));
        ignoreCheckBox = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_checkbox_message_dialog_ignore"));

        view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_layout_message_dialog_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the ignore option the preference is left untouched.
                if (showIgnoreOption) {
                    // A checked box means "don't show again", so it stores false; an unchecked box
                    // stores true.
                    PreferenceUtils.putBoolean(getContext(), "key_if_show_cp_notification_dialog", !ignoreCheckBox.isChecked());
                }
                dismiss();
            }
        });
        // Lets links inside the HTML content respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        ignoreCheckBox.setVisibility(showIgnoreOption ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Returns whether the start succeeded, so the caller can show a toast instead of crashing.
     */
    private boolean startActivitySafely(Context context, Intent intent) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * 设置内容
     *
     * @param message 内容
     */
    public MessageDialog setContent(String message) {
        if (contentView == null) {
            return this;
        }
        // Both null and "" count as empty, and both hide the line.
        if (TextUtils.isEmpty(message)) {
            contentView.setVisibility(View.GONE);
        } else {
            // The message is parsed as HTML, so tags such as links are rendered rather than shown
            // as text.
            contentView.setText(Html.fromHtml(message));
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置跳转链接
     *
     * @param link URL
     */
    public MessageDialog setLink(final String link) {
        if (linkView == null) {
            return this;
        }
        // A null or empty link hides the link line instead of showing a line that does nothing.
        if (TextUtils.isEmpty(link)) {
            linkView.setVisibility(View.GONE);
        } else {
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URL is parsed only when tapped, so a link that no app can open is
                    // reported by the toast at that point.
                    intent.setData(Uri.parse(link));
                    if (!startActivitySafely(getContext(), intent)) {
                        ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_jump_failed"));
                    }
                }
            });
            linkView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public MessageDialog setTitleText(String title) {
        if (titleView == null) {
            return this;
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
