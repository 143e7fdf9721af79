// Replacement for the mcxtzhang IndexBar API (IndexBarDataHelperImpl), written from this app's callers.
// Pinyin comes from the served pinyin4j.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexBarDataHelperImpl {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Sets each bean's baseIndexPinyin: its target in upper case, each Chinese character as its pinyin. */
    public IndexBarDataHelperImpl convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        // Every bean is converted; the library skips beans whose isNeedToPinyin is false, a hook
        // this stub lacks.
        for (BaseIndexPinyinBean bean : datas) {
            String target = bean.getTarget();
            StringBuilder pinyin = new StringBuilder();
            if (target != null) {
                for (char c : target.toCharArray()) {
                    pinyin.append(toPinyin(c));
                }
            }
            bean.setBaseIndexPinyin(pinyin.toString());
        }
        return this;
    }

    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
        return String.valueOf(c).toUpperCase();
    }

    /** Sets each bean's baseIndexTag: the first letter of its pinyin when it is A-Z, else "#". */
    public IndexBarDataHelperImpl fillInexTag(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            String pinyin = bean.getBaseIndexPinyin();
            String tag = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            bean.setBaseIndexTag(tag.matches("[A-Z]") ? tag : "#");
        }
        return this;
    }

    /** Converts and tags the beans, then sorts them by pinyin with the "#" group last. */
    public IndexBarDataHelperImpl sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return this;
        }
        convert(datas);
        fillInexTag(datas);
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean l, BaseIndexPinyinBean r) {
                boolean lOther = "#".equals(l.getBaseIndexTag());
                boolean rOther = "#".equals(r.getBaseIndexTag());
                if (lOther || rOther) {
                    return lOther == rOther ? 0 : lOther ? 1 : -1;
                }
                return l.getBaseIndexPinyin().compareTo(r.getBaseIndexPinyin());
            }
        });
        return this;
    }
}
