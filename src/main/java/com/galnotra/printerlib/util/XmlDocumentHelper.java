/*
 * Parses XML from a file or a string into one held Document and then answers XPath queries against
 * it. A successful load replaces the document; a failed one keeps the earlier document. Every
 * query returns null, "" or -1 while nothing is loaded, and each query compiles its expression
 * with a new XPath object. External entities are resolved to empty input during parsing.
 */
package com.galnotra.printerlib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  XmlDocument 帮助类，解析XML文档
 */
public class XmlDocumentHelper {
	
	/**
	 * Holds the last successfully parsed document; a failed load leaves the previous one in place.
	 */
	private Document document = null;
	public XmlDocumentHelper(){}

	// 外部实体一律解析为空内容，不读取外部资源
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// External entities and DTDs referenced by the XML are read as empty input instead of
			// being fetched.
			return new InputSource(new StringReader(""));
		}
	};

	 /**
     * 此方法用来加载一个Xml文件
     * @param path 文件路径
     * @return 1 加载成功 0加载不成功
     */
	public int loadFile(String path){
		// Returns 0 when the file cannot be opened or parsed, and 1 after the document has been
		// replaced.
		int state=0;
		 DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		 // With namespace-aware parsing, elements in a default namespace are not matched by
		 // unprefixed names in the XPath methods, which set no namespace context.
		 documentBuilderFactory.setNamespaceAware(true);
         Document doc = null;
         FileInputStream fis = null;
         try {
			fis = new FileInputStream(path);
		} catch (Exception e1) {
			e1.printStackTrace();
			return state;
		} 
		 try {
	         DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
	         docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
	         doc = docBuilder.parse(fis);
	     } 
	     catch(ParserConfigurationException ex) {
	     	ex.printStackTrace();
	     }
	     catch(SAXException ex) {
	     	ex.printStackTrace();
	     }
	     catch(IOException ex) {
	     	ex.printStackTrace();
	     }
	     
	     // The stream is closed whether or not parsing succeeded.
	     try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	     if(doc==null)
	         return 0;
	     this.document=doc;
	     state=1;
	 	 return state;
	}
	 
	/**
	 * Returns all matching nodes in document order, or null when nothing is loaded or the
	 * expression does not compile.
	 */
	public NodeList selectNodeList(String xPathExpression){ 
		if(document==null)
			return null;
		XPath xPath= XPathFactory.newInstance().newXPath();  
		Object result=null;
		try {
			result = xPath.compile(xPathExpression).evaluate(document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}  
		NodeList nodes = (NodeList) result;
		return nodes;
	} 

	/**
	 * Returns -1 when no document is loaded, otherwise the number of matches, which is 0 when
	 * nothing matches.
	 */
	public int countNodes(String xPathExpression){
		
		int size=-1;
		if(document==null)
			return size;
		XPath xPath= XPathFactory.newInstance().newXPath();  
		Object result=null;
		try {
			result = xPath.compile(xPathExpression).evaluate(document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}  
		NodeList nodes = (NodeList) result;
		size = nodes.getLength();
		return size;
	}
	
	public String getElementText(String NodeName){ 
		
		String result="";
		
		if(document==null)
			return result;
		// The name is spliced into a descendant search, so "ip" becomes //ip/text(). Evaluated as
		// STRING, this yields the first matching text node in document order, or "" if there is
		// none.
		String xPathExpression="//"+NodeName+"/text()";
		XPath xPath= XPathFactory.newInstance().newXPath();  
		
		try {
			result = (String)xPath.compile(xPathExpression).evaluate(document, XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}  
		
		return result;
	} 
	
	public String evaluateString(String xPathExpression){
		
		String result="";
		if(document==null)
			return result;
		XPath xPath= XPathFactory.newInstance().newXPath();  
		try {
			// The result is XPath's string value, so an expression such as count(//item) gives a
			// number as text, for example "3".
			result = (String)xPath.compile(xPathExpression).evaluate(document, XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}  
		return result;
	}

	public Node selectNode(String xPathExpression){ 
		
		if(document==null)
			return null;
		XPath xPath= XPathFactory.newInstance().newXPath();  
		Object result=null;
		try {
			// Only the first matching node in document order is returned, or null when nothing
			// matches.
			result = xPath.compile(xPathExpression).evaluate(document, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}  
		
		Node node = (Node) result;
		return node;		
	}

	/**
	 * read string and load to document
	 * @param xmlSource
	 * @return
	 */
	public int loadXmlString(String xmlSource){
		int state=0;
		
		 DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		 documentBuilderFactory.setNamespaceAware(true);
        Document doc = null;
        String xml = null;
        
    	try {
			// The string is encoded with the platform default charset and then decoded as UTF-8
			// before parsing.
			xml  = new String(xmlSource.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);

		try {
	         DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
	         docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);

	         doc = docBuilder.parse(is);
	     } 
	     catch(ParserConfigurationException ex) {
	     	ex.printStackTrace();
	     }
	     catch(SAXException ex) {
	     	ex.printStackTrace();
	     }
	     catch(IOException ex) {
	     	ex.printStackTrace();
	     }
		
		sr.close();
 		
		// As with loadFile, a return of 0 leaves the earlier document loaded.
		if(doc==null)
            return 0;
		this.document=doc;
		state=1;
		
	return state;
	}
}
