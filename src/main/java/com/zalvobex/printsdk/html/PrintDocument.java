/*
 * Gathers parsed nodes into groups: addNode fills a pending list, and that list reaches groups
 * only when endGroup is called while it holds nodes.
 */
package com.zalvobex.printsdk.html;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析后的打印文档：标题、文档样式，以及按容器分组的节点
 */
public class PrintDocument {
    public HeaderNode header;
    public DocumentInfo info;
    public List<List<HtmlStyle>> groups = new ArrayList<>();
    private List<HtmlStyle> currentGroup = new ArrayList<>();

    public void addNode(HtmlStyle node) {
        currentGroup.add(node);
    }

    /**
     * 结束当前容器的节点组
     */
    public void endGroup() {
        if (!currentGroup.isEmpty()) {
            groups.add(currentGroup);
            // A new list is needed because the one just published is now held by groups.
            currentGroup = new ArrayList<>();
        }
    }
}
