// Stand-in for OkHttp's Request and its builder under the shrunk build's names, handing on to okhttp3.
package a;

import okhttp3.Request;

public class x {
    final Request request;

    x(Request request) {
        this.request = request;
    }

    public static class a {
        private final Request.Builder builder = new Request.Builder();

        // url
        public a a(String url) {
            builder.url(url);
            return this;
        }

        // header
        public a b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        // build
        public x a() {
            return new x(builder.build());
        }
    }
}
