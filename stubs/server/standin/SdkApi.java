// Stand-in for the game's servers (not the real service): the sdk.api / pay.api endpoints, dispatched on
// "ct/ac" and answered from StandInServer's in-memory accounts, tokens, SMS codes and orders.
package standin;

import static standin.StandInServer.obj;

import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Account;
import standin.StandInServer.Code;
import standin.StandInServer.Order;

import java.util.*;
import java.util.stream.Collectors;

final class SdkApi {
    private static final String EXPIRED = "登录已失效";
    private static final List<JSONObject> GIFTS = List.of(
            obj("id", 1, "name", "新手礼包", "content", "金币x1000，体力x50", "code", ""),
            obj("id", 2, "name", "实名礼包", "content", "钻石x100", "code", ""),
            obj("id", 3, "name", "绑定手机礼包", "content", "金币x5000", "code", ""));
    private static final List<String[]> ARTICLES = List.of( // type, title, content
            new String[]{"1", "开服公告", "新服 S1 已开启，欢迎体验。"},
            new String[]{"1", "维护公告", "每周二 6:00-8:00 例行维护。"},
            new String[]{"2", "充值活动", "首充双倍。"},
            new String[]{"3", "防沉迷提示", "未成年人每日限时游戏。"});
    private static final JSONObject SERVICE = obj("qq", "800000001", "phone", "400-000-0000", "wechat", "gamesdk_service",
            "url", "https://sdk.api.gamesdk.example/service");

    private final StandInServer s;

    SdkApi(StandInServer s) { this.s = s; }

    JSONObject handle(String route, Map<String, String> p) {
        synchronized (s) {
            try { return dispatch(route, p); } catch (Fail f) { return obj("state", "0", "msg", f.getMessage()); }
        }
    }

    private static final class Fail extends RuntimeException { Fail(String m) { super(m, null, false, false); } }
    private static JSONObject ok(Object data) { JSONObject o = obj("state", "1", "msg", "ok"); if (data != null) o.put("data", data); return o; }
    private static void check(boolean cond, String msg) { if (!cond) throw new Fail(msg); }
    private static String req(Map<String, String> p, String k) { String v = p.get(k); check(v != null && !v.isEmpty(), "缺少参数 " + k); return v; }

