// Stand-in for OkHttp's client under the shrunk build's name, handing on to okhttp3: a(request) gives a call.
package a;

import okhttp3.OkHttpClient;

public class u {
    private final OkHttpClient client = new OkHttpClient();

    // newCall
    public e a(x request) {
        return new e(client.newCall(request.request));
    }
}
