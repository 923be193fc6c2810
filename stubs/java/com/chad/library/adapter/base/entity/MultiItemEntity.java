// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad, not served by any registry): a bean that carries
// its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
