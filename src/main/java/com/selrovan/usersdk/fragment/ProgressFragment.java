/*
 * Gives fragments one progress dialog, created on first use and reused afterwards. Both show
 * methods set the message and then show the dialog, and onDestroy hides it, so it does not outlive
 * the fragment.
 */
package com.selrovan.usersdk.fragment;

import android.support.v4.app.Fragment;
import com.selrovan.usersdk.dialog.ProgressDialog2;
import com.selrovan.usersdk.utils.ResourceUtils;

public abstract class ProgressFragment extends Fragment {
    private ProgressDialog2 progressDialog;

    protected void showProgressMessage(String message) {
        // Created from getActivity(), so this must run while the fragment is attached.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(getActivity());
        }
        // The loading text is looked up by resource name at call time.
        progressDialog.setMessage(getString(ResourceUtils.getStringId(getActivity(), "yyh_text_progress_loading")));
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay on screen after the
        // fragment is gone.
        hideProgress();
        super.onDestroy();
    }
}
