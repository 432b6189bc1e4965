/*
 * Sends URL-encoded form POSTs with HttpURLConnection and turns the replies into Gson objects.
 * post builds the body from name-value pairs and waits up to ten seconds each to connect and to
 * read. It returns the UTF-8 body only on HTTP 200, so callers check for the empty string.
 * fromJson parses that body, and for anything Gson rejects or reads as null it returns an empty
 * instance, so callers can read fields without a null check.
 */
package com.welbevik.newshare.newshareapply.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求工具：表单POST，返回响应内容，失败时返回""；fromJson解析响应
 */
public class HttpUtil {
    /**
     * 服务器地址，系统属性 newshare.server 可以改成别的地址
     */
    public static final String BASE_URL = System.getProperty("newshare.server", "http://127.0.0.1:8080/");
    //登录
    public static final String IPLOGIN = BASE_URL + "login";
    //各个栏目的数据
    public static final String URL_COLUMN = BASE_URL + "column";
    //文章分享链接
    public static final String URL_GET_SHARE_URL = BASE_URL + "share";

    public static String post(String url, NameValuePair... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                // The separator goes only between pairs: token=a and uid=7 give "token=a&uid=7",
                // and with no pairs the body is empty.
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value, such as a missing device id, is sent as an empty field instead of
                // failing.
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The body must be fully written before getResponseCode, which sends the request and
            // waits for the status line.
            out.close();
            // Any non-200 status gives the same empty string as a network failure, so callers
            // cannot tell the two apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // The bytes are collected first and decoded once, so a multibyte character split
            // across two reads stays intact.
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every return path, including the early return on a non-200 status and the
            // exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 把响应解析成type。不是JSON对象的响应（如错误页、截断的内容）或"null"解析成空对象，
     * 其status为null，各页面按未知状态处理
     */
    public static <T> T fromJson(String json, Class<T> type) {
        Gson gson = new Gson();
        try {
            T reply = gson.fromJson(json, type);
            if (reply != null) {
                return reply;
            }
        } catch (JsonParseException e) {
            Log.i("HttpUtil", "-------响应不是JSON------" + json);
        }
        return gson.fromJson("{}", type);
    }
}
