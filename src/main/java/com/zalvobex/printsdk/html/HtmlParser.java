/*
 * Turns an HTML string into a PrintDocument by parsing it with Jsoup and walking the tree. The
 * head's title becomes the header, style on the body tag becomes the document info, and each body
 * child element becomes one print node, added in document order. The tag name picks the node type:
 * hr, br, img and table each have their own node, and any other tag becomes a text or code node.
 * Containers with more than one element child are walked recursively and closed with endGroup.
 * Every node passes through parseStyle, which copies inline style declarations and a few
 * attributes onto its fields; type-specific keys are applied by casting, so a key on a node of
 * another type is caught and logged. Any exception during the whole parse is logged, and parseHtml
 * then returns null.
 */
package com.zalvobex.printsdk.html;

import android.text.TextUtils;
import android.util.Log;

import com.zalvobex.printsdk.html.util.BitmapUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlParser {
    /**
     * Tag used for every log line this parser writes.
     */
    public static String LOG_TAG = "htmlprint";

    /**
     * Callers must check for null, because every failure inside the parse, including one from
     * image loading, is caught here and not rethrown.
     */
    public static PrintDocument parseHtml(String content) {
        try {
            PrintDocument printDoc = new PrintDocument();
            // Jsoup always builds head and body elements, even for a fragment with neither tag, so
            // head() and body() below have elements to walk.
            Document doc = Jsoup.parse(content);

            Element header = doc.head();
            HeaderNode headerNode = parseHeader(header);
            printDoc.header = headerNode;

            Element body = doc.body();

            // Only the body tag's own attributes go here; its children are handled separately by
            // parseBody.
            DocumentInfo info = parseDocumentInfo(body);
            printDoc.info = info;

            parseBody(printDoc, body);
            return printDoc;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "解析失败： " + ex.getMessage());
        }

        return null;
    }

    /**
     * 解析头部内容
     */
    private static HeaderNode parseHeader(Element header) {
        // Only title children count; with several titles the last one's text wins, and style
        // fields from all of them accumulate on the same node.
        HeaderNode headerNode = new HeaderNode();
        for (Element child : header.children()) {
            if (child.nodeName().equalsIgnoreCase("title")) {
                headerNode.text = child.text();
                parseStyle(headerNode, child);
            }
        }
        return headerNode;
    }

    /**
     * 解析内容
     */
    private static void parseBody(PrintDocument printDoc, Element body) {
        // children() returns elements only, so bare text directly inside body or a container is
        // not turned into a node.
        for (Element child : body.children()) {
            String tagName = child.nodeName();

            // Each branch leaves its node here for the single addNode call at the end; the
            // recursive branch skips that call with continue.
            HtmlStyle htmlStyle = null;
            if (tagName.equalsIgnoreCase("hr")) {
                HrNode hrNode = new HrNode();
                parseStyle(hrNode, child);
                htmlStyle = hrNode;
            } else if (tagName.equalsIgnoreCase("br")) {
                LineBreakNode lineBreakNode = new LineBreakNode();
                parseStyle(lineBreakNode, child);
                htmlStyle = lineBreakNode;
            } else if (tagName.equalsIgnoreCase("img")) {
                ImageNode imgNode = new ImageNode();
                imgNode.text = child.text();
                parseStyle(imgNode, child);
                //加载图片
                imgNode.bitmap = ImageLoader2.load(imgNode.src);
                htmlStyle = imgNode;
            } else if (tagName.equalsIgnoreCase("table")) {
                TableNode tableNode = new TableNode();
                parseStyle(tableNode, child);
                parseTable(tableNode, child);
                htmlStyle = tableNode;
            } else if (child.children().size() > 1) {
                //含多个子元素的容器，递归解析
                parseBody(printDoc, child);
                // Reached for a container with two or more element children: its children are
                // added to the same document first, then the group is closed.
                printDoc.endGroup();
                continue;
            } else {
                // Fallback for every other tag, including a container with one or zero element
                // children; child.text() flattens all its descendants' text into this one node.
                CodeNode codeNode = new CodeNode();
                // Any tag starting with h lands here, so h2 to h6 get size 12 bold and only h1
                // gets 48; these defaults are set before parseStyle, so an inline font-size or
                // font-weight still overrides them.
                if (tagName.startsWith("h")) {
                    codeNode.fontWeight = "bold";
                    codeNode.fontSize = tagName.equalsIgnoreCase("h1") ? 48 : 12;
                    codeNode.lineBreak = true;
                }
                // A p tag only forces a line break and keeps the default size and weight.
                if (tagName.equals("p")) {
                    codeNode.lineBreak = true;
                }
                codeNode.text = child.text();
                parseStyle(codeNode, child);
                // type is only set by a barcode or qrcode attribute inside parseStyle, so this
                // check must follow it; with neither, the node stays plain text with no bitmap.
                if (codeNode.type == 1) {
                    // Example: barheight:60px gives a barcode 180 wide and 60 high; the node text,
                    // the barcode attribute value and the showText flag all go to createBarcode.
                    codeNode.bitmap = BitmapUtils.createBarcode(codeNode.text, codeNode.barcodeData,
                            codeNode.showText, codeNode.barHeight*3,//宽度取高度的3倍
                            codeNode.barHeight);
                } else if (codeNode.type == 2) {
                    // The QR code is built from the node text, with barHeight as its size.
                    codeNode.bitmap = BitmapUtils.createQrCode(codeNode.text, codeNode.barHeight);
                }
                htmlStyle = codeNode;
            }
            printDoc.addNode(htmlStyle);
        }
    }

    /**
     * 解析表格
     */
    private static void parseTable(TableNode tableNode, Element table) {
        // Only direct children are checked, so other children such as caption or colgroup add
        // nothing.
        for (Element child : table.children()) {
            String tagName = child.tagName();

            // tr rows can sit directly under table or inside thead, tbody or tfoot; all go to the
            // same row list in document order.
            if (tagName.equalsIgnoreCase("tr")) {
                // Row style is applied before the cells are read, and the row is added only after
                // all its cells are in.
                TableRowNode tableRowNode = new TableRowNode();
                parseStyle(tableRowNode, child);
                parseRow(tableRowNode, child);
                tableNode.addRow(tableRowNode);
            } else if (tagName.equalsIgnoreCase("tbody") || tagName.equalsIgnoreCase("thead")
                    || tagName.equalsIgnoreCase("tfoot")) {
                parseTableBody(tableNode, child);
            }
        }
    }

    /**
     * 解析行元素
     */
    private static void parseRow(TableRowNode tableRowNode, Element row) {
        // Only td and th children become cells, kept in document order; any other child is
        // skipped.
        for (Element child : row.children()) {
            TableCellNode tableCellNode = null;

            String tagName = child.nodeName();
            if (tagName.equalsIgnoreCase("td")) {
                tableCellNode = new TableCellNode();
            } else if (tagName.equalsIgnoreCase("th")) {
                tableCellNode = new TableCellNode();
                // Bold is set before parseStyle, so an inline font-weight on the th overrides it.
                tableCellNode.fontWeight = "bold";
            } else {
                continue;
            }
            // text() joins the text of all descendants, so nested markup in a cell becomes plain
            // text.
            tableCellNode.text = child.text();
            parseStyle(tableCellNode, child);
            tableRowNode.addCell(tableCellNode);
        }
    }

    /**
     * 解析样式
     */
    private static void parseStyle(HtmlStyle htmlStyle, Element element) {
        // Attributes are handled one at a time in the order Jsoup keeps them; barcode and qrcode
        // both set type, so if both appear the later one wins.
        for (Attribute attribute : element.attributes()) {
            if (attribute.getKey().equalsIgnoreCase("style")) {
                // Each declaration is matched by substring in the fixed order below and only the
                // first match applies; for example font-size is caught before the width check, but
                // a declaration such as max-width, which nothing earlier matches, sets width.
                String[] styles = attribute.getValue().split(";");
                for (String style : styles) {
                    if (style.contains("margin-left")) {
                        // The value is parts[1] with every space removed; for example '
                        // margin-left : 24px' gives '24px' and then 24.
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            String value = parts[1].replaceAll(" ", "");
                            htmlStyle.marginLeft = parsePixels(value);
                        }
                    } else if (style.contains("text-align")) {
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            htmlStyle.textAlign = parts[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("display")) {
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            htmlStyle.display = parts[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("visibility")) {
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            htmlStyle.visibility = parts[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("font-weight")) {
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            htmlStyle.fontWeight = parts[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("font-size")) {
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            String value = parts[1].replaceAll(" ", "");
                            // For example, font-size:48px gives 48, while a value with another
                            // unit, such as 2em, parses to 0.
                            htmlStyle.fontSize = parsePixels(value);
                        }
                    } else if (style.contains("width")) {
                        String[] parts = style.split(":");
                        if (parts.length > 1) {
                            // The width keeps its unit text, such as '50%' or '200px', which
                            // applyWidth in HtmlStyle interprets later.
                            htmlStyle.width = parts[1].replaceAll(" ", "");
                        }
                    } else if (style.contains("print-char")) {
                        // Only HrNode has printChar; on other nodes the cast throws and the catch
                        // logs it, and an empty value makes charAt throw the same way.
                        try {
                            String[] parts = style.split(":");
                            if (parts.length > 1) {
                                ((HrNode) htmlStyle).printChar = parts[1].replaceAll(" ", "").charAt(0);
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "属性异常:print-char");
                        }
                    } else if (style.contains("print-text")) {
                        try {
                            // Unlike the other keys, this value keeps its spaces.
                            String[] parts = style.split(":");
                            if (parts.length > 1) {
                                ((HrNode) htmlStyle).text = parts[1];
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG,"属性异常:print-text");
                        }
                    } else if (style.contains("barheight")) {
                        // Applies only to a CodeNode; the value goes through parsePixels, so
                        // '60px' and '60' both give 60.
                        try {
                            String[] parts = style.split(":");
                            if (parts.length > 1) {
                                ((CodeNode) htmlStyle).barHeight = parsePixels(parts[1].replaceAll(" ", ""));
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG,"属性异常:print-text");
                        }
                    } else if (style.contains("barhri")) {
                        // Any value other than hidden, ignoring case, turns the human-readable
                        // text on.
                        try {
                            String[] parts = style.split(":");
                            if (parts.length > 1) {
                                ((CodeNode) htmlStyle).showText = !parts[1].replaceAll(" ", "").equalsIgnoreCase("hidden");
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG,"属性异常:print-text");
                        }
                    } else if (style.contains("padding")) {
                        // Only a TableNode accepts this; because matching is by substring, a
                        // declaration such as padding-left also lands here.
                        try {
                            String[] parts = style.split(":");
                            if (parts.length > 1) {
                                ((TableNode) htmlStyle).padding = parsePixels(parts[1].replaceAll(" ", ""));
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG,"属性异常:padding");
                        }
                    }
                }
            } else if (attribute.getKey().equalsIgnoreCase("src")) {
                // Only an ImageNode takes src; the value is stored as written and loaded later in
                // parseBody.
                try {
                    ((ImageNode) htmlStyle).src = attribute.getValue();
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "属性异常:src");
                }
            } else if (attribute.getKey().equalsIgnoreCase("barcode")) {
                // Marks the node as barcode type 1 and keeps the attribute value as its data;
                // parseBody then builds the bitmap.
                try {
                    ((CodeNode) htmlStyle).type = 1;
                    ((CodeNode) htmlStyle).barcodeData = attribute.getValue();
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "属性异常:barcode");
                }
            } else if (attribute.getKey().equalsIgnoreCase("qrcode")) {
                try {
                    ((CodeNode) htmlStyle).type = 2;
                    ((CodeNode) htmlStyle).barcodeData = attribute.getValue();
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "属性异常:qrcode");
                }
            } else if (attribute.getKey().equalsIgnoreCase("border")) {
                // parseInt accepts only a plain integer, so a value such as '1px' throws, is
                // logged, and leaves the field unchanged.
                try {
                    ((TableNode) htmlStyle).border = Integer.parseInt(attribute.getValue());
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "属性异常:border");
                }
            } else if (attribute.getKey().equalsIgnoreCase("rowspan")) {
                // Only cells take spans; a non-integer value is logged and leaves the field
                // unchanged.
                try {
                    ((TableCellNode) htmlStyle).rowspan = Integer.parseInt(attribute.getValue());
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "属性异常:rowspan");
                }
            } else if (attribute.getKey().equalsIgnoreCase("colspan")) {
                try {
                    ((TableCellNode) htmlStyle).colspan = Integer.parseInt(attribute.getValue());
                } catch (Exception ex) {
                    Log.e(LOG_TAG,"属性异常:colspan");
                }
            }
        }
    }

    /**
     * 解析px
     */
    private static int parsePixels(String width) {
        // Null or empty input gives 0, as does any text that is not a plain integer once the
        // suffix is cut: '12px' gives 12, while 'px' and '1.5px' give 0.
        if (TextUtils.isEmpty(width)) {
            return 0;
        }

        if (width.contains("px")) {
            width = width.replaceAll(" ", "");
            // Cuts the last two characters, so px must come at the end of the value.
            width = width.substring(0, width.length() - 2);
        }

        try {
            return Integer.valueOf(width);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * 解析文档信息
     */
    private static DocumentInfo parseDocumentInfo(Element body) {
        DocumentInfo info = new DocumentInfo();
        parseStyle(info, body);
        return info;
    }

    /**
     * Reads the tr rows of a thead, tbody or tfoot section into the same row list as parseTable;
     * rows nested any deeper are not read.
     */
    private static void parseTableBody(TableNode tableNode, Element table) {
        for (Element child : table.children()) {
            String tagName = child.tagName();

            if (tagName.equalsIgnoreCase("tr")) {
                TableRowNode tableRowNode = new TableRowNode();
                parseStyle(tableRowNode, child);
                parseRow(tableRowNode, child);
                tableNode.addRow(tableRowNode);
            }
        }
    }
}
