/*
 * Stand-in for the app's backend server, which cannot be had here.
 * The server's state: held in memory, seeded from the data file (stubs/backend/data.json).
 * Fields are public so a test can change the state between calls.
 */
package newshare.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {

    /** Paid to the parent when a user he invited signs in for the first time. */
    public BigDecimal invite_reward;
    /** The parent's cut of an apprentice's read price, e.g. 0.20. */
    public BigDecimal parent_cut_rate;
    public Version version = new Version();
    /** parametersettings texts (HTML) by field_key. */
    public Map<String, String> settings = new LinkedHashMap<>();
    public List<User> users = new ArrayList<>();
    public List<Invite> invites = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<Read> reads = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();

    public static class Version {
        /** The latest app versionCode; newer than the app's num_ver means an update. */
        public int latest;
        public String down_url;
        /** Shown when there is no update; empty or "0" for none. */
        public String notice;
        /** The lowest versionCode that may withdraw. */
        public int min_withdraw;
    }

    public static class User {
        public String uid;
        /** The WeChat account; a sign-in code names it. */
        public String wx_account;
        public String username;
        public String token;
        /** The uid of the user who invited this one, "0" for none. */
        public String parent = "0";
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal sums = BigDecimal.ZERO;
        /** "0" until a phone is bound. */
        public String mobile = "0";
        /** "0" until the official account is bound. */
        public String wx_openid = "0";
        public boolean banned;
        /** "1" once the first withdrawal is used. */
        public String is_dep = "0";
        /** The phone and code of the last bind_mobile code request. */
        public String sms_mobile;
        public String sms_code;
    }

    /** A reward the user (uid) got for inviting another (child). */
    public static class Invite {
        public String uid;
        public String child;
        public String add_time;
        public String username;
        public String is_dep;
        public BigDecimal inv_price;
    }

    public static class Article {
        public String art_id;
        /** The category: the app's tab index as a string. */
        public String cls_id;
        /** "1" text, "2" video. */
        public String type;
        public String title;
        public BigDecimal price;
        public int read_num;
        /** The article's body, HTML. */
        public String content;
    }

    /** A user's share of an article; its link credits him on each read. */
    public static class Share {
        public String share_id;
        public String uid;
        public String art_id;
        public String share_palce;
        public String add_time;
    }

    /** One visit of a shared link: the sharer (uid) got price, his parent got cut. */
    public static class Read {
        public String share_id;
        public String uid;
        public String parent;
        public String art_id;
        public String title;
        public BigDecimal price;
        public BigDecimal cut;
        public String read_time;
    }

    public static class Withdrawal {
        public String uid;
        public String add_time;
        /** "1" WeChat, "2" Alipay. */
        public String type;
        public String account;
        public String name;
        public BigDecimal amount;
        public String state;
    }

    static Data load(String path) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, Data.class);
    }

    User user(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    User userByAccount(String wxAccount) {
        for (User u : users) {
            if (u.wx_account.equals(wxAccount)) {
                return u;
            }
        }
        return null;
    }

    Article article(String artId) {
        for (Article a : articles) {
            if (a.art_id.equals(artId)) {
                return a;
            }
        }
        return null;
    }

    Share share(String shareId) {
        for (Share s : shares) {
            if (s.share_id.equals(shareId)) {
                return s;
            }
        }
        return null;
    }

    /** The number of users this user invited. */
    int apprentices(String uid) {
        int n = 0;
        for (User u : users) {
            if (u.parent.equals(uid)) {
                n++;
            }
        }
        return n;
    }

    String nextUid() {
        int max = 10000;
        for (User u : users) {
            max = Math.max(max, Integer.parseInt(u.uid));
        }
        return String.valueOf(max + 1);
    }

    String nextShareId() {
        int max = 0;
        for (Share s : shares) {
            max = Math.max(max, Integer.parseInt(s.share_id));
        }
        return String.valueOf(max + 1);
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss", the format of every time in the state. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean isToday(String time) {
        return time.startsWith(now().substring(0, 10));
    }
}
