/*
 * Registration page built on BaseFragment. After the same empty-field checks as the login page, it
 * sends RegisterRequest with BaseFragment's account callback, so a successful registration reaches
 * the host activity as a login. The host must implement RegisterListener.
 */
package com.selrovan.usersdk.fragment;

import android.view.View;
import android.widget.EditText;

import com.selrovan.usersdk.model.Account;

import request.RegisterRequest;

/**
 * 注册页：注册成功即登录
 */
public class RegisterFragment extends BaseFragment {

    private EditText accountEdit;
    private EditText passwordEdit;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected String getLayoutName() {
        return "yyh_fragment_register";
    }

    @Override
    protected void bindViews(View view) {
        accountEdit = (EditText) findView(view, "yyh_edit_register_account");
        passwordEdit = (EditText) findView(view, "yyh_edit_register_password");
        findView(view, "yyh_btn_register").setOnClickListener(v -> register());
        findView(view, "yyh_text_register_login").setOnClickListener(v -> getListener().onShowLogin());
    }

    private void register() {
        String userName = textOf(accountEdit);
        String password = textOf(passwordEdit);
        // Checks the account name first and stops at the first empty value, showing one toast.
        if (!checkInput(userName, "yyh_toast_input_account") || !checkInput(password, "yyh_toast_input_password")) {
            return;
        }
        showProgress();
        new RegisterRequest(getActivity(), userName, password, accountCallback()).execute();
    }

    @Override
    protected void onAccountLogin(Account account) {
        // Reached only through accountCallback, when the answer carries account data.
        getListener().onAccountLogin(account);
    }

    private RegisterListener getListener() {
        // Cast on each use; a host activity without RegisterListener fails here with a
        // ClassCastException.
        return (RegisterListener) getActivity();
    }

    public interface RegisterListener {
        void onAccountLogin(Account account);

        void onShowLogin();
    }
}
