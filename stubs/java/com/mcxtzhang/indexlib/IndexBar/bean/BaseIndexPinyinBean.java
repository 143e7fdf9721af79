// Replacement for the mcxtzhang IndexBar API (BaseIndexPinyinBean), written from this app's callers.
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * A list entry grouped under an index letter: getTarget is the text its pinyin (baseIndexPinyin)
 * and its index tag (baseIndexTag: A-Z or "#") are made from.
 */
public abstract class BaseIndexPinyinBean {
    private String baseIndexTag;
    private String baseIndexPinyin;

    public abstract String getTarget();

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
