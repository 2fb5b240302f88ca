package com.selrovan.usersdk.manager;

import android.app.Activity;

public interface OnActivityPausedListener {
    void onActivityPaused(Activity activity, boolean noneLeft);
}
