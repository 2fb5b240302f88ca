/*
 * Builds one of three input layouts in code from a state number and reads the typed values back by
 * key. Every input is made by createField, which records it in fields under its key; the key also
 * selects the view id and hint string by resource name, so each key needs matching yyh_form_ and
 * yyh_hint_form_ resources. All getters go through text, so a getter for a key this state did not
 * create returns an empty string instead of failing.
 */
package com.selrovan.usersdk.widget;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selrovan.usersdk.utils.ResourceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单视图, 按 state 生成所需的输入框
 * state: 1 绑定手机, 2 绑定新手机, 3 验证旧手机, 4 修改密码, 5 设置密码
 */
public class WidgetYYHFormView extends LinearLayout {
    private static final int PHONE = InputType.TYPE_CLASS_PHONE;
    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /**
     * Insertion order matches on-screen order, so hasEmptyField checks the inputs from top to
     * bottom.
     */
    private final Map<String, EditText> fields = new LinkedHashMap<>();
    private Button captchaButton;
    /**
     * Key of the phone field that receives the captcha; it stays null when the state has no
     * captcha row.
     */
    private String captchaPhoneKey;

    public WidgetYYHFormView(Context context, int state) {
        super(context);
        setOrientation(VERTICAL);
        // States 1 to 3 differ only in the phone key: 1 uses phone, 2 uses new_phone and 3 uses
        // old_phone.
        if (state == 1 || state == 2 || state == 3) {
            captchaPhoneKey = state == 1 ? "phone" : state == 2 ? "new_phone" : "old_phone";
            addView(createField(captchaPhoneKey, PHONE));
            LinearLayout captchaRow = new LinearLayout(context);
            // Width 0 with weight 1 lets the captcha field take all the row width that the button
            // leaves.
            captchaRow.addView(createField("captcha", InputType.TYPE_CLASS_NUMBER),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            captchaButton = new Button(context);
            captchaButton.setId(ResourceUtils.getViewId(context, "yyh_btn_form_send_captcha"));
            captchaButton.setText(ResourceUtils.getStringId(context, "yyh_text_send_captcha"));
            captchaRow.addView(captchaButton);
            addView(captchaRow);
        } else if (state == 4) {
            addView(createField("old_password", PASSWORD));
            addView(createField("new_password", PASSWORD));
        } else {
            // Every state other than 1 to 4, not only 5, gets this single password field.
            addView(createField("password", PASSWORD));
        }
    }

    private EditText createField(String key, int inputType) {
        EditText field = new EditText(getContext());
        field.setId(ResourceUtils.getViewId(getContext(), "yyh_form_" + key));
        field.setHint(ResourceUtils.getStringId(getContext(), "yyh_hint_form_" + key));
        field.setInputType(inputType);
        field.setSingleLine();
        fields.put(key, field);
        return field;
    }

    private String text(String key) {
        EditText field = fields.get(key);
        // The text is trimmed, so input of only spaces reads as empty and makes hasEmptyField
        // return true.
        return field == null ? "" : field.getText().toString().trim();
    }

    /** 是否有未填写的输入框 */
    public boolean hasEmptyField() {
        for (String key : fields.keySet()) {
            if (text(key).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** 获取验证码按钮, 不需要验证码时为 null */
    public Button getCaptchaButton() {
        return captchaButton;
    }

    /** 接收验证码的手机号 */
    public String getCaptchaPhone() {
        return captchaPhoneKey == null ? "" : text(captchaPhoneKey);
    }

    public String getOldPhone() {
        return text("old_phone");
    }

    public String getCaptcha() {
        return text("captcha");
    }

    public String getPhone() {
        return text("phone");
    }

    public String getNewPhone() {
        return text("new_phone");
    }

    public String getOldPassword() {
        return text("old_password");
    }

    public String getNewPassword() {
        return text("new_password");
    }

    public String getPassword() {
        return text("password");
    }
}
