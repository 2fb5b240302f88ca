/*
 * Builds a clickable horizontal row entirely in code, with no layout resource: a 32 dp square
 * icon, then a title padded 8 dp from it, both vertically centered inside 8 dp padding. Callers
 * fill the row through setIcon and setTitle.
 */
package com.selrovan.usersdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.usersdk.utils.ToastUtils;

/**
 * 支付方式条目：图标 + 名称
 */
public class PayTypeItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;

    public PayTypeItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ToastUtils.dpToPx(context, 8);
        setPadding(pad, pad, pad, pad);
        // Clickable, so the whole row takes taps and not only its children.
        setClickable(true);
        iconView = new ImageView(context);
        int size = ToastUtils.dpToPx(context, 32);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setPadding(pad, 0, 0, 0);
        addView(titleView);
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
