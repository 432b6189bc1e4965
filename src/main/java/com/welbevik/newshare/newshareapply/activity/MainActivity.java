/*
 * Main screen: a four-page pager driven by a bottom bar, plus a background version check. initView
 * fills the pager with four fragments, and refreshPos keeps the shown page and the highlighted tab
 * in step. onCreate also starts an animated image that opens ShareActivity, then reads the stored
 * token, user id and device id and hands them to VersionThread. That thread posts them to
 * HttpUtil.URL_COLUMN and passes any non-empty reply to mHandler on the UI thread. mHandler parses
 * the reply into a ShareWebUrl and shows either a notice or an update dialog. Leaving takes two
 * Back presses, tracked by mIsExit and reset by a second Handler.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.adapter.SupportFragmentAdapter;
import com.welbevik.newshare.newshareapply.fragment.FourFragment;
import com.welbevik.newshare.newshareapply.fragment.OneFirstgment;
import com.welbevik.newshare.newshareapply.fragment.ThreeFragment;
import com.welbevik.newshare.newshareapply.fragment.TwoFragment;
import com.welbevik.newshare.newshareapply.json.ShareWebUrl;
import com.welbevik.newshare.newshareapply.ui.GeneralDialogWithButton;
import com.welbevik.newshare.newshareapply.ui.MyViewPager;
import com.welbevik.newshare.newshareapply.util.APKVersionCodeUtils;
import com.welbevik.newshare.newshareapply.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends AppCompatActivity {

    @Bind(R.id.view_pager)
    MyViewPager viewPager;
    @Bind(R.id.iv_one)
    ImageView ivOne;
    @Bind(R.id.tv_one)
    TextView tvOne;
    @Bind(R.id.ll_one)
    LinearLayout llOne;
    @Bind(R.id.iv_two)
    ImageView ivTwo;
    @Bind(R.id.tv_two)
    TextView tvTwo;
    @Bind(R.id.ll_two)
    LinearLayout llTwo;
    @Bind(R.id.iv_three)
    ImageView ivThree;
    @Bind(R.id.tv_three)
    TextView tvThree;
    @Bind(R.id.ll_three)
    LinearLayout llThree;
    @Bind(R.id.iv_four)
    ImageView ivFour;
    @Bind(R.id.tv_four)
    TextView tvFour;
    @Bind(R.id.ll_four)
    LinearLayout llFour;
    /**
     * Holds the four fragments in initView order, so list index equals page index.
     */
    private SupportFragmentAdapter MSupFraAdapter;
    /**
     * Starts at -1 so the first refreshPos(0) is not skipped: -1 != 0, so page 0 is shown and tab
     * 0 is colored.
     */
    private int mPosition = -1;
    private OneFirstgment firstFragment;
    private TwoFragment secondFragment;
    private ThreeFragment thirdFragment;
    private FourFragment moreFragment;
    private ImageView image_anim;
    private AnimationDrawable animationDrawable;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;
    private TelephonyManager tm;
    /**
     * Message code that marks version-check replies for mHandler.
     */
    private static final int CHECK_VERSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        // Must come after setContentView, because the binder looks the ids up in the inflated
        // layout. Must also come before initView, which uses viewPager.
        ButterKnife.bind(this);
        image_anim = findViewById(R.id.image_anim);
        // The drawable must be an animation-list for the cast to AnimationDrawable below to
        // succeed. start() then runs its frames.
        image_anim.setImageResource(R.drawable.red_pack_anim);
        image_anim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,ShareActivity.class);
                startActivity(intent);
            }
        });
        animationDrawable = (AnimationDrawable) image_anim.getDrawable();
        animationDrawable.start();

        // Runs before the network thread starts, so the pager and tab colors are in place whatever
        // the check returns.
        initView();
        //获取个人信息以及数据
        sptoken = getSharedPreferences("user_token", MODE_PRIVATE);
        // If nothing has been stored yet, both reads return "" and that empty value is posted
        // as-is.
        String token = sptoken.getString("user_token", "");
        spuid = getSharedPreferences("user_id", MODE_PRIVATE);
        String uid = spuid.getString("user_id", "");
        // The device id is read here on the main thread and passed into the thread as a plain
        // string.
        tm = (TelephonyManager)getSystemService(MainActivity.TELEPHONY_SERVICE);
        String device = tm.getDeviceId();
        // The request runs off the main thread. Its result comes back only through mHandler,
        // because dialogs must be shown on the UI thread.
        VersionThread vt = new VersionThread(token,device,uid);
        vt.start();
    }

    private void initView() {
        // Add order fixes the page indexes: 0 = first, 1 = second, 2 = third, 3 = more.
        // changeColor and onClick rely on these indexes.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        firstFragment = new OneFirstgment();
        secondFragment = new TwoFragment();
        thirdFragment = new ThreeFragment();
        moreFragment = new FourFragment();

        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(moreFragment);
        MSupFraAdapter = new SupportFragmentAdapter(getSupportFragmentManager(),
                fragments);

        viewPager.setAdapter(MSupFraAdapter);
        // With four pages, a limit of 4 (at least 3 neighbours) keeps every page alive, so
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(4);
        refreshPos(0);
    }
    /**
     * Does nothing when the requested page is already current, which avoids a redundant
     * setCurrentItem and recoloring.
     */
    public void refreshPos(int position) {
        if (mPosition != position) {
            mPosition = position;
            viewPager.setCurrentItem(position);
            changeColor(position);
        }
    }
    //设置底部导航图标以及字体颜色的改变
    private void changeColor(int position) {

        // Each case gives its own tab the red icon and primary text color and turns the other
        // three gray. A position outside 0..3 leaves every tab unchanged.
        switch (position) {
            case 0:
                ivOne.setBackgroundResource(R.drawable.main_1_red);
                ivTwo.setBackgroundResource(R.drawable.main_2);
                ivThree.setBackgroundResource(R.drawable.main_3);
                ivFour.setBackgroundResource(R.drawable.main_4);
                tvOne.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvTwo.setTextColor(getResources().getColor(R.color.gray));
                tvThree.setTextColor(getResources().getColor(R.color.gray));
                tvFour.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 1:
                ivOne.setBackgroundResource(R.drawable.main_1);
                ivTwo.setBackgroundResource(R.drawable.main_2_red);
                ivThree.setBackgroundResource(R.drawable.main_3);
                ivFour.setBackgroundResource(R.drawable.main_4);
                tvOne.setTextColor(getResources().getColor(R.color.gray));
                tvTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvThree.setTextColor(getResources().getColor(R.color.gray));
                tvFour.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 2:
                ivOne.setBackgroundResource(R.drawable.main_1);
                ivTwo.setBackgroundResource(R.drawable.main_2);
                ivThree.setBackgroundResource(R.drawable.main_3_red);
                ivFour.setBackgroundResource(R.drawable.main_4);
                tvOne.setTextColor(getResources().getColor(R.color.gray));
                tvTwo.setTextColor(getResources().getColor(R.color.gray));
                tvThree.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvFour.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 3:
                ivOne.setBackgroundResource(R.drawable.main_1);
                ivTwo.setBackgroundResource(R.drawable.main_2);
                ivThree.setBackgroundResource(R.drawable.main_3);
                ivFour.setBackgroundResource(R.drawable.main_4_red);
                tvOne.setTextColor(getResources().getColor(R.color.gray));
                tvTwo.setTextColor(getResources().getColor(R.color.gray));
                tvThree.setTextColor(getResources().getColor(R.color.gray));
                tvFour.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            default:
                break;
        }
    }
    /**
     * Reached through the binder's debouncing listeners. A click from any other view id falls
     * through the switch and changes nothing.
     */
    @OnClick({R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_one:
                refreshPos(0);
                break;
            case R.id.ll_two:
                refreshPos(1);
                break;
            case R.id.ll_three:
                refreshPos(2);
                break;
            case R.id.ll_four:
                refreshPos(3);
                break;
        }
    }
   //检测版本更新状态，提示用户进行更新
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_VERSION:
                    String jo_str = (String) msg.obj;
                    //页面已关闭或重建时不再弹窗
                    if (!TextUtils.isEmpty(jo_str) && !isFinishing() && !isDestroyed()) {
                        // The parsed status picks the action: "0" shows a notice if one is
                        // present, "1" offers the download link, and any other value does nothing.
                        ShareWebUrl giu = HttpUtil.fromJson(jo_str,ShareWebUrl.class);
                        String versionStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(versionStatus)) {
                            switch (versionStatus) {
                                case "0":
                                    // A notice that is empty or exactly "0" counts as no notice,
                                    // so a status of "0" with notice "0" shows nothing.
                                    if (!TextUtils.isEmpty(giu.getNotice()) && !"0".equals(giu.getNotice())) {
                                        showNotice(giu.getNotice());
                                    }
                                    break;
                                case "1": //版本有更新
                                    showDialog(giu.getDown_url());
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shows the server notice text in a one-button dialog. The views can only be found after
     * setContentView has set the layout.
     */
    private void showNotice(final String notice) {

        final GeneralDialogWithButton dialog = new GeneralDialogWithButton(
                this, R.style.MyDialog);

        dialog.setContentView(R.layout.dialog_notice);

        TextView textview_title = dialog
                .findViewById(R.id.tv_read);
        textview_title.setText(notice);
        TextView button = dialog
                .findViewById(R.id.bt_affirm);

        // Shown before the listener is attached; the dialog is dismissed only when the affirm
        // button is tapped.
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    //提示用户进行版本更新
    private void showDialog(final String update){

        final GeneralDialogWithButton dialog = new GeneralDialogWithButton(this, R.style.MyDialog);

        dialog.setContentView(R.layout.dialog_withbutton);

        TextView buttoncloase = dialog.findViewById(R.id.bt_giveup);
        TextView button = dialog.findViewById(R.id.bt_affirm);

        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(update);
                Intent intent = new  Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        buttoncloase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Stores the three request values at construction, so later changes to the preferences do not
     * affect a request already started.
     */
    class VersionThread extends Thread {
        private String token;
        private String device;
        private String uid;

        public VersionThread(String token, String device, String uid) {
            super();
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Sends the stored credentials, the fixed model "downloadbrochures" and this build's
            // version code as num_ver, so the server can compare versions.
            String result = HttpUtil.post(
                    HttpUtil.URL_COLUMN,
                    new BasicNameValuePair("token", token),
                    new BasicNameValuePair("uid", uid),
                    new BasicNameValuePair("device", device),
                    new BasicNameValuePair("model", "downloadbrochures"),
                    new BasicNameValuePair("num_ver",String.valueOf(APKVersionCodeUtils.getVersionCode(MainActivity.this))));

            // An empty reply sends no message, so a failed check shows nothing.
            if (!TextUtils.isEmpty(result)) {
                Message msg = new Message();
                msg.what = CHECK_VERSION;
                msg.obj = result;
                mHandler.sendMessage(msg);
                Log.i("dev_main","-------更新版本------" + result);
                Log.i("dev_main","-------版本号------" + String.valueOf(APKVersionCodeUtils.getVersionCode(MainActivity.this)));
            }
        }
    }
    /**
     * Set by the first Back press. The delayed message from handler clears it 3 seconds later.
     */
    private boolean mIsExit = false;
    /**
     * Back must be pressed twice within 3 seconds to leave. Every other key goes on to the
     * default handling, so volume and other system keys keep working.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!mIsExit){
                mIsExit = true;
                Toast.makeText(this, "再按一次离开玺阅~", Toast.LENGTH_SHORT).show();
                // Example: Back at t=0 sets the flag and posts the reset for t=3000. Back at
                // t=2000 finishes the activity. Back at t=3500 only shows the toast again.
                handler.sendEmptyMessageDelayed(0, 3000);
            }else{
                finish();
            }
            // Consuming the first press stops the default Back handling from closing the activity
            // right away.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mIsExit = false;
        };
    };
}
