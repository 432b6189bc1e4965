/*
 * Shows the td_profit total, the td_child count and a list of earning entries from the server.
 * onCreate gathers the stored token, the user id and the device id and starts EarnThread.
 * EarnThread posts them with model "usersharelog", without the model_field parameter, and hands
 * any non-empty response to mHandler. The handler parses the response into TodayDetailUrl on the
 * main thread and updates both text views. On status "1" it also replaces earnData and refreshes
 * MyAdapter, which reads that field directly for every row.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.TodayDetailUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TodayDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Tags the message carrying the server response; EarnThread sends it and mHandler switches on
     * it.
     */
    private static final int TODAY_EARN_URL = 1;

    private TelephonyManager tm;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;

    private TextView tv_today_money;
    private TextView tv_today_dis;

    private ListView mList;
    private MyAdapter adapter;

    /**
     * Replaced as a whole by the handler and read by MyAdapter on each layout pass. It starts
     * empty, so the list has no rows before the response.
     */
    private List<TodayDetailUrl.EarnList> earnData = new ArrayList<TodayDetailUrl.EarnList>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_todaydetail);

        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);

        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("今日收入明细");

        mList = findViewById(R.id.mlist);
        mList.setDivider(null);
        // The adapter gets no data of its own; it reads earnData from the enclosing activity
        // whenever the list redraws.
        adapter = new MyAdapter(this);
        mList.setAdapter(adapter);

        tv_today_money = findViewById(R.id.tv_today_money);
        tv_today_dis = findViewById(R.id.tv_today_dis);

        sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
        // A missing token falls back to the empty string, which is still sent to the server.
        String token = sptoken.getString("user_token", "");

        spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid =  spuid.getString("user_id", "");

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String device = tm.getDeviceId(); // 获取智能设备唯一编号

        // Runs the blocking HttpUtil.post call off the main thread; the result returns only
        // through mHandler.
        EarnThread et = new EarnThread(token, device, uid);
        et.start();

    }

    class EarnThread extends Thread {

        private String token;
        private String device;
        private String uid;

        public EarnThread(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Offline, the thread ends silently: no message is sent and the views keep their
            // layout defaults.
            if (NetWorkCheckUtils.isNetworkAvailable(TodayDetailActivity.this)) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "usersharelog"));
                // A null or empty result is dropped, so the handler only ever sees non-empty text.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = TODAY_EARN_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Log.i("devlog", "-------今日收入明细------" + result);
                }
            }
        }
    }

    /**
     * Bound to the main looper because it is created during construction on the main thread, which
     * lets it update views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TODAY_EARN_URL: {
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        TodayDetailUrl giu = HttpUtil.fromJson(jo_str, TodayDetailUrl.class);
                        // The status is compared as a string. Values other than "1" and "0", or an
                        // empty status, change nothing.
                        String earnStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(earnStatus)) {
                            switch (earnStatus) {
                                case "1": {
                                    tv_today_money.setText(giu.getTd_profit());
                                    // Appends a suffix to the count, so a td_child of "3" is shown
                                    // as "3人".
                                    tv_today_dis.setText(giu.getTd_child() + "人");

                                    // Replaces the list rather than adding to it, so each "1"
                                    // response shows only its own entries.
                                    earnData = giu.getData();
                                    adapter.notifyDataSetChanged();

                                    break;
                                }

                                // On "0" both texts are updated, but earlier rows, if any, remain
                                // in the list.
                                case "0": {
                                    tv_today_money.setText(giu.getTd_profit());
                                    tv_today_dis.setText(giu.getTd_child() + "人");

                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_back: {
                finish();

                break;
            }
        }
    }

    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater=null;

        private MyAdapter (Context context){
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Gives 0 when earnData is null, for example when a response carried no data list.
            return earnData == null ? 0 : earnData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the entry; callers who need the row data read
            // earnData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered; otherwise the ViewHolder from
            // the tag is reused to skip findViewById.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_todaydetail, null);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_source = convertView.findViewById(R.id.tv_source);
                holder.tv_money = convertView.findViewById(R.id.tv_money);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Time, title and price come from the entry at the same index; getCount keeps position
            // within earnData.
            holder.tv_time.setText(earnData.get(position).getRead_time());
            holder.tv_source.setText(earnData.get(position).getTitle());
            holder.tv_money.setText(earnData.get(position).getRead_price());

            return convertView;
        }
    }

    /**
     * Holds one row's three text views and is kept as the row view's tag between recycles.
     */
    static class ViewHolder {
        public TextView tv_time;
        public TextView tv_source;
        public TextView tv_money;
    }
}
