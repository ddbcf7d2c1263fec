// Stand-in for Android-PickerView's BasePickerView: show() opens the picker as a plain AlertDialog that the subclass fills.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

public abstract class BasePickerView {
    protected final Context context;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    protected abstract AlertDialog.Builder dialog();

    public void show() {
        dialog().show();
    }
}
