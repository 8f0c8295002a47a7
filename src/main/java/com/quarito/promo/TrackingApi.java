/*
 * Sends tracking bodies to the promo server. click and impression serialise their body, and post
 * wraps the blocking HTTP call in a lazy Observable that runs it only when subscribed. The call
 * runs on Rx's io scheduler and its answer arrives on the Android main thread.
 */
package com.quarito.promo;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Posts clicks and impressions as JSON to <endpoint>/api/<version>/click and /impression. Each call
 * emits true when the server took the body and false on any failure, never an error.
 */
class TrackingApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final String endpoint;
    private final String version;

    TrackingApi(OkHttpClient client, String endpoint, String version) {
        this.client = client;
        this.endpoint = endpoint;
        this.version = version;
    }

    Observable<Boolean> click(ClickPostBody body) {
        return post("click", body.toJson());
    }

    Observable<Boolean> impression(ImpressionPostBody body) {
        return post("impression", body.toJson());
    }

    private Observable<Boolean> post(final String path, final String json) {
        // fromCallable defers the request to subscription, so an Observable that nobody subscribes
        // to sends nothing.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Example: an endpoint E and version 2 give E/api/2/click for a click. Any
                // exception thrown in this callable reaches onErrorReturn and becomes false.
                HttpUrl url = HttpUrl.parse(endpoint).newBuilder()
                        .addPathSegment("api").addPathSegment(version).addPathSegment(path).build();
                Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
                Response response = client.newCall(request).execute();
                // Only the status code is used; closing the body releases the connection.
                response.body().close();
                // isSuccessful covers 2xx codes only, so a 4xx or 5xx reply also emits false.
                return response.isSuccessful();
            }
        }).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
