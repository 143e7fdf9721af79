package cn.evretra.android.common.entity;

import java.util.List;

/**
 * One page of a list: its start index, whether a next page exists, and its rows.
 */
public abstract class BaseListData<T> {

    /** The rows the list holds in all, as the answer carries it; null when it carries none. */
    private Integer totalCount;

    public abstract Integer getPageStart();

    public abstract Boolean isPageNext();

    public abstract List<T> getList();

    /**
     * Start of the page to request: 0 for a fresh load, else the start of the next page of 20
     * (the services send start / 20 + 1 as the page number). Example: start 20 with 20 rows asks
     * for 40 when loading more, and start 0 with 3 rows for 20.
     */
    public int getPageStart(boolean isLoadMore) {
        if (!isLoadMore) {
            return 0;
        }
        Integer start = getPageStart();
        List<T> list = getList();
        int next = (start == null ? 0 : start) + (list == null ? 0 : list.size());
        return (next + 19) / 20 * 20;
    }

    /**
     * Total rows on the server, as the answer carries it; -1 when it carries none.
     */
    public int getTotalCount() {
        return totalCount == null ? -1 : totalCount;
    }
}
