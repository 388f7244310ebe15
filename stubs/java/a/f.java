// Stand-in for OkHttp's Callback under the shrunk build's names: a(call, response), a(call, failure).
package a;

import java.io.IOException;

public interface f {
    void a(e call, z response);

    void a(e call, IOException exception);
}
