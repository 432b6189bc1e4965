/*
 * Runs the withdrawal screen: it shows the balance, today's earnings and total earnings, and
 * offers a fixed 5-yuan first WeChat withdrawal, a WeChat withdrawal of a chosen amount and an
 * Alipay withdrawal. BalanceThread sends a user/dep_data request on resume and on lazy load.
 * mHandler parses the reply, fills the labels and sets the shared fields sum, mobile, wx_openid,
 * share_bind_url and is_dep, which the click handlers check. Checking a radio amount sets iMoney
 * and enables or disables the two withdrawal buttons by comparing it with the whole-number part of
 * sum. Clicks start TixianThread; mHandler turns its reply into a toast and, on success, saves the
 * Alipay details and opens the withdrawal detail screen. The request threads never touch views and
 * pass their results to mHandler as messages.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.activity.BindingMobileActvity;
import com.welbevik.newshare.newshareapply.activity.DrawDetailActivity;
import com.welbevik.newshare.newshareapply.activity.GuideTixianActivity;
import com.welbevik.newshare.newshareapply.activity.RecruitActivity;
import com.welbevik.newshare.newshareapply.activity.TodayDetailActivity;
import com.welbevik.newshare.newshareapply.json.DrawUrl;
import com.welbevik.newshare.newshareapply.ui.GeneralDialogWithButton;
import com.welbevik.newshare.newshareapply.util.APKVersionCodeUtils;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * The click and radio handlers read fields that the balance reply fills, so their checks use the
 * latest reply, or the initial values until a reply arrives.
 */
public class ThreeFragment extends BaseFragment implements View.OnClickListener {
    private Button bt_guide, bt_first, bt_wechat, bt_apply;
    private RelativeLayout re_recruit, rl_detail, rl_today;//智能招聘,提现明细,收益明细
    private TextView tv_sum, tv_toadysy, tv_addsy;//收益总额，今日收益，累计收益

    /**
     * initView reads the device id once, and every request sends it as the "device" parameter.
     */
    private TelephonyManager tm;//tm.getDeviceId()获取设备id
    private SharedPreferences sptoken, spuid;
    private String token, uid, device;
    /**
     * mobile and wx_openid hold the server's binding flags, where "0" means not bound. Both stay
     * null until the first balance reply, and null never equals "0", so until then the binding
     * checks fall through to the amount checks.
     */
    private String mobile, wx_openid, iMoney, share_bind_url;//是否绑定手机号，微信openid
    private String is_dep;//今日首次提现是否提现
    /**
     * btType holds the checked radio label, such as "10元". sum holds the balance string from the
     * last reply and starts at "0.00", so its whole-number part parses to 0 before any reply.
     */
    private String btType, sum = "0.00";//余额未返回前按页面显示的0.00比较
    /**
     * Set only when the Alipay dialog is confirmed; the success branch of the withdrawal reply
     * reads them again to save them.
     */
    private String applystr, applynum;//支付宝账号信息
    /**
     * Becomes true only after initView has read token, uid and device, so lazyLoad cannot send a
     * request without them.
     */
    private boolean isPrepared;

    /**
     * Message codes: 1 is a balance reply, 2 is a withdrawal reply, 3 means there is no network.
     * Each request thread posts exactly one of them, or nothing when the reply is empty.
     */
    private static final int GET_DRAW_URL = 1;
    private static final int TIXIAN_URL = 2;
    private static final int LOOPER = 3;

    /**
     * Starts a fresh balance request on every resume, so the balance and binding flags refresh
     * when the user returns from the binding, guide or detail screens.
     */
    @Override
    public void onResume() {
        BalanceThread bt = new BalanceThread(token, device, uid);
        bt.start();
        super.onResume();
    }

