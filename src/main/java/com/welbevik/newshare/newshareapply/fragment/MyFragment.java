/*
 * Shows a list of articles fetched from the network and opens one in a web view when tapped.
 * onCreateView builds the list and adapter, then reads the stored token, user id and device id. It
 * starts an ArticleThread that posts these values with cls_id to HttpUtil.URL_COLUMN off the main
 * thread. The thread passes the reply, or a no-network signal, to mHandler, which parses it and
 * swaps in a new articleList when the status is "1". Pull-to-refresh waits three seconds and
 * repeats the same request. articleList is shared by the handler, the click listener and the
 * adapter, and setCls_id must be called before the view is created for the first request to carry
 * a column id.
 */
package com.welbevik.newshare.newshareapply.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.activity.WebViewActivity;
import com.welbevik.newshare.newshareapply.json.ArticleListUrl;
import com.welbevik.newshare.newshareapply.ui.ProgressBar;
import com.welbevik.newshare.newshareapply.ui.RoundCornerImageView;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String ARG_TITLE = "param1";
    /**
     * Message codes for mHandler: GET_URL_COLUMN carries the reply string in obj, and LOOPER
     * carries nothing and only means no network was found.
     */
    private static final int GET_URL_COLUMN = 1;
    private static final int LOOPER = 2;
    private String title;
    private View mHeader;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;
    private TelephonyManager tm;
    private MyAdapter adapter;
    private ListView mList;
    /**
     * It starts empty and non-null, so the list shows zero rows until the first reply arrives. A
     * successful reply replaces the whole list rather than appending to it.
     */
    private List<ArticleListUrl.ArticleList> articleList = new ArrayList<>();
    private ProgressBar pb;
    /**
     * Column id sent with each request; it stays null unless setCls_id ran before onCreateView or
     * onRefresh read it.
     */
    private String cls_id;
    private SwipeRefreshLayout swipe_container;
    /**
     * Stores the page title in the arguments so it survives fragment recreation; onCreate reads
     * it back into title.
     */
    public static MyFragment newInstance(String title) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my, null);
        mList = v.findViewById(R.id.mList);
        swipe_container = v.findViewById(R.id.swipe_container);
        mList.setDivider(null);//去掉listview 在两item之间画的细线
        adapter = new MyAdapter(getActivity());
        mList.setAdapter(adapter);
        // The tapped position indexes articleList directly, which matches the rows because the
        // adapter draws from the same list. The article id and detail URL travel as the extras
        // "art_id" and "url".
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String url = articleList.get(position).getDetials_url();
                String art_id = articleList.get(position).getArt_id();
                intent.putExtra("art_id",art_id);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        // Token and user id live in two separate preference files; when either is missing, the
        // empty string is sent as the value.
        sptoken = getActivity().getSharedPreferences("user_token", Context.MODE_PRIVATE);
        String token = sptoken.getString("user_token","");
        spuid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = spuid.getString("user_id","");
        tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String device = tm.getDeviceId();
        pb = new ProgressBar(getActivity());
        //如果有网络就走网络请求
        ArticleThread at = new ArticleThread(token,device,uid,getCls_id());
        at.start();

        swipe_container.setColorSchemeColors(Color.GREEN, Color.RED, Color.BLUE);
        swipe_container.setOnRefreshListener(this);
        // A pull of 100 pixels starts a refresh, and the spinner settles 200 pixels from the top
        // without scaling.
        swipe_container.setDistanceToTriggerSync(100);
        swipe_container.setProgressViewEndTarget(false, 200);
        return v;
    }

    @Override
    public void onRefresh() {
        // The spinner shows for 3000 ms, and then a new request is started. The
        // notifyDataSetChanged at the end of the delayed task only redraws the current list,
        // because the new data arrives later through mHandler.
        swipe_container.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left during the three seconds.
                if (getActivity() == null) {
                    return;
                }
                swipe_container.setRefreshing(false);
                // Preferences and device id are read again so a token or user change since the
                // last load is sent.
                sptoken = getActivity().getSharedPreferences("user_token", Context.MODE_PRIVATE);
                String token = sptoken.getString("user_token", "");
                spuid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
                String uid = spuid.getString("user_id", "");
                tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String device = tm.getDeviceId();
                //如果有网络就走网络请求
                ArticleThread at = new ArticleThread(token,device,uid,getCls_id());
                at.start();
                Toast.makeText(getActivity(), "数据已更新", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }
        }, 3000);
    }

    /**
     * Created with no explicit looper, so it runs on the thread that constructs the fragment. The
     * list and toasts are touched here rather than in ArticleThread.
     */
    Handler mHandler = new Handler() {//网络数据处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case GET_URL_COLUMN:
                    String jo_str = (String) msg.obj;
                    // Empty replies are ignored. Any status other than "1" leaves the current list
                    // and screen unchanged.
                    if (!TextUtils.isEmpty(jo_str)) {
                        ArticleListUrl giu = HttpUtil.fromJson(jo_str, ArticleListUrl.class);
                        String articleStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(articleStatus)) {
                            switch (articleStatus) {
                                case "1":
                                    // Only the field reference changes; the adapter reads the
                                    // field on every call, so notifying it is enough to show the
                                    // new rows.
                                    articleList = giu.getData();
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }
                    break;
                case LOOPER: {
                    // Only a toast is shown; the list keeps whatever it had.
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    /**
     * Takes the request values at construction, so later changes to preferences or cls_id do not
     * affect a request already running.
     */
    class ArticleThread extends Thread {
        private String token;
        private String device;
        private String uid;
        private String cls_id;

        public ArticleThread(String token, String device, String uid, String cls_id) {
            this.token = token;
            this.device = device;
            this.uid = uid;
            this.cls_id = cls_id;
        }

        @Override
        public void run() {
            // When the network is available but the reply is empty, no message is sent, so the
            // user sees neither a toast nor a change.
            if (NetWorkCheckUtils.isNetworkAvailable(getActivity())) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("cls_id", cls_id),
                        new BasicNameValuePair("model", "article")
                );
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = GET_URL_COLUMN;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Log.i("applog", "-------获取文章列表------" + result);
                }
            } else {
                mHandler.sendEmptyMessage(LOOPER);
            }
        }
    }

    public String getCls_id() {
        return cls_id;
    }

    public void setCls_id(String cls_id) {
        this.cls_id = cls_id;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;//LayoutInflater这个类的作用是把布局文件解析成View
        private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Guards against getData having set the list to null, which would otherwise crash when
            // the row count is taken.
            return articleList == null ? 0 : articleList.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the article; callers that need the article
            // read articleList.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            // Two row layouts exist, video and text; the count must match the values
            // getItemViewType can return (0 and 1).
            return 2;
        }

        /**
         * 1 for a video article (type "2"), 0 for text, so a recycled row always has the layout
         * of its new article's type.
         */
        public int getItemViewType(int position) {
            return "2".equals(articleList.get(position).getType()) ? 1 : 0;
        }

        /**
         * When no recycled row is given, it inflates the layout for this article's type, finds the
         * four views once and keeps them in a ViewHolder stored as the row's tag. Binding then
         * runs the same way for new and recycled rows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 自定义视图
            ViewHolder holder = null;
                // A recycled row comes from a row of the same view type, so its layout and the
                // holder from its tag fit this article.
                if (convertView == null) {
                    holder = new ViewHolder();
                    // The layout is picked from the row's own article type.
                    if ("2".equals(articleList.get(position).getType())) {
                    // 获取视频布局文件的视图
                    convertView = mInflater.inflate(R.layout.videoviewtest, null);
                    //获取控件对象
                    holder.tv_title = convertView.findViewById(R.id.tv_title);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.read_num = convertView.findViewById(R.id.read_num);
                    holder.iv_icon = convertView.findViewById(R.id.image);
                    Log.i("applog","-------分别视频和文字------视频");
                    } else {//不是视频则显示文本
                    // 获取文本布局文件的视图
                    convertView = mInflater.inflate(R.layout.item_one, null);
                    //获取控件对象
                    holder.tv_title = convertView.findViewById(R.id.tv_title);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.read_num = convertView.findViewById(R.id.read_num);
                    holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                    }
                    //设置标记
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();

                }

                // Every field is set again on each call, so a recycled row never shows text from
                // the article it held before.
                holder.tv_title.setText(articleList.get(position).getTitle()) ;
                // The price is followed by the per-read suffix; a price of 0.5 shows as "0.5元/阅读".
                holder.tv_content.setText(articleList.get(position).getPrice()+"元/阅读") ;
                holder.read_num.setText(articleList.get(position).getRead_num()) ;
                // The image URL is kept in the view's tag, and the placeholder drawable is shown
                // first. The tag was just set to this same URL, so the remote image is requested
                // whenever the URL is non-null.
                holder.iv_icon.setTag(articleList.get(position).getImg_url());
                holder.iv_icon.setImageResource(R.drawable.wuphone);
                if (holder.iv_icon.getTag()!=null&&holder.iv_icon.getTag().equals(articleList.get(position).getImg_url())) {
                    holder.iv_icon.setImageUrl(articleList.get(position).getImg_url());
                }

            return convertView;
        }
    }
    /**
     * Holds the four views found once per inflated row. Both layouts fill all four fields, so
     * binding never meets a null field.
     */
    static class ViewHolder{
        public TextView tv_title;
        public TextView tv_content;
        public TextView read_num;
        public RoundCornerImageView iv_icon;
    }
}
