/*
 * Carries out WeChat sign-in for the app: the launching intent is handed to the WeChat SDK, which
 * reports the authorization result to onResp. On consent, the returned code goes through three
 * chained background tasks. The first trades the code for an access token and openid, the second
 * checks that token, and the third fetches the user profile and then asks the app's own server to
 * log in by openid. The tasks share state only through fields that parser writes (access_token,
 * openid, errcode, wxUserInfo), so each task finishes parsing before it starts the next one. The
 * flow ends on the main screen, on the registration form or back at the login screen.
 */
package com.zentanex.dd.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.RegisterPersonMSG;
import com.zentanex.dd.utils.JsonUtils;
import com.zentanex.dd.utils.wlwUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Kept as a field so the anonymous login callback and the inner tasks can build intents
     * against this activity; inside those inner classes a bare this would be the inner object.
     */
    Context context = this;
    /**
     * Role sent with the server login request; stays 1 unless the launching intent carries a
     * "role" extra.
     */
    int role = 1;
    /**
     * Filled by parser only in profile mode, so it stays null until the third task's reply has
     * been parsed as a JSON object.
     */
    private WXUserInfo wxUserInfo;
    /**
     * Switches parser from token-reply keys to profile keys; false through the first two replies,
     * set true just before the profile reply is parsed and never set back.
     */
    private boolean isWXUserInfo;
    private String ostype = "android";
    /**
     * Order matters here: regToWx creates api, so calling handleIntent first would hit a null
     * field. handleIntent passes the WeChat result carried by the intent to this activity's onReq
     * or onResp.
     */
    protected void initView() {
        Intent intent=getIntent();
        role = intent.getIntExtra("role", role);
        setTitle("微信登录");
        setContentView(R.layout.activity_wechat);
        regToWx();
        api.handleIntent(getIntent(),this);

    }

    /**
     * Shows the message and goes back to the log-in screen, closing this one.
     */
    private void backToLogin(String message) {
        ToastUtil.showToast(message);
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * Created by regToWx; every later use of the SDK in this class goes through it.
     */
    private IWXAPI api;
    //APP_ID = 我们在微信中注册的appid
    private void regToWx() {
        // The third argument asks the SDK to check the app signature before talking to WeChat.
        api= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The return-to-login intent is built up front because both the denied and the cancelled
     * branches use it. Any other error code falls to default and leaves this screen open with no
     * message.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Intent in=new Intent(context,LoginActivity.class);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                String APP_ID = "YOUR_WECHAT_APP_ID";
                String AppSecret = "YOUR_WECHAT_APP_SECRET";
                // The cast assumes the response answers an authorization request; the code it
                // holds is what the token endpoint trades for an access token.
                String code=((SendAuth.Resp)baseResp).code;
                String grant_type = "authorization_code";
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?";
                StringBuilder buffer = new StringBuilder("");
                buffer.append("appid=").append(APP_ID);
                buffer.append("&secret=").append(AppSecret);
                buffer.append("&code=").append(code);
                buffer.append("&grant_type=").append(grant_type);
                // Example: with code abc, the URL ends in &code=abc&grant_type=authorization_code
                // after the appid and secret pairs. The values are appended without URL encoding.
                url = url + buffer.toString();
                // Returns at once; the token request runs off the main thread and the flow
                // continues in GetAccessTokenTask.onPostExecute.
                GetAccessTokenTask getTask = new GetAccessTokenTask(url);
                getTask.execute();

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                startActivity(in);
                finish();
                // Follows startActivity and finish so the right-push animation replaces the
                // default transition when leaving this screen.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                startActivity(in);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                //用户取消
                break;
            default:
                break;
        }
    }
    // 解析微信接口返回的json
    private void parser(String result) {
        // Works only by side effect: it fills fields and returns nothing, and callers read those
        // fields afterwards. Only a JSON object is used; a string or array is just printed. Any
        // exception is caught here, so a bad reply leaves the fields at their earlier values.
        try {
            Object json = JsonUtils.parserJsonToMapV2(result);
            if (json != null) {
                if (json instanceof String) {
                    System.out.println(json);
                } else if (json instanceof List) {
                    System.out.println(json.toString());
                } else if (json instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) json;
                    System.out.println(map.toString());
                    if (map != null) {
                        // In profile mode a fresh WXUserInfo replaces any earlier one. Only keys
                        // with non-null values are copied, each as its toString form, and unknown
                        // keys are ignored.
                        if (isWXUserInfo) {
                            wxUserInfo = new WXUserInfo();
                            for (Iterator iterator = map.keySet().iterator(); iterator
                                    .hasNext(); ) {
                                Object key = iterator.next();
                                Object val = map.get(key);
                                if (val != null) {
                                    if (key.equals("openid")) {
                                        wxUserInfo.setOpenid(val.toString());
                                        continue;
                                    }
                                    if (key.equals("nickname")) {
                                        wxUserInfo
                                                .setNickname( val.toString());
                                        continue;
                                    }
                                    if (key.equals("sex")) {
                                        wxUserInfo.setSex( val.toString());
                                        continue;
                                    }
                                    if (key.equals("province")) {
                                        wxUserInfo.setProvince(val.toString());
                                        continue;
                                    }
                                    if (key.equals("city")) {
                                        wxUserInfo
                                                .setCity(val.toString());
                                        continue;
                                    }
                                    if (key.equals("country")) {
                                        wxUserInfo
                                                .setCountry( val.toString());
                                        continue;
                                    }
                                    if (key.equals("headimgurl")) {
                                        wxUserInfo
                                                .setHeadimgurl( val.toString());
                                        continue;
                                    }
                                    if (key.equals("privilege")) {
                                        wxUserInfo
                                                .setPrivilege(val.toString());
                                        continue;
                                    }
                                    if (key.equals("unionid")) {
                                        wxUserInfo.setUnionid(val.toString());
                                    }
                                }
                            }
                            System.out.println("wxUserInfo---->"
                                    + wxUserInfo.toString());
                        } else {
                            // Token-reply mode: access_token and openid are kept for the next
                            // requests, expires_in and scope are only logged, and errcode and
                            // errmsg record a server error.
                            for (Iterator iterator = map.keySet().iterator(); iterator
                                    .hasNext(); ) {
                                Object key = iterator.next();
                                Object val = map.get(key);
                                if (val != null) {
                                    if (key.equals("access_token")) {
                                        access_token =  val.toString();
                                        continue;
                                    }
                                    if (key.equals("expires_in")) {
                                        Log.i("expires_in",
                                                val.toString());
                                        continue;
                                    }
                                    if (key.equals("openid")) {
                                        openid=  val.toString();
                                        continue;
                                    }
                                    if (key.equals("scope")) {
                                        Log.i("scope",
                                                val.toString());
                                        continue;
                                    }
                                    // errcode is written only when this key is present, so a reply
                                    // without it keeps the previous value, which starts at 0. If
                                    // the value is not a whole number, Long.parseLong throws and
                                    // the outer catch ends the loop, skipping any keys not yet
                                    // visited.
                                    if (key.equals("errcode")) {
                                        errcode=Long.parseLong(val.toString());
                                        System.out.println("errcode--->"+errcode);
                                        continue;
                                    }
                                    if (key.equals("errmsg")) {
                                        errmsg=val.toString();
                                        System.out.println("errmsg--->"+errmsg);
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            }else {
                System.out.println("null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set from the first reply and read when building the second and third requests.
     */
    private String access_token;
    private String openid;
    private String errmsg;
    private String message;
    /**
     * Every caller treats zero as success. Once a reply sets it non-zero, it stays that way unless
     * a later reply carries errcode 0.
     */
    private long errcode;
    private String cookie;
    private SendAuth.Resp response;
    private String response_cookie;
    private boolean success;
    private String uri;
    private String username;
    /**
     * Step one: GETs the token URL on a worker thread, then parses the reply on the main thread
     * and, on success, starts GetAccessTokenTasktwo.
     */
    private class GetAccessTokenTask extends
            AsyncTask<Void, Void, HttpResponse> {// 参1：doInBackground的参数类型，参2：onProgressUpdate的参数类型，参3：doInBackground的返回值类型也是onPostExecute的参数类型

        private ProgressDialog dialog;
        private String url;

        public GetAccessTokenTask(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void onPreExecute() {// 执行耗时操作前会被调用。一般放一些Loding。。。View
            // Modal progress dialog shown on the main thread before the request; onPostExecute
            // dismisses it first, whatever the outcome.
            dialog = ProgressDialog.show(WXEntryActivity.this,
                    getString(R.string.app_tip),
                    getString(R.string.wechatlogintoken
                    ));
        }

        @Override
        protected void onPostExecute(HttpResponse result) {// 在耗时操作之后会被执行
            if (dialog != null)
                dialog.dismiss();
            // A null result means doInBackground caught an exception; only a toast is shown and
            // this activity stays open.
            if (result == null) {
                ToastUtil.showToast("网络异常");
            } else {
                if (result.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity =result.getEntity();
                    try {// josn
                        String data= EntityUtils.toString(entity);
                        // parser fills access_token, openid and errcode from the body before
                        // errcode is tested.
                        parser(data);
                        if (errcode==0) {
                            StringBuilder buffer = new StringBuilder("");
                            buffer.append("access_token=").append(access_token);
                            buffer.append("&openid=").append(openid);
                            // Reuses this task's url field to build the check URL, e.g.
                            // sns/auth?access_token=T&openid=O for token T and openid O.
                            url = "https://api.weixin.qq.com/sns/auth?"
                                    + buffer.toString();
                            GetAccessTokenTasktwo getTask = new GetAccessTokenTasktwo(url);
                            getTask.execute();
                        } else {
                            backToLogin("获取access_token失败");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                        backToLogin("获取access_token失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        backToLogin("获取access_token失败");
                    }
                } else {
                    // A non-200 status only shows a toast; unlike the parse failures above, it
                    // does not return to the login screen.
                    ToastUtil.showToast("获取access_token失败");
                }
            }
        }

        @Override
        protected HttpResponse doInBackground(Void... params) {// 处理耗时操作

            HttpClient httpClient = wlwUtil.getNewHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse result = null;
            try {
                result = httpClient.execute(httpGet);// Performs a request
                // BufferedHttpEntity reads the body into memory now, because the finally block
                // shuts the connection manager down before onPostExecute reads the entity.
                result.setEntity(new BufferedHttpEntity(result.getEntity()));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                // Runs on success and failure alike, so each task's client releases its
                // connections.
                httpClient.getConnectionManager().shutdown();
            }
            return result;// 这样的数据传递给onPostExecute
        }
    }
    /**
     * Step two: calls sns/auth with step one's token and openid; a zero errcode starts
     * GetAccessTokenTasksan.
     */
    private class GetAccessTokenTasktwo extends
            AsyncTask<Void, Void, HttpResponse> {// 参1：doInBackground的参数类型，参2：onProgressUpdate的参数类型，参3：doInBackground的返回值类型也是onPostExecute的参数类型

        private ProgressDialog dialog;
        private String url;

        public GetAccessTokenTasktwo(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void onPreExecute() {// 执行耗时操作前会被调用。一般放一些Loding。。。View
            dialog = ProgressDialog.show(WXEntryActivity.this,
                    getString(R.string.app_tip),
                    getString(R.string.wechatloginchs
                    ));
        }

        @Override
        protected void onPostExecute(HttpResponse result) {// 在耗时操作之后会被执行
            if (dialog != null)
                dialog.dismiss();
            if (result == null) {
                ToastUtil.showToast("网络异常");
            } else {
                if (result.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity =result.getEntity();
                    try {// josn
                        String data= EntityUtils.toString(entity);
                        // Parsed in token mode, so errcode and errmsg decide the outcome here; any
                        // access_token or openid keys in this reply would overwrite step one's
                        // values.
                        parser(data);
                        if (errcode==0) {
                            // The userinfo URL has no query; GetAccessTokenTasksan sends
                            // access_token and openid as the POST body instead.
                            url = "https://api.weixin.qq.com/sns/userinfo?";
                            GetAccessTokenTasksan getTask = new GetAccessTokenTasksan(url);
                            getTask.execute();
                        } else {
                            backToLogin("初始化失败");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                        backToLogin("初始化失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        backToLogin("初始化失败");
                    }
                } else {
                    ToastUtil.showToast("初始化失败");
                }
            }
        }

        @Override
        protected HttpResponse doInBackground(Void... params) {// 处理耗时操作

            HttpClient httpClient = wlwUtil.getNewHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse result = null;
            try {
                result = httpClient.execute(httpGet);// Performs a request
                result.setEntity(new BufferedHttpEntity(result.getEntity()));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;// 这样的数据传递给onPostExecute
        }
    }
    /**
     * Step three: POSTs to userinfo, parses the profile and logs in to the app server by openid.
     * The result type is String because doInBackground reads the body itself.
     */
    private class GetAccessTokenTasksan extends
            AsyncTask<Void, Void, String> {// 参1：doInBackground的参数类型，参2：onProgressUpdate的参数类型，参3：doInBackground的返回值类型也是onPostExecute的参数类型

        private ProgressDialog dialog;
        private String url;

        public GetAccessTokenTasksan(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void onPreExecute() {// 执行耗时操作前会被调用。一般放一些Loding。。。View
            dialog = ProgressDialog.show(WXEntryActivity.this,
                    getString(R.string.app_tip),
                    getString(R.string.wechatlogin
                    ));
        }

        @Override
        protected void onPostExecute(String result) {// 在耗时操作之后会被执行
            if (dialog != null)
                dialog.dismiss();
            // null arises only if the response stream yields no line at all; a failed request
            // returns "" and lands in the empty check below.
            if (result == null) {
                ToastUtil.showToast("网络异常");
            } else {

                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        // Must be set before parser runs so the reply is read as a profile rather
                        // than as token keys.
                        isWXUserInfo = true;
                        String data = result;
                        parser(data);
                        if (errcode==0 && wxUserInfo!=null) {

                            // Logs in by openid, with an empty second argument and the role read
                            // in initView.
                            HttpRequest.LoginRequest cmd = new HttpRequest.LoginRequest(wxUserInfo.getOpenid(),"",role,2);
                            HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
                                @Override
                                public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                                    // Zero means the server accepted the openid login; any other
                                    // code is handled as an unregistered WeChat user.
                                    if (response.code == 0) {
                                        HttpStruct.ddUser userInfo = response.getData(
                                                HttpStruct.ddUser.class);

                                        Config config = new Config();
                                        // MOBILE and ROLE are static fields set directly, while
                                        // the other values go through the Config instance's set
                                        // and setInt.
                                        Config.MOBILE = userInfo.mobile;
                                        Config.ROLE = userInfo.role + "";
                                        config.set("QQ", userInfo.QQ);
                                        config.set("weibo", userInfo.weibo);
                                        config.set("wechat", userInfo.wechat);
                                        config.setInt("uid", userInfo.uid);
                                        Intent intent = new Intent(context, MainActivity.class);
                                        Bundle bundle = new Bundle();
                                        intent.putExtra("fragId", 1);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        // 未注册的微信用户，转到补充资料页面
                                        Bundle bundle = new Bundle();
                                        Intent intentMSG = new Intent(context, RegisterPersonMSG.class);
                                        // putSerializable requires WXUserInfo to be Serializable;
                                        // the registration screen gets this profile together with
                                        // type "2".
                                        bundle.putSerializable("wxUserInfo", wxUserInfo);
                                        intentMSG.putExtras(bundle);
                                        intentMSG.putExtra("type","2");
                                        startActivity(intentMSG);

                                        finish();
                                    }
                                }
                            });



                        } else {
                            // Reached when errcode is non-zero or the profile reply was not a JSON
                            // object, so no WXUserInfo was built.
                            backToLogin("登录失败");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        backToLogin("登录失败");
                    }
                } else {

                    ToastUtil.showToast("登录失败");
                }
            }
        }
        @Override
        protected String doInBackground(Void... params) {// 处理耗时操作
            // Starts empty so that any exception below returns "" rather than null.
            String result_user = "";
            StringBuilder buffer = new StringBuilder("");
            buffer.append("access_token=").append(access_token);
            buffer.append("&openid=").append(openid);
            // ?access_token=ACCESS_TOKEN&openid=OPENID
            String params1 = buffer.toString();
            HttpURLConnection connection = null;
            DataOutputStream out = null;
            BufferedReader reader = null;
            try {
                URL myURL = new URL(url);
                connection = (HttpURLConnection) myURL.openConnection();
                //设置请求类型
                connection.setDoOutput(true);
                connection.setDoInput(true);
                //设置POST请求
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                connection.setUseCaches(false);
                // Applies to connecting only; 30000 ms is 30 seconds.
                connection.setConnectTimeout(30000); //30秒

                connection.connect();

                //POST请求
                out = new DataOutputStream(connection.getOutputStream());
                // writeBytes writes the low eight bits of each char of the body.
                out.writeBytes(params1);
                out.flush();
                out.close();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line of the body is read, so a reply spread over several lines
                // would be cut to its first line.
                result_user=reader.readLine();

                reader.close();
                connection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Repeats the closes so the streams and the connection are released even when an
                // exception skips the ones in the try block.
                try {
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
            }
            return  result_user;
        }
    }




}
