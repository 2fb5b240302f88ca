/*
 * Shows a fixed-size, cancelable dialog with two buttons. The positive button forwards the click
 * to the listener given through setClickListener and does not close the dialog; the negative
 * button only dismisses it.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;

public class PayCancelDialog extends Dialog {

    /**
     * Null until setClickListener is called; before that, a positive click does nothing.
     */
    private ButtonClickListener listener;

    public PayCancelDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));

        // The content size is set as 280 by 160 dp, converted to pixels for this context.
        int width = ToastUtils.dpToPx(context, 280);
        int height = ToastUtils.dpToPx(context, 160);
        addContentView(createView(), new ViewGroup.LayoutParams(width, height));
        // Back presses and taps outside also close the dialog, without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private View createView() {

        View view = LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(), "yyh_widget_pay_cancel_dialog"),
                null);

        Button positiveView = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_pay_cancel_positive_button"));
        Button negativeView = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_pay_cancel_negative_button"));

        positiveView.setOnClickListener(v -> onPositiveClick(v));
        negativeView.setOnClickListener(v -> onNegativeClick(v));
        return view;
    }

    /**
     * The dialog stays open, so the listener must call dismiss if it should close.
     */
    private void onPositiveClick(View v) {

        if (listener != null) {
            listener.onClick(v);
        }
    }

    private void onNegativeClick(View v) {
        dismiss();
    }

    public void setClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    // 设置监听回调
    public interface ButtonClickListener {
        void onClick(View view);
    }
}
