// Stand-in for OnItemPickListener (cn.addapp.pickers.listeners): the item a SinglePicker confirmed.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
