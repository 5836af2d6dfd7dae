/*
 * Signs every outgoing request before it is sent. intercept collects the caller's parameters from
 * a POST form or multipart body, or from GET query parameters, and serializes them to JSON as
 * reqData. It then builds signed fields: version, time, client identity, token, a random magic
 * value and an HMAC-SHA1 sign. Those fields are written back into the request. For a POST they go
 * into a rebuilt form or multipart body, or are merged into a JSON body. For a GET they replace
 * the query string. One lazily created instance holds the Gson used for reqData.
 */
package com.vellatra.poems.interceptor;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.vellatra.commonlibrary.crypto.HmacUtils;
import com.vellatra.commonlibrary.utils.DeviceUtils;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.commonlibrary.utils.NetworkUtils;
import com.vellatra.poems.session.TokenManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

/**
 * 加签拦截器
 */
public class SignInterceptor implements Interceptor {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SignInterceptor instance;

    /**
     * Built with a custom HashMap<String, Object> deserializer; in this class it is only used to
     * serialize the parameter map into reqData.
     */
    private Gson gson;

    /**
     * Sent as appVersion and also placed in the signed string.
     */
    private String version = "1.0";

    /**
     * Used as the HMAC key when computing sign.
     */
    public static String appKey = "YOUR_APP_KEY";

    /**
     * Appended as the last pwd pair of the signed string but never sent as a field of its own.
     */
    private String clientPwd = "YOUR_CLIENT_PWD";

