/*
 * Checks the loading dialog that ProgressBar.showprogress puts up. Its text lands in the message
 * view, and the boolean argument decides whether Back closes it. cancel1 called on a fresh
 * ProgressBar still closes the dialog already shown, and a second showprogress call replaces the
 * dialog left up by the first.
 */
package com.welbevik.newshare.newshareapply;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.ui.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** The loading dialog helper. */
public class LoadingDialogTest extends AppTestBase {

    @Test
    public void showprogressShowsLoadingAndCancel1DismissesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressBar.showprogress(host, "正在加载……", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在加载……", ((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        // With false as the third argument, Back leaves the dialog showing.
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        new ProgressBar(host).cancel1();
        assertFalse(loading.isShowing());

        ProgressBar.showprogress(host, "正在加载……", true);
        Dialog first = ShadowDialog.getLatestDialog();
        ProgressBar.showprogress(host, "正在加载……", true);
        // The second call closes the dialog the first left showing, so only the newest is up.
        assertFalse(first.isShowing());
        loading = ShadowDialog.getLatestDialog();
        // With true, Back closes it.
        loading.onBackPressed();
        assertFalse(loading.isShowing());
    }
}
