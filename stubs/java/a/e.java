// Stand-in for OkHttp's Call under the shrunk build's name, handing on to okhttp3: a(callback) enqueues it.
package a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class e {
    private final Call call;

    e(Call call) {
        this.call = call;
    }

    // enqueue
    public void a(final f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                callback.a(e.this, new z(response));
            }

            @Override
            public void onFailure(Call c, IOException exception) {
                callback.a(e.this, exception);
            }
        });
    }
}
