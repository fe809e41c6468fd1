package com.dordeto.ringtones2020.Helpers;

/**
 * A single callback that takes an untyped Object; the adapters here pass the tapped row's model.
 */
public interface OnitemClickedInterface
{
    void onItemClicked(Object obj);
}
