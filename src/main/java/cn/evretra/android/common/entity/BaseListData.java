package cn.evretra.android.common.entity;

import java.util.List;

/**
 * One page of a list: its start index, whether a next page exists, and its rows.
 */
public abstract class BaseListData<T> {

    public abstract Integer getPageStart();

    public abstract Boolean isPageNext();

    public abstract List<T> getList();

    /**
     * Start of the page to request: 0 for a fresh load, else this page's start plus its rows.
     * Example: start 20 with 20 rows asks for 40 when loading more.
     */
    public int getPageStart(boolean isLoadMore) {
        if (!isLoadMore) {
            return 0;
        }
        Integer start = getPageStart();
        List<T> list = getList();
        return (start == null ? 0 : start) + (list == null ? 0 : list.size());
    }

    /**
     * Total rows on the server, -1 when unknown.
     */
    public int getTotalCount() {
        return -1;
    }
}
