package com.taldavex.yungou.views.wheelview.adapter;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item shows its toString(). A null array is an
 * empty wheel.
 */
public class ArrayWheelAdapter<T>
{
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items)
    {
        this.items = items;
    }

    public int getItemsCount()
    {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index)
    {
        if (index < 0 || index >= getItemsCount() || items[index] == null)
        {
            return "";
        }
        return items[index].toString();
    }
}
