package com.selrovan.usersdk.ui;

import android.support.v4.app.FragmentActivity;

import com.selrovan.usersdk.dialog.ProgressDialog2;
import com.selrovan.usersdk.utils.ResourceUtils;

/**
 * SDK 界面的基类：统一的加载框
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog2 progressDialog;

    public void showLoading() {
        showLoading(getString(ResourceUtils.getStringId(this, "yyh_text_progress_loading")));
    }

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
