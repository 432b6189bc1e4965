/*
 * Fragment that loads the signed-in user's recruiting data and shows it with a QR image and share
 * and copy actions. lazyLoad reads the stored token and user id plus the device id and starts a
 * UserThread, which posts them and sends the raw response to mHandler. The handler parses the
 * response into UserDataUrl and fills the views. It also stores the share URL, header image and
 * ermm_url, which the click handlers later read. The static share methods depend on context,
 * shareUrl and header_img. Until a status "1" response arrives, sharing sends null values and
 * copying shows the error toast.
 */
package com.welbevik.newshare.newshareapply.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.activity.DisAwardActivity;
import com.welbevik.newshare.newshareapply.json.UserDataUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;
import com.loopj.android.image.SmartImageView;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收徒的二维码
 */

public class TwoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set once the views exist in initView; lazyLoad does nothing until both this and the
     * inherited isVisible flag are true.
     */
    private boolean isPrepared;
    private TelephonyManager tm;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;
    private SmartImageView si_qriamge;
    private TextView tv_dis_award,tv_dis_num;
    private TextView tv_ermm;
    private RelativeLayout rl_dis_money,rl_dis_num;
    private ImageView iv_shareQQ,iv_shareWx,iv_shareWxF;
    /**
     * Static so the static share methods can reach it; assigned at the end of initView and
     * released in onDestroy.
     */
    private static Context context;
    /**
     * Static and null until the first status "1" response; both share methods read them, and a new
     * fragment instance keeps the previous values until its own response replaces them.
     */
    private static String shareUrl,header_img;
    private static final int GET_SHARE_URL = 1;
    /**
     * Holds the QR image address (qrcode_img), not the share link, and is the text copied by the
     * tv_ermm click.
     */
    private String ermm_url;
    private static final int LOOPER = 2;

    /**
     * 懒加载，只有当fragment已准备好且可见的时候才会加载
     *
     */
    @Override
    protected void lazyLoad() {
        // Gate for the lazy load: returns at once when either flag is false, so no request starts.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            sptoken = getActivity().getSharedPreferences("user_token", Context.MODE_PRIVATE);
            // Empty string when no token was saved; the request is still sent with it.
            String token = sptoken.getString("user_token", "");
            spuid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
            String uid = spuid.getString("user_id", "");

            tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String device = tm.getDeviceId();
            // Values are captured now, so later changes to the preferences do not affect this
            // request.
            UserThread userThread = new UserThread(token, device, uid);
            userThread.start();
        }
    }

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_two, null);
        RelativeLayout rLayoutBack = v.findViewById(R.id.rlayout_back);
        rLayoutBack.setVisibility(View.GONE);
        TextView tv_title_content = v.findViewById(R.id.tv_title_content);
        tv_title_content.setTextColor(Color.BLACK);
        tv_title_content.setText("收徒");
        si_qriamge = v.findViewById(R.id.si_qriamge);

        //标记已准备好
        isPrepared = true;
        // Runs before the views below are looked up, which is fine because results come back as a
        // message on mHandler, handled only after initView has returned and those fields are set.
        lazyLoad();

        tv_dis_award = v.findViewById(R.id.tv_dis_award);
        tv_dis_num = v.findViewById(R.id.tv_dis_num);
        tv_ermm = v.findViewById(R.id.tv_ermm);
        tv_ermm.setOnClickListener(this);
        rl_dis_money = v.findViewById(R.id.rl_dis_money);
        rl_dis_money.setOnClickListener(this);
        rl_dis_num = v.findViewById(R.id.rl_dis_num);
        rl_dis_num.setOnClickListener(this);
        iv_shareQQ = v.findViewById(R.id.iv_shareQQ);
        iv_shareQQ.setOnClickListener(this);
        iv_shareWx = v.findViewById(R.id.iv_shareWx);
        iv_shareWx.setOnClickListener(this);
        iv_shareWxF = v.findViewById(R.id.iv_shareWxF);
        iv_shareWxF.setOnClickListener(this);

        context = getActivity();

        return v;
    }

    /**
     * Releases the stored activity with the fragment, so the static field does not keep it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only when the stored context is this fragment's own activity, so a newer instance
        // that already replaced it keeps its reference.
        if (context == getActivity()) {
            context = null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dis_money:
                Intent intent =new Intent(getActivity(),DisAwardActivity.class);
                startActivity(intent);
                break;


            // The QR icon opens the Wechat friends share, and the iv_shareWx icon opens the Wechat
            // Moments share.
            case R.id.iv_shareQQ:
                showShareWx();
                break;

            case R.id.iv_shareWx:
                showShareWxf();
                break;

            case R.id.iv_shareWxF:
                // shareUrl stays empty until a status "1" response arrives, so the error toast
                // also covers "not loaded yet".
                if (!TextUtils.isEmpty(shareUrl)){
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(shareUrl);
                    Toast.makeText(getActivity(), "复制成功，可以发给朋友们了~", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "网络连接错误~", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tv_ermm:
                if (!TextUtils.isEmpty(ermm_url)){
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(ermm_url);
                    Toast.makeText(getActivity(), "复制成功，可以发给朋友们了~", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "网络连接错误~", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * 微信
     */
    public static void showShareWx() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("我在玺阅赚零花钱，点击查看我的收益！新手下载APP可领取现金红包！");
        oks.setText("");
        oks.setImageUrl(header_img);
        oks.setUrl(shareUrl);
        oks.setComment("");
        oks.setSite(context.getString(R.string.app_name));
        oks.setPlatform(Wechat.NAME);

        oks.show(context);
    }
    /**
     * 微信朋友圈
     */
    public static void showShareWxf() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("我在玺阅赚零花钱，点击查看我的收益！新手下载APP可领取现金红包！");
        oks.setText("");
        oks.setImageUrl(header_img);
        oks.setUrl(shareUrl);
        oks.setComment("");
        oks.setSite(context.getString(R.string.app_name));
        oks.setPlatform(WechatMoments.NAME);

        oks.show(context);
    }

    /**
     * Created with the fragment on the main thread, so messages from UserThread are handled on
     * that thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SHARE_URL:
                    String jsonStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(jsonStr)) {
                        UserDataUrl userData = HttpUtil.fromJson(jsonStr, UserDataUrl.class);
                        String userStatus = userData.getStatus();
                        if (!TextUtils.isEmpty(userStatus)) {
                            switch (userStatus) {
                                // Only status "1" updates anything; any other status or an empty
                                // body leaves the previous values. For example, apprentice_m
                                // "12.5" shows as "￥12.5" and apprentice "3" as "3人".
                                case "1":
                                    tv_dis_award.setText("￥"+userData.getApprentice_m());
                                    tv_dis_num.setText(userData.getApprentice()+"人");
                                    shareUrl = userData.getQrcode_url();
                                    si_qriamge.setImageUrl(userData.getQrcode_img());
                                    header_img = userData.getHeader_img();
                                    ermm_url = userData.getQrcode_img();
                                    Log.i("data", "---------收徒数----------"+userData.getApprentice());
                                    break;
                            }
                        }
                    }
                    break;

                case LOOPER:
                    // Dropped if the fragment is detached by the time this message is handled.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Inner thread that does the network work off the main thread and reports back only through
     * mHandler messages.
     */
    class UserThread extends Thread {
        private String token;
        private String device;
        private String uid;

        public UserThread(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            if (!NetWorkCheckUtils.isNetworkAvailable(getActivity())) {
                // With no network, only the LOOPER toast message is sent and nothing is posted.
                mHandler.sendEmptyMessage(LOOPER);
            } else {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN, new BasicNameValuePair("token", token), new BasicNameValuePair
                        ("device", device), new BasicNameValuePair("uid", uid), new BasicNameValuePair("model", "user"), new BasicNameValuePair("model_func", "qrcode_data"));
                // An empty response sends no message, so the screen keeps whatever it showed
                // before, with no error shown.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = GET_SHARE_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    //通过log显示返回给的数据
                    Log.i("liuhang", "-------获取第二个fragment的值------" + result);
                }
            }
        }
    }
}
