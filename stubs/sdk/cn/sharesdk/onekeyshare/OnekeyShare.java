// Stand-in for ShareSDK's OnekeyShare: the real SDK is not served by any registry.
// show() does not share anywhere; it opens a plain dialog naming the platform, the title and the link.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String platform;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** There is no sign-in here, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    /** Opens a dialog whose message is the platform, the title and the link, one per line. */
    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        String message = platform + "\n" + title + "\n" + link;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
