/*
 * Shows a ranking list with a header row that holds the current user's own rank, name, amount and
 * avatar. init reads the stored token and user id plus the device id, then starts a UserThread
 * that posts them to HttpUtil.URL_COLUMN, asking for "sums" or "apprentice" according to
 * rank_type. The raw reply comes back through mHandler, which parses it into RankUrl, fills the
 * header, replaces earnData and tells MyAdapter to redraw. setRank_type has to be called before
 * onCreateView, because init reads rank_type there; pull-to-refresh runs init again after a
 * three-second delay.
 */
package com.welbevik.newshare.newshareapply.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.RankUrl;
import com.welbevik.newshare.newshareapply.ui.CircleImageView;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 *  排行榜fragment
 */
public class RankingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The handler replaces this list as a whole with the list in each accepted reply, and
     * MyAdapter reads it directly. It can become null if a reply carries no data, which is why
     * getCount checks for null.
     */
    private List<RankUrl.RankList> earnData = new ArrayList<>();
    /**
     * Keys into the arguments bundle. Keeping rank_type there lets onCreate restore it when the
     * fragment is recreated.
     */
    private static final String ARG_TITLE = "param2";
    private static final String ARG_RANK_TYPE = "rank_type";
    private String title;


    private View mHeader;
    private ListView mList;
    private TextView tv_head_rank, tv_hrad_name, tv_head_money;
    private CircleImageView iv_head_img;
    private MyAdapter adapter;

    /**
     * Values of Message.what that mHandler switches on: a reply body, or the no-network notice.
     */
    private static final int GET_RANKING_URL = 1;

    private TelephonyManager tm;
    private SharedPreferences spuid;

    private SharedPreferences sptoken;

    private static final int LOOPER = 3;

    private SwipeRefreshLayout swipe_container;
    private String rank_type;//排行榜类型，"0"为分润排行榜，"1"为收徒排行榜

    /**
     * The title stored here becomes title in onCreate; the ranking kind is chosen separately
     * through setRank_type.
     */
    public static RankingFragment newInstance(String title) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public RankingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            // The current field value is the fallback, so a rank_type already assigned is kept
            // when the bundle lacks the key.
            rank_type = getArguments().getString(ARG_RANK_TYPE, rank_type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ranking, null);
        mList = v.findViewById(R.id.mList);
        swipe_container = v.findViewById(R.id.swipe_container);

        // init starts the request before the header views and adapter below exist. This works
        // because the reply is handled through mHandler on the thread that created the fragment,
        // so it cannot run until onCreateView has returned.
        init();
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        mHeader = inflator.inflate(R.layout.fragment_head_item, mList, false);
        tv_head_rank = mHeader.findViewById(R.id.tv_head_rank);
        iv_head_img = mHeader.findViewById(R.id.iv_head_img);
        tv_hrad_name = mHeader.findViewById(R.id.tv_hrad_name);
        tv_head_money = mHeader.findViewById(R.id.tv_head_money);
        // The header is added before setAdapter and cannot be selected. The positions the adapter
        // sees exclude it, so data row 0 is the first row under the header.
        mList.addHeaderView(mHeader, null, false);
        mList.setDivider(null);
        adapter = new MyAdapter(getActivity());
        mList.setAdapter(adapter);

        swipe_container.setColorSchemeColors(Color.GREEN, Color.RED, Color.BLUE);
        swipe_container.setOnRefreshListener(this);
        // Both values are in pixels: the pull needed to start a refresh, and how far the spinner
        // travels.
        swipe_container.setDistanceToTriggerSync(100);
        swipe_container.setProgressViewEndTarget(false, 200);
        return v;
    }


    private void init() {
        sptoken = getActivity().getSharedPreferences("user_token", Context.MODE_PRIVATE);
        // A missing token or id is read as an empty string and is still sent in the request.
        String token = sptoken.getString("user_token", "");

        spuid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = spuid.getString("user_id", "");

        tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String device = tm.getDeviceId();

        // rank_type is set through setRank_type, which also keeps it in the arguments bundle so a
        // recreated fragment gets it back; if it was never set, or holds anything other than "0"
        // or "1", no request is sent and the list stays empty.
        if ("0".equals(rank_type)) {
            UserThread ut = new UserThread(token, device, uid, "sums");
            ut.start();
        } else if ("1".equals(rank_type)) {
            UserThread ut = new UserThread(token, device, uid, "apprentice");
            ut.start();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case GET_RANKING_URL:
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        // Only status "1" changes anything. Any other status, or a missing one,
                        // leaves the header and the list as they were, with no message to the
                        // user.
                        RankUrl rankUrl = HttpUtil.fromJson(jo_str, RankUrl.class);
                        String userStatus = rankUrl.getStatus();
                        if (!TextUtils.isEmpty(userStatus)) {
                            switch (userStatus) {
                                case "1":
                                    earnData = rankUrl.getData();
                                    tv_head_rank.setText(rankUrl.getMy_rank());
                                    tv_hrad_name.setText(rankUrl.getUsername());
                                    tv_head_money.setText(rankUrl.getSu_ap());
                                    // The tag is set to the URL just before it is compared, so the
                                    // check passes whenever the URL is non-null. The default icon
                                    // shows until BitmapUtils finishes loading the image.
                                    iv_head_img.setTag(rankUrl.getHeader_img());
                                    iv_head_img.setImageResource(R.drawable.icon_default);
                                    if (iv_head_img.getTag() != null && iv_head_img.getTag().equals(rankUrl.getHeader_img())) {
                                        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                                        bitmapUtils.display(iv_head_img, rankUrl.getHeader_img());
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }
                    break;
                case LOOPER:
                    // Sent when no network is available.
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public String getRank_type() {
        return rank_type;
    }

    /**
     * The value is also written into the arguments so it survives recreation. If the fragment has
     * no arguments yet, it lives only in the field and onCreate keeps it through the fallback.
     */
    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
        if (getArguments() != null) {
            getArguments().putString(ARG_RANK_TYPE, rank_type);
        }
    }

    /**
     * Draws one row per earnData entry and reads the outer fragment's fields directly, so it
     * always shows the latest list after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return earnData == null ? 0 : earnData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the RankList entry, so callers of getItem
            // get an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their views cached in a ViewHolder stored as the tag.
            // Recycled rows reuse that holder, so every field must be reset below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_ranking, null);
                holder.tv_mingci = convertView.findViewById(R.id.tv_mingci);
                holder.tv_username = convertView.findViewById(R.id.tv_username);
                holder.tv_money = convertView.findViewById(R.id.tv_money);
                holder.iv_user = convertView.findViewById(R.id.iv_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Server ranks "1" to "3" get medal backgrounds with the text cleared. Any other row
            // shows its list position plus one, not the server's rank: the row at position 4 shows
            // "5". Each branch sets both text and background, so a recycled row never keeps a
            // medal or number from its previous use.
            if ("1".equals(earnData.get(position).getRank())) {
                holder.tv_mingci.setBackgroundResource(R.drawable.rank_1);
                holder.tv_mingci.setText("");
            } else if ("2".equals(earnData.get(position).getRank())) {
                holder.tv_mingci.setBackgroundResource(R.drawable.rank_2);
                holder.tv_mingci.setText("");
            } else if ("3".equals(earnData.get(position).getRank())) {
                holder.tv_mingci.setBackgroundResource(R.drawable.rank_3);
                holder.tv_mingci.setText("");
            } else {
                holder.tv_mingci.setText(String.valueOf(position + 1));
                holder.tv_mingci.setBackgroundResource(R.color.white);
            }

            // The row's image URL is stored as the tag and the default icon is shown first, so a
            // recycled row does not briefly show the previous user's picture while BitmapUtils
            // loads this one.
            holder.iv_user.setTag(earnData.get(position).getHeader_img());
            holder.iv_user.setImageResource(R.drawable.icon_default);
            if (holder.iv_user.getTag() != null && holder.iv_user.getTag().equals(earnData.get(position).getHeader_img())) {
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                bitmapUtils.display(holder.iv_user, earnData.get(position).getHeader_img());
            }

            holder.tv_username.setText(earnData.get(position).getUsername());
            holder.tv_money.setText(earnData.get(position).getSu_ap());
            return convertView;
        }
    }

    /**
     * Static so that holders keep no reference to the fragment; it only caches the four views of
     * one row.
     */
    static class ViewHolder {
        public TextView tv_mingci;
        public CircleImageView iv_user;
        public TextView tv_username;
        public TextView tv_money;
    }


    /*-----------------------------获取网络数据------------------------------*/
    class UserThread extends Thread {
        private String token;
        private String device;
        private String uid;
        private String model_field;

        /**
         * Carries the request fields into the background thread. model_field picks the ranking on
         * the server side: "sums" for rank_type "0", "apprentice" for "1".
         */
        public UserThread(String token, String device, String uid, String model_field) {
            this.token = token;
            this.device = device;
            this.uid = uid;
            this.model_field = model_field;
        }

        @Override
        public void run() {
            // Runs off the main thread, so it never touches views and only posts messages to
            // mHandler. The check uses getActivity, which returns null once the fragment is
            // detached.
            if (!NetWorkCheckUtils.isNetworkAvailable(getActivity())) {
                mHandler.sendEmptyMessage(LOOPER);
            } else {
                // A blocking call, which is why it runs inside this thread. The parameter model is
                // always "user"; only model_field varies.
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "user"),
                        new BasicNameValuePair("model_field", model_field));
                // An empty reply sends no message, so the user sees no change and no error.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = GET_RANKING_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Log.i("RankingFragment", "-------获取收入排行榜的值------" + result);
                }
            }
        }
    }

    /**
     * 触发下拉刷新
     */
    @Override
    public void onRefresh() {
        // The spinner is shown for a fixed three seconds whatever the request does; the delayed
        // task runs on the thread that called onRefresh.
        swipe_container.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left during the three seconds.
                if (getActivity() == null) {
                    return;
                }
                swipe_container.setRefreshing(false);
                // init reads the token and user id again and starts a fresh request. The
                // notifyDataSetChanged that follows redraws the current data, because the new
                // reply only arrives later through mHandler.
                init();
                adapter.notifyDataSetChanged();
            }
        }, 3000);
    }

}
