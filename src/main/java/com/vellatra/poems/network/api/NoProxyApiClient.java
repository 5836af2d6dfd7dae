/*
 * Builds one Retrofit-backed PoemsApi per route number on first request and returns that same
 * instance on later calls. Each client's OkHttp stack has the offline-aware cache interceptor, a
 * JSON Content-Type header, BASIC logging and 10-second timeouts, but no SignInterceptor. Its disk
 * cache comes from PoemsApiClient.sharedCache, so it shares one Cache with the other clients.
 */
package com.vellatra.poems.network.api;

import android.util.SparseArray;

import com.vellatra.commonlibrary.utils.NetworkUtils;
import com.vellatra.commonlibrary.utils.AppContext;
import com.vellatra.poems.converter.GsonConverterFactory;
import com.vellatra.poems.proxy.RefreshTokenHandler;
import com.vellatra.poems.session.TokenMissingListener;
import com.vellatra.progress.ProgressManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NoProxyApiClient implements TokenMissingListener {
    public Retrofit retrofit;
    public OkHttpClient client;
    public PoemsApi api;
    /**
     * Maps route number to client; getApi fills it, and the static block below sizes it for 12
     * entries.
     */
    private static SparseArray<NoProxyApiClient> instances;
    /**
     * Registered as both an application and a network interceptor, so it runs once before the
     * cache is consulted and again on the raw network response before OkHttp stores it.
     */
    private final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Get the request
            Request request = chain.request();
            //获取请求的Cache-Control类型
            String requestCacheControl = request.cacheControl().toString();
            // 先不管缓存，没有网络的情况（离线）
            if (!NetworkUtils.isConnected()) {
                // FORCE_CACHE lets OkHttp answer only from the cache; with no stored entry OkHttp
                // returns a 504 instead of going to the network.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response response = chain.proceed(request);
            // 再来响应http，根据网络是否可用，做对应的处理
            if (NetworkUtils.isConnected()) {
                // 有网络着优先走网络，设置缓存时间
                response = response.newBuilder()
                        .header("Cache-Control", requestCacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 没有网络，以缓存为主
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 2)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    static {
        instances = new SparseArray<>(12);
    }

    private NoProxyApiClient(int route, boolean plain) {
        // logging interceptor; request bodies carry tokens and login codes, so only request lines are logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // http cache
        File httpCacheDirectory = new File(AppContext.getContext().getCacheDir(), "cache");
        int cacheSize = 100 * 1024 * 1024; // 100 MiB
        // Only the first client to reach sharedCache creates the Cache, so later directory and
        // size arguments are ignored.
        Cache cache = PoemsApiClient.sharedCache(httpCacheDirectory, cacheSize);

        // content type header interceptor
        Interceptor addHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .header("Content-Type", "application/json")
                        .build();
                return chain.proceed(request);
            }
        };

        // OkHttpClient, cache, interceptors, timeouts
        ProgressManager progressManager = ProgressManager.getInstance();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 10*1000 ms gives 10-second read and connect timeouts. Application interceptors run in
        // the order added, so logging sees the request after the Content-Type rewrite.
        client = progressManager.with(builder.readTimeout(10*1000, TimeUnit.MILLISECONDS).connectTimeout(10*1000,TimeUnit.MILLISECONDS)
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(addHeaderInterceptor)
                .addInterceptor(logging)
                .cache(cache))
                .build();

        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ApiUrls.baseUrlFor(route))
                .build();
        PoemsApi rawApi = retrofit.create(PoemsApi.class);
        if(plain){
            api = rawApi;
        } else {
            api =(PoemsApi) Proxy.newProxyInstance(PoemsApi.class.getClassLoader(),  new Class[]{PoemsApi.class}, new RefreshTokenHandler(rawApi, this));
        }
    }

    /**
     * The parameter is the route number handed to ApiUrls.baseUrlFor. It is built with plain set
     * to true, so callers get the raw Retrofit interface, not a RefreshTokenHandler proxy.
     */
    public static PoemsApi getApi(int api) {
        NoProxyApiClient apiClient = instances.get(api);
        if (null == apiClient){
            apiClient = new NoProxyApiClient(api, true);
            instances.put(api, apiClient);
        }
        return apiClient.api;
    }

    @Override
    public void onTokenMissing() {

    }


}
