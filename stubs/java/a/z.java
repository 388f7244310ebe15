// Stand-in for OkHttp's Response under the shrunk build's names: c() successful, f() the body.
package a;

import okhttp3.Response;

public class z {
    private final Response response;

    z(Response response) {
        this.response = response;
    }

    // isSuccessful
    public boolean c() {
        return response.isSuccessful();
    }

    // body
    public aa f() {
        return new aa(response.body());
    }
}
