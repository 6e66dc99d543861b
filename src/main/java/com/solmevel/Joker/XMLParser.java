package com.solmevel.Joker;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;
import org.xmlpull.v1.sax2.Driver;

public class XMLParser {

	public static final String TYPE_KEY = "_typ";
	public static final String VALUE_KEY = "_val";

	final static String TAG = XMLParser.class.getName();

	XMLReader _reader;
	InputSource _source;
	Stack<DO> _stack;
	StringBuilder _buffer;

	/**
	 * Logging for this class is switched off on construction.
	 */
	public XMLParser(InputStream in){

		_source = new InputSource(in);

		MLog.disable(TAG);
		
		init();
	}
	
	public XMLParser(String cdata){
		
		StringReader sr = new StringReader(cdata);
		_source = new InputSource(sr);
		MLog.disable(TAG);
		
		init();
	}

	private void init(){

		try {

			//Create a parser
			_reader = XMLReaderFactory.createXMLReader(Driver.class.getName());

		} catch (SAXException e) {

		}

	}

	/**
	 * A "_root" DO is pushed first so the document element has a parent to attach to. Returns that
	 * "_root" DO, whose child is the document element, or null when parsing fails with a SAX or IO
	 * error.
	 */
	public DO parse(){

		DO root = null;

		try{

			_reader.setContentHandler(_chandler);

			//create a stack to hold values
			_stack = new Stack<DO>();

			//buffer to temporarily store character results
			_buffer = new StringBuilder();

			//push a DO representing imaginary top of document onto our stack
			_stack.push(new DO("_root"));

			//parse the document
			_reader.parse(_source);

			//get the top of the stack
			root = _stack.pop();

			//clear stack and buffer
			_stack = null;
			_buffer = null;

		}catch(SAXException se){

			MLog.e(TAG, "sax error: ", se);
			se.printStackTrace();

		}catch(IOException ioe){

			MLog.e(TAG, "io error: ", ioe);
			ioe.printStackTrace();

		}

		return root;
	}

	/**
	 * Callbacks used by the parser
	 */

	ContentHandler _chandler = new ContentHandler(){

		@Override
		public void setDocumentLocator(Locator locator)  { }

		@Override
		public void startDocument() throws SAXException  { }

		@Override
		public void endDocument() throws SAXException {	
			MLog.i(TAG, "end doc");
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException { }

		@Override
		public void endPrefixMapping(String prefix) throws SAXException { }

		// Attributes are stored under their qualified names. The buffer is cleared so text read
		// before this element is not given to it.
		@Override
		public void startElement(String uri, String localName, 
				String qName, Attributes atts) throws SAXException {

			//start by creating a DO with the element name
			MLog.i(TAG, "starting ",qName);
			DO element = new DO(qName);

			//then: loop the attributes and add them to the DO
			for(int i = 0; i < atts.getLength(); i++){		
				element.put(atts.getQName(i), atts.getValue(i));
				MLog.i(TAG, "attribute: ", atts.getQName(i), " : ", atts.getValue(i));
			}
			//reset our buffer
			_buffer.delete(0, _buffer.length());

			//add it to the stack.
			_stack.push(element);

		}

		// The finished element is popped and attached to the DO below it. Because the element is
		// already attached, setting its text afterwards still shows through the parent.
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			MLog.i(TAG, "ending " + localName);

			//pop top DO, which has data for this element
			DO element = _stack.pop();

			//get name, a DO must have at least one named value: the element name
			String name = element.getName();
			MLog.i(TAG, "named " + name);

			//the parent DO is now on top of the stack
			DO parent = _stack.peek();

			//first, add the current DO to its parent
			parent.addElement(element);

			//second, check if there is any text value for this element
			String val = _buffer.toString().trim();

			// Text is kept only if something is left after trimming. Every child's start and end
			// clears the buffer, so a parent with children keeps only the text after its last
			// child.
			if(val.length() > 0){

				//add value to DO
				element.setText(val);
			}

			//clear the buffer
			_buffer.delete(0, _buffer.length());

		}

		// This can be called several times for one run of text, so chunks are appended rather than
		// replaced.
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			_buffer.append(ch, start, length);
			MLog.i(TAG, "txt so far <" + _buffer + ">"); 
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException { }

		@Override
		public void processingInstruction(String target, String data)
				throws SAXException { }

		@Override
		public void skippedEntity(String name) throws SAXException { }

	};

}//end XMLParser
