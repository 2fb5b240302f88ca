/*
 * Collects a real name and an ID number and posts them, with the stored ticket, through
 * RealNameAuthRequest. A successful answer with account data replaces the current account, closes
 * the dialog and tells the listener. Any other answer, or a network error, shows a toast and
 * leaves the dialog open for another try. The optional ForceAuthListener hears when the request
 * starts and ends, when it succeeds, and when the dialog is cancelled.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;

import request.RealNameAuthRequest;

/**
 * 实名认证对话框：填写姓名与身份证号，认证成功后更新当前账号
 */
public class ForceAuthDialog extends Dialog {

    private EditText nameEdit;
    private EditText idNumberEdit;
    /**
     * May stay null, and every use checks it first.
     */
    private ForceAuthListener listener;

    /**
     * @param force 强制认证时点击外部不能关闭
     */
    public ForceAuthDialog(Context context, boolean force) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));
        View view = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "yyh_dialog_force_auth"), null);
        nameEdit = view.findViewById(ResourceUtils.getViewId(context, "yyh_edit_auth_name"));
        idNumberEdit = view.findViewById(ResourceUtils.getViewId(context, "yyh_edit_auth_id_number"));
        view.findViewById(ResourceUtils.getViewId(context, "yyh_btn_auth_submit")).setOnClickListener(v -> submit());
        view.findViewById(ResourceUtils.getViewId(context, "yyh_btn_auth_cancel")).setOnClickListener(v -> cancel());
        setContentView(view);
        // The back key can always cancel; only the outside-touch rule depends on the force flag.
        setCancelable(true);
        setCanceledOnTouchOutside(!force);
        // Fires for the back key, an outside touch and the cancel button alike, since each of them
        // goes through cancel(); the dismiss() on success does not reach it.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * Can be set after construction, because the cancel listener reads this field only when it
     * fires.
     */
    public ForceAuthDialog setAuthListener(ForceAuthListener listener) {
        this.listener = listener;
        return this;
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idNumberEdit.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_auth_input_empty"));
            return;
        }
        if (listener != null) {
            // Paired with onRequestEnd in both callbacks below, so a progress display started here
            // is always closed.
            listener.onRequestStart();
        }
        new RealNameAuthRequest(getContext(), UserManager.getTicket(getContext()), name, idNumber, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onRequestEnd();
                }
                // Success needs a parsed response, a success flag and non-null data; a success
                // flag with null data still falls through to the failure toast.
                ApiResponse<Account> response = Account.parseResponse(result);
                if (response != null && response.isSuccess() && response.data != null) {
                    UserManager.setCurrentAccount(getContext(), response.data);
                    dismiss();
                    if (listener != null) {
                        listener.onAuthSuccess();
                    }
                } else {
                    // Shows the server message when there is one, otherwise the generic failure
                    // string.
                    ToastUtils.showToast(getContext(), response == null || TextUtils.isEmpty(response.getMessage())
                            ? getContext().getString(ResourceUtils.getStringId(getContext(), "yyh_toast_auth_failed"))
                            : response.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onRequestEnd();
                }
                // Network errors reuse the login screen's error text.
                ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "yyh_toast_login_network_error"));
            }
        }).execute();
    }

    /**
     * onRequestStart and onRequestEnd bracket the request, onAuthSuccess comes after the dialog is
     * dismissed, and onCancel comes only from cancelling.
     */
    public interface ForceAuthListener {
        void onAuthSuccess();

        void onRequestStart();

        void onRequestEnd();

        void onCancel();
    }
}