    public static SignInterceptor getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SignInterceptor.class) {
                if (instance == null) {
                    instance = new SignInterceptor();
                }
            }
        }
        return instance;
    }

    private SignInterceptor() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        /**自定义反序列化器*/
        gsonBuilder.registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
                      }.getType(),
                new JsonDeserializer<HashMap<String, Object>>() {

                    @Override
                    public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT,
                                                               JsonDeserializationContext context) throws JsonParseException {

                        // Each member is stored as its raw JsonElement, so nested values stay
                        // JsonElements rather than becoming plain Java types.
                        HashMap<String, Object> map = new HashMap<>();
                        // getAsJsonObject throws if the JSON is not an object, for example an
                        // array.
                        JsonObject jsonObject = json.getAsJsonObject();

                        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                        return map;
                    }
                });


        gson = gsonBuilder.create();
    }

    /**
     * 生成二级分隔变量，10位随机数字
     */
    public String generateMagic() {
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        // Each of the 10 passes appends one digit from 0 to 9, so the result may start with zero
        // and is kept as text.
        for (int i = 0; i < 10; i++) {
            stringBuilder.append(random.nextInt(10));
        }
        return stringBuilder.toString();
    }


    /**
     * 获取日期+时间
     */
    public String getDateTime() {
        // Yields 14 digits, from year down to seconds, in the device's default time zone. A new
        // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取客户端IP
     */
    public String getClientIp() {
        // The result goes both into the signed string and into the clientIp field.
        return NetworkUtils.getIpAddress(true);
    }

    /**
     * 获取客户端标识
     */
    public String getClientMark() {
        return DeviceUtils.getClientMark();
    }

    /**
     * 设备IMEI，目前固定返回空串
     */
    @SuppressLint("MissingPermission")
    public String getImei() {
        // Always empty, so imei= carries no value in the signed string.
        return "";
    }


    /**
     * 构建需要加签的变量，依传入的变量进行加签
     * 同时把原始参数转成json放到reqData中
     */
    private Map<String, String> buildSignedParams(Map<String, String> originParams) {
        Map<String, String> signedParams = new HashMap<>();
        //原始参数为空
        if (originParams == null) {
            // A null map yields no signed fields at all; extractParams never returns null, so
            // requests going through intercept still get signed.
            return signedParams;
        }

        //获取二级分割变量
        String magic = generateMagic();
        //获取请求日期时间
        String dateTime = getDateTime();

        //请求数据
        String reqData = gson.toJson(originParams);
        //加签
        StringBuilder signDataBuilder = new StringBuilder();
        // The order and spelling of each key=value pair fix the signed text, so changing either
        // changes every sign. Values are not URL-encoded here. A null cached token is appended as
        // the text null, while the token field below holds a real null.
        signDataBuilder.append("apiVersion=").append("1")
                .append("&dateTime=").append(dateTime)
                .append("&appVersion=").append(version)
                .append("&clientType=").append("Android")
                .append("&clientMark=").append(getClientMark())
                .append("&token=").append(TokenManager.getCachedToken())
                .append("&imei=").append(getImei())
                .append("&clientIp=").append(getClientIp())
                .append("&magic=").append(magic)
                .append("&reqData=").append(reqData)
                .append("&pwd=").append(clientPwd);


        String sign = null;
        // If encoding fails, the stack trace is printed and sign stays null, so the request still
        // goes out with a null sign field.
        try {
            sign = HmacUtils.hmacSha1(signDataBuilder.toString(), appKey);
            LogUtils.print("签名", "签名:" + sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The sent fields mirror the signed pairs plus sign; pwd is left out.
        signedParams.put("apiVersion", "1");
        signedParams.put("dateTime", dateTime);
        signedParams.put("appVersion", version);
        signedParams.put("clientType", "Android");
        signedParams.put("clientMark", getClientMark());
        signedParams.put("token", TokenManager.getCachedToken());
        signedParams.put("imei", getImei());
        signedParams.put("clientIp", getClientIp());
        signedParams.put("magic", magic);
        signedParams.put("reqData", reqData);
        signedParams.put("sign", sign);
        return signedParams;
    }

    /**
     * 取出request里的请求参数
     *
     * @param request 请求参数
     */
    private Map<String, String> extractParams(Request request) {
        Map<String, String> originParams = new HashMap<>();

        // Only POST form or multipart bodies and GET query parameters are read; other methods and
        // body types give an empty map.
        if ("POST".equals(request.method())) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                int bodySize = formBody == null ? 0 : formBody.size();
                for (int i = 0; i < bodySize; i++) {
                    originParams.put(formBody.name(i), formBody.value(i));
                }
                /**通过instanceof 确定是否是文件操作*/
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) request.body();
                if (multipartBody != null) {
                    /**存在2种情况,一种是“文件”,另外一种是“文本”*/
                    int size = multipartBody.size();
                    for (int i = 0; i < size; i++) {
                        MultipartBody.Part bodyPart = multipartBody.part(i);
                        RequestBody requestBodyTmp = bodyPart.body();
                        MediaType mediaType = requestBodyTmp.contentType();
                        /**文本类型需要添加到params中去*/
                        if (mediaType == null) {
                            /** 这里再取一次 只为拿到最真实的内容*/
                            try {
                                String bodyValue = readBody(multipartBody.part(i).body());
                                Headers headers = bodyPart.headers();
                                // Empty text parts are left out of the map.
                                if (!TextUtils.isEmpty(bodyValue) && headers != null) {
                                    Set<String> names = headers.names();
                                    for (String s : names) {
                                        //考虑到有些文本为空 往下读依然可以取到key value
                                        String value = headers.get(s);
                                        if (!TextUtils.isEmpty(value)) {
                                            // The key comes from the header's name="..."
                                            // attribute. For example, form-data; name="title"
                                            // splits into two pieces and gives title. A value that
                                            // also has filename="..." splits into three pieces and
                                            // is skipped. Only the first matching header is used.
                                            String[] contents = value.split("name=\"");
                                            if (contents.length == 2) {
                                                //得到key
                                                String key = contents[1].split("\"")[0];
                                                originParams.put(key, bodyValue);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A part that fails to read is skipped, and the remaining parts
                                // are still collected.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if ("GET".equals(request.method())) {
            HttpUrl httpUrl = request.url();
            Set<String> paramNames = httpUrl.queryParameterNames();
            // A repeated query name is stored once with its first value, since queryParameter
            // returns the first match.
            for (String paramName : paramNames) {
                String paramValue = httpUrl.queryParameter(paramName);
                originParams.put(paramName, paramValue);
                LogUtils.log("get请求", paramName + " " + paramValue);
            }
        }
        LogUtils.log("原始参数: " + "原始url = " + request.url() + ",原始参数 = " + originParams.toString());
        return originParams;
    }

    private String readBody(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        // Copies the whole body into memory and decodes it as UTF-8.
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }


    private Request addBodyParams(Request oldRequest, Map<String, String> params) {
        /**添加信息*/
        RequestBody originBody = oldRequest.body();
        RequestBody requestBody = originBody;
        /**原始表单提交*/
        if (originBody instanceof FormBody) {
            // The new form holds only the signed fields; the original form fields are not copied
            // and survive only inside reqData.
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null && params.size() > 0) {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.add(key, params.get(key));
                }
            }
            requestBody = builder.build();
        } else if (originBody instanceof MultipartBody) {
            // The rebuilt multipart body keeps the original parts, files included, and adds the
            // signed fields.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // The original parts, including files, are re-added before the signed fields are
            // appended as extra text parts.
            builder.setType(MultipartBody.FORM);
            for (MultipartBody.Part part : ((MultipartBody) originBody).parts()) {
                builder.addPart(part);
            }
            if (params != null && params.size() > 0) {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.addFormDataPart(key, params.get(key));
                }
            }
            requestBody = builder.build();
        } else {
            try {
                JSONObject obj;
                // A zero length starts from an empty JSON object. An unknown length of -1 takes
                // the read path.
                if (originBody.contentLength() == 0) {
                    obj = new JSONObject();
                } else {
                    // The existing body must parse as a JSON object. Anything else throws, the
                    // stack trace is printed, and the original body is sent unchanged.
                    String oldParams = readBody(originBody);
                    obj = new JSONObject(oldParams);
                }
                if (params != null && params.size() > 0) {
                    Iterator<String> iterator = params.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Signed fields overwrite any keys of the same name already in the body.
                        obj.put(key, params.get(key));
                    }
                }
                // Only the escapes JSONObject puts before slashes are removed; quotes, newlines and
                // backslashes inside string values such as reqData stay escaped.
                requestBody = RequestBody.create(originBody.contentType(), obj.toString().replace("\\/", "/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oldRequest.newBuilder()
                .method(oldRequest.method(), requestBody)
                .build();
    }

    /**
     * 拼装请求信息
     *
     * @param oldRequest 原始请求
     * @param params     加签后的参数
     */
    private Request applyParams(Request oldRequest, Map<String, String> params) throws IOException {
        Request request = oldRequest;
        // Methods other than POST and GET are returned as they came, without the signed fields.
        if ("POST".equals(oldRequest.method())) {
            request = addBodyParams(oldRequest, params);
        } else if ("GET".equals(oldRequest.method())) {
            request = appendQueryParams(oldRequest, params);
        }
        return request;
    }

    /**
     * 重新构建query参数
     *
     * @param oldRequest 原始请求
     * @param params     参数
     */
    private Request appendQueryParams(Request oldRequest, Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.size() == 0) {
            return oldRequest;
        }
        String oldQuery = oldRequest.url().toString();
        String query = null;
        // Everything from the last '?' onward is dropped, so the original query parameters survive
        // only inside reqData.
        int queryStart = oldQuery.lastIndexOf("?");
        if (queryStart != -1) {
            query = oldQuery.substring(0, queryStart);
        } else {
            query = oldQuery;
        }
        StringBuilder builder = new StringBuilder(query);

        // The placeholder lets the loop always prefix "&". For example "/p" or "/p?b=2" with {a=1}
        // becomes "/p?_?&a=1", which the replace below turns into "/p?a=1".
        builder.append("?_?");

        for (String key : params.keySet()) {
            // Only values are URL-encoded as UTF-8; keys are appended as they are. String.valueOf
            // turns a null value, such as a missing token, into the text null.
            builder.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }

        String newQuery = builder.toString().replace("?_?&", "?");
        return oldRequest.newBuilder().url(newQuery).build();
    }


    /**
     * The steps must run in this order: extract, then sign, then apply, because reqData and sign
     * are computed from the extracted parameters.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        /**获取原始的originalRequest*/
        Request originalRequest = chain.request();
        /**获取请求参数*/
        Map<String, String> originParams = extractParams(originalRequest);
        /**根据原始参数生成加签参数*/
        Map<String, String> signParams = buildSignedParams(originParams);
        /**构建真正提交的参数*/
        Request request = applyParams(originalRequest, signParams);
        // Only the rebuilt request is passed down the chain.
        return chain.proceed(request);
    }
}
