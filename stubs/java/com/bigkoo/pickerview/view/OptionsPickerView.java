// Stand-in for Android-PickerView's OptionsPickerView: a one-column list dialog; tapping a row reports its index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    @Override
    protected AlertDialog.Builder dialog() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // A row tap reports at once; the library's picker reports the wheel position on its
        // confirm button.
        return new AlertDialog.Builder(context).setItems(labels,
                (d, which) -> listener.onOptionsSelect(which, 0, 0, ((AlertDialog) d).getListView()));
    }
}
