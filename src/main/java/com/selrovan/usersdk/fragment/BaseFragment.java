/*
 * Template for login-window pages. onCreateView inflates the layout named by getLayoutName and
 * hands the root to bindViews, where subclasses find views and wire clicks. Subclasses check input
 * with checkInput, show progress, and pass accountCallback() to their request. That callback hides
 * the progress and calls onAccountLogin only for a successful answer that carries an account.
 */
package com.selrovan.usersdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;

/**
 * 登录窗口的页面：按名字加载布局，账号应答统一处理
 */
public abstract class BaseFragment extends ProgressFragment {

    protected abstract String getLayoutName();

    protected abstract void bindViews(View view);

    /** 服务器返回账号成功后调用 */
    protected abstract void onAccountLogin(Account account);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at run time, so each subclass only supplies a resource
        // name.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), getLayoutName()), container, false);
        bindViews(view);
        return view;
    }

    /**
     * The same name-based id lookup, applied to views inside the inflated root.
     */
    protected View findView(View root, String name) {
        return root.findViewById(ResourceUtils.getViewId(getActivity(), name));
    }

    /**
     * Trimmed, so an entry of only spaces reads as empty in checkInput.
     */
    protected static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** 输入为空时提示并返回 false */
    protected boolean checkInput(String value, String toastName) {
        if (TextUtils.isEmpty(value)) {
            ToastUtils.showToast(getActivity(), ResourceUtils.getStringId(getActivity(), toastName));
            return false;
        }
        return true;
    }

    /** 应答为账号信息的请求回调：成功则登录，失败提示服务器消息并停留在本页 */
    protected HttpCallback accountCallback() {
        return new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden before the detached check, so the progress is cleared even when the page
                // is already gone.
                hideProgress();
                // The page may have left its activity while the request ran; in that case no toast
                // or login is attempted.
                if (getActivity() == null) {
                    return;
                }
                ApiResponse<Account> response = Account.parseResponse(result);
                if (response != null && response.isSuccess() && response.data != null) {
                    onAccountLogin(response.data);
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.showToast(getActivity(), response.getMessage());
                } else {
                    ToastUtils.showToast(getActivity(), ResourceUtils.getStringId(getActivity(), "yyh_message_login_failed"));
                }
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), ResourceUtils.getStringId(getActivity(), "yyh_toast_login_network_error"));
                }
            }
        };
    }
}
