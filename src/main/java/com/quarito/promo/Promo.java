/*
 * Holds the SDK configuration for one app id and turns it into reactive requests for promo screen
 * and button data, plus click and impression tracking whose results are only logged. init keeps
 * one instance in a static field, and getInstance hands it out but throws until init has run.
 * Loading a screen or button first runs a hello request when no UUID is stored. It then fetches
 * the dataset, falls back to the cached copy when the request fails or returns an error response,
 * and finally tries to merge a separately fetched order, keeping the unordered data if that step
 * fails. The version read from each loaded dataset is written to AdSettings and sent on later
 * requests.
 */
package com.quarito.promo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * The Promo class allows you to wire common Promo components together
 */
public class Promo {

    static final String VERSION_2_2 = "v2.2";
    static final String VERSION_2_3 = "v2.3";
    /**
     * Static, so constructing any Promo replaces the client that every instance sends screen,
     * button and hello requests through; clearInstance resets it to null together with instance.
     */
    private static PromoApi api;
    /**
     * Each init call replaces it with a new Promo, so settings such as language, endpoint or
     * tracking flag made on the earlier instance are not carried over.
     */
    private static Promo instance;

    private final Application context;
    private final String appId;
    private final OkHttpClient client;

    /**
     * languageCode and platform are read whenever a request or tracking body is built, so a change
     * only affects requests built afterwards.
     */
    private String languageCode = "en";
    private String platform = "android";
    /**
     * Used as the path version by the clients rebuildApi creates and as the apiVersion argument of
     * each request; setApiVersion does not rebuild those clients, so their path keeps the version
     * from the last rebuild.
     */
    private String apiVersion = VERSION_2_2;
    private String apiEndpoint = "https://api-host.example";

    /**
     * settings supplies the UUID and the last seen screen and button versions that requests send;
     * storageManager keeps the last good screen and button for use when a request fails.
     */
    AdSettings settings;
    StorageManager storageManager;
    TrackingApi trackingApi;
    /**
     * setErrorReporter installs the actual reporter into this object, and errors from the screen
     * and button chains are reported through it.
     */
    ErrorReporterImpl errorReporterImpl;

    /**
     * Flag indicating whether user tracking is enabled or not.
     */
    private boolean isTrackingEnabled = true;

    /**
     * The request and tracking clients are built by rebuildApi from the endpoint and version current
     * at this moment; setApiEndpoint runs it again.
     */
    public Promo(Application context, String appId, OkHttpClient client) {
        this.context = context;
        this.appId = appId;
        this.client = client;
        this.settings = AdSettings.getInstance(context);
        this.storageManager = new StorageManager(context);
        this.errorReporterImpl = new ErrorReporterImpl();
        // Must run after client is assigned, because both API clients are built from it.
        rebuildApi();
    }

    public static synchronized void init(Application application, String appId) {
        // A new default OkHttpClient is created on every call.
        instance = new Promo(application, appId, getDefaultClient());
    }

    /**
     * "init" method which allows you to pass an own instance of OkHttpClient
     */
    static synchronized Promo init(Application application, String appId, OkHttpClient client) {
        // Same as the public init but with a caller-supplied client, and returns the new instance
        // so callers can configure it.
        instance = new Promo(application, appId, client);
        return instance;
    }

    public static synchronized Promo getInstance() {
        // Callers such as PromoButton.start reach here, so using the SDK before init fails with
        // IllegalStateException instead of a null instance.
        if (instance == null) {
            throw new IllegalStateException("Not initialized");
        }
        return instance;
    }

    private static OkHttpClient getDefaultClient(){
        return new OkHttpClient();
    }

