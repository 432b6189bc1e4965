/*
 * Stand-in for the app's backend server, which cannot be had here.
 * The GET pages and images, and the links to them that the replies carry:
 *   article/<art_id>        the article page (detials_url)
 *   s/<share_id>            a shared link: each visit credits the sharer and his parent
 *   invite/<uid>            the invite link (qrcode_url)
 *   qr/<uid>.png            the invite link as a QR code (qrcode_img)
 *   img/avatar/<uid>.png    a user's placeholder avatar (header_img)
 *   img/art/<art_id>.png    an article's placeholder picture (img_url)
 *   bind/<uid>              the official-account bind page (share_bind_url): sets wx_openid
 */
package newshare.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import newshare.backend.Data.Article;
import newshare.backend.Data.Read;
import newshare.backend.Data.Share;
import newshare.backend.Data.User;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

final class Pages {

    /** A page's content type and bytes. */
    static final class Page {
        final String type;
        final byte[] body;

        Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static final int[] COLOURS = {
        0xE57373, 0xF06292, 0xBA68C8, 0x7986CB, 0x4FC3F7, 0x4DB6AC, 0x81C784, 0xFFB74D
    };

    private final Data data;
    private final String base;

    Pages(Data data, String base) {
        this.data = data;
        this.base = base;
    }

    String article(String artId) {
        return base + "article/" + artId;
    }

    String shared(String shareId) {
        return base + "s/" + shareId;
    }

    String invite(String uid) {
        return base + "invite/" + uid;
    }

    String qrcode(String uid) {
        return base + "qr/" + uid + ".png";
    }

    String avatar(String uid) {
        return base + "img/avatar/" + uid + ".png";
    }

    String picture(String artId) {
        return base + "img/art/" + artId + ".png";
    }

    String bind(String uid) {
        return base + "bind/" + uid;
    }

    /** The page at the path, or null when there is none. */
    Page get(String path) {
        String id;
        if ((id = match(path, "/article/", "")) != null) {
            return articlePage(data.article(id));
        }
        if ((id = match(path, "/s/", "")) != null) {
            return sharedPage(data.share(id));
        }
        if ((id = match(path, "/invite/", "")) != null) {
            return invitePage(data.user(id));
        }
        if ((id = match(path, "/qr/", ".png")) != null) {
            return data.user(id) == null ? null : qrImage(invite(id));
        }
        if ((id = match(path, "/img/avatar/", ".png")) != null) {
            return data.user(id) == null ? null : solidImage(id.hashCode());
        }
        if ((id = match(path, "/img/art/", ".png")) != null) {
            return data.article(id) == null ? null : solidImage(id.hashCode() + 3);
        }
        if ((id = match(path, "/bind/", "")) != null) {
            return bindPage(data.user(id));
        }
        return null;
    }

    private Page articlePage(Article a) {
        if (a == null) {
            return null;
        }
        return html(a.title, "<h2>" + escape(a.title) + "</h2>"
                + "<p style=\"color:#888\">" + Data.money(a.price) + "元/阅读 · " + a.read_num + "次阅读</p>"
                + "<img src=\"" + picture(a.art_id) + "\" width=\"96\" height=\"96\">"
                + a.content);
    }

    /** A reader opens a shared link: credit the sharer and his parent, count and log the read. */
    private Page sharedPage(Share share) {
        if (share == null) {
            return null;
        }
        Article a = data.article(share.art_id);
        User sharer = data.user(share.uid);
        User parent = data.user(sharer.parent);
        BigDecimal cut = BigDecimal.ZERO;
        sharer.balance = sharer.balance.add(a.price);
        sharer.sums = sharer.sums.add(a.price);
        if (parent != null) {
            cut = a.price.multiply(data.parent_cut_rate).setScale(2, RoundingMode.HALF_UP);
            parent.balance = parent.balance.add(cut);
            parent.sums = parent.sums.add(cut);
        }
        a.read_num++;
        Read read = new Read();
        read.share_id = share.share_id;
        read.uid = sharer.uid;
        read.parent = parent == null ? "0" : parent.uid;
        read.art_id = a.art_id;
        read.title = a.title;
        read.price = a.price;
        read.cut = cut;
        read.read_time = Data.now();
        data.reads.add(read);
        return articlePage(a);
    }

    private Page invitePage(User inviter) {
        if (inviter == null) {
            return null;
        }
        return html("邀请你加入玺阅", "<h2>" + escape(inviter.username) + " 邀请你加入玺阅</h2>"
                + "<p>读文章、分享给好友，就能赚零花钱。</p>"
                + "<p>邀请码：" + inviter.uid + "</p>"
                + "<p><a href=\"" + escape(data.version.down_url) + "\">下载玺阅</a></p>");
    }

    private Page bindPage(User user) {
        if (user == null) {
            return null;
        }
        if (user.wx_openid.equals("0")) {
            user.wx_openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
        }
        return html("绑定公众号", "<h2>绑定成功</h2><p>" + escape(user.username)
                + "，你的微信已绑定玺阅公众号，可以回到玺阅申请微信提现了。</p>");
    }

    private static Page qrImage(String text) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    /** A small square of one colour, picked from the palette by the seed. */
    private static Page solidImage(int seed) {
        int colour = COLOURS[Math.floorMod(seed, COLOURS.length)];
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, colour);
            }
        }
        return png(image);
    }

    private static Page png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Page("image/png", out.toByteArray());
    }

    private static Page html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
        return new Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The part of the path between prefix and suffix, or null when the path is not of that form. */
    private static String match(String path, String prefix, String suffix) {
        if (!path.startsWith(prefix) || !path.endsWith(suffix)) {
            return null;
        }
        String id = path.substring(prefix.length(), path.length() - suffix.length());
        return id.isEmpty() || id.contains("/") ? null : id;
    }
}
