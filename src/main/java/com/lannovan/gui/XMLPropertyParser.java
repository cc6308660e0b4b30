/*
 * Reads a document with a fresh SAX reader on each parse call and serves as its content and error
 * handler, turning each element into one XMLPropertyHandler call. Opening tags of the seven
 * container elements go to start_ methods and their closing tags to end_ methods, while the ten
 * leaf elements get a single handle_ call on their opening tag. An unknown element name or a
 * recoverable parse error throws and stops the parse.
 */
package com.lannovan.gui;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser for tool-properties documents: hands each element to an XMLPropertyHandler.
 */
public class XMLPropertyParser extends DefaultHandler
{
	private final XMLPropertyHandler handler;
	private final EntityResolver resolver;

	public XMLPropertyParser(XMLPropertyHandler handler, EntityResolver resolver)
	{
		this.handler = handler;
		this.resolver = resolver;
	}

	public void parse(InputSource input) throws SAXException, ParserConfigurationException, IOException
	{
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(this);
		reader.setErrorHandler(this);
		// With no resolver the reader keeps its default entity resolution.
		if (resolver != null)
			reader.setEntityResolver(resolver);
		reader.parse(input);
	}

	public void startElement(String uri, String localName, String qName, Attributes meta) throws SAXException
	{
		// qName is used because the default factory is not namespace aware and may leave localName
		// empty; replacing '-' lets hyphenated names match Java method names.
		switch (qName.replace('-', '_'))
		{
			case "properties": handler.start_properties(meta); break;
			case "category": handler.start_category(meta); break;
			case "executable": handler.start_executable(meta); break;
			case "integer": handler.start_integer(meta); break;
			case "choice": handler.start_choice(meta); break;
			case "text": handler.start_text(meta); break;
			case "enabledif": handler.start_enabledif(meta); break;
			case "option": handler.handle_option(meta); break;
			case "option_equals": handler.handle_option_equals(meta); break;
			case "boolean": handler.handle_boolean(meta); break;
			case "colour": handler.handle_colour(meta); break;
			case "float": handler.handle_float(meta); break;
			case "font": handler.handle_font(meta); break;
			case "fontname": handler.handle_fontname(meta); break;
			case "plotter": handler.handle_plotter(meta); break;
			case "file": handler.handle_file(meta); break;
			case "directory": handler.handle_directory(meta); break;
			default: throw new SAXException("Unknown element " + qName);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		switch (qName.replace('-', '_'))
		{
			case "properties": handler.end_properties(); break;
			case "category": handler.end_category(); break;
			case "executable": handler.end_executable(); break;
			case "integer": handler.end_integer(); break;
			case "choice": handler.end_choice(); break;
			case "text": handler.end_text(); break;
			case "enabledif": handler.end_enabledif(); break;
			// Leaf closing tags need no call, and unknown names were already rejected at the
			// opening tag.
			default: break;
		}
	}

	/**
	 * DefaultHandler ignores recoverable errors such as validity errors; rethrowing makes them end
	 * the parse as fatal ones do.
	 */
	public void error(org.xml.sax.SAXParseException e) throws SAXException
	{
		throw e;
	}
}
