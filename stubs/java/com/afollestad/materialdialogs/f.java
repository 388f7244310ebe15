// Stand-in: MaterialDialog under the shrunk build's names; its builder a_2 and list callback e.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.Collection;

public class f extends MaterialDialog {

    f(a_2 builder) {
        super(builder);
    }

    public interface e {
        void a(f dialog, View itemView, int position, CharSequence text);
    }

    public static class a_2 extends MaterialDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        @Override
        public a_2 a(int titleRes) {
            super.a(titleRes);
            return this;
        }

        public a_2 a(Collection<? extends CharSequence> collection) {
            items(collection);
            return this;
        }

        public a_2 a(final e callback) {
            itemsCallback(new ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    callback.a((f) dialog, itemView, position, text);
                }
            });
            return this;
        }

        public a_2 a(DialogInterface.OnCancelListener listener) {
            cancelListener(listener);
            return this;
        }

        @Override
        public a_2 b(boolean cancelable) {
            super.b(cancelable);
            return this;
        }

        @Override
        public a_2 a(boolean indeterminate, int max) {
            super.a(indeterminate, max);
            return this;
        }

        @Override
        public a_2 a(boolean horizontal) {
            super.a(horizontal);
            return this;
        }

        @Override
        public f b() {
            return new f(this);
        }

        @Override
        public f c() {
            return (f) super.c();
        }
    }
}
