/*
 * Builds a form dialog in code around WidgetYYHFormView, whose fields depend on the state number,
 * and looks up the title by the name "yyh_text_form_title_" plus that number. The dialog itself
 * only rejects empty fields and sends captcha codes. The real submit work is left to the
 * FormSubmitListener, which receives the pressed button and the form view.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.usersdk.model.SimpleResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;
import com.selrovan.usersdk.widget.WidgetYYHFormView;

import request.SendCaptchaRequest;

/**
 * 表单对话框
 * state: 1 绑定手机, 2 绑定新手机, 3 验证旧手机, 4 修改密码, 5 设置密码
 */
public class FormDialog extends Dialog {
    // 验证码类型: 绑定手机
    public static final int CAPTCHA_TYPE_BIND = 3;
    // 验证码类型: 验证原手机 (与 VerifyCaptchaRequest 的类型一致)
    public static final int CAPTCHA_TYPE_VERIFY = 5;

    /**
     * Created for the given state; everything else in the dialog reads the fields through it.
     */
    private final WidgetYYHFormView formView;
    private FormSubmitListener listener;

    public FormDialog(Context context, int state) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));
        int padding = ToastUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        // State 4, for example, reads the string named yyh_text_form_title_4, so each state needs
        // a matching string resource.
        title.setText(ResourceUtils.getStringId(context, "yyh_text_form_title_" + state));
        title.setTextSize(18);
        root.addView(title);

        formView = new WidgetYYHFormView(context, state);
        root.addView(formView);
        // Only forms that have a captcha button get a sender.
        if (formView.getCaptchaButton() != null) {
            // State 3 sends type 5; every other state with a captcha button sends type 3.
            final int type = state == 3 ? CAPTCHA_TYPE_VERIFY : CAPTCHA_TYPE_BIND;
            formView.getCaptchaButton().setOnClickListener(v -> sendCaptcha(type));
        }

        Button submit = new Button(context);
        submit.setId(ResourceUtils.getViewId(context, "yyh_btn_form_submit"));
        submit.setText(ResourceUtils.getStringId(context, "yyh_text_form_submit"));
        // A method reference, so the listener receives the pressed button as its first argument.
        submit.setOnClickListener(this::submit);
        root.addView(submit);

        setContentView(root, new ViewGroup.LayoutParams(ToastUtils.dpToPx(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Stray touches outside cannot close the form and lose the typed input.
        setCanceledOnTouchOutside(false);
    }

    public FormDialog setOnSubmitListener(FormSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    private void submit(View v) {
        // Any empty field stops the submit here, so onSubmit only ever sees fully filled forms.
        if (formView.hasEmptyField()) {
            ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_form_empty"));
            return;
        }
        // Without a listener, a filled form is simply ignored.
        if (listener != null) {
            listener.onSubmit(v, formView);
        }
    }

    private void sendCaptcha(int type) {
        String phone = formView.getCaptchaPhone();
        // The phone number comes from the form widget; an empty value shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_phone_empty"));
            return;
        }
        new SendCaptchaRequest(getContext(), phone, type, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Both accepted and rejected requests end in a toast, and a rejection shows the
                // server's message.
                SimpleResponse result = SimpleResponse.parse(response);
                if (result.isSuccess()) {
                    ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_captcha_sent"));
                } else {
                    ToastUtils.showToast(getContext(), result.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_request_error"));
            }
        }).execute();
    }

    public interface FormSubmitListener {
        void onSubmit(View v, WidgetYYHFormView formView);
    }
}