    private JSONObject dispatch(String route, Map<String, String> p) {
        switch (route) {
            case "user/active": return ok(null);
            case "user/init":
                check(!s.failInit, "初始化失败");
                check(StandInServer.GAMES.containsKey(p.get("game_id")), "游戏不存在");
                return ok(null);
            case "user/rand": {
                String name;
                do { name = "hs" + (100000 + StandInServer.randomInt(900000)); } while (byName(name) != null);
                return ok(obj("username", name, "password", StandInServer.randomHex(4)));
            }
            case "user/reg": return p.getOrDefault("username", "").isEmpty() ? regPhone(p) : regAccount(p);
            case "user/verity": {
                String mobile = req(p, "mobile"), type = req(p, "type");
                check(type.equals("1") || type.equals("2"), "类型错误");
                check(!type.equals("2") || byPhone(mobile) != null, "该手机号未绑定账号");
                return sendCode(mobile, type);
            }
            case "safe/verity": {
                Account a = auth(p);
                String mobile = req(p, "mobile"), type = req(p, "type");
                check(type.equals("3") || type.equals("4"), "类型错误");
                if (type.equals("3")) check(byPhone(mobile) == null, "该手机号已被绑定");
                else check(mobile.equals(a.phone), "该手机号不是当前绑定手机");
                return sendCode(mobile, type);
            }
            case "user/login": {
                String name = req(p, "username"), pw = req(p, "password");
                Account a = byName(name);
                if (a == null) a = byPhone(name);
                check(a != null && a.password.equals(pw), "账号或密码错误");
                return login(a, true);
            }
            case "user/autoLogin": return login(auth(p), false);
            case "user/resetPwd": {
                String mobile = req(p, "mobile"), pw = req(p, "password");
                useCode(mobile, p.get("code"), "2");
                Account a = byPhone(mobile);
                check(a != null, "该手机号未绑定账号");
                check(pw.length() >= 6, "密码长度不能少于6位");
                a.password = pw;
                s.tokens.remove(a.uid);
                return ok(null);
            }
            case "safe/bind": {
                Account a = auth(p);
                String mobile = req(p, "mobile");
                check(a.phone.isEmpty(), "已绑定手机");
                check(byPhone(mobile) == null, "该手机号已被绑定");
                useCode(mobile, p.get("code"), "3");
                a.phone = mobile;
                return ok(obj("phone", mobile));
            }
            case "safe/unbind": {
                Account a = auth(p);
                String mobile = req(p, "mobile");
                check(mobile.equals(a.phone), "该手机号不是当前绑定手机");
                useCode(mobile, p.get("code"), "4");
                a.phone = "";
                return ok(obj("phone", mobile));
            }
            case "safe/modifyPwd": {
                Account a = auth(p);
                check(a.password.equals(p.get("password")), "原密码错误");
                String np = req(p, "new_password");
                check(np.length() >= 6, "密码长度不能少于6位");
                a.password = np;
                return ok(null);
            }
            case "safe/realAuth": {
                Account a = auth(p);
                String name = req(p, "real_name"), id = req(p, "id_card");
                check(id.length() == 18, "身份证号码格式错误");
                a.realName = name; a.idCard = id; a.auth = true;
                return ok(null);
            }
            case "safe/quit": s.tokens.remove(auth(p).uid); return ok(null);
            case "safe/getGiftList": auth(p); return ok(GIFTS);
            case "safe/getGiftUserList": {
                Account a = auth(p);
                return ok(GIFTS.stream().filter(g -> a.gifts.containsKey(g.getInteger("id")))
                        .map(g -> { JSONObject o = new JSONObject(g); o.put("code", a.gifts.get(g.getInteger("id"))); return o; })
                        .collect(Collectors.toList()));
            }
            case "safe/getGift": {
                Account a = auth(p);
                int id = StandInServer.parseInt(p.get("gift_id"), -1);
                check(GIFTS.stream().anyMatch(g -> g.getInteger("id") == id), "礼包不存在");
                check(!a.gifts.containsKey(id), "已领取过该礼包");
                String code = "GIFT" + id + "-" + StandInServer.randomHex(4).toUpperCase();
                a.gifts.put(id, code);
                return ok(obj("code", code));
            }
            case "safe/article": {
                auth(p);
                String type = p.getOrDefault("type", "1");
                List<JSONObject> all = new ArrayList<>();
                for (int i = 0; i < ARTICLES.size(); i++) {
                    String[] a = ARTICLES.get(i);
                    if (a[0].equals(type)) all.add(obj("id", i + 1, "title", a[1], "content", a[2], "time", "2024-01-0" + (i + 1)));
                }
                return page(all, p);
            }
            case "safe/service": auth(p); return ok(SERVICE);
            case "user/service": return ok(SERVICE);
            case "safe/payLog": {
                Account a = auth(p);
                List<JSONObject> all = new ArrayList<>();
                for (Order o : s.orders.values()) if (o.uid.equals(a.uid)) all.add(0, obj("order_id", o.orderId, "money", o.money,
                        "product_name", o.productName, "time", String.valueOf(o.time), "status", o.paid ? "1" : "0"));
                return page(all, p);
            }
            case "safe/getUserInfo": {
                Account a = auth(p);
                return ok(obj("uid", a.uid, "username", a.username, "phone", a.phone, "phone_hint", a.phone.isEmpty() ? "1" : "0",
                        "auth", String.valueOf(a.auth)));
            }
            case "user/checkUpgrade": return ok(obj("update", obj("version", "1.0", "url", "", "content", "", "force", 0)));
            case "user/selectServer": account(p); remember(p); return ok(null);
            case "user/role": { Account a = account(p); remember(p); return ok(obj("is_vip", vip(a) ? 1 : 0)); }
            case "pay/preOrder": {
                Account a = auth(p);
                String fee = req(p, "total_fee");
                check(StandInServer.parseInt(fee, 0) > 0, "金额错误");
                String id = String.format("SO%d%06d", System.currentTimeMillis() / 1000, s.nextOrder++);
                Order o = new Order(id, a.uid, p);
                s.orders.put(id, o);
                return ok(obj("order_id", id, "money", fee, "ext", p.getOrDefault("ext", ""),
                        "pay_url", "https://pay.api.gamesdk.example/cashier?order_id=" + id, "notify_url", "", "sign", "", "third_data", ""));
            }
            case "pay/checkPay": {
                Order o = s.orders.get(p.get("order_id"));
                check(o != null, "订单不存在");
                return ok(obj("order_id", o.orderId, "status", o.paid ? "1" : "0"));
            }
            case "pay/payReported": {
                Order o = s.orders.get(p.get("order_id"));
                check(o != null, "订单不存在");
                o.reported = true;
                return ok(null);
            }
            default: throw new Fail("不支持的接口 " + route); // includes combine/login, combine/pay, combine/payCallback
        }
    }

