/*
 * Triggers a cache reload on six configured server environments over HTTPS and collects the reply
 * message from each one. For each key in urlMap, reloadAll calls doReload, which first logs in at
 * that environment's base URL plus "/login" to get a token. It then posts to the base URL plus the
 * reload path, carrying that token in a header. Both requests build a fresh header set from
 * getHeader, send the getFormData payload as one url-encoded "formData" field, and take their
 * timeouts and user agent from setConfig. The two maps must share the same keys, because reloadAll
 * iterates urlMap while base URLs come from activeUrlMap.
 */
package com.jaldelor.ess.service.util.util;

import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.common.lang.StringUtils;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MrcCacheUtil {


    private static Logger logger = LoggerFactory.getLogger(MrcCacheUtil.class);

    /**
     * Base URL per environment key, filled in the static block. Any entry can be replaced by a
     * system property named "mrc.cache." plus the key, so -Dmrc.cache.web-test=... overrides only
     * the web-test default.
     */
    public static Map<String, String> activeUrlMap = new TreeMap<>();

    /**
     * Path appended to the base URL for the reload request; every key maps to the same path. As a
     * TreeMap it makes reloadAll visit keys alphabetically: app-debug, app-dev, app-test,
     * web-debug, web-dev, web-test.
     */
    public static Map<String, String> urlMap = new TreeMap<>();

    /**
     * Environment keys shared by both maps and by the property names.
     */
    public final static String WEB_DEV = "web-dev";
    public final static String WEB_DEBUG = "web-debug";
    public final static String WEB_TEST = "web-test";

    public final static String APP_DEV = "app-dev";
    public final static String APP_DEBUG = "app-debug";
    public final static String APP_TEST = "app-test";

    public final static String USER_ACCOUNT = "tester@mail.example";
    public final static String USER_PASSWORD = "CHANGE_ME";

    static {
        // getProperty returns the property's value when it is set and the literal default
        // otherwise.
        activeUrlMap.put(WEB_DEV,System.getProperty("mrc.cache." + WEB_DEV, "https://devessweb.example/ess"));
        activeUrlMap.put(WEB_DEBUG,System.getProperty("mrc.cache." + WEB_DEBUG, "https://debugessweb.example/ess"));
        activeUrlMap.put(WEB_TEST,System.getProperty("mrc.cache." + WEB_TEST, "https://testessweb.example/ess"));
        activeUrlMap.put(APP_DEV,System.getProperty("mrc.cache." + APP_DEV, "https://devessapp.example/ess"));
        activeUrlMap.put(APP_DEBUG,System.getProperty("mrc.cache." + APP_DEBUG, "https://debugessapp.example/ess"));
        activeUrlMap.put(APP_TEST,System.getProperty("mrc.cache." + APP_TEST, "https://testessapp.example/ess"));

        urlMap.put(WEB_DEV,"/api/cache/reload-cache/v1");
        urlMap.put(WEB_DEBUG,"/api/cache/reload-cache/v1");
        urlMap.put(WEB_TEST,"/api/cache/reload-cache/v1");
        urlMap.put(APP_DEV,"/api/cache/reload-cache/v1");
        urlMap.put(APP_DEBUG,"/api/cache/reload-cache/v1");
        urlMap.put(APP_TEST,"/api/cache/reload-cache/v1");

    }
    /**
     * Command-line entry point that reloads every environment and prints the key-to-message map as
     * JSON.
     */
    public static void main(String[] args) {
        Map<String, String> map = reloadAll();

        System.out.println(JSONObject.toJSONString(map));
    }

    /**
     * 刷新全部
     */
    public static Map<String, String> reloadAll() {
        Map<String, String> map = new TreeMap<>();
        // Environments are handled one after another, and a failure in one does not stop the rest
        // because doReload catches its own exceptions.
        urlMap.forEach((key, value) -> {
            String response  = doReload(key);
            try {
                // A null response, meaning login or reload threw, becomes "error". Otherwise the
                // reply's "msg" field is stored, or "error" when it is blank or absent. For
                // example {"msg":"ok"} stores "ok" and {"code":1} stores "error".
                map.put(key,
                        Objects.isNull(response)
                                ?
                                "error"
                                :
                                (!StringUtils.isBlank(JSONObject.parseObject(response).getString("msg"))
                                        ?
                                        JSONObject.parseObject(response).getString("msg")
                                        : "error"));
            } catch (Exception e) {
                // A reply that cannot be parsed as a JSON object throws and is recorded here as
                // "error" for that key.
                e.printStackTrace();
                map.put(key, "error");
            }
        });
        return map;
    }

    /**
     * 刷新
     */
    public static String doReload(String key) {
        // Returns the raw reload reply body, or null if any step throws; exceptions are logged and
        // printed, never rethrown. A null token from a failed login does not throw, so the reload
        // request is still sent.
        logger.info("开始刷新{}环境的缓存......",key);
        String response = null;
        try {
            //登录
            String token = login(key);
            //刷新缓存
            response = reloadCacheByActive(key,token);
            logger.info("{}",response);
            logger.info("刷新{}环境的缓存完成......",key);
        } catch (Exception e) {
            logger.info("刷新{}环境的缓存失败......",key);
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 登录，获取token
     * @return
     * @throws Exception
     */
    public static String login(String key) throws Exception {
        // Stays null unless the login answers with status 200.
        String token = null;
        //请求头
        Map<String, Object> header = getHeader();
        //表格数据
        JSONObject formData = getFormData();
        logger.info("登录帐号:{}",USER_ACCOUNT);
        formData.put("user_account",USER_ACCOUNT);
        formData.put("user_pwd",USER_PASSWORD);

        CloseableHttpClient httpClient = getHttpClient();
        HttpPost httpPost = new HttpPost(activeUrlMap.get(key)+"/login");
        setConfig(httpPost);
        // Null header values are sent as empty strings, so the "token" header goes out empty on
        // login.
        header.forEach(
                (k,v) -> {
                    httpPost.addHeader(k,Optional.ofNullable(v).orElse("").toString());
                }
        );
        List<BasicNameValuePair> params = new ArrayList<>();
        // The whole JSON object, holding "~table~" plus the account fields, travels as the text
        // value of a single "formData" form parameter, url-encoded as UTF-8.
        params.add( new BasicNameValuePair("formData",formData.toJSONString()));
        httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
        CloseableHttpResponse response = httpClient.execute(httpPost);
        // On status 200 the token is read from the "data" object of the JSON body; any other
        // status leaves the token null.
        if(response.getStatusLine().getStatusCode() == 200){
            HttpEntity entity = response.getEntity();
            String body = EntityUtils.toString(entity);
            JSONObject parse = JSONObject.parseObject(body);
            JSONObject data = parse.getObject("data", JSONObject.class);
            token = data.getString("token");
            logger.info("登录成功");
        }
        // The response is closed before the client, and only after its entity has been read.
        if(response != null){
            response.close();
        }
        if (httpClient != null){
            httpClient.close();
        }
        return token;
    }



    /**
     * 刷新缓存
     * @param token
     * @return
     * @throws Exception
     */
    public static String reloadCacheByActive(String key, String token) throws Exception {
        //httpclient实体
        CloseableHttpClient httpClient = getHttpClient();
        //请求头
        Map<String,Object> header = getHeader();
        // Replaces the null placeholder with the login token; a null token still turns into an
        // empty header in the loop below.
        header.put("token",token);
        //表格数据
        JSONObject formData = getFormData();
        HttpPost httpPost = new HttpPost(activeUrlMap.get(key) + urlMap.get(key));
        //头部封装
        header.forEach(
                (k,v) -> {
                    httpPost.addHeader(k,Optional.ofNullable(v).orElse("").toString());
                }
        );
        setConfig(httpPost);
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add( new BasicNameValuePair("formData",formData.toJSONString()));
        httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
        //执行
        CloseableHttpResponse response = httpClient.execute(httpPost);
        // The body is returned whatever the status code, and it is read before the response is
        // closed.
        String result = EntityUtils.toString(response.getEntity());
        if(response != null){
            response.close();
        }
        if (httpClient != null){
            httpClient.close();
        }
        return  result;
    }


    /**
     * 获取httpClient对象
     * @return
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    public static CloseableHttpClient getHttpClient() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // Each call builds a new client from the platform's default SSL context, and the caller
        // closes it after one request.
        SSLContext sslContext = SSLContexts.createDefault();
        SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(sslContext);
        CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(socketFactory).build();
        return httpClient;
    }

    /**
     * 设置请求超时时间
     * @param httpPost
     */
    public static void setConfig(HttpPost httpPost) {
        // setHeader replaces any User-Agent already on the request; getHeader supplies no such
        // key.
        httpPost.setHeader("User-Agent" , "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4270.0 Safari/537.36");
        // Times are in milliseconds: 5 s to lease a connection, 10 s to connect, and 10 s of
        // socket inactivity.
        httpPost.setConfig(RequestConfig.custom().setConnectionRequestTimeout(5000)
                .setConnectTimeout(10000).setSocketTimeout(10000).build());
    }

    /**
     * 请求头
     * @return
     */
    public static Map<String, Object> getHeader() {
        // A new map per call, so a caller can put the token without affecting other requests.
        // "token" starts as null for callers to fill.
        Map<String, Object> headersMap = new TreeMap<>();

        headersMap.put("token", null);
        headersMap.put("system-language-code", "zh-HK");
        headersMap.put("system-client-type", "WEB");
        headersMap.put("system-client-version", "26");
        headersMap.put("system-version", "26");
        headersMap.put("device-type", "PC");
        headersMap.put("client-type", "ESS-WEB");
        headersMap.put("client-version-name", "name");
        // Fixed numbers, not read from the clock.
        headersMap.put("current-utc-time", Long.valueOf("1591357769000"));
        headersMap.put("client-version-code", "666");
        headersMap.put("time-zone-offset", Long.valueOf("480"));
        headersMap.put("theme-mode", "light");
        headersMap.put("signature", "signHKJGJKNGHJJ-D-%^*");
        return headersMap;
    }

    /**
     * 表格数据
     * @return
     */
    public static JSONObject getFormData(){
        // A new object per call; login adds the account fields to its own copy only.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("~table~", "ess");
        return jsonObject;
    }
}
