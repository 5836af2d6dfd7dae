/*
 * Checks a response against the BaseRespose envelope and, on success, returns the raw JSON text
 * instead of a parsed object. Malformed JSON or an unsuccessful envelope becomes a
 * ServerException.
 */
package com.vellatra.poems.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vellatra.commonlibrary.basebean.BaseRespose;
import com.vellatra.commonlibrary.baserx.ServerException;
import com.vellatra.commonlibrary.utils.AppContext;
import com.vellatra.poems.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * String类型响应转换类
 */
public class StringResponseConverter implements Converter<ResponseBody, String> {

    private final Gson gson;

    /**
     * 初始化
     *
     * @param gson Gson
     */
    public StringResponseConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String convert(ResponseBody value) throws IOException {
        String json = value.string();
        BaseRespose baseRespose;
        try {
            /**先解析基类 统一判断处理*/
            baseRespose = gson.fromJson(json, BaseRespose.class);
        } catch (JsonSyntaxException e) {
            /**服务器数据解析异常*/
            throw new ServerException("json_syntax_exception", AppContext.getContext().getString(R.string.json_exception));
        }
        // Success is read before the body is closed. The caller gets the whole JSON, envelope
        // included, not only its data part.
        boolean success = baseRespose.success();
        value.close();
        if (success) {
            return json;
        } else {
            // Codes "202" and "203" get no token-specific exceptions here; they surface as a plain
            // ServerException.
            throw new ServerException(baseRespose.code, baseRespose.message);
        }
    }
}
