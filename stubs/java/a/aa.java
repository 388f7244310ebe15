// Stand-in for OkHttp's ResponseBody under the shrunk build's names: d() is the text.
package a;

import java.io.IOException;

import okhttp3.ResponseBody;

public class aa {
    private final ResponseBody body;

    aa(ResponseBody body) {
        this.body = body;
    }

    // string
    public String d() throws IOException {
        return body.string();
    }
}
