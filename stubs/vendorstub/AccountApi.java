// Stand-in: part of the vendor-server stand-in (the vendor's account server). Serves the SDK's /user/... calls:
// password login, register, ticket login and real-name authentication, on VendorServer's in-memory accounts.
package vendorstub;

import java.util.Map;

public final class AccountApi {
    private final VendorServer server;

    public AccountApi(VendorServer server) {
        this.server = server;
        server.handle("/user/passwordLogin", this::passwordLogin);
        server.handle("/user/register", this::register);
        server.handle("/user/login", p -> server.toJson(server.byTicket(p.get("ticket")), p.get("ticket")));
        server.handle("/user/realNameAuth", this::realNameAuth);
    }

    private Object passwordLogin(Map<String, String> p) throws Exception {
        VendorServer.Acct a = server.account(p.get("userName"));
        if (a == null || a.password == null || !a.password.equals(p.get("password"))) {
            throw new VendorServer.ApiError(1002, "账号或密码错误");
        }
        return server.toJson(a, server.issueTicket(a));
    }

    private Object register(Map<String, String> p) throws Exception {
        String userName = p.get("userName");
        String password = p.get("password");
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            throw new VendorServer.ApiError(1003, "账号和密码不能为空");
        }
        VendorServer.Acct a;
        try {
            a = server.createAccount(userName, password);
        } catch (IllegalStateException e) {
            throw new VendorServer.ApiError(1004, "该账号已被注册");
        }
        a.nickName = userName;
        return server.toJson(a, server.issueTicket(a));
    }

    private Object realNameAuth(Map<String, String> p) throws Exception {
        String ticket = p.get("ticket");
        VendorServer.Acct a = server.byTicket(ticket);
        String name = p.get("name");
        String idNumber = p.get("idNumber");
        if (name == null || name.isEmpty()) {
            throw new VendorServer.ApiError(1005, "请填写真实姓名");
        }
        if (idNumber == null || idNumber.length() != 18) {
            throw new VendorServer.ApiError(1006, "身份证号码格式不正确");
        }
        a.realName = name;
        a.idNumber = idNumber;
        a.realNameAuth = true;
        return server.toJson(a, ticket);
    }
}
