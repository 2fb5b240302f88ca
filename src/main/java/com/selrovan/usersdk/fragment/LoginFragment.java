/*
 * Username-and-password login page built on BaseFragment. The hosting activity must implement
 * LoginListener, because clicks and a successful login are forwarded to it by casting
 * getActivity(). The account field is prefilled from SessionUtils, and the typed name is cached
 * there again when the view is torn down while the activity stays open.
 */
package com.selrovan.usersdk.fragment;

import android.view.View;
import android.widget.EditText;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.utils.SessionUtils;

import request.PasswordLoginRequest;

/**
 * 账号密码登录页
 */
public class LoginFragment extends BaseFragment {

    private EditText accountEdit;
    private EditText passwordEdit;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected String getLayoutName() {
        return "yyh_fragment_login";
    }

    @Override
    protected void bindViews(View view) {
        accountEdit = (EditText) findView(view, "yyh_edit_login_account");
        passwordEdit = (EditText) findView(view, "yyh_edit_login_password");
        // Runs on every view creation, so the field is refilled each time the page comes back.
        accountEdit.setText(SessionUtils.getLoginName(getActivity()));
        findView(view, "yyh_btn_login").setOnClickListener(v -> login());
        findView(view, "yyh_text_login_register").setOnClickListener(v -> getListener().onShowRegister());
        findView(view, "yyh_layout_login_close").setOnClickListener(v -> getListener().onCloseLogin());
    }

    private void login() {
        String userName = textOf(accountEdit);
        String password = textOf(passwordEdit);
        // Stops at the first empty value so only one toast shows; the password is checked only
        // once the account name is filled.
        if (!checkInput(userName, "yyh_toast_input_account") || !checkInput(password, "yyh_toast_input_password")) {
            return;
        }
        showProgress();
        new PasswordLoginRequest(getActivity(), userName, password, accountCallback()).execute();
    }

    @Override
    public void onDestroyView() {
        // 切到注册页时暂存已输入的账号，回来时预填
        if (!getActivity().isFinishing()) {
            SessionUtils.cacheLoginInput(getActivity(), textOf(accountEdit));
        }
        super.onDestroyView();
    }

    @Override
    protected void onAccountLogin(Account account) {
        getListener().onAccountLogin(account);
    }

    private LoginListener getListener() {
        // A host activity that does not implement LoginListener fails with a ClassCastException
        // here.
        return (LoginListener) getActivity();
    }

    public interface LoginListener {
        void onAccountLogin(Account account);

        void onShowRegister();

        void onCloseLogin();

        void onRetrievePasswordSuccess();
    }
}
