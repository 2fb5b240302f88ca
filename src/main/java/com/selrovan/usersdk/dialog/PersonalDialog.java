/*
 * Shows a large tips dialog whose content text, when tapped, opens YYHMessageActivity at page 1
 * and then closes the dialog. The back key closes it, but taps outside do not.
 */
package com.selrovan.usersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrovan.usersdk.ui.YYHMessageActivity;
import com.selrovan.usersdk.utils.DisplayUtils;
import com.selrovan.usersdk.utils.ResourceUtils;

/**
 * Tips dialog; tapping its content opens the message page
 */
public class PersonalDialog extends Dialog {


    public PersonalDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "YYHDialogTheme"));

        // Both size fractions are 0.88 and are passed to DisplayUtils along with the context.
        addContentView(createView(), DisplayUtils.getLayoutParams(context, 0.88, 0.88));

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private View createView() {

        View view = LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(), "yyh_widget_personal_dialog"),
                null);

        TextView textview = view.findViewById(ResourceUtils.getViewId(getContext(), "yyh_dialog_content"));
        textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the context of the tapped view to open page 1 of the message screen before
                // the dialog is dismissed.
                YYHMessageActivity.startWithPage(v.getContext(), 1);
                dismiss();
            }
        });


        return view;
    }
}