    /**
     * Requests the balance only after initView has loaded the credentials and while isVisible, a
     * flag inherited from BaseFragment, is set.
     */
    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            BalanceThread bt = new BalanceThread(token, device, uid);
            bt.start();
        }
    }

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {

    }


    /**
     * Builds the view, hides the back bar, sets the title, loads the credentials and wires the
     * listeners. The credentials must be read before lazyLoad runs, because BalanceThread copies
     * them when it is constructed.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_three, null);
        RelativeLayout top_back = v.findViewById(R.id.rlayout_back);
        top_back.setVisibility(View.GONE);
        TextView tv_title_content = v.findViewById(R.id.tv_title_content);
        tv_title_content.setTextColor(Color.BLACK);
        tv_title_content.setText("提现");
        tv_sum = v.findViewById(R.id.tv_sum);
        tv_toadysy = v.findViewById(R.id.tv_toadysy);
        tv_addsy = v.findViewById(R.id.tv_addsy);

        // Each preference file has the same name as its key; a missing value becomes an empty
        // string and is sent that way.
        sptoken = getActivity().getSharedPreferences("user_token", Context.MODE_PRIVATE);
        token = sptoken.getString("user_token", "");
        spuid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        uid = spuid.getString("user_id", "");
        tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        device = tm.getDeviceId();

        // Sets the flag first, so the lazyLoad call on the next line can pass its isPrepared
        // check.
        isPrepared = true;
        lazyLoad();//取值

        bt_guide = v.findViewById(R.id.bt_guide);
        bt_guide.setOnClickListener(this);
        re_recruit = v.findViewById(R.id.re_recruit);//智能招聘
        re_recruit.setOnClickListener(this);
        rl_detail = v.findViewById(R.id.rl_detail);//提现明细
        rl_detail.setOnClickListener(this);
        rl_today = v.findViewById(R.id.rl_today);//收益明细
        rl_today.setOnClickListener(this);

        bt_first = v.findViewById(R.id.bt_first);
        bt_wechat = v.findViewById(R.id.bt_wechat);
        bt_apply = v.findViewById(R.id.bt_apply);
        bt_first.setOnClickListener(this);
        bt_wechat.setOnClickListener(this);
        bt_apply.setOnClickListener(this);
        RadioGroup radioGroup = v.findViewById(R.id.radioGroup);
        // Runs on every radio selection and both sets the amount used by the WeChat and Alipay
        // clicks and gates those two buttons.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                btType = radioButton.getText().toString();//5元，10元，钱数
                Log.i("radioGroup", "--------------选中的是------------" + btType);
                // Drops the last character, the unit: "10元" becomes "10". The remaining text is
                // parsed as a whole number on the next lines.
                iMoney = btType.substring(0, btType.length() - 1);//截取数字
                Log.i("radioGroup", "--------------iMoney------------" + iMoney);
                int changeMoney = Integer.parseInt(iMoney);
                // Keeps the text before the first dot: a balance of "12.50" gives 12. With a
                // choice of 10 the buttons are enabled and styled shape_2/shape_3; with a choice
                // of 20 they are disabled, styled shape_4, and a toast is shown.
                String sumstr = sum.substring(0, sum.indexOf("."));
                int sumMoney = Integer.parseInt(sumstr);
                if (sumMoney < changeMoney) {
                    bt_wechat.setEnabled(false);
                    bt_apply.setEnabled(false);
                    bt_wechat.setBackgroundResource(R.drawable.shape_4);
                    bt_apply.setBackgroundResource(R.drawable.shape_4);
                    Toast.makeText(getActivity(), "您的余额不足", Toast.LENGTH_SHORT).show();
                } else {
                    bt_wechat.setEnabled(true);
                    bt_apply.setEnabled(true);
                    bt_wechat.setBackgroundResource(R.drawable.shape_2);
                    bt_apply.setBackgroundResource(R.drawable.shape_3);
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. The withdrawal cases check the phone binding first, then the WeChat
        // binding (WeChat only), then the amount.
        switch (v.getId()) {
            case R.id.rl_today://今日收益
                Intent intent2 = new Intent(getActivity(), TodayDetailActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_detail://提现明细
                Intent intent1 = new Intent(getActivity(), DrawDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.re_recruit://智能招聘
                Intent intent = new Intent(getActivity(), RecruitActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_first://首次提现5元微信提现
                // Parsed before the binding checks. For example, a balance of "3.20" gives 3,
                // which is below the fixed 5, so a bound user gets the low-balance toast.
                int sumMoney = Integer.parseInt(sum.substring(0, sum.indexOf(".")));
                if ("0".equals(mobile)) {//是否绑定手机号
                    showDialog();
                } else if ("0".equals(wx_openid)) {//是否绑定微信openid
                    Intent intentGuide5 = new Intent(getActivity(), GuideTixianActivity.class);
                    // Passes share_bind_url from the last balance reply so the guide screen gets
                    // the binding link; the bt_guide and bt_wechat branches open the guide without
                    // it.
                    intentGuide5.putExtra("sharebindurl", share_bind_url);
                    startActivity(intentGuide5);
                } else if (sumMoney < 5) {
                    Toast.makeText(getActivity(), "您的余额不足", Toast.LENGTH_SHORT).show();
                } else {
                    // A fixed price of "5" with type "1" (WeChat); the Alipay account and name are
                    // empty.
                    TixianThread txt = new TixianThread(token, device, uid, "5", "1", "", "");
                    txt.start();
                }

                break;
            case R.id.bt_guide://提现引导
                Intent intentGuide = new Intent(getActivity(), GuideTixianActivity.class);
                startActivity(intentGuide);
                break;
            case R.id.bt_wechat://微信提现
                if ("0".equals(mobile)) {//是否绑定手机号
                    showDialog();
                } else if ("0".equals(wx_openid)) {//是否绑定微信openid
                    Intent intentGuide1 = new Intent(getActivity(), GuideTixianActivity.class);
                    startActivity(intentGuide1);
                } else {
                    //判断用户是否选中钱数
                    if (!TextUtils.isEmpty(iMoney)) {
                        int changeMoneyWx = Integer.parseInt(iMoney);//需要提现的金额
                        int sumMoneyWx = Integer.parseInt(sum.substring(0, sum.indexOf(".")));//余额
                        Log.i("Tixian", "--------------微信提现选中的是------------" + iMoney);
                        // Checks the balance again at click time, because a balance reply that
                        // arrived after the selection may have changed sum.
                        if (sumMoneyWx < changeMoneyWx) {
                            Toast.makeText(getActivity(), "请选择正确的提现金额", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sends the chosen amount as a WeChat withdrawal with type "1" and no
                            // Alipay details.
                            TixianThread tt = new TixianThread(token, device, uid, iMoney, "1", "", "");
                            tt.start();
                        }
                    } else {
                        Toast.makeText(getActivity(), "您没选择提现金额哟~", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.bt_apply://支付宝提现
                if ("0".equals(mobile)) {//是否绑定手机号
                    showDialog();
                } else {
                    if (!TextUtils.isEmpty(iMoney)) {
                        //是否选中钱数
                        int changeMoneyAl = Integer.parseInt(iMoney);//需要提现的金额
                        int sumMoneyAl = Integer.parseInt(sum.substring(0, sum.indexOf(".")));//余额
                        Log.i("Tixian", "--------------支付宝提现选中的是------------" + iMoney);
                        if (sumMoneyAl < changeMoneyAl) {
                            Toast.makeText(getActivity(), "请选择正确的提现金额", Toast.LENGTH_SHORT).show();
                        } else {
                            //弹窗让用户输入支付宝账号和姓名，本地已保存的会预先填入
                            applyDialog();
                        }
                    } else {
                        Toast.makeText(getActivity(), "您没选择提现金额哟~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 去绑定手机号
     */
    private void showDialog() {
        // Uses the dialog's own bt_affirm and bt_giveup views. Confirming opens the phone-binding
        // screen and closes the dialog; giving up only closes it.
        final GeneralDialogWithButton dialog = new GeneralDialogWithButton(getActivity());
        TextView buttoncloase = dialog.findViewById(R.id.bt_giveup);
        TextView button = dialog.findViewById(R.id.bt_affirm);
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BindingMobileActvity.class);
                startActivity(intent);
                dialog.dismiss();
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
     * 支付宝提现弹窗
     */
    private EditText et_applynum, et_applyname;

    /**
     * Replaces the dialog's content with dialog_apply_user before looking up views, so the ids
     * resolve in that layout. The EditTexts are stored in fields so the confirm listener can read
     * them.
     */
    private void applyDialog() {
        final GeneralDialogWithButton dialog = new GeneralDialogWithButton(getActivity());
        dialog.setContentView(R.layout.dialog_apply_user);
        TextView buttoncloase = dialog.findViewById(R.id.bt_giveup);
        TextView button = dialog.findViewById(R.id.bt_affirm);
        et_applynum = dialog.findViewById(R.id.et_applynum);
        et_applyname = dialog.findViewById(R.id.et_applyname);
        dialog.show();
        SharedPreferences ap_num = getActivity().getSharedPreferences("apply_num", Context.MODE_PRIVATE);
        SharedPreferences ap_str = getActivity().getSharedPreferences("apply_name", Context.MODE_PRIVATE);
        // Prefills the fields only when both stored values are non-empty and differ from their own
        // key names; otherwise both fields start blank.
        if (!TextUtils.isEmpty(ap_num.getString("apply_num", "")) && !"apply_num".equals(ap_num.getString("apply_num", ""))
                && !TextUtils.isEmpty(ap_str.getString("apply_name", "")) && !"apply_name".equals(ap_str.getString("apply_name", ""))
                ) {
            et_applynum.setText(ap_num.getString("apply_num", ""));
            et_applyname.setText(ap_str.getString("apply_name", ""));
            Log.i("apply", "-------支付宝信息et_applynum------" + ap_num.getString("apply_num", "") + ap_str.getString("apply_name", ""));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applynum = et_applynum.getText().toString().trim();
                applystr = et_applyname.getText().toString().trim();
                Log.i("apply", "-------支付宝信息applynum------" + applynum + applystr);
                // Both account and name are required. If either is blank, a toast is shown and the
                // dialog stays open for correction.
                if (!TextUtils.isEmpty(applynum) && !TextUtils.isEmpty(applystr)) {
                    // Sends type "2" with the entered account and name, and the iMoney amount that
                    // onClick already checked against the balance.
                    TixianThread txt = new TixianThread(token, device, uid, iMoney, "2", applynum, applystr);
                    txt.start();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "账号或姓名不能为空~", Toast.LENGTH_SHORT).show();
                }

                Log.i("appdebug", "-------支付宝信息--------iMoney--" + iMoney + "---applynum---" + applynum + "---applystr--" + applystr);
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
     * 保存支付宝信息
     */
    private void saveValue(String key, String value) {
        // The key serves as both the preference file name and the entry key, matching the reads in
        // applyDialog. commit writes synchronously, on whatever thread calls it.
        SharedPreferences sp = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 请求提现接口
     */
    class TixianThread extends Thread {
        /**
         * The constructor copies the request values, so later changes to the fragment's fields do
         * not affect a request already in flight.
         */
        private String token, device, uid, price, type;
        private String cash_alipay, cash_name;

        public TixianThread(String token, String device, String uid, String price, String type, String cash_alipay, String cash_name) {
            this.token = token;
            this.device = device;
            this.uid = uid;
            this.price = price;
            this.type = type;
            this.cash_alipay = cash_alipay;
            this.cash_name = cash_name;
        }

        /**
         * Without a network it posts LOOPER. Otherwise it posts the form with model "apply",
         * model_func "withdrawal_func" and the app's version code, then forwards a non-empty reply
         * as TIXIAN_URL. An empty reply posts nothing, so the screen stays unchanged.
         */
        public void run() {
            if (!NetWorkCheckUtils.isNetworkAvailable(getActivity())) {
                mHandler.sendEmptyMessage(LOOPER);
            } else {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN, new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "apply"),
                        new BasicNameValuePair("price", price),
                        new BasicNameValuePair("type", type),
                        new BasicNameValuePair("cash_alipay", cash_alipay),
                        new BasicNameValuePair("cash_name", cash_name),
                        new BasicNameValuePair("num_ver", String.valueOf(APKVersionCodeUtils.getVersionCode(getActivity()))),
                        new BasicNameValuePair("model_func", "withdrawal_func"));

                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = TIXIAN_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                    Log.i("appdebug", "-------提现得到的值------" + result);
                }
            }
        }
    }

    /**
     * 请求余额接口
     */
    class BalanceThread extends Thread {
        /**
         * Copies the credentials when constructed; each onResume or lazyLoad call creates a new
         * thread and a new request.
         */
        private String token, device, uid;

        public BalanceThread(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        /**
         * Follows the same pattern as the withdrawal thread, with model "user" and model_func
         * "dep_data", and passes the reply on as GET_DRAW_URL.
         */
        public void run() {
            if (!NetWorkCheckUtils.isNetworkAvailable(getActivity())) {
                mHandler.sendEmptyMessage(LOOPER);
            } else {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN, new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "user"),
                        new BasicNameValuePair("model_func", "dep_data"));

                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = GET_DRAW_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                    Log.i("appdebug", "-------获取第三个fragment的值------" + result);
                }
            }
        }
    }

    /**
     * 解析余额接口，提现接口的值
     */
    Handler mHandler = new Handler() {

        // Runs on the looper mHandler was created with, so every view update and toast happens
        // here and not on the request threads.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case GET_DRAW_URL://获取账号余额信息
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        // Only status "1" changes anything. Any other status, or an empty status,
                        // leaves the labels and flags as they were.
                        DrawUrl giu = HttpUtil.fromJson(jo_str, DrawUrl.class);
                        String drawStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(drawStatus)) {
                            switch (drawStatus) {
                                case "1":
                                    //请求成功
                                    tv_sum.setText("￥" + giu.getBalance());//收益总额
                                    tv_toadysy.setText("￥" + giu.getToday_ear());//今日收益
                                    tv_addsy.setText("￥" + giu.getSums());//累计收益
                                    is_dep = giu.getIs_dep();//是否首次提现
                                    mobile = giu.getMobile();//是否绑定手机号
                                    wx_openid = giu.getWx_openid();//是否绑定微信
                                    share_bind_url = giu.getShare_bind_url();
                                    Log.i("data", "---------是否首次提现了----------" + is_dep);
                                    // Stores the raw balance string. Later checks parse only the
                                    // text before its first dot: "8.00" becomes 8.
                                    sum = giu.getBalance();//用于比较金钱
                                    // An is_dep of "1" hides the first-withdrawal button; any
                                    // other value, including null, shows it.
                                    if ("1".equals(is_dep)) {
                                        bt_first.setVisibility(View.GONE);
                                    } else {
                                        bt_first.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case TIXIAN_URL://提现调用接口，返回结果
                    String jo_str1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str1)) {
                        DrawUrl giu = HttpUtil.fromJson(jo_str1, DrawUrl.class);
                        String tixianStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(tixianStatus)) {
                            // Each listed status maps to a toast; statuses not listed here show
                            // nothing.
                            switch (tixianStatus) {
                                case "0":
                                    //网络异常
                                    Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                                    break;
                                case "1":
                                    //提现申请提交成功
                                    Toast.makeText(getActivity(), "提现申请提交成功！", Toast.LENGTH_SHORT).show();
                                    // The Alipay account and name are saved once the Alipay
                                    // dialog has been confirmed; a WeChat withdrawal before that
                                    // keeps the saved ones.
                                    if (applynum != null) {
                                        saveValue("apply_num", applynum);//保存支付宝账户信息
                                        saveValue("apply_name", applystr);
                                    }
                                    // After a successful request, opens the withdrawal detail list
                                    // so the user can see the new entry.
                                    Intent intent = new Intent(getActivity(), DrawDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                case "-83":
                                    //账户异常
                                    Toast.makeText(getActivity(), "您的账号异常！", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-82":
                                    //余额不足
                                    Toast.makeText(getActivity(), "您的余额不足！", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-84":
                                    //每天只能提现一次
                                    Toast.makeText(getActivity(), "每天只能提现一次！", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-85":
                                    //需要绑定微信公众号
                                    Toast.makeText(getActivity(), "需要绑定微信公众号！", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-444":
                                    //需要更新APP
                                    Toast.makeText(getActivity(), "需要更新APP后才能正常提现！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Posted by either request thread when no network is found, and shown as a long
                // toast.
                case LOOPER: // 网络不可用通知
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
