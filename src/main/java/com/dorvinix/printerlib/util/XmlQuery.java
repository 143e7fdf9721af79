/*
 * Holds one parsed DOM document and answers XPath queries on it. loadFile and parseString parse
 * with namespace awareness on and external entities off. On success they return 1 and replace the
 * document; on failure they return 0 and keep the previous one. Each query compiles its expression
 * afresh against the current document. Before any successful load the queries return null, -1 or
 * an empty string.
 */
package com.dorvinix.printerlib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlQuery {
    private Document document = null;

    // 禁止解析外部实体，解析器不支持该设置时忽略
    private static void disableExternalEntities(DocumentBuilderFactory builderFactory) {
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    public int loadFile(String fimeName) {

        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // With namespace awareness on and no NamespaceContext set, unprefixed names in the queries
        // match only elements that are in no namespace.
        builderFactory.setNamespaceAware(true);
        disableExternalEntities(builderFactory);
        InputStream iStr = null;
        Document doc = null;

        try {

            // A file that cannot be opened returns 0 before any parsing.
            iStr = new FileInputStream(fimeName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            doc = builder.parse(iStr);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is closed whether or not parsing succeeded.
        try {
            if (null != iStr) {
                iStr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null == doc) {
            return 0;
        } else {
            this.document = doc;
            return 1;
        }
    }

    /**
     * Returns matches in document order, or null when nothing is loaded or the expression fails to
     * compile.
     */
    public NodeList selectNodes(String strXpath) {
        if (null == this.document) {
            return null;
        }
        // A new XPathFactory and XPath are made on every call; nothing is cached between queries.
        XPathFactory fac = XPathFactory.newInstance();
        XPath xPath = fac.newXPath();
        Object nodeList = null;
        try {
            XPathExpression xPathExpression = xPath.compile(strXpath);
            nodeList = xPathExpression.evaluate(this.document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return (NodeList) nodeList;

    }

    public int countNodes(String strXpath) {
        if (null == this.document) {
            // -1 marks a missing document, distinct from a valid count of 0.
            return -1;
        }
        XPathFactory fac = XPathFactory.newInstance();
        XPath xPath = fac.newXPath();
        Object nodeList = null;
        try {
            XPathExpression xPathExpression = xPath.compile(strXpath);
            nodeList = xPathExpression.evaluate(this.document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return ((NodeList) nodeList).getLength();

    }

    public String selectText(String nodeName) {
        if (null == this.document) {
            return "";
        }
        // The string value of a node-set is that of its first node, so this yields only the first
        // text node of the first matching element anywhere in the document. E.g. title becomes
        // //title/text().
        String strXpath = "//" + nodeName + "/text()";
        XPathFactory fac = XPathFactory.newInstance();
        XPath xPath = fac.newXPath();
        // Starts as an empty string so that a compile error returns "" rather than null.
        Object nodeList = "";
        try {
            XPathExpression xPathExpression = xPath.compile(strXpath);
            nodeList = xPathExpression.evaluate(this.document, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return (String) nodeList;

    }

    /**
     * Evaluates any expression to its XPath string value, converting numbers, booleans and
     * node-sets alike.
     */
    public String selectString(String strXpath) {
        if (null == this.document) {
            return "";
        }

        XPathFactory fac = XPathFactory.newInstance();
        XPath xPath = fac.newXPath();
        Object nodeList = "";
        try {
            XPathExpression xPathExpression = xPath.compile(strXpath);
            nodeList = xPathExpression.evaluate(this.document, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return (String) nodeList;

    }

    /**
     * Returns the first match in document order, or null when there is no match, no document or a
     * bad expression.
     */
    public Node selectNode(String strXpath) {
        if (null == this.document) {
            return null;
        }
        XPathFactory fac = XPathFactory.newInstance();
        XPath xPath = fac.newXPath();
        Object node = null;
        try {
            XPathExpression xPathExpression = xPath.compile(strXpath);
            node = xPathExpression.evaluate(this.document, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            e.printStackTrace();

        }
        return (Node) node;

    }


    public int parseString(String strXml) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(true);
        disableExternalEntities(builderFactory);
        Document doc = null;

        String utf8;

        try {
            // Re-decoding the UTF-8 bytes gives back the same text for ordinary strings. Because
            // the parser reads characters through a StringReader, an encoding named in the XML
            // declaration does not affect decoding.
            utf8 = new String(strXml.getBytes("utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            utf8 = null;
        }

        StringReader iStringReader = new StringReader(utf8);
        InputSource iSource = new InputSource(iStringReader);

        try {

            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            doc = builder.parse(iSource);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();

        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        iStringReader.close();

        if (null == doc) {
            return 0;
        } else {
            this.document = doc;
            return 1;
        }
    }

}
