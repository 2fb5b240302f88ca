package com.selrovan.usersdk.manager;

import android.app.Activity;

public interface OnActivityStartedListener {
    void onActivityStarted(Activity activity, boolean isFirst);
}
