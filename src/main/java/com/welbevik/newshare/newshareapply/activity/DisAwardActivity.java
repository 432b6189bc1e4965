/*
 * Screen listing the user's apprentice-recruitment reward records. onCreate wires a ListView to
 * MyAdapter, reads the token, user id and device ID, and starts AwardThread, which posts an
 * invitelog request and hands any non-empty reply to mHandler. On status "1" the handler swaps
 * earnData for the parsed list and notifies the adapter. Because the adapter reads the earnData
 * field on every call, the list then redraws from the new rows.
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
import com.welbevik.newshare.newshareapply.json.AwardUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收徒奖励明细页
 */
public class DisAwardActivity extends Activity implements View.OnClickListener{
    private ListView mList;
    private MyAdapter adapter;
    /**
     * The what code that ties AwardThread's message to the handler branch.
     */
    private static final int DIS_AWARD_URL = 1;
    /**
     * Starts empty so the list shows no rows until the reply arrives; the handler replaces it
     * rather than filling it.
     */
    private List<AwardUrl.AwardList> earnData = new ArrayList<AwardUrl.AwardList>();

    private SharedPreferences sptoken;
    private SharedPreferences spuid;

    private TelephonyManager tm ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dis_award);
       //返回
        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        //标题
        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("收徒奖励明细");
        //奖励明细列表
        mList = findViewById(R.id.mList);
        // A null divider removes the line between rows.
        mList.setDivider(null);
        adapter = new MyAdapter(this);
        mList.setAdapter(adapter);
        // Missing preferences give empty strings, which are still sent to the server.
        sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
        String token = sptoken.getString("user_token", "");
        spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = spuid.getString("user_id", "");
        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String device = tm.getDeviceId();
        // The request is made once, when the screen is created.
        AwardThread at = new AwardThread(token,device,uid);
        at.start();

    }
    /**
     * 收徒页奖励列表
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DIS_AWARD_URL:
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        AwardUrl giu = HttpUtil.fromJson(jo_str, AwardUrl.class);
                        String earnStatus = giu.getStatus();
                        if(!TextUtils.isEmpty(earnStatus)){
                            // Status "0" and unknown values leave the current list as it is; only
                            // "1" replaces it.
                            switch (earnStatus){
                                case "0":
                                    break;
                                case "1":
                                    // Reassigning the field works because getCount and getView
                                    // read earnData each time; if getData() returns null, getCount
                                    // reports 0 rows.
                                    earnData = giu.getData();
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlayout_back:
                finish();
                break;
        }
    }

    /**
     * 收徒奖励页适配器
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Inflater taken from the activity context once and reused for every new row.
         */
        private LayoutInflater mInflater = null;
        private MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Guards against a null list from the parsed reply, giving an empty list view instead
            // of an exception.
            return earnData == null ? 0 : earnData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the record; getView does not use it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when the ListView passes one, reading its cached ViewHolder from
         * the tag, and inflates a new row only when convertView is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dis_award, null);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_isdarw = convertView.findViewById(R.id.tv_isdarw);
                holder.tv_money = convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Four fields from the record at this position fill the row: add time, user name, the
            // is_dep value and the invite price.
            holder.tv_time.setText(earnData.get(position).getAdd_time());
            holder.tv_name.setText(earnData.get(position).getUsername());
            holder.tv_isdarw.setText(earnData.get(position).getIs_dep());
            holder.tv_money.setText(earnData.get(position).getInv_price());
            return convertView;
        }
    }

    /**
     * Caches a row's four TextViews so findViewById runs once per inflated row, not on every bind.
     */
    static class ViewHolder {
        public TextView tv_time,tv_name,tv_isdarw,tv_money;
    }

    /**
     * 收徒页奖励列表
     */
    class AwardThread extends Thread{
        /**
         * Copies of the identity values read in onCreate.
         */
        private String token;
        private String device;
        private String uid;
        public AwardThread(String token,String device,String uid){
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Offline means no request, so the list stays empty with no message.
            if (NetWorkCheckUtils.isNetworkAvailable(DisAwardActivity.this)) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "invitelog"));
                // Empty replies are dropped; otherwise the raw JSON goes to mHandler for parsing
                // on the main thread.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = DIS_AWARD_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                    Log.i("zhangsan", "-------收徒奖励明细------" + result);
                }
            }
        }
    }

}
