/*
 * Receives WeChat's callbacks for this app and turns a successful authorisation into a login.
 * onCreate reads a parent id from the installed apk and the device id, then hands the incoming
 * intent to the WeChat API, which calls back onReq or onResp. On an OK auth response, onResp
 * starts a LoginThread that posts the code, device id and parent id to the server. The reply goes
 * through mHandler on the main thread, where status "1" saves the user's details and opens
 * MainActivity.
 */
package com.welbevik.newshare.newshareapply.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.welbevik.newshare.newshareapply.activity.App;
import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.json.WechatUrl;
import com.welbevik.newshare.newshareapply.util.AppStrStatic;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.message.BasicNameValuePair;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Message code linking LoginThread's reply to the matching branch of mHandler.
     */
    private static final int LOGIN_URL = 1;
    private TelephonyManager tm;
    private  String imei;//手机串号
    /**
     * Sent to the server as parentid; stays "0" unless initData finds a channel file in the apk.
     */
    private String parentID = "0";
   
    /**
     * Created without a looper argument on the main thread, so handleMessage runs there; that is
     * why toasts and startActivity happen here and not in LoginThread.
     */
    Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case LOGIN_URL:
				String jo_str = (String) msg.obj;
				if(!TextUtils.isEmpty(jo_str)){
					WechatUrl giu = HttpUtil.fromJson(jo_str, WechatUrl.class);
					String wechatStatus = giu.getStatus();
					if(!TextUtils.isEmpty(wechatStatus)){
					// Three statuses show the same network message and "-20000" shows a ban
					// message; any other status does nothing, and so does an empty one.
					switch (wechatStatus) {
					case "-666":
						Toast.makeText(WXEntryActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();	
						break;
					case "-333":
						Toast.makeText(WXEntryActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();	
						break;
					case "-100000":
						Toast.makeText(WXEntryActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
						break;
					case "-20000":
						//微信账号已被封号！
						Toast.makeText(WXEntryActivity.this, "此账号已被封号！", Toast.LENGTH_SHORT).show();
						break;
					case "1":
						saveValue(AppStrStatic.SHARE_PREFER_REMEMBER_USER_ID, giu.getUid());
						saveValue(AppStrStatic.SHARE_PREFER_HEADER_IMG, giu.getHeader_img());
						saveValue(AppStrStatic.SHARE_PREFER_REMEMBER_USER_NAME, giu.getUsername());
						saveValue(AppStrStatic.SHARE_PREFER_REMEMBER_TOKEN, giu.getToken());
						saveValue(AppStrStatic.SHARE_PREFER_REMEMBER_LOGIN,"1");
						// The saved values are already stored when MainActivity starts, since
						// saveValue uses commit.
						Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
						startActivity(intent);
						WXEntryActivity.this.finish();
						break;
					default:
						break;
					}
				}
				}
				break;
			
				default:
					break;
				}
		}
    	
    };
	/*
     * 接收从微信发送过来的Get消息内容
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // Brings up the app's own launcher activity whenever WeChat sends a non-null message.
            Intent iLaunchMyself = this.getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
      
    }
    /**
     * 这里是接受微信启动并且传递的消息
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only messages carrying a WXAppExtendObject are shown, as a short toast of its extInfo.
        if (msg != null && msg.mediaObject != null
            && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parentID and imei are set before handleIntent, because handleIntent can lead to onResp,
		// which starts LoginThread with both.
		initData();
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = tm.getDeviceId();

		// Passes the intent that launched this activity to the shared API object, which dispatches
		// it to onReq or onResp here.
		App.wx_api.handleIntent(getIntent(), this);
	}




	/**
	 *  onReq 是微信终端向第三方程序发起请求，这里不做处理
	*/
	@Override
	public void onReq(BaseReq baseReq) {
	}

	/**
	 * 微信终端返回给第三方程序的响应，授权成功时用code登录
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK with a SendAuth.Resp starts a login; cancelled, denied and other codes are
		// just logged.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.i("WXTest", "onResp OK");
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				//获取微信传回的code
				String code = newResp.code;
				LoginThread lt = new LoginThread(code,parentID);
				lt.start();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i("WXTest", "onResp ERR_USER_CANCEL ");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i("WXTest", "onResp ERR_AUTH_DENIED");
			
			break;
		default:
			Log.i("WXTest", "onResp default errCode " + resp.errCode);
			break;
		}
		// Runs for every code, so the activity closes right after the response; a LoginThread
		// already started keeps running and still posts to mHandler.
		WXEntryActivity.this.finish();
	}
	class LoginThread extends Thread{
		private String code;
		private String parentID;

		public LoginThread(String code,String parentID){
			this.code = code;
			this.parentID = parentID;
		}

		@Override
		public void run() {
			// With no network, or with an empty reply, nothing is posted to mHandler and the user
			// sees no message.
			if(NetWorkCheckUtils.isNetworkAvailable(WXEntryActivity.this)){
				// Called on this background thread because post returns only once the server's
				// reply is in hand.
				String result  = HttpUtil.post(HttpUtil.IPLOGIN,new BasicNameValuePair("code",code),new BasicNameValuePair("device",imei),new BasicNameValuePair("parentid",parentID));
				if(!TextUtils.isEmpty(result)){
					Message msg = new Message();
					msg.what = LOGIN_URL;
					msg.obj = result;
					mHandler.sendMessage(msg);
					Log.i("devlog","-------微信一键登录------");
				}
			}
		}
	}

	/**
	 * 初始化数据，从apk中读取parentID
	 *
	 */
	private void initData(){

		parentID =  getFileContent(this);
	}
	/**
	 * 读取apk内渠道文件的第一行，找不到时返回"0"
	 */
	private String   getFileContent(Context context)
	{

		ZipFile zipfile = null;
		// Returned unchanged when no entry matches, when the matching entry's size is zero or
		// unknown, or when reading fails.
		String str = "0";
		BufferedReader br = null;
		try
		{
			//context.getApplicationInfo() 获取到 ApplicationInfo 对象的引用
			ApplicationInfo appinfo = context.getApplicationInfo();
			//sourceDir 字段，它表示 apk 在手机中的存储路径
			String sourceDir = appinfo.sourceDir;
			//ZipFile 读取 apk 文件内容，为了能够对 apk 文件内容进行读取，我们通过上面获取到的 sourceDir 来得到一个 ZipFile 对象
			zipfile = new ZipFile(sourceDir);

			//对zipfile中一个zip文件的完整路径进行匹配
			//这里我们的渠道文件路径为 META-INF/extends.json
			for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// Matching is by prefix, and the first match ends the loop either way; for
				// example, a file whose first line is 123 gives parentID "123".
				if (!entry.getName().startsWith("META-INF/extends.json"))
					continue;
				//entry.getSize() 返回此 ZIP 文件的逻辑大小
				if (entry.getSize() <= 0)
					break;


				//zipfile.getInputStream(entry) 返回用于读取指定 ZIP 文件 entry 内容的输入流
				br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
				//读取一条文本信息
				str = br.readLine();
				break;

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (zipfile != null)
			{
				try
				{
					zipfile.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Both closes sit in finally, so they run whether or not reading failed.
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	private void saveValue(String key, String value){
		// The key is also used as the preferences file name; readers must open the same file to
		// find the value.
		SharedPreferences settings = this.getSharedPreferences(key, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
