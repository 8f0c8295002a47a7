/*
 * Implements the promo API by hand with OkHttp: each method wraps a blocking GET in a lazy
 * Observable that runs on the io scheduler and delivers on the Android main thread. URLs are built
 * from the stored base url, a fixed api segment, the version given to the constructor and the
 * resource path, plus six query parameters for every endpoint except hello. One shared helper
 * executes the request and converts a successful body with PlistConverterV2. It then emits the map
 * and completes, or signals an error.
 */
package com.quarito.promo;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PromoApiImpl implements PromoApi {

    /**
     * Common first segment for all api request paths
     */
    private static final String COMMON_PATH_SEGMENT = "api";

    private final OkHttpClient client;
    private final String url;
    /**
     * Fixed at construction; Promo.rebuildApi creates a new instance to change it. The request
     * methods put this value in the path, not their apiVersion argument.
     */
    private final String version;
    private final PlistConverterV2 converter;

    public PromoApiImpl(OkHttpClient client, String url, String version, PlistConverterV2 converter) {
        this.client = client;
        this.url = url;
        this.version = version;
        this.converter = converter;
    }

    @Override
    public Observable<HashMap> screen(@Path("version") final String apiVersion, @Query("appId") final String appId, @Query("aid") final String aid, @Query("uuid") final String uuid, @Query("version") final String screenDatasetVersion, @Query("platform") final String platform, @Query("language") final String language) {
        // Observable.create is lazy: nothing is sent until subscription, and each subscription
        // sends its own request.
        Observable<HashMap> base = Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                subscriber.onStart();
                // url has to parse as an http or https URL, because HttpUrl.parse returns null for
                // anything else.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                urlBuilder
                        .addPathSegment(COMMON_PATH_SEGMENT)
                        .addPathSegment(PromoApiImpl.this.version)
                        .addPathSegment("screen")
                        .addQueryParameter("appId", appId)
                        .addQueryParameter("aid", aid)
                        .addQueryParameter("uuid", uuid)
                        .addQueryParameter("version", screenDatasetVersion)
                        .addQueryParameter("platform", platform)
                        .addQueryParameter("language", language);

                HttpUrl httpUrl = urlBuilder.build();
                executeGetRequest(httpUrl, subscriber);
            }
        });

        // The blocking call runs on Schedulers.io, and results reach subscribers on the main
        // thread, where Promo's follow-up steps then run.
        return base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HashMap> hello(@Path("version") final String apiVersion) {
        Observable<HashMap> base = Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                subscriber.onStart();
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                // Hello has no query parameters; only the path differs from the other requests.
                urlBuilder
                        .addPathSegment(COMMON_PATH_SEGMENT)
                        .addPathSegment(PromoApiImpl.this.version)
                        .addPathSegment("hello");

                HttpUrl httpUrl = urlBuilder.build();
                executeGetRequest(httpUrl, subscriber);
            }
        });

        return base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HashMap> screenOrder(@Path("version") final String apiVersion, @Query("appId") final String appId, @Query("aid") final String aid, @Query("uuid") final String uuid, @Query("version") final String screenOrderVersion, @Query("platform") final String platform, @Query("language") final String language) {
        Observable<HashMap> base = Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                subscriber.onStart();
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                urlBuilder
                        .addPathSegment(COMMON_PATH_SEGMENT)
                        .addPathSegment(PromoApiImpl.this.version)
                        .addPathSegment("screen")
                        .addPathSegment("order")
                        .addQueryParameter("appId", appId)
                        .addQueryParameter("aid", aid)
                        .addQueryParameter("uuid", uuid)
                        .addQueryParameter("version", screenOrderVersion)
                        .addQueryParameter("platform", platform)
                        .addQueryParameter("language", language);

                HttpUrl httpUrl = urlBuilder.build();
                executeGetRequest(httpUrl, subscriber);
            }
        });

        return base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HashMap> button(@Path("version") final String apiVersion, @Query("appId") final String appId, @Query("aid") final String aid, @Query("uuid") final String uuid, @Query("version") final String buttonDatasetVersion, @Query("platform") final String platform, @Query("language") final String language) {
        Observable<HashMap> base = Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                subscriber.onStart();
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                urlBuilder
                        .addPathSegment(COMMON_PATH_SEGMENT)
                        .addPathSegment(PromoApiImpl.this.version)
                        .addPathSegment("button")
                        .addQueryParameter("appId", appId)
                        .addQueryParameter("aid", aid)
                        .addQueryParameter("uuid", uuid)
                        .addQueryParameter("version", buttonDatasetVersion)
                        .addQueryParameter("platform", platform)
                        .addQueryParameter("language", language);

                HttpUrl httpUrl = urlBuilder.build();
                executeGetRequest(httpUrl, subscriber);
            }
        });

        return base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HashMap> buttonOrder(@Path("version") final String apiVersion, @Query("appId") final String appId, @Query("aid") final String aid, @Query("uuid") final String uuid, @Query("version") final String buttonDatasetVersion, @Query("platform") final String platform, @Query("language") final String language) {
        Observable<HashMap> base = Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                subscriber.onStart();
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                urlBuilder
                        .addPathSegment(COMMON_PATH_SEGMENT)
                        .addPathSegment(PromoApiImpl.this.version)
                        .addPathSegment("button")
                        .addPathSegment("order")
                        .addQueryParameter("appId", appId)
                        .addQueryParameter("aid", aid)
                        .addQueryParameter("uuid", uuid)
                        .addQueryParameter("version", buttonDatasetVersion)
                        .addQueryParameter("platform", platform)
                        .addQueryParameter("language", language);

                HttpUrl httpUrl = urlBuilder.build();
                executeGetRequest(httpUrl, subscriber);
            }
        });

        return base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the map followed by onCompleted when a 2xx response converts to a non-null map; a
     * non-2xx status, a null map or an IOException from the call is signalled with onError
     * instead.
     */
    private void executeGetRequest(HttpUrl httpUrl, Subscriber<? super HashMap> subscriber) {
        Request request = new Request.Builder().url(httpUrl).build();

        try
        {
            // execute blocks the calling thread, which is the io thread chosen by the request
            // methods.
            Response response = client.newCall(request).execute();

            if(response.isSuccessful()){
                HashMap hashMap = converter.fromBody(response.body().byteStream());
                // The body is closed after conversion so OkHttp can release the connection; the
                // non-2xx branch closes it too.
                response.body().close();
                if(hashMap != null) {
                    subscriber.onNext(hashMap);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("Response is null"));
                }
            } else {
                response.body().close();
                subscriber.onError(new Throwable("Couldn't execute hello request"));
            }
        } catch (IOException e){
            subscriber.onError(new Throwable("Couldn't execute hello request"));
        }
    }
}
