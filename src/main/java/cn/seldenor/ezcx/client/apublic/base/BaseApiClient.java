package cn.seldenor.ezcx.client.apublic.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Base of the API clients. S is the Retrofit service interface: each method POSTs its @Body to
 * its path and returns an Observable of the answer's type. getService() gives an implementation
 * that sends the request off the main thread, parses the answer with Gson and hands it to the
 * subscriber on the main thread.
 */
public abstract class BaseApiClient<S, T extends BaseApiClient<S, T>> {

    /** The API base of the code; requests for it go to the "api_base" setting. */
    public static final String DEFAULT_BASE = "https://api.ride-service.example/api/";

    /** Delivers on the main thread. */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private static OkHttpClient httpClient;

    private S service;

    protected BaseApiClient() {
    }

    protected abstract Class<S> getServiceClass();

    /**
     * The one OkHttp client of the app. Requests for DEFAULT_BASE are sent to the base URL stored
     * under "api_base" (the default base when none is stored).
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String url = request.url().toString();
                    Context context = SpUtils.getContext();
                    if (context != null && url.startsWith(DEFAULT_BASE)) {
                        String base = (String) SpUtils.get(context, "api_base", DEFAULT_BASE);
                        request = request.newBuilder().url(base + url.substring(DEFAULT_BASE.length())).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return httpClient;
    }

    public S getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(DEFAULT_BASE)
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                    .build()
                    .create(getServiceClass());
        }
        return service;
    }

    /** RxJava's call adapter, run on the io scheduler, with the answer observed on the main thread. */
    private static final class MainThreadCallAdapterFactory extends CallAdapter.Factory {

        private final CallAdapter.Factory rxJava = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final CallAdapter<Object, Observable<?>> adapter =
                    (CallAdapter<Object, Observable<?>>) rxJava.get(returnType, annotations, retrofit);
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Observable<?>>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Observable<?> adapt(Call<Object> call) {
                    return adapter.adapt(call).observeOn(MAIN_THREAD);
                }
            };
        }
    }
}
