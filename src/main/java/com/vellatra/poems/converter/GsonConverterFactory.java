/*
 * Supplies Retrofit with Gson-backed converters that share one Gson fixed at construction. Request
 * values are serialized to JSON by a RequestBodyConverter. Responses are first checked against the
 * common BaseRespose envelope. If the declared response type's raw class is String, a
 * StringResponseConverter returns the raw JSON text. Any other type gets a ResponseBodyConverter,
 * which parses the body with that type's Gson adapter.
 */
package com.vellatra.poems.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 数据转换工厂类
 */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * 创建一个 {@link GsonConverterFactory}.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * 创建一个 {@link GsonConverterFactory} ，这个{@code Gson} 将用在对象关联.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        // Rejecting null here makes a missing Gson fail at creation rather than on the first
        // request or response.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, retrofit2.Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {

        // The adapter is looked up before the String check, so it is obtained even when the String
        // converter is returned.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        try {
            // Generics are stripped, so List<Poem> gives List. Only an exact String raw type takes
            // the string path. If getRawType throws, the generic converter below is used.
            Class<?> clazz = $Gson$Types.getRawType(type);
            if (clazz.getName().equals("java.lang.String")) {
                return new StringResponseConverter(gson);
            }
        } catch (Exception e) {
            // 无法取得原始类型时使用通用转换
        }
        return new ResponseBodyConverter<>(gson, adapter);
    }
}
