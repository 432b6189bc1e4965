/*
 * Stand-in for the app's backend server, which cannot be had here.
 * The replies of the POST endpoints (login, column, share), computed from the state and the
 * request's form fields. Every reply is a JSON object whose values are strings (lists are
 * arrays of objects of strings).
 */
package newshare.backend;

import newshare.backend.Data.Article;
import newshare.backend.Data.Invite;
import newshare.backend.Data.Read;
import newshare.backend.Data.Share;
import newshare.backend.Data.User;
import newshare.backend.Data.Withdrawal;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Data data;
    private final Pages links;
    private final Map<String, String> form;

    Api(Data data, Pages links, Map<String, String> form) {
        this.data = data;
        this.links = links;
        this.form = form;
    }

    /** Sign-in with code (and parentid), or auto-login with uid and token. */
    Map<String, Object> login() {
        String code = field("code");
        User user;
        if (!code.isEmpty()) {
            user = data.userByAccount(code);
            if (user == null) {
                user = newUser(code, field("parentid"));
            }
        } else {
            user = caller();
            if (user == null) {
                return status("0");
            }
        }
        if (user.banned) {
            return status("-20000");
        }
        Map<String, Object> reply = status("1");
        reply.put("uid", user.uid);
        reply.put("header_img", links.avatar(user.uid));
        reply.put("username", user.username);
        reply.put("token", user.token);
        return reply;
    }

    /** Everything with a model field. */
    Map<String, Object> column() {
        User user = caller();
        if (user == null) {
            return status("0");
        }
        switch (field("model")) {
            case "downloadbrochures":
                return versionCheck();
            case "article":
                return articles();
            case "parametersettings":
                return setting();
            case "invitelog":
                return invites(user);
            case "usersharelog":
                return todayReads(user, "child".equals(field("model_field")));
            case "user":
                switch (field("model_func")) {
                    case "qrcode_data":
                        return qrcodeData(user);
                    case "dep_data":
                        return depData(user);
                    case "bind_mobile":
                        return bindMobile(user);
                }
                switch (field("model_field")) {
                    case "sums":
                        return ranking(user, true);
                    case "apprentice":
                        return ranking(user, false);
                }
                return status("0");
            case "apply":
                switch (field("model_func")) {
                    case "withdrawal_func":
                        return withdraw(user);
                    case "apply_log":
                        return withdrawals(user);
                }
                return status("0");
            default:
                return status("0");
        }
    }

    /** The share endpoint: records the share and answers its link. */
    Map<String, Object> share() {
        User user = caller();
        Article article = data.article(field("art_id"));
        if (user == null || article == null) {
            return status("0");
        }
        Share share = new Share();
        share.share_id = data.nextShareId();
        share.uid = user.uid;
        share.art_id = article.art_id;
        share.share_palce = field("share_palce");
        share.add_time = Data.now();
        data.shares.add(share);

        Map<String, String> shared = new LinkedHashMap<>();
        shared.put("share_url", links.shared(share.share_id));
        shared.put("title", article.title);
        shared.put("img_url", links.picture(article.art_id));
        shared.put("share_palce", share.share_palce);
        Map<String, Object> reply = status("1");
        reply.put("data", shared);
        return reply;
    }

    private User newUser(String code, String parentid) {
        User user = new User();
        user.uid = data.nextUid();
        user.wx_account = code;
        user.username = "微信用户" + (code.length() > 6 ? code.substring(code.length() - 6) : code);
        user.token = randomHex(32);
        User parent = data.user(parentid);
        user.parent = parent == null ? "0" : parent.uid;
        data.users.add(user);
        if (parent != null) {
            Invite invite = new Invite();
            invite.uid = parent.uid;
            invite.child = user.uid;
            invite.add_time = Data.now();
            invite.username = user.username;
            invite.is_dep = "已到账";
            invite.inv_price = data.invite_reward;
            data.invites.add(invite);
            parent.balance = parent.balance.add(data.invite_reward);
            parent.sums = parent.sums.add(data.invite_reward);
        }
        return user;
    }

    private Map<String, Object> versionCheck() {
        if (data.version.latest > number(field("num_ver"))) {
            Map<String, Object> reply = status("1");
            reply.put("down_url", data.version.down_url);
            return reply;
        }
        String notice = data.version.notice;
        Map<String, Object> reply = status("0");
        reply.put("notice", notice == null || notice.isEmpty() ? "0" : notice);
        return reply;
    }

    private Map<String, Object> articles() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Article a : data.articles) {
            if (a.cls_id.equals(field("cls_id"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("art_id", a.art_id);
                row.put("title", a.title);
                row.put("price", Data.money(a.price));
                row.put("read_num", String.valueOf(a.read_num));
                row.put("img_url", links.picture(a.art_id));
                row.put("type", a.type);
                row.put("detials_url", links.article(a.art_id));
                rows.add(row);
            }
        }
        Map<String, Object> reply = status("1");
        reply.put("data", rows);
        return reply;
    }

    private Map<String, Object> setting() {
        String key = field("field_key");
        String text = data.settings.get(key);
        if (text == null) {
            return status("0");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, text);
        return reply;
    }

    private Map<String, Object> invites(User user) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Invite invite : data.invites) {
            if (invite.uid.equals(user.uid)) {
                rows.add(record(invite.add_time, invite.username, invite.is_dep, invite.inv_price));
            }
        }
        Map<String, Object> reply = status("1");
        reply.put("data", newestFirst(rows));
        return reply;
    }

    /** Today's reads of the user's links, or with child his cut of his apprentices' reads. */
    private Map<String, Object> todayReads(User user, boolean child) {
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Read read : data.reads) {
            boolean mine = child ? read.parent.equals(user.uid) : read.uid.equals(user.uid);
            if (mine && Data.isToday(read.read_time)) {
                BigDecimal amount = child ? read.cut : read.price;
                total = total.add(amount);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("read_time", read.read_time);
                row.put("title", read.title);
                row.put("read_price", Data.money(amount));
                rows.add(0, row);
            }
        }
        int childrenToday = 0;
        for (Invite invite : data.invites) {
            if (invite.uid.equals(user.uid) && Data.isToday(invite.add_time)) {
                childrenToday++;
            }
        }
        Map<String, Object> reply = status("1");
        reply.put("td_profit", Data.money(total));
        reply.put("td_child", String.valueOf(childrenToday));
        reply.put("data", rows);
        return reply;
    }

    private Map<String, Object> qrcodeData(User user) {
        BigDecimal rewards = BigDecimal.ZERO;
        for (Invite invite : data.invites) {
            if (invite.uid.equals(user.uid)) {
                rewards = rewards.add(invite.inv_price);
            }
        }
        Map<String, Object> reply = status("1");
        reply.put("apprentice", String.valueOf(data.apprentices(user.uid)));
        reply.put("apprentice_m", Data.money(rewards));
        reply.put("qrcode_url", links.invite(user.uid));
        reply.put("qrcode_img", links.qrcode(user.uid));
        reply.put("header_img", links.avatar(user.uid));
        return reply;
    }

    private Map<String, Object> depData(User user) {
        Map<String, Object> reply = status("1");
        reply.put("balance", Data.money(user.balance));
        reply.put("sums", Data.money(user.sums));
        reply.put("today_ear", Data.money(todayEarnings(user)));
        reply.put("is_dep", user.is_dep);
        reply.put("mobile", user.mobile);
        reply.put("wx_openid", user.wx_openid);
        reply.put("share_bind_url", links.bind(user.uid));
        return reply;
    }

    /** What was credited to the user today: reads of his links, cuts, invite rewards. */
    private BigDecimal todayEarnings(User user) {
        BigDecimal total = BigDecimal.ZERO;
        for (Read read : data.reads) {
            if (Data.isToday(read.read_time)) {
                if (read.uid.equals(user.uid)) {
                    total = total.add(read.price);
                }
                if (read.parent.equals(user.uid)) {
                    total = total.add(read.cut);
                }
            }
        }
        for (Invite invite : data.invites) {
            if (invite.uid.equals(user.uid) && Data.isToday(invite.add_time)) {
                total = total.add(invite.inv_price);
            }
        }
        return total;
    }

    /**
     * Without mobile_code: texts a 6-digit code to the phone (this stand-in has no SMS gateway and
     * prints it on its console); with it: binds the phone when the code matches.
     */
    private Map<String, Object> bindMobile(User user) {
        String mobile = field("mobile");
        String code = field("mobile_code");
        if (mobile.isEmpty()) {
            return status("0");
        }
        if (code.isEmpty()) {
            user.sms_mobile = mobile;
            user.sms_code = String.format("%06d", RANDOM.nextInt(1000000));
            System.out.println("SMS to " + mobile + ": " + user.sms_code);
            return status("1");
        }
        if (!code.equals(user.sms_code) || !mobile.equals(user.sms_mobile)) {
            return status("0");
        }
        user.mobile = mobile;
        user.sms_mobile = null;
        user.sms_code = null;
        return status("1");
    }

    /** All users by earnings (bySums) or by apprentice count, and the caller's place. */
    private Map<String, Object> ranking(User me, final boolean bySums) {
        List<User> order = new ArrayList<>(data.users);
        order.sort((a, b) -> bySums
                ? b.sums.compareTo(a.sums)
                : Integer.compare(data.apprentices(b.uid), data.apprentices(a.uid)));
        List<Map<String, String>> rows = new ArrayList<>();
        for (User u : order) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("rank", String.valueOf(rows.size() + 1));
            row.put("header_img", links.avatar(u.uid));
            row.put("username", u.username);
            row.put("su_ap", bySums ? Data.money(u.sums) : String.valueOf(data.apprentices(u.uid)));
            rows.add(row);
        }
        Map<String, Object> reply = status("1");
        reply.put("data", rows);
        reply.put("my_rank", String.valueOf(order.indexOf(me) + 1));
        reply.put("username", me.username);
        reply.put("su_ap", bySums ? Data.money(me.sums) : String.valueOf(data.apprentices(me.uid)));
        reply.put("header_img", links.avatar(me.uid));
        return reply;
    }

    private Map<String, Object> withdraw(User user) {
        String price = field("price");
        String type = field("type");
        String account = field("cash_alipay");
        String name = field("cash_name");
        if (number(field("num_ver")) < data.version.min_withdraw) {
            return status("-444");
        }
        if (user.banned) {
            return status("-83");
        }
        if (type.equals("1") && user.wx_openid.equals("0")) {
            return status("-85");
        }
        for (Withdrawal w : data.withdrawals) {
            if (w.uid.equals(user.uid) && Data.isToday(w.add_time)) {
                return status("-84");
            }
        }
        boolean wholePrice = price.matches("[0-9]{1,9}") && Integer.parseInt(price) > 0;
        boolean routeFilled = type.equals("1")
                || (type.equals("2") && !account.isEmpty() && !name.isEmpty());
        if (!wholePrice || !routeFilled) {
            return status("0");
        }
        BigDecimal amount = new BigDecimal(price);
        if (amount.compareTo(user.balance) > 0) {
            return status("-82");
        }
        user.balance = user.balance.subtract(amount);
        user.is_dep = "1";
        Withdrawal w = new Withdrawal();
        w.uid = user.uid;
        w.add_time = Data.now();
        w.type = type;
        w.account = type.equals("2") ? account : "";
        w.name = type.equals("2") ? name : "";
        w.amount = amount;
        w.state = "审核中";
        data.withdrawals.add(w);
        return status("1");
    }

    private Map<String, Object> withdrawals(User user) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Withdrawal w : data.withdrawals) {
            if (w.uid.equals(user.uid)) {
                String route = w.type.equals("2") ? "支付宝 " + w.account : "微信";
                rows.add(record(w.add_time, route, w.state, w.amount));
            }
        }
        Map<String, Object> reply = status("1");
        reply.put("data", newestFirst(rows));
        return reply;
    }

    /** A row in invitelog's shape, which apply_log shares. */
    private static Map<String, String> record(String time, String username, String state, BigDecimal amount) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("add_time", time);
        row.put("username", username);
        row.put("is_dep", state);
        row.put("inv_price", Data.money(amount));
        return row;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        rows.sort((a, b) -> b.get("add_time").compareTo(a.get("add_time")));
        return rows;
    }

    /** The user the uid and token name, or null when they do not match. */
    private User caller() {
        User user = data.user(field("uid"));
        return user != null && user.token.equals(field("token")) ? user : null;
    }

    /** A form field; "" when absent. */
    private String field(String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        return reply;
    }

    private static String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }
}
