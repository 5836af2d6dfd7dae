/*
 * Serializes an outgoing request value to JSON with the given Gson adapter and wraps the bytes as
 * a UTF-8 application/json body.
 */
package com.vellatra.poems.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * 请求Body转换类
 */
public class RequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    /**
     * 初始化
     *
     * @param gson    Gson
     * @param adapter TypeAdapter<T>
     */
    public RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // The adapter writes through JsonWriter and OutputStreamWriter into an in-memory okio
        // Buffer; nothing touches the network here.
        adapter.write(jsonWriter, value);
        // Closing flushes the writers into the buffer; without it, characters still held by the
        // OutputStreamWriter would be missing from the bytes read next.
        jsonWriter.close();
        // The whole payload is drained from the buffer as one ByteString, so the body has a fixed,
        // known length.
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
