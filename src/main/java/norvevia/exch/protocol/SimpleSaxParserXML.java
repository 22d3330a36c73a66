package norvevia.exch.protocol;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the idle-money quote reply into CmdIdleProductList:
 * <Response TimeStamp=".." ReqType="105" ResponseCode="0" ErrorDesc="">
 * <Array BusinessType="110" DataType=".." FieldCount="8" RecordCount="n"><V>value</V>...</Array>
 * </Response>, the values of all records one after the other.
 */
public class SimpleSaxParserXML extends DefaultHandler {
	private final CmdIdleProductList cmd;
	private StringBuilder text;

	public SimpleSaxParserXML(CmdIdleProductList cmd) {
		this.cmd = cmd;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		if ("Response".equals(qName)) {
			cmd.TimeStamp = attrs.getValue("TimeStamp");
			cmd.ReqType = attrs.getValue("ReqType");
			cmd.ResponseCode = attrs.getValue("ResponseCode");
			cmd.ErrorDesc = attrs.getValue("ErrorDesc");
		} else if ("Array".equals(qName)) {
			cmd.ArrayBusinessType = attrs.getValue("BusinessType");
			cmd.ArrayDataType = attrs.getValue("DataType");
			cmd.ArrayFieldCount = attrs.getValue("FieldCount");
			cmd.ArrayRecordCount = attrs.getValue("RecordCount");
			cmd.quotStrs = new Vector();
		} else if ("V".equals(qName)) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("V".equals(qName)) {
			cmd.quotStrs.add(text.toString());
			text = null;
		}
	}
}
