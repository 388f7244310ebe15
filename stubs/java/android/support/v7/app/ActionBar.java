// Stand-in for the support library's action bar, under the names of the shrunk build that the screens call.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // setDisplayHomeAsUpEnabled
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    // setTitle
    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
