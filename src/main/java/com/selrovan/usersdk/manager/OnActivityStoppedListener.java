package com.selrovan.usersdk.manager;

import android.app.Activity;

public interface OnActivityStoppedListener {
    void onActivityStopped(Activity activity, boolean noneLeft);
}
