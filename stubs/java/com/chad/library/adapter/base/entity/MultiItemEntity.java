// Replacement for the BaseRecyclerViewAdapterHelper 2.9 API (MultiItemEntity), written from this app's callers.
package com.chad.library.adapter.base.entity;

/** A row whose layout BaseMultiItemQuickAdapter picks by its type. */
public interface MultiItemEntity {
    int getItemType();
}
