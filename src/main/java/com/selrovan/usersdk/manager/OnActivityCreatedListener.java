package com.selrovan.usersdk.manager;

import android.app.Activity;
import android.os.Bundle;

public interface OnActivityCreatedListener {
    void onActivityCreated(Activity activity, Bundle savedInstanceState, boolean isFirst);
}
