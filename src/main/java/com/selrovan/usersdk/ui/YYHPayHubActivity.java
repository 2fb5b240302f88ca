/*
 * Shows one in-app purchase: the item name, its price and any discount, the user's bean balance,
 * and three payment choices. Order data arrives through createIntent and is read back by
 * parseIntent in onCreate, which closes the screen if the data or login is missing. The two
 * external choices first create a signed server order in createOrder and then hand its id and
 * token to PayConfig.pay through startPay. The bean choice charges in one request through
 * startBeanPay. Success, or the user confirming a cancel, is reported through
 * ChargeUtils.notifyPayResult before the activity finishes, and every outcome is logged with a
 * numeric code through PayReporter.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.pay.PayCallback;
import com.selrovan.pay.PayChannel;
import com.selrovan.pay.PayConfig;
import com.selrovan.pay.PayOrder;
import com.selrovan.pay.PayResult;
import com.selrovan.usersdk.dialog.PayCancelDialog;
import com.selrovan.usersdk.dialog.ProgressDialog2;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.ConsumePayResponse;
import com.selrovan.usersdk.model.CreateOrderResponse;
import com.selrovan.usersdk.model.WaresInfo;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ChargeUtils;
import com.selrovan.usersdk.utils.DisplayUtils;
import com.selrovan.usersdk.utils.Logger;
import com.selrovan.usersdk.utils.PayReporter;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;
import com.selrovan.usersdk.widget.PayTypeItemView;
import com.yyh.sdk.ChargeResultCallback;
import com.yyh.sdk.YYHSDKAPI;

import request.BalanceRequest;
import request.ConsumePayRequest;
import request.CreateOrderRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.GeneralSecurityException;
import java.util.Locale;

import org.json.JSONException;

public class YYHPayHubActivity extends Activity {

    private static final String TAG = "YYHPayHubActivity";
    /**
     * The four order values travel inside one nested Bundle stored under WARES_INFO_KEY, so
     * createIntent and parseIntent must use the same key constants.
     */
    private static final String ORDER_INFO_KEY = "EXTRA_PARCELABLE_ORDER_INFO";
    private static final String CP_ORDER_ID_KEY = "EXTRA_STRING_CP_ORDER_ID";
    private static final String CP_PRIVATE_INFO_KEY = "EXTRA_STRING_CP_PRIVATE_INFO";
    private static final String CP_NOTIFY_URL_KEY = "EXTRA_STRING_CP_NOTIFY_URL";
    private static final String WARES_INFO_KEY = "BUNDLE_WARES_INFO";

    /**
     * Set only by parseIntent; the later methods read waresInfo and cpOrderId without null checks
     * because onCreate finishes the activity whenever parsing fails.
     */
    private WaresInfo waresInfo;
    private String cpOrderId;
    private String cpPrivateInfo;
    private String cpNotifyUrl;
    /**
     * Created lazily on the first back press and then reused, so its click listener is attached
     * only once.
     */
    private PayCancelDialog exitDialog;

    /**
     * Throws IllegalArgumentException for a null waresInfo; the three cp strings may be null here,
     * although parseIntent later rejects an empty cpOrderId.
     */
    public static Intent createIntent(Context context, WaresInfo waresInfo,
                                      String cpOrderId, String cpPrivateInfo, String cpNotifyUrl) {
        Intent intent = new Intent(context, YYHPayHubActivity.class);
        if (waresInfo == null) {
            throw new IllegalArgumentException("waresInfo is null");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(ORDER_INFO_KEY, waresInfo);
        bundle.putString(CP_ORDER_ID_KEY, cpOrderId);
        bundle.putString(CP_PRIVATE_INFO_KEY, cpPrivateInfo);
        bundle.putString(CP_NOTIFY_URL_KEY, cpNotifyUrl);
        intent.putExtra(WARES_INFO_KEY, bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // A second back press while the confirm dialog is open only closes it; the screen stays
        // open and nothing is reported.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            if (exitDialog == null) {
                exitDialog = new PayCancelDialog(this);
                exitDialog.setClickListener(new PayCancelDialog.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code 2 with the localized cancel text tells the caller the payment was
                        // abandoned, and this is sent before finish so the result is delivered
                        // even as the screen closes.
                        ChargeUtils.notifyPayResult(2,
                                getString(ResourceUtils.getStringId(YYHPayHubActivity.this, "yyh_text_pay_cancel")));
                        exitDialog.dismiss();
                        finish();
                    }
                });
            }
            exitDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs before any window setup, so a bad intent closes the screen without building
        // views or sending the balance request.
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }

        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Init Orientation
        DisplayUtils.setOrientation(this, YYHSDKAPI.cpInfo.orientation);

        // Init view
        int layoutId = YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                ? ResourceUtils.getLayoutId(this, "yyh_pay_hub_layout_v")
                : ResourceUtils.getLayoutId(this, "yyh_pay_hub_layout_h");
        // Only SENSOR_PORTRAIT selects the vertical layout; every other orientation value gets the
        // horizontal one, and both layouts must contain the same view ids.
        setContentView(layoutId);

        // These calls look up views by id, so they must run after setContentView.
        showBeanBalance(UserManager.getCurrentAccount().userName);
        showWaresInfo();
        initPayTypes();

        findViewById(ResourceUtils.getViewId(this, "yyh_layout_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    /**
     * Returns false when the nested bundle is missing, the wares are null, cpOrderId is null or
     * empty, or no user is logged in; the private info and notify URL may still be null.
     */
    private boolean parseIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra(WARES_INFO_KEY);
        if (bundle == null) {
            return false;
        }
        waresInfo = bundle.getParcelable(ORDER_INFO_KEY);
        cpOrderId = bundle.getString(CP_ORDER_ID_KEY);
        cpPrivateInfo = bundle.getString(CP_PRIVATE_INFO_KEY);
        cpNotifyUrl = bundle.getString(CP_NOTIFY_URL_KEY);
        return waresInfo != null
                && !TextUtils.isEmpty(cpOrderId)
                && UserManager.isLoggedIn();
    }

    /**
     * 商品信息
     */
    private void showWaresInfo() {
        TextView waresName = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_wares_name"));
        TextView actualPayment = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_wares_payable"));
        TextView totalPrice = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_wares_price"));
        TextView thruPrice = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_wares_thru_price"));
        TextView discount = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_wares_discount"));

        // 设置中划线
        thruPrice.setPaintFlags(thruPrice.getPaintFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);

        // 设置商品名称
        waresName.setText(waresInfo.name);

        // Prices are held in hundredths, so a price of 1999 is shown as 19.99, with HALF_EVEN
        // applied at two decimal places.
        BigDecimal total = BigDecimal.valueOf(waresInfo.price);
        String totalStr = total.divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).toString();

        // A discountPrice of zero or less means no discount, and the plain branch below hides both
        // the strike-through price and the discount label.
        if (waresInfo.discountPrice > 0) {
            // 打折后的价格
            BigDecimal actual = BigDecimal.valueOf(waresInfo.discountPrice);
            String actualStr = actual.divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).toString();

            // 折扣 = 打折后价格 / 原先价格，以十分之一为一折
            double disCount = (float) waresInfo.discountPrice / waresInfo.price * 10;
            // Example: price 1000 and discountPrice 800 give 0.8 × 10 = 8, which is rounded to two
            // places and shown as "8.0折".
            BigDecimal decimal = new BigDecimal(disCount);
            disCount = decimal.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            // A very small ratio that rounds to 0.00 hides the label instead of showing a zero
            // discount.
            if (disCount > 0) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(disCount + "折");
            } else {
                discount.setVisibility(View.GONE);
            }
            thruPrice.setVisibility(View.VISIBLE);
            thruPrice.setText(getString(ResourceUtils.getStringId(this, "yyh_text_pay_hub_amount"), totalStr));
            // With a discount, both the payable line and the total line show the discounted
            // amount, while the original price appears only as the struck-through text.
            actualPayment.setText(getString(ResourceUtils
                    .getStringId(this, "yyh_text_pay_hub_amount"), actualStr));

            // 没有使用SpannableString进行样式处理
            totalPrice.setText(getString(ResourceUtils
                    .getStringId(this, "yyh_text_pay_hub_amount"), actualStr));
        } else {
            discount.setVisibility(View.GONE);
            thruPrice.setVisibility(View.GONE);

            actualPayment.setText(getString(ResourceUtils
                    .getStringId(this, "yyh_text_pay_hub_amount"), totalStr));
            // 没有使用SpannableString进行样式处理
            totalPrice.setText(getString(ResourceUtils
                    .getStringId(this, "yyh_text_pay_hub_amount"), totalStr));
        }
    }

    /**
     * Binds the recharge button and then fetches the balance asynchronously; a failed request only
     * logs, so the balance view keeps whatever text it had.
     */
    private void showBeanBalance(String name) {
        final TextView balanceView = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_bean_count"));

        TextView charge = findViewById(
                ResourceUtils.getViewId(this, "yyh_text_payHub_bean_charge"));
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeUtils.startCharge(YYHPayHubActivity.this, new ChargeResultCallback() {
                    @Override
                    public void onChargeSuccess() {
                        // After a successful recharge the whole method runs again, which fetches a
                        // fresh balance and binds a new listener that replaces the old one.
                        showBeanBalance(UserManager.getCurrentAccount().userName);
                        ToastUtils.showToast(YYHPayHubActivity.this, "充值成功");
                    }
                });
            }
        });

        BalanceRequest request = new BalanceRequest(
                this, name, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                Logger.d(TAG, "GetPayBalance Error -> " + e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                ApiResponse<Double> response = null;
                try {
                    // A JSON parse error leaves response null, so the balance view is not updated.
                    response = ApiResponse.parse(result, 0d);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response != null && response.isSuccess()) {
                    double data = response.data;
                    // The balance goes through two-decimal formatting and back to a double, so
                    // 3.456 is shown as 3.46 and a whole 5 is shown as 5.0.
                    String tmp = String.format(Locale.US, "%.2f", data);
                    data = Double.parseDouble(tmp);
                    balanceView.setText(data + "应用豆");
                }

            }
        });
        request.execute();
    }

    private void initPayTypes() {
        TextView center = findViewById(ResourceUtils.getViewId(this, "yyh_text_payHub_server_center"));
        final LinearLayout payWaysLayout = findViewById(
                ResourceUtils.getViewId(this, "yyh_linear_payHub_pay_type_layout"));
        // Clearing the container first means a repeated call does not add duplicate payment items.
        payWaysLayout.removeAllViews();
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYHWebActivity.start(YYHPayHubActivity.this,
                        "http://huodong.paycenter.example/backend-web/payServiceCentre/info", "服务中心");
            }
        });

        PayTypeItemView alipay = new PayTypeItemView(this);
        alipay.setIcon(ResourceUtils.getDrawableId(this, "yyh_paytype_alipay"));
        alipay.setTitle("支付宝支付");
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three items share one throttle, so a click on any item within 1.5 seconds of
                // the last accepted click on any item is ignored.
                if (isRepeatClick()) {
                    Logger.d(TAG, "频繁操作");
                    return;
                }
                createOrder("ALIPAY_MOBILE");
            }
        });
        PayTypeItemView wechat = new PayTypeItemView(this);
        wechat.setIcon(ResourceUtils.getDrawableId(this, "yyh_paytype_wechat"));
        wechat.setTitle("微信支付");
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRepeatClick()) {
                    Logger.d(TAG, "频繁操作");
                    return;
                }
                // The package check runs before any order is created, so without the app installed
                // nothing is sent to the server.
                if (!isWechatInstalled()) {
                    ToastUtils.showToast(YYHPayHubActivity.this, "请安装最新版微信客户端");
                    return;
                }
                createOrder("WX_MWEB");
            }
        });
        PayTypeItemView bean = new PayTypeItemView(this);
        bean.setIcon(ResourceUtils.getDrawableId(this, "yyh_paytype_bean"));
        bean.setTitle("应用豆支付");
        bean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRepeatClick()) {
                    Logger.d(TAG, "频繁操作");
                    return;
                }
                startBeanPay();
            }
        });

        payWaysLayout.addView(alipay);
        payWaysLayout.addView(wechat);
        payWaysLayout.addView(bean);
    }

    /**
     * 创建订单
     */
    private void createOrder(final String payChannel) {
        // Report codes for this flow: 3010 for an order created and handed to payment, 3011 for a
        // signing failure, 3012 for a network error, 3013 for an API failure or unparsable reply,
        // and 3014 for a failed signature check; the progress dialog is dismissed on every path.
        final ProgressDialog2 progressDialog = new ProgressDialog2(this);
        progressDialog.setMessage("正在检查支付环境...");
        progressDialog.show();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(YYHPayHubActivity.this, "下单失败:网络异常");
                Logger.d(TAG, "CreateOrder Error -> " + e.getMessage());
                PayReporter.report(YYHPayHubActivity.this, 3012,
                        waresInfo.toString() + "&payChannel=" + payChannel);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                ApiResponse<CreateOrderResponse> response = CreateOrderResponse.parse(result);
                int code;
                String msg;
                if (response != null && response.isSuccess()) {
                    if (response.data.isVerified()) {
                        // "WX_MWEB" maps to the H5 channel; any other string, here only
                        // "ALIPAY_MOBILE", maps to ALIPAY_CHANNEL.
                        startPay(payChannel.equals("WX_MWEB")
                                ? PayChannel.WECHAT_H5_CHANNEL : PayChannel.ALIPAY_CHANNEL,
                                response.data.orderId, response.data.orderToken
                        );
                        msg = waresInfo.toString() + "&payChannel=" + payChannel;
                        PayReporter.report(YYHPayHubActivity.this, 3010, msg);
                        progressDialog.dismiss();
                        return;
                    }
                    msg = "下单失败:验签失败";
                    code = 3014;
                    ToastUtils.showToast(YYHPayHubActivity.this, msg);
                } else {
                    // The toast shows "api异常" when there is no parsed response, while the log
                    // shows "response is null".
                    msg = (response == null) ? "api异常" : response.getMessage();
                    ToastUtils.showToast(YYHPayHubActivity.this, "下单失败:" + msg);
                    if (response == null) {
                        msg = "response is null";
                    } else {
                        msg = response.getMessage();
                    }
                    Logger.d(TAG, "CreateOrder Error -> " + msg);
                    code = 3013;
                }
                PayReporter.report(YYHPayHubActivity.this, code,
                        waresInfo.toString() + "&payChannel=" + payChannel);
                progressDialog.dismiss();
            }
        };
        CreateOrderRequest request;
        try {
            // Building the request can fail while signing; in that case no request is sent and the
            // error is reported with code 3011.
            request = new CreateOrderRequest(this, UserManager.getCurrentAccount().userName,
                    waresInfo, cpOrderId, cpPrivateInfo, cpNotifyUrl, payChannel, callback);
            request.execute();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            ToastUtils.showToast(YYHPayHubActivity.this, "下单失败:签名异常");
            PayReporter.report(YYHPayHubActivity.this, 3011,
                    waresInfo.toString() + "&payChannel=" + payChannel);
            progressDialog.dismiss();
            return;
        }
    }

    /**
     * 应用豆支付
     */
    private void startBeanPay() {
        // Charges the order directly against the bean balance, with report codes 4010 to 4014 that
        // mirror those in createOrder: success, signing failure, network error, API failure and
        // failed signature check.
        final ProgressDialog2 progressDialog = new ProgressDialog2(this);
        progressDialog.setMessage("正在支付...");
        progressDialog.show();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(YYHPayHubActivity.this, "支付失败:网络异常");
                Logger.d(TAG, "ConsumePayBean Error -> " + e.getMessage());
                PayReporter.report(YYHPayHubActivity.this, 4012,
                        waresInfo.toString());
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                ApiResponse<ConsumePayResponse> response = ConsumePayResponse.parse(result);
                int code;
                String msg;
                if (response != null && response.isSuccess()) {
                    if (response.data.isVerified()) {
                        msg = getString(ResourceUtils.getStringId(YYHPayHubActivity.this, "yyh_text_pay_success"));
                        // Code 0 reports success to the caller; finish is called before the dialog
                        // is dismissed a few lines below.
                        ChargeUtils.notifyPayResult(0, msg);
                        PayReporter.report(YYHPayHubActivity.this, 4010,
                                waresInfo.toString());
                        finish();
                    } else {
                        msg = "支付失败:验签失败";
                        code = 4014;
                        ToastUtils.showToast(YYHPayHubActivity.this, msg);
                        PayReporter.report(YYHPayHubActivity.this, code, waresInfo.toString());
                    }
                } else {
                    // The server's message is shown when it is present; a null response or an
                    // empty message falls back to the generic API error text.
                    msg = (response != null && !TextUtils.isEmpty(response.getMessage()))
                            ? response.getMessage() : "支付失败:api异常";
                    ToastUtils.showToast(YYHPayHubActivity.this, msg);
                    code = 4013;
                    PayReporter.report(YYHPayHubActivity.this, code, waresInfo.toString());
                }
                progressDialog.dismiss();

            }
        };
        try {
            new ConsumePayRequest(this, UserManager.getCurrentAccount().userName,
                    waresInfo, cpOrderId, cpPrivateInfo, cpNotifyUrl, callback).execute();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            ToastUtils.showToast(YYHPayHubActivity.this, "支付失败:签名异常");
            PayReporter.report(YYHPayHubActivity.this, 4011,
                    waresInfo.toString());
            progressDialog.dismiss();
            return;
        }
    }

    /**
     * 启动支付
     */
    private void startPay(PayChannel payChannel, String orderId, String orderToken) {
        // Every result code is reported together with the order id; only 1001 counts as success,
        // and any other code shows its message and leaves the screen open so the user can pay
        // again.
        PayOrder order = new PayOrder(orderId, orderToken);
        PayConfig.pay(this, payChannel, order, new PayCallback() {
            @Override
            public void onResult(PayResult payResult) {
                PayReporter.report(YYHPayHubActivity.this, payResult.getCode(), "orderId=" + payResult.getOrderId());
                if (payResult.getCode() == 1001) {
                    String msg = getString(ResourceUtils.getStringId(YYHPayHubActivity.this, "yyh_text_pay_success"));
                    ChargeUtils.notifyPayResult(0, msg);
                    finish();
                } else {
                    ToastUtils.showToast(YYHPayHubActivity.this, payResult.getMessage());
                }
            }
        });
    }

    /**
     * Static, so the throttle time survives across instances of this activity as well as across
     * the three payment items.
     */
    private static long lastClickTime;

    /**
     * 防重复点击
     */
    private boolean isRepeatClick() {
        // The first click ever is always accepted; after that a click counts as a repeat if it
        // falls within 1500 ms of the last accepted click, and repeats do not move that time
        // forward.
        long cur = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = cur;
            return false;
        }
        // The absolute value lets a clock that moved backwards still measure as an interval
        // instead of a negative number.
        long interval = Math.abs(cur - lastClickTime);
        if (interval > 1500) {
            lastClickTime = cur;
            return false;
        }
        return true;
    }

    /**
     * 微信是否安装
     */
    private boolean isWechatInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is not installed, so
        // reaching the return true means it is present.
        try {
            String pkgName = "com.tencent.mm";
            getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
