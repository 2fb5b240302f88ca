package com.selrovan.usersdk.manager;

import android.app.Activity;

public interface OnActivityResumedListener {
    void onActivityResumed(Activity activity, boolean isFirst);
}
