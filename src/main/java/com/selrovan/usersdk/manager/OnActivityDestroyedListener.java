package com.selrovan.usersdk.manager;

import android.app.Activity;

public interface OnActivityDestroyedListener {
    void onActivityDestroyed(Activity activity, boolean noneLeft);
}
