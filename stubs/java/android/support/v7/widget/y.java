// Stand-in for the support library's TextView (AppCompatTextView), under the shrunk build's name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class y extends TextView {
    public y(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
