/*
 * Turns a response body into the requested type after checking the common BaseRespose envelope.
 * The body is read once as text and logged. It is parsed first as BaseRespose to decide success,
 * and only on success parsed again with the type's adapter. On failure, code "202" maps to
 * TokenInvalidException and "203" to TokenNotExistException. Any other code becomes a
 * ServerException carrying the server's code and message. Malformed JSON becomes a ServerException
 * with the "json_syntax_exception" code and a localized message.
 */
package com.vellatra.poems.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.vellatra.commonlibrary.basebean.BaseRespose;
import com.vellatra.commonlibrary.baserx.ServerException;
import com.vellatra.commonlibrary.baserx.exception.TokenInvalidException;
import com.vellatra.commonlibrary.baserx.exception.TokenNotExistException;
import com.vellatra.commonlibrary.utils.AppContext;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 响应Body转换类
 */
public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    /**
     * 初始化
     *
     * @param gson    Gson
     * @param adapter TypeAdapter<T>
     */
    public ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body stream, so the same text is reused for both the envelope
        // parse and the typed parse.
        String json = value.string();
        LogUtils.print("网络请求返回数据:", json);
        BaseRespose baseRespose = null;
        try {
            /**先解析基类 统一判断处理*/
            baseRespose = gson.fromJson(json, BaseRespose.class);
        } catch (JsonSyntaxException e) {
            /**服务器数据解析异常*/
            throw new ServerException("json_syntax_exception", AppContext.getContext().getString(R.string.json_exception));
        }
        if (baseRespose.success()) {
            try {
                /**解析真正的数据*/
                return adapter.fromJson(json);
            } catch (IOException e) {
                /**客户端数据解析异常*/
                throw new ServerException("json_syntax_exception", AppContext.getContext().getString(R.string.json_exception));
            } finally {
                // The body is closed whether the typed parse returns or throws.
                value.close();
            }
        } else {
            // The body is closed before throwing because nothing more is read. The code is
            // compared as a string, so only the exact texts "202" and "203" pick the token
            // exceptions.
            value.close();
            /**TokenInvalidException和TokenNotExistException和ServerException都需要处理*/
            if ("202".equals(baseRespose.code)) {
                throw new TokenInvalidException();
            } else if ("203".equals(baseRespose.code)) {
                throw new TokenNotExistException();
            } else {
                throw new ServerException(baseRespose.code, baseRespose.message);
            }
        }
    }
}
