// Stand-in for SinglePicker (cn.addapp.pickers.picker): one wheel over the caller's items; submit
// calls OnItemPickListener with the chosen index and item.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> extends WheelPicker {
    private final List<T> items;
    private final NumberPicker column;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, T[] items) {
        this(activity, Arrays.asList(items));
    }

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = new ArrayList<>(items);
        List<String> names = new ArrayList<>();
        for (T item : this.items) names.add(String.valueOf(item));
        column = addColumn();
        fill(column, names, 0);
    }

    public void setSelectedIndex(int index) {
        if (index >= column.getMinValue() && index <= column.getMaxValue()) column.setValue(index);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) {
            int index = column.getValue();
            listener.onItemPicked(index, items.get(index));
        }
    }
}
