// Stand-in: part of the vendor-server stand-in (the vendor's pay server). Serves the SDK's /pay/... and
// /report/... calls: bean balance, bean pay, channel orders, bean recharge and event reports. Requests
// of the app are checked against its RSA public key; answers are signed with md5(... + appKey).
package vendorstub;

import com.selrovan.pay.PayConfig;
import com.selrovan.pay.PayOrder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class PayApi {
    private final VendorServer server;
    /** orderId -> {userName, orderToken, amountFen, "recharge"|"wares", ""|"paid"|"credited", waresName} */
    private final Map<String, String[]> orders = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private int nextOrder = 1;
    private boolean tamperNext;

    public PayApi(VendorServer server) {
        this.server = server;
        server.handle("/pay/balance", p -> acct(p).beans);
        server.handle("/pay/consume", this::consume);
        server.handle("/pay/order/create", p -> {
            verify(p);
            acct(p);
            return order(p, "wares");
        });
        server.handle("/pay/recharge/create", p -> {
            acct(p);
            return order(p, "recharge");
        });
        server.handle("/pay/recharge/confirm", this::confirmRecharge);
        PayConfig.setMerchantServer(this::channelPaid);
        server.handle("/report/event", p -> {
            synchronized (this) {
                reports.add(p.get("userName") + "|" + p.get("code") + "|" + p.get("msg"));
            }
            return null;
        });
    }

    /** For tests: adds beans to an account. */
    public synchronized void giveBeans(String userName, double beans) {
        server.account(userName).beans += beans;
    }

    /** For tests: the next order answer carries a wrong signature. */
    public synchronized void tamperNextOrder() {
        tamperNext = true;
    }

    /** Reported events as "userName|code|msg". */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized Object consume(Map<String, String> p) throws Exception {
        verify(p);
        VendorServer.Acct a = acct(p);
        long amount = amount(p);
        long beansFen = Math.round(a.beans * 100);
        if (beansFen < amount) {
            throw new VendorServer.ApiError(2002, "应用豆余额不足");
        }
        a.beans = (beansFen - amount) / 100.0;
        server.messages.addRecord(a.userName, "payment", p.get("waresName"), amount);
        String orderId = "B" + nextOrder++;
        return new JSONObject().put("orderId", orderId).put("amount", amount)
                .put("sign", md5(orderId + amount + server.appKey));
    }

    private synchronized Object order(Map<String, String> p, String kind) throws Exception {
        long amount = amount(p);
        String orderId = "P" + nextOrder++;
        String token = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, new String[]{p.get("userName"), token, String.valueOf(amount), kind, "", p.get("waresName")});
        String sign = md5(orderId + token + server.appKey);
        if (tamperNext) {
            tamperNext = false;
            sign = md5(sign);
        }
        return new JSONObject().put("orderId", orderId).put("orderToken", token).put("sign", sign);
    }

    private synchronized Object confirmRecharge(Map<String, String> p) throws Exception {
        String[] o = orders.get(p.get("orderId"));
        if (o == null || !o[0].equals(p.get("userName")) || !o[1].equals(p.get("orderToken"))
                || !o[3].equals("recharge") || o[4].equals("credited")) {
            throw new VendorServer.ApiError(2004, "订单无效");
        }
        if (o[4].isEmpty()) {
            throw new VendorServer.ApiError(2006, "订单未支付");
        }
        o[4] = "credited";
        long amount = Long.parseLong(o[2]);
        acct(p).beans += amount / 100.0;
        server.messages.addRecord(o[0], "income", "应用豆充值", amount);
        return null;
    }

    /** The pay channel's notice: the order is paid; a ware order gets its payment record. */
    private synchronized void channelPaid(PayOrder order) {
        String[] o = orders.get(order.orderId);
        if (o == null || !o[1].equals(order.orderToken) || !o[4].isEmpty()) {
            return;
        }
        o[4] = "paid";
        if (o[3].equals("wares")) {
            server.messages.addRecord(o[0], "payment", o[5], Long.parseLong(o[2]));
        }
    }

    private VendorServer.Acct acct(Map<String, String> p) throws VendorServer.ApiError {
        VendorServer.Acct a = server.account(p.get("userName"));
        if (a == null) {
            throw new VendorServer.ApiError(2001, "账号不存在");
        }
        return a;
    }

    private static long amount(Map<String, String> p) throws VendorServer.ApiError {
        try {
            long amount = Long.parseLong(p.get("amount"));
            if (amount > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new VendorServer.ApiError(2005, "金额无效");
    }

    /** SHA256withRSA over the params sorted by name (k=v&...), without sign and appId. */
    private void verify(Map<String, String> p) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        sorted.remove("appId");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getMimeDecoder().decode(server.publicKey))));
        s.update(text.toString().getBytes(StandardCharsets.UTF_8));
        boolean ok;
        try {
            ok = sign != null && s.verify(Base64.getDecoder().decode(sign));
        } catch (IllegalArgumentException | java.security.SignatureException e) {
            ok = false;
        }
        if (!ok) {
            throw new VendorServer.ApiError(2003, "签名错误");
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
