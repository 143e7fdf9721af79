/*
 * Orders areas by their getP() string: "@" entries sort first, "#" entries sort last, and all
 * other strings are compared with String.compareTo.
 */
package cn.evretra.android.saas.sales.util;

import cn.evretra.android.saas.sales.entity.event.AreaEvent;

import java.util.Comparator;

/**
 * @Description: 用来对[地区名]进行排序,按照a-z顺序
 */
public class PinyinComparatorArea implements Comparator<AreaEvent.Area> {

    @Override
    public int compare(AreaEvent.Area area1, AreaEvent.Area area2) {
        if (area1.getP().equals("@") || area2.getP().equals("#")) {
            return -1;
        } else if (area1.getP().equals("#") || area2.getP().equals("@")) {
            return 1;
        } else {
            // This is a plain UTF-16 code-unit comparison, so "B" sorts before "a" because
            // upper-case letters have lower code units.
            return area1.getP().compareTo(area2.getP());
        }
    }

}
