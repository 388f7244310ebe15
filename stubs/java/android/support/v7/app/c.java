// Stand-in: AppCompatActivity under the shrunk build's names; g() is the action bar, h() is what Up calls.
package android.support.v7.app;

public class c extends AppCompatActivity {

    public ActionBar g() {
        return getSupportActionBar();
    }

    public boolean h() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return h();
    }
}
