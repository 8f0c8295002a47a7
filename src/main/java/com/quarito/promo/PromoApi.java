/*
 * Describes the five GET endpoints of the promo server as Retrofit-style annotated methods, each
 * emitting the parsed response as a map. The {version} path value is the API version, while the
 * version query value is the dataset version the client already holds.
 */
package com.quarito.promo;

import java.util.HashMap;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * PromoApi is an interface which maps the remote promo api service
 */
interface PromoApi {
    /**
     * Takes no identifiers; Promo calls it to obtain a UUID when none is stored.
     */
    @GET("/api/{version}/hello")
    Observable<HashMap> hello(@Path("version") String apiVersion);

    @GET("/api/{version}/screen")
    Observable<HashMap> screen(@Path("version") String apiVersion, @Query("appId") String appId, @Query("aid") String aid,
                               @Query("uuid") String uuid, @Query("version") String datasetVersion, @Query("platform") String platform, @Query("language") String language);
    /**
     * Each order endpoint takes the same parameters as its dataset endpoint, one path segment
     * deeper.
     */
    @GET("/api/{version}/screen/order")
    Observable<HashMap> screenOrder(@Path("version") String apiVersion, @Query("appId") String appId, @Query("aid") String aid,
                               @Query("uuid") String uuid, @Query("version") String datasetVersion, @Query("platform") String platform, @Query("language") String language);

    @GET("/api/{version}/button")
    Observable<HashMap> button(@Path("version") String apiVersion, @Query("appId") String appId, @Query("aid") String aid,
                               @Query("uuid") String uuid, @Query("version") String datasetVersion, @Query("platform") String platform, @Query("language") String language);

    @GET("/api/{version}/button/order")
    Observable<HashMap> buttonOrder(@Path("version") String apiVersion, @Query("appId") String appId, @Query("aid") String aid,
                               @Query("uuid") String uuid, @Query("version") String datasetVersion, @Query("platform") String platform, @Query("language") String language);
}
