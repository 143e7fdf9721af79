/*
 * Wraps an AddressItem for the index-bar library's pinyin base class, which asks getTarget for the
 * text to index.
 */
package cn.evretra.android.saas.sales.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class MeiTuanBean extends BaseIndexPinyinBean {

    private AddressItem city;//数据源bean类

    public MeiTuanBean() {
    }

    public MeiTuanBean(AddressItem city) {
        this.city = city;
    }

    public AddressItem getCity() {
        return city;
    }

    /**
     * Returns this so calls can be chained.
     */
    public MeiTuanBean setCity(AddressItem city) {
        this.city = city;
        return this;
    }

    @Override
    public String getTarget() {
        // The indexed text is the wrapped city's pinyin.
        return city.getPinyin();
    }
}
