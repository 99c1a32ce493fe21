/*
 * Fills the given ResponseVO by streaming a cloud XML reply through SAX callbacks. Column texts
 * are collected into the current row, each finished row goes into the response's table, and error
 * texts become response errors. The row, column name and text buffer are state shared across
 * callbacks, so one instance parses one stream, through one call to parseDocument.
 */
package com.elvania.imenu4u.pos.commonapp.common.parser;

import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a cloud reply into a ResponseVO:
 * <pre>
 * &lt;response&gt;
 *   &lt;error&gt;message&lt;/error&gt;                       (only when the request failed)
 *   &lt;table&gt;&lt;row&gt;&lt;col name="result"&gt;Y&lt;/col&gt;...&lt;/row&gt;...&lt;/table&gt;
 * &lt;/response&gt;
 * </pre>
 * Each row becomes a RowVO of column name to text; an error becomes ResponseVO.addError.
 */
public class CloudRespSAXParser extends DefaultHandler {

	private final InputStream inputStream;
	private final ResponseVO responseVO;

	/**
	 * Null outside a row element, so endElement drops any col that is not inside a row.
	 */
	private RowVO row;
	private String colName;
	private StringBuilder text;

	public CloudRespSAXParser(InputStream inputStream, ResponseVO responseVO) {
		this.inputStream = inputStream;
		this.responseVO = responseVO;
	}

	public void parseDocument() throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory.newInstance().newSAXParser().parse(inputStream, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("row".equals(qName)) {
			row = new RowVO();
		} else if ("col".equals(qName)) {
			colName = attributes.getValue("name");
		}
		// Every start tag restarts the buffer, so a col or error keeps only the text after its own
		// tag; text before the first element is skipped.
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("col".equals(qName) && row != null) {
			row.addColVal(colName, text.toString());
		} else if ("row".equals(qName)) {
			responseVO.getTable().addRow(row);
			// Cleared so that cols after this row, before the next one opens, are dropped.
			row = null;
		} else if ("error".equals(qName)) {
			responseVO.addError(text.toString());
		}
	}
}