    private JSONObject regAccount(Map<String, String> p) {
        String name = p.get("username"), pw = String.valueOf(p.get("password"));
        check(byName(name) == null, "用户名已存在");
        check(pw.length() >= 6, "密码长度不能少于6位");
        return login(create(name, pw), true);
    }

    private JSONObject regPhone(Map<String, String> p) {
        String mobile = req(p, "mobile");
        useCode(mobile, p.get("code"), "1");
        Account a = byPhone(mobile);
        if (a == null) {
            String pw = req(p, "password");
            check(pw.length() >= 6, "密码长度不能少于6位");
            a = create(byName(mobile) == null ? mobile : mobile + "_" + s.nextUid, pw);
            a.phone = mobile;
        }
        return login(a, true);
    }

    private Account create(String name, String pw) {
        Account a = new Account(String.valueOf(s.nextUid++), name, pw);
        s.accounts.put(a.uid, a);
        return a;
    }

    /** LoginData; a fresh login gets a new token, autoLogin keeps the stored one. Every login gets a new verify token. */
    private JSONObject login(Account a, boolean newToken) {
        if (newToken) s.tokens.put(a.uid, StandInServer.randomHex(16));
        String vt = StandInServer.randomHex(16);
        s.verifyTokens.put(vt, a.uid);
        boolean noPhone = a.phone.isEmpty();
        return ok(obj("uid", a.uid, "username", a.username, "token", s.tokens.get(a.uid), "verify_token", vt, "verify_url", "",
                "sign", "", "code", "", "socket_ip", "127.0.0.1:" + s.pushPort(), "is_socket", 1, "phone_hint", String.valueOf(noPhone),
                "auth_close", "0", "auth", String.valueOf(a.auth), "phone", String.valueOf(!noPhone), "vip", vip(a)));
    }

    private JSONObject sendCode(String mobile, String type) {
        check(mobile.matches("\\d{6,15}"), "手机号格式错误");
        String code = String.format("%06d", StandInServer.randomInt(1_000_000));
        s.codes.put(mobile, new Code(code, type));
        // The code is only written to standard output and is never sent by SMS, so a test has to
        // read it back through lastCode.
        System.out.println("SMS " + mobile + " " + code);
        return ok(obj("phone", mobile));
    }

    /** The code must be the last one sent to the mobile, for the same purpose; it is used up. */
    private void useCode(String mobile, String code, String type) {
        Code c = s.codes.get(mobile);
        check(c != null && c.code().equals(code) && c.type().equals(type), "验证码错误");
        s.codes.remove(mobile);
    }

    private Account auth(Map<String, String> p) {
        String uid = p.get("uid"), token = p.get("token");
        check(uid != null && token != null && token.equals(s.tokens.get(uid)) && s.accounts.containsKey(uid), EXPIRED);
        return s.accounts.get(uid);
    }

    private Account account(Map<String, String> p) {
        Account a = s.accounts.get(p.get("uid"));
        check(a != null, "用户不存在");
        return a;
    }

    private void remember(Map<String, String> p) {
        String id = p.get("server_id");
        if (id != null && !id.isEmpty()) s.servers.put(id, p.getOrDefault("server_name", id));
    }

    private boolean vip(Account a) { return s.orders.values().stream().anyMatch(o -> o.uid.equals(a.uid) && o.paid); }
    private Account byName(String n) { return s.accounts.values().stream().filter(a -> a.username.equals(n)).findFirst().orElse(null); }
    private Account byPhone(String m) { return s.accounts.values().stream().filter(a -> !a.phone.isEmpty() && a.phone.equals(m)).findFirst().orElse(null); }

    private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        int page = Math.max(1, StandInServer.parseInt(p.get("page"), 1)), from = Math.min(all.size(), (page - 1) * 10);
        return ok(obj("total", all.size(), "page", page, "data", all.subList(from, Math.min(all.size(), from + 10))));
    }
}
