/*
 * Shows a list of earning entries and a total that come from the server. onCreate reads the stored
 * token and user id and the device id, then starts RecruitThread. That thread posts them with
 * model "usersharelog" and model_field "child" to HttpUtil.URL_COLUMN and passes any non-empty
 * response to mHandler. The handler parses the response into TodayDetailUrl on the main thread,
 * sets tv_today and replaces earnData. MyAdapter reads earnData directly, so the list changes only
 * when the handler swaps that field and calls notifyDataSetChanged.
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

public class RecruitActivity extends Activity implements View.OnClickListener {

    /**
     * Message code that tags the server response, so the handler can tell it from other messages;
     * only RecruitThread sends it.
     */
    private static final int TODAY_DIS_EARN_URL = 1;

    private TelephonyManager tm;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;

    private TextView tv_today;

    private ListView mList;
    private MyAdapter adapter;

    /**
     * Shared by the handler, which replaces the whole reference, and MyAdapter, which reads it on
     * every layout pass. It starts empty, so the list has zero rows until a response arrives.
     */
    private List<TodayDetailUrl.EarnList> earnData = new ArrayList<TodayDetailUrl.EarnList>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recruit);

        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);

        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("徒弟收益明细");

        mList = findViewById(R.id.mlist);
        mList.setDivider(null);
        // Attached before any data exists; the adapter reads earnData when the list asks, so no
        // list is passed to it.
        adapter = new MyAdapter(this);
        mList.setAdapter(adapter);

        tv_today = findViewById(R.id.tv_today);

        sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
        // When no token has been stored, the empty-string fallback is sent to the server as it is.
        String token = sptoken.getString("user_token", "");

        spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid =  spuid.getString("user_id", "");

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Read once here and handed to the thread, which keeps its own copies together with token
        // and uid.
        String device = tm.getDeviceId(); // 获取智能设备唯一编号

        // HttpUtil.post returns its result directly, so it waits on the network; running it on
        // this thread keeps that wait off the main thread.
        RecruitThread rt = new RecruitThread(token, device, uid);
        rt.start();

    }

    class RecruitThread extends Thread {

        private String token;
        private String device;
        private String uid;

        public RecruitThread(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // With no network the thread ends without sending a message, so the screen keeps its
            // empty list and unset total.
            if (NetWorkCheckUtils.isNetworkAvailable(RecruitActivity.this)) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model_field", "child"),
                        new BasicNameValuePair("model", "usersharelog"));
                // TextUtils.isEmpty is true for both null and "", so only a real response reaches
                // the handler.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = TODAY_DIS_EARN_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Log.i("devlog", "-------今日徒弟收入明细------" + result);
                }
            }
        }
    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so it binds
     * to the main looper and handleMessage may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TODAY_DIS_EARN_URL: {
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        TodayDetailUrl giu = HttpUtil.fromJson(jo_str, TodayDetailUrl.class);
                        // The status is compared as text. An empty status, or any value other than
                        // "1" or "0", leaves the screen as it is.
                        String earnStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(earnStatus)) {
                            switch (earnStatus) {
                                case "1": {
                                    tv_today.setText(giu.getTd_profit());

                                    // The list is replaced, not appended to, so a second response
                                    // shows only its own rows.
                                    earnData = giu.getData();
                                    adapter.notifyDataSetChanged();

                                    break;
                                }

                                case "0": {
                                    // On "0" only the total changes and any earlier rows stay on
                                    // screen.
                                    tv_today.setText(giu.getTd_profit());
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
            // Returns 0 when earnData is null, for example after a response whose data field was
            // missing.
            return earnData == null ? 0 : earnData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the entry; code that needs the row data has to read earnData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when the list has no recycled view. Otherwise the
            // ViewHolder stored in the tag saves repeated findViewById calls.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_recruit, null);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_source = convertView.findViewById(R.id.tv_source);
                holder.tv_money = convertView.findViewById(R.id.tv_money);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the time, title and price of the entry at the same index; getCount
            // keeps position below earnData.size().
            holder.tv_time.setText(earnData.get(position).getRead_time());
            holder.tv_source.setText(earnData.get(position).getTitle());
            holder.tv_money.setText(earnData.get(position).getRead_price());

            return convertView;
        }
    }

    /**
     * Holds the three text views of one row and is stored as that row view's tag.
     */
    static class ViewHolder {
        public TextView tv_time;
        public TextView tv_source;
        public TextView tv_money;
    }
}
