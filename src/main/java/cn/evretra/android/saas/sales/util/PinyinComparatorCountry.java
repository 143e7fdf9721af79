/*
 * Orders countries by getPinyin() with the same rule as the area comparator: "@" first, "#" last,
 * and everything else by String.compareTo.
 */
package cn.evretra.android.saas.sales.util;

import cn.evretra.android.saas.sales.entity.event.CountryEvent;

import java.util.Comparator;

/**
 * @Description: 用来对[国名]进行排序,按照a-z顺序
 */
public class PinyinComparatorCountry implements Comparator<CountryEvent.Country> {

    @Override
    public int compare(CountryEvent.Country country1, CountryEvent.Country country2) {
        // getPinyin() must not be null on either side, because equals is called on it directly.
        if (country1.getPinyin().equals("@") || country2.getPinyin().equals("#")) {
            return -1;
        } else if (country1.getPinyin().equals("#") || country2.getPinyin().equals("@")) {
            return 1;
        } else {
            // For example, "ba" against "c" gives a negative result, so "ba" sorts first.
            return country1.getPinyin().compareTo(country2.getPinyin());
        }
    }

}
