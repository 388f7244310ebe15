// Stand-in for the HTTP client's request builder (b_2.a_2.a_3 in the shrunk build), with only the
// members the code calls. It hands the request on to okhttp3, off the main thread, and answers on the
// main looper: (null, response) with the body as text whatever the status, or (exception, null).
package com.a.b.b;

import android.os.Handler;
import android.os.Looper;

import com.a.b.t;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class b_2 {
    public static class a_2 {
        public static class a_3 {
            private static final OkHttpClient CLIENT = new OkHttpClient();

            private final Request.Builder request = new Request.Builder();
            private String method = "GET";
            private FormBody.Builder form;

            // load(url)
            public a_3 d(String url) {
                request.url(url);
                return this;
            }

            // load(method, url)
            public a_3 g(String method, String url) {
                this.method = method;
                return d(url);
            }

            // noCache: this client keeps no cache
            public a_3 c() {
                return this;
            }

            // setHeader
            public a_3 e(String name, String value) {
                request.header(name, value);
                return this;
            }

            // userAgent
            public a_3 c(String agent) {
                return e("User-Agent", agent);
            }

            // setBodyParameter: a field of an urlencoded form
            public a_3 f(String name, String value) {
                if (form == null) {
                    form = new FormBody.Builder();
                }
                form.add(name, value);
                return this;
            }

            // asString
            public a_3 b() {
                return this;
            }

            // withResponse
            public a_3 l() {
                return this;
            }

            // setCallback
            public void a(final com.a.a.b.f<t<String>> callback) {
                request.method(method, form == null ? null : form.build());
                final Handler main = new Handler(Looper.getMainLooper());
                CLIENT.newCall(request.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            final String body = response.body().string();
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.a(null, new t<String>(body));
                                }
                            });
                        } catch (IOException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(e, null);
                            }
                        });
                    }
                });
            }
        }
    }
}