    static synchronized void clearInstance() {
        // api is cleared along with instance; it is set again only when a new Promo is constructed
        // or setApiEndpoint runs.
        api = null;
        instance = null;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    void setPlatform(String platform) {
        this.platform = platform;
    }

    String getApiVersion() {
        return this.apiVersion;
    }

    void setApiVersion(String version) { this.apiVersion = version; }

    public String getApiEndpoint() { return this.apiEndpoint; }

    /**
     * Replace the default API Endpoint with something else
     * @param endpoint base URL of the promo server
     */
    public void setApiEndpoint(String endpoint) {
        this.apiEndpoint = endpoint;
        // Rebuilding makes both the request and tracking clients use the new base URL; without it
        // they would keep sending to the previous endpoint.
        rebuildApi();
    }

    /**
     * Toggles whether all the logs from Promo are logged into logcat or not.
     * @param flag To toggle Promo logs into logcat. Set it to false to prevent Promo logs.
     */
    public void setLogEnabled(boolean flag) {
        L.setLogEnabled(flag);
    }

    /**
     * Uses the endpoint and version current at call time and stores the result in the shared
     * static field. The tracking client follows the same endpoint and HTTP client.
     */
    private void rebuildApi() {
        // Each call replaces both clients; PlistConverterV2 turns response bodies into the maps
        // the request methods emit.
        api = new PromoApiImpl(client, apiEndpoint, apiVersion, new PlistConverterV2());
        trackingApi = new TrackingApi(client, apiEndpoint, apiVersion);
    }

    void trackClick(String uid, ClickSource type) {
        // Checked at call time, so after setTrackingEnabled(false) later clicks send nothing.
        if (isTrackingEnabled) {
            // The second body argument is an empty string, matching the aid value on every
            // request; the click type is lowercased, so a type printing as BUTTON is sent as
            // button.
            ClickPostBody post = new ClickPostBody(appId, "", settings.getUuid(), settings.getScreenVersion(),
                    uid, type.toString().toLowerCase());
            Observable<Boolean> observable = trackingApi.click(post);
            // The result is only logged and the subscription is not stored.
            observable.subscribe(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isOk) {
                            String status = isOk ? "success" : "failure";
                            L.e("Click result is "+status);
                        }
                    }
            );
        }
    }

    void impression() {
        if (isTrackingEnabled) {
            // Unlike the click body, this one also carries platform and languageCode.
            ImpressionPostBody post = new ImpressionPostBody(appId, "", settings.getUuid(), settings.getScreenVersion(), platform, languageCode);
            Observable<Boolean> observable = trackingApi.impression(post);
            observable.subscribe(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isOk) {
                            String status = isOk ? "success" : "failure";
                            L.e("Impression result is "+status);
                        }
                    }
            );
        }
    }

    public void showScreen(Context context) {
        // Uses the passed context rather than the stored Application, so a view such as
        // PromoButton starts the activity from its own context.
        Intent intent = new Intent(context, PromoScreenActivity.class);
        context.startActivity(intent);
    }

    /**
     * Call this to stop PromoButton from tracking user engagement with the promotional content.
     * @param isEnabled Pass 'false' to stop tracking user engagement with the promotional content.
     *                  Default value is 'true'
     */
    public void setTrackingEnabled(boolean isEnabled) {
        this.isTrackingEnabled = isEnabled;
    }

    /**
     * Sets the error reporter that receives reported errors.
     */
    public void setErrorReporter(@NonNull ErrorReporter errorReporter) {
        errorReporterImpl.setActualReporter(errorReporter);
    }

    @NonNull
    ErrorReporter getReporter() {
        return errorReporterImpl;
    }

    Observable<HashMap> apiScreenRequest() {
        // Calling this only builds the observable; the request runs on subscription with the UUID
        // and saved screen version read here.
        return api.screen(apiVersion, appId, "", settings.getUuid(), settings.getScreenVersion(), platform, languageCode);
    }

    Observable<ScreenOrder> apiScreenOrderRequest() {
        // The map step runs on the main thread, because the client delivers results there.
        return api.screenOrder(apiVersion, appId, "", settings.getUuid(), settings.getScreenVersion(), platform, languageCode)
                .map(new Func1<HashMap, ScreenOrder>() {
                    @Override
                    public ScreenOrder call(HashMap hashMap) {
                        return new ScreenOrder(context, hashMap);
                    }
                });
    }

    Observable<HashMap> apiButtonRequest() {
        // Same as apiScreenRequest but sends the saved button version.
        return api.button(apiVersion, appId, "", settings.getUuid(), settings.getButtonVersion(), platform, languageCode);
    }

    Observable<ButtonOrder> apiButtonOrderRequest() {
        return api.buttonOrder(apiVersion, appId, "", settings.getUuid(), settings.getButtonVersion(), platform, languageCode)
                .map(new Func1<HashMap, ButtonOrder>() {
                    @Override
                    public ButtonOrder call(HashMap hashMap) {
                        return new ButtonOrder(context, hashMap);
                    }
                });
    }

    Observable<HelloResponse> apiHelloRequest() {
        // An unsuccessful hello becomes an error; a successful one stores its UUID so the requests
        // that follow send it.
        return api.hello(apiVersion)
                .flatMap(new Func1<HashMap, Observable<HelloResponse>>() {
                    @Override
                    public Observable<HelloResponse> call(HashMap hashMap) {
                        HelloResponse response = new HelloResponse(hashMap);
                        if (!response.success) {
                            return Observable.<HelloResponse>error(new Exception("Could not perform hello-init"));
                        }
                        settings.setUuid(response.uuid);
                        return Observable.just(response);
                    }
                });
    }

    Observable<Screen> screen() {
        // ensure there is a UUID first
        final Observable<Screen> deferredRequest = Observable.defer(new Func0<Observable<Screen>>() {
            @Override
            public Observable<Screen> call() {
                return apiScreenRequest()
                        .onErrorReturn(new Func1<Throwable, HashMap>() {
                            @Override
                            public HashMap call(Throwable throwable) {
                                return null;
                            }
                        })
                        .flatMap(new Func1<HashMap, Observable<Screen>>() {
                            @Override
                            public Observable<Screen> call(HashMap hashMap) {
                                return readScreen(hashMap);
                            }
                        })
                        .flatMap(new Func1<Screen, Observable<Screen>>() {
                            @Override
                            public Observable<Screen> call(Screen screen) {
                                return loadAndApplyFilteredOrder(screen);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                errorReporterImpl.report(throwable);

                            }
                        });
            }
        });

        // Decided when screen() is called: with no UUID the hello result is discarded once the
        // deferred request starts.
        if (!settings.hasUuid()) {
            return apiHelloRequest().flatMap(new Func1<HelloResponse, Observable<Screen>>() {
                @Override
                public Observable<Screen> call(HelloResponse helloResponse) {
                    return deferredRequest;
                }
            });
        }

        return deferredRequest;
    }

    private Observable<Screen> readScreen(@Nullable HashMap response) {
        if(response != null){
            for(Object key : response.keySet()){
                String keyString = key.toString();
                String value = response.get(key).toString();
                L.e(keyString+" "+value);
            }
        } else {
            L.e("response is null");
        }
        // try to read screen from apiResponse, then from cache, then return error
        Screen screen;
        // A map that ErrorResponse.isErrorResponse accepts counts as a failure as well; only a
        // real screen is saved over the cache.
        if (response != null && !ErrorResponse.isErrorResponse(response)) {
            screen = new Screen(context, response);
            storageManager.saveScreen(screen);
        } else {
            screen = storageManager.readScreen();
        }
        // Reached when both the server and the cache give nothing, for instance a failed first
        // request with nothing saved yet.
        if (screen == null) {
            return Observable.<Screen>error(new Exception("Tried to read screen from cache, but null was returned"));
        }
        // The saved version goes out on the next screen request and on the order request made
        // right after this.
        settings.setScreenVersion(screen.getVersion());
        return Observable.just(screen);
    }

    /**
     * After a screen is retrieved from the server, or retrieved from cache this method is called to attempt to apply a filtered order
     */
    private Observable<Screen> loadAndApplyFilteredOrder(final Screen screen) {
        // zip waits for the order response and applies it to the same Screen object before
        // emitting it.
        return Observable.zip(Observable.just(screen),
                apiScreenOrderRequest(),
                new Func2<Screen, ScreenOrder, Screen>() {
                    @Override
                    public Screen call(Screen screen, ScreenOrder screenOrder) {
                        screen.setOrder(screenOrder);
                        return screen;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Screen>>() {
                    /**
                     * In case there has been any exception (by error response, or by exception) - will ignore that error and will emit original Screen
                     */
                    @Override
                    public Observable<? extends Screen> call(Throwable throwable) {
                        return Observable.just(screen);
                    }
                });
    }

    /**
     * Same flow as screen(), with the button request, button cache and button version.
     */
    Observable<Button> button() {
        // ensure there is a UUID first
        final Observable<Button> deferredRequest = Observable.defer(new Func0<Observable<Button>>() {
            @Override
            public Observable<Button> call() {
                return apiButtonRequest()
                    .onErrorReturn(new Func1<Throwable, HashMap>() {
                        @Override
                        public HashMap call(Throwable throwable) {
                            return null;
                        }
                    })
                    .flatMap(new Func1<HashMap, Observable<Button>>() {
                        @Override
                        public Observable<Button> call(HashMap hashMap) {
                            return readButton(hashMap);
                        }
                    })
                    .flatMap(new Func1<Button, Observable<Button>>() {
                        @Override
                        public Observable<Button> call(Button button) {
                            return loadAndApplyFilteredOrder(button);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            errorReporterImpl.report(throwable);
                        }
                    });
            }
        });

        if (!settings.hasUuid()) {
            return apiHelloRequest().flatMap(new Func1<HelloResponse, Observable<Button>>() {
                @Override
                public Observable<Button> call(HelloResponse helloResponse) {
                    return deferredRequest;
                }
            });
        }

        return deferredRequest;
    }

    private Observable<Button> loadAndApplyFilteredOrder(final Button btn) {
        // The order response is applied to the button through replaceOrder; any failure in this
        // step still emits the button unchanged.
        return Observable.zip(Observable.just(btn),
                apiButtonOrderRequest(),
                new Func2<Button, ButtonOrder, Button>() {
                    @Override
                    public Button call(Button btn, ButtonOrder buttonOrder) {
                        btn.replaceOrder(buttonOrder);
                        return btn;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Button>>() {
                    /**
                     * In case there has been any exception (by error response, or by exception) - will ignore that error and will emit original Button
                     */
                    @Override
                    public Observable<Button> call(Throwable throwable) {
                        return Observable.just(btn);
                    }
                });
    }

    /**
     * Mirrors readScreen without logging the response; the version stored here goes out on the
     * following button and button order requests.
     */
    private Observable<Button> readButton(@Nullable HashMap response) {
        // try to read button from apiResponse, then from cache, then return error
        Button btn;
        if (response != null && !ErrorResponse.isErrorResponse(response)) {
            btn = new Button(context, response);
            storageManager.saveButton(btn);
        } else {
            btn = storageManager.readButton();
        }
        if (btn == null) {
            return Observable.<Button>error(new Exception("Tried to read button from cache, but null was returned"));
        }
        settings.setButtonVersion(btn.getVersion());
        return Observable.just(btn);
    }
}
