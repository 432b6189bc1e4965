/*
 * Shows a list of withdrawal records fetched from the server. onCreate builds the list and its
 * adapter, reads the saved token, the saved user id and the device id, and starts DrawThread. The
 * thread posts to the column endpoint with model apply and model_func apply_log, and hands any
 * non-empty reply body to mHandler on the main thread. The handler parses the body into AwardUrl.
 * Only when status is "1" does it replace drawData with the reply's list and notify the adapter,
 * which reads drawData directly for its count and rows. Otherwise the list keeps whatever it
 * showed before.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.AwardUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 提现明细页：列出用户的提现记录，格式与收徒奖励明细相同
 */
public class DrawDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Message code that DrawThread sets and mHandler switches on; any other what value is ignored.
     */
    private static final int DRAW_DETAIL_URL = 1;
    /**
     * Shared by the handler and the adapter. It is replaced wholesale, not appended to, when a
     * reply with status "1" arrives, and it becomes null if that reply has no data field.
     */
    private List<AwardUrl.AwardList> drawData = new ArrayList<AwardUrl.AwardList>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dis_award);
        findViewById(R.id.rlayout_back).setOnClickListener(this);
        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("提现明细");
        ListView mList = findViewById(R.id.mList);
        mList.setDivider(null);
        adapter = new MyAdapter(this);
        mList.setAdapter(adapter);
        // Each value lives in its own preference file named after its key. A missing value is sent
        // as an empty string, and HttpUtil.post also sends a null device id as an empty field.
        SharedPreferences sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
        SharedPreferences spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The request runs off the main thread, and its result reaches the UI only through
        // mHandler.
        new DrawThread(sptoken.getString("user_token", ""), tm.getDeviceId(), spuid.getString("user_id", "")).start();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DRAW_DETAIL_URL:
                    // fromJson never returns null. A body that is not a JSON object yields an
                    // empty AwardUrl whose status is null, so the check below fails and the
                    // current rows stay.
                    AwardUrl giu = HttpUtil.fromJson((String) msg.obj, AwardUrl.class);
                    if ("1".equals(giu.getStatus())) {
                        drawData = giu.getData();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_back:
                finish();
                break;
        }
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // drawData is null when a status "1" reply carried no data field, which shows as zero
            // rows.
            return drawData == null ? 0 : drawData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and every field is set on each call, so a reused view never
                // keeps text from an earlier record.
                convertView = mInflater.inflate(R.layout.item_dis_award, null);
            }
            AwardUrl.AwardList item = drawData.get(position);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getAdd_time());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getUsername());
            ((TextView) convertView.findViewById(R.id.tv_isdarw)).setText(item.getIs_dep());
            ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.getInv_price());
            return convertView;
        }
    }

    /**
     * 获取提现记录
     */
    class DrawThread extends Thread {
        private String token;
        private String device;
        private String uid;

        public DrawThread(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // With no network, nothing is sent and no message is posted, so the list stays empty.
            if (NetWorkCheckUtils.isNetworkAvailable(DrawDetailActivity.this)) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "apply"),
                        new BasicNameValuePair("model_func", "apply_log"));
                // post returns an empty string on any exception or non-200 status, so those
                // failures stop here and never reach the parser.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = DRAW_DETAIL_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
}
