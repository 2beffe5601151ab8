package cn.seldenor.ezcx.client.apublic.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Base of the API clients. S is the service interface: each method carries its path in @h.q.l,
 * takes its body in a @h.q.a_2 parameter and returns an i.b_2 of the answer's type. getService()
 * gives an implementation that POSTs the body to the base URL plus the path off the main thread,
 * parses the answer with Gson and hands it to the subscriber on the main thread.
 */
public abstract class BaseApiClient<S, T extends BaseApiClient<S, T>> {

    /** The API base of the code; requests for it go to the "api_base" setting. */
    public static final String DEFAULT_BASE = "https://api.ride-service.example/api/";

    /** Delivers on the main thread. */
    public static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private static OkHttpClient httpClient;

    private static final Gson GSON = new Gson();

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

    @SuppressWarnings("unchecked")
    public S getService() {
        if (service == null) {
            Class<S> serviceClass = getServiceClass();
            service = (S) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            return call(method, args);
                        }
                    });
        }
        return service;
    }

    private static i.b_2<Object> call(Method method, Object[] args) {
        final String url = DEFAULT_BASE + method.getAnnotation(h.q.l.class).value();
        RequestBody body = RequestBody.create(new byte[0], null);
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof h.q.a_2) {
                    body = (RequestBody) args[i];
                }
            }
        }
        final RequestBody requestBody = body;
        final Type answerType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        Observable<Object> observable = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Request request = new Request.Builder().url(url).post(requestBody).build();
                try (Response response = getHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    return GSON.fromJson(response.body().string(), answerType);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
        return new i.b_2<Object>(observable);
    }
}
