/*
 * Process-wide singleton that builds and caches one Retrofit per base URL, all sharing one
 * OkHttpClient with Gson conversion and RxJava call adapters. getRetrofit builds the client on
 * first use, with the interceptor passed at that moment. The certificate setters rebuild the
 * client with a custom SSL socket factory. Retrofit instances already in the cache keep the client
 * they were built with. So certificates must be set before the first getRetrofit for a base URL if
 * its calls are to use them.
 */
package com.android.baseline.framework.logic.net;

import com.android.baseline.AppDroid;
import com.android.baseline.util.DimensionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *
 * 简单封装Retrofit 支持
 */
public class RetrofitManager {

    static RetrofitManager instance;

    /**
     * Keyed by the exact base URL string, so URLs that differ only in form get separate Retrofit
     * instances.
     */
    Map<String, Retrofit> retrofits = new HashMap<>();

    OkHttpClient client;

    Interceptor interceptor;

    X509TrustManager trustManager;

    SSLSocketFactory sslSocketFactory;

    /**
     * Created once and handed to every rebuilt client, so all clients share one disk cache
     * directory.
     */
    private Cache cache;

    private RetrofitManager(){}

    /**
     * Lazy double-checked creation. The lock is only taken while the instance is still null.
     */
    public static RetrofitManager getInstance(){
        if (instance == null){
            synchronized (RetrofitManager.class){
                if (instance == null){
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot both build the client or both create an entry for
     * the same base URL.
     */
    public synchronized Retrofit getRetrofit(String baseUrl, Interceptor interceptor){
        // The stored interceptor is only applied when a client is built. Once the client exists, a
        // different interceptor passed here takes effect only after a certificate setter rebuilds
        // the client.
        this.interceptor = interceptor;
        if (client == null)
            client = buildClient();
        Retrofit re = retrofits.get(baseUrl);
        // On a cache miss, a Retrofit bound to the current client is built and stored. Later calls
        // with the same URL return that stored instance.
        if (retrofits.get(baseUrl) == null){
            re = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl,re);
        }
        return re;
    }

    /**
     * Each stream must hold one X.509 certificate, and loading closes it. Bad input, meaning a
     * certificate parse error or an I/O error, is rethrown as IllegalArgumentException. A missing
     * algorithm or key store type is rethrown as IllegalStateException.
     */
    public void setTrustCertificates(InputStream... certificates){
        try {
            trustManager = SslUtils.createTrustManager(certificates);
            sslSocketFactory = SslUtils.createSocketFactory(trustManager);
            client = buildClient();
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * client is a key store stream unlocked by clientKeyPwd. The parameter shadows the field,
     * which is why the rebuilt client is assigned through this.client below.
     */
    public void setClientCertificate(InputStream client, String clientKeyPwd,
                                     InputStream... serverCertificates){
        try {
            trustManager = SslUtils.createTrustManager(serverCertificates);
            sslSocketFactory = SslUtils.createSocketFactoryWithClientCert(client, clientKeyPwd, trustManager);
            this.client = buildClient();
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    private OkHttpClient buildClient(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE means this logging interceptor records nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        if (cache == null)
            cache = new Cache(DimensionUtils.getCacheDir(AppDroid.getInstance().getApplicationContext(), "Retrofit-Cache"), 10 * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(cache);
        // When SslUtils returned null or no certificates were set, the client keeps OkHttp's
        // platform default TLS setup.
        if (sslSocketFactory != null)
            builder.sslSocketFactory(sslSocketFactory,trustManager);
        // Added as a network interceptor, so it sees requests that actually go to the network, not
        // responses served from the cache.
        if (interceptor != null)
            builder.addNetworkInterceptor(interceptor);
        return builder.build();
    }
}
