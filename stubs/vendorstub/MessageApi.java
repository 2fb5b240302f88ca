// Stand-in for the vendor's message service (CP notifications, private letters, unread counts) and the
// pay center's bill records list (https://huodong.paycenter.example/backend-web/payOrder/list). In memory.
package vendorstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageApi {

    private static final String RECORD_KEY = "SECRET_KEY_PLACEHOLDER";

    private final List<String[]> messages = new ArrayList<>(); // userName, type, title, content, link, time, read
    private final List<String[]> records = new ArrayList<>();  // userName, type, title, amountFen, time

    public MessageApi(VendorServer server) {
        server.handle("/message/list", p -> list(server.byTicket(p.get("ticket")).userName, p.get("type")));
        server.handle("/message/unread", p -> unread(server.byTicket(p.get("ticket")).userName));
        server.handleTls("/backend-web/payOrder/list", this::recordList);
    }

    public void addMessage(String userName, int type, String title, String content) {
        addMessage(userName, type, title, content, null);
    }

    /** A CP notification (type 1001) with a link; the latest unread one is offered as the login dialog. */
    public synchronized void addMessage(String userName, int type, String title, String content, String link) {
        messages.add(new String[]{userName, String.valueOf(type), title, content, link, now(), "0"});
    }

    public synchronized void addRecord(String userName, String type, String title, long amountFen) {
        records.add(new String[]{userName, type, title, String.valueOf(amountFen), now()});
    }

    // 列表按时间倒序，读取后标记为已读
    private synchronized JSONArray list(String userName, String type) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            String[] m = messages.get(i);
            if (m[0].equals(userName) && m[1].equals(type)) {
                array.put(new JSONObject().put("title", m[2]).put("content", m[3]).put("time", m[5]));
                m[6] = "1";
            }
        }
        return array;
    }

    private synchronized JSONObject unread(String userName) throws Exception {
        int notify = 0, letter = 0;
        JSONObject notification = null;
        for (String[] m : messages) {
            if (!m[0].equals(userName) || m[6].equals("1")) {
                continue;
            }
            if (m[1].equals("1001")) {
                notify++;
                notification = new JSONObject().put("title", m[2]).put("content", m[3]).put("link", m[4] == null ? "" : m[4]);
            } else if (m[1].equals("1002")) {
                letter++;
            }
        }
        return new JSONObject().put("notifyCount", notify).put("letterCount", letter)
                .put("notification", notification == null ? JSONObject.NULL : notification);
    }

    private synchronized JSONArray recordList(java.util.Map<String, String> p) throws Exception {
        String userName = p.get("username"), type = p.get("type"), t = p.get("t");
        String expected = md5("username=" + userName + "&key=" + RECORD_KEY + "&t=" + t);
        if (userName == null || t == null || !expected.equals(p.get("secretKey"))) {
            throw new VendorServer.ApiError(4001, "签名错误");
        }
        if (!"income".equals(type) && !"payment".equals(type)) {
            throw new VendorServer.ApiError(4002, "类型错误");
        }
        JSONArray array = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            String[] r = records.get(i);
            if (r[0].equals(userName) && r[1].equals(type)) {
                array.put(new JSONObject().put("title", r[2]).put("amount", Long.parseLong(r[3])).put("time", r[4]));
            }
        }
        return array;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
