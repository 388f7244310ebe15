// Stand-in for the material dialogs library, with only what the screens call: a title, list items
// with a callback, a negative button, cancel handling and an indeterminate progress view, all on
// the platform AlertDialog. Some members carry the shrunk build's names (a, b, c).
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog {
    private final AlertDialog dialog;

    protected MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setCancelable(builder.cancelable)
                .setOnCancelListener(builder.cancelListener);
        if (builder.title != 0) {
            alert.setTitle(builder.title);
        }
        if (builder.items != null) {
            alert.setItems(builder.items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    ListView list = dialog.getListView();
                    View row = list.getChildAt(which - list.getFirstVisiblePosition());
                    if (builder.listCallback != null) {
                        builder.listCallback.onSelection(MaterialDialog.this, row, which, builder.items.get(which));
                    }
                }
            });
        }
        if (builder.negativeText != 0) {
            alert.setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (builder.onNegative != null) {
                        builder.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
        if (builder.progress) {
            ProgressBar bar = new ProgressBar(builder.context, null, builder.horizontalProgress
                    ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
            bar.setIndeterminate(true);
            alert.setView(bar);
        }
        dialog = alert.create();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        final Context context;
        int title;
        int negativeText;
        List<CharSequence> items;
        ListCallback listCallback;
        SingleButtonCallback onNegative;
        DialogInterface.OnCancelListener cancelListener;
        boolean cancelable = true;
        boolean progress;
        boolean horizontalProgress;

        public Builder(Context context) {
            this.context = context;
        }

        // title
        public Builder a(int titleRes) {
            title = titleRes;
            return this;
        }

        // negativeText
        public Builder b(int textRes) {
            negativeText = textRes;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> collection) {
            items = new ArrayList<CharSequence>(collection);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        // cancelable
        public Builder b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // onNegative
        public Builder a(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        // progress(indeterminate, max)
        public Builder a(boolean indeterminate, int max) {
            progress = indeterminate;
            return this;
        }

        // progressIndeterminateStyle(horizontal)
        public Builder a(boolean horizontal) {
            horizontalProgress = horizontal;
            return this;
        }

        // build
        public MaterialDialog b() {
            return new MaterialDialog(this);
        }

        // show
        public MaterialDialog c() {
            MaterialDialog dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
