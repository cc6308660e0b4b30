/*
 * Parses a DTD-validated XML settings document with SAX and forwards each recognised element to a
 * SettingsHandler callback. startElement pushes the element name and a copy of its attributes onto
 * the context stack before calling the handler, and endElement pops that entry before calling the
 * matching end method. Character data collects in a buffer that dispatch empties at each element
 * boundary. Every public parse method ends in the private static parse, which builds the reader,
 * registers the instance as content handler and installs the error handler and any entity
 * resolver.
 */
package com.lannovan.client.function;

import com.lannovan.client.ClientManager;

import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class SettingsParser implements ContentHandler {

    /**
     * Chunks of text from characters pile up here until dispatch empties it, so text is never
     * carried from one element boundary to the next.
     */
    private StringBuffer buffer;
    private SettingsHandler handler;
    /**
     * Depth equals the number of currently open elements; dispatch peeks at the top entry, and the
     * error handler treats an empty stack as an error before the root element.
     */
    private Stack<Object[]> context; // each element is {String,Attributes}
    /**
     * When null, the reader's default entity resolution stays in place.
     */
    private EntityResolver resolver;

    /**
     * Main constructor.
     *
     * @param handler  a required settings handler
     * @param resolver optional entity resolver to use
     */
    public SettingsParser(SettingsHandler handler, EntityResolver resolver) {
        this.handler = handler;
        this.resolver = resolver;
        this.buffer = new StringBuffer(111);
        this.context = new Stack<Object[]>();
    }


    public final void setDocumentLocator(Locator value) {

    }

    public final void startDocument() throws SAXException {
    }

    public final void endDocument() throws SAXException {
    }

    public final void startElement(String ns, String name, String qname, Attributes attrs) throws SAXException {

        // With an empty buffer this returns before peeking, which is what lets the root element
        // start while the stack is still empty.
        dispatch(true);

        // A copy is stored because SAX parsers may reuse the Attributes object once this callback
        // returns.
        context.push(new Object[]{qname, new AttributesImpl(attrs)});
        try {
            // Names are matched on qname because namespace awareness is off; an unrecognised
            // element is still pushed but gets no handler call.
            if ("settings".equals(qname)) {
                handler.start_settings(attrs);
            } else if ("executable".equals(qname)) {
                handler.start_executable(attrs);
            } else if ("category".equals(qname)) {
                // For one product code, a category whose name attribute is "Language" (any case)
                // gets no start_category call, while endElement still calls end_category for it.
                if (ClientManager.getSharedInstance().getProduct().equalsIgnoreCase("surpaccn")) {
                    String value = attrs.getValue("name");
                    if (!value.equalsIgnoreCase("Language")) {
                        handler.start_category(attrs);
                    }
                } else {
                    handler.start_category(attrs);
                }
            } else if ("option_equals".equals(qname)) {
                handler.handle_option_equals(attrs);
            } else if ("integer".equals(qname)) {
                handler.start_integer(attrs);
            } else if ("choice".equals(qname)) {
                // Same product-specific rule as for categories, applied to choice elements.
                if (ClientManager.getSharedInstance().getProduct().equalsIgnoreCase("surpaccn")) {
                    String value = attrs.getValue("name");
                    if (!value.equalsIgnoreCase("Language")) {
                        handler.start_choice(attrs);
                    }
                } else {
                    handler.start_choice(attrs);
                }
            } else if ("page".equals(qname)) {
                handler.start_page(attrs);
            } else if ("boolean".equals(qname)) {
                handler.handle_boolean(attrs);
            } else if ("properties".equals(qname)) {
                handler.start_properties(attrs);
            } else if ("text".equals(qname)) {
                handler.start_text(attrs);
            } else if ("option".equals(qname)) {
                handler.handle_option(attrs);
            } else if ("enabledif".equals(qname)) {
                handler.start_enabledif(attrs);
            } else if ("colour".equals(qname)) {
                handler.handle_colour(attrs);
            } else if ("font".equals(qname)) {
                handler.handle_font(attrs);
            } else if ("float".equals(qname)) {
                handler.handle_float(attrs);
            } else if ("plotter".equals(qname)) {
                handler.handle_plotter(attrs);
            } else if ("file".equals(qname)) {
                handler.handle_file(attrs);
            } else if ("directory".equals(qname)) {
                handler.handle_directory(attrs);
            } else if ("fontname".equals(qname)) {
                handler.handle_fontname(attrs);
            } else if ("customizedisplay".equals(qname)) {
                handler.handle_customizeDisplay(attrs);
            }
        } catch (Exception e) {
            // Any exception from the handler is printed and swallowed, so parsing continues with
            // the next event.
            e.printStackTrace();
        }

    }

    public final void endElement(String ns, String name, String qname) throws SAXException {
        try {
            // dispatch(false) always peeks, so it must run while this element's own entry is still
            // on the stack, before the pop.
            dispatch(false);
            context.pop();

            // Only elements that have a start_ callback get an end call; elements handled by a
            // single handle_ method have none.
            if ("settings".equals(qname)) {
                handler.end_settings();
            } else if ("executable".equals(qname)) {
                handler.end_executable();
            } else if ("category".equals(qname)) {
                handler.end_category();
            } else if ("choice".equals(qname)) {
                handler.end_choice();
            } else if ("page".equals(qname)) {
                handler.end_page();
            } else if ("properties".equals(qname)) {
                handler.end_properties();
            } else if ("text".equals(qname)) {
                handler.end_text();
            } else if ("enabledif".equals(qname)) {
                handler.end_enabledif();
            } else if ("integer".equals(qname)) {
                handler.end_integer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void characters(char[] chars, int start, int len) throws SAXException {
        // One run of text may arrive in several chunks; appending joins them.
        buffer.append(chars, start, len);
    }

    public final void ignorableWhitespace(char[] chars, int start, int len) throws SAXException {
    }

    public final void processingInstruction(String target, String data) throws SAXException {
    }

    public final void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public final void endPrefixMapping(String prefix) throws SAXException {
    }

    public final void skippedEntity(String name) throws SAXException {
    }

    /**
     * Discards the character data collected for the current element.
     *
     * @param fireOnlyIfMixed if true, does nothing when no character data was collected
     */
    private void dispatch(boolean fireOnlyIfMixed) throws SAXException {
        // Taken from startElement when no text arrived since the last boundary; calls from
        // endElement never return here.
        if (fireOnlyIfMixed && buffer.length() == 0) {
            return;
        }

        Object[] ctx = context.peek();
        String here = (String) ctx[0];
        Attributes attrs = (Attributes) ctx[1];

        // Empties the buffer in place so the same instance is reused for the whole document.
        buffer.delete(0, buffer.length());
    }

    /**
     * Uses this instance's handler and resolver; the static overloads build a fresh parser with no
     * resolver.
     */
    public void parse(InputSource input) throws SAXException, ParserConfigurationException, IOException {
        parse(input, this);
    }

    public void parse(URL url) throws SAXException, ParserConfigurationException, IOException {
        // The URL becomes the system ID, so the SAX reader opens the resource itself.
        parse(new InputSource(url.toExternalForm()), this);
    }

    public static void parse(InputSource input, SettingsHandler handler) throws SAXException, ParserConfigurationException, IOException {
        parse(input, new SettingsParser(handler, null));
    }

    public static void parse(URL url, SettingsHandler handler) throws SAXException, ParserConfigurationException, IOException {
        parse(new InputSource(url.toExternalForm()), handler);
    }

    private static void parse(InputSource input, SettingsParser recognizer) throws SAXException, ParserConfigurationException, IOException {
        SAXParserFactory saxf = SAXParserFactory.newInstance();
        // With validation on, DTD violations are reported to the error handler, which rethrows
        // them and stops the parse.
        saxf.setValidating(true);
        saxf.setNamespaceAware(false);
        SAXParser saxp = saxf.newSAXParser();

        XMLReader parser = saxp.getXMLReader();

        // we register ourselves for all callbacks
        parser.setContentHandler((ContentHandler) recognizer);
        // Taken from the overridable hook, so a subclass can change error behaviour without
        // touching this method.
        parser.setErrorHandler(recognizer.getDefaultErrorHandler());
        if (recognizer.resolver != null) {
            parser.setEntityResolver(recognizer.resolver);
        }

        // Runs the whole document synchronously; every callback fires on the calling thread before
        // this returns.
        parser.parse(input);
    }

    /**
     * Hook for subclasses to override the default error handler that fails on
     * any error or fatal SAXParseException and ignores warnings.
     *
     * @return a new ErrorHandler reference; must never be null
     */
    protected ErrorHandler getDefaultErrorHandler() {
        ErrorHandler eh = new ErrorHandler() {
            public void error(SAXParseException exception) throws SAXException {
                if (context.isEmpty()) {
                    // missing doctype exception (DTD validation)
                    System.err.println("Missing DOCTYPE.");
                }
                // Rethrowing ends the parse, and the exception reaches the caller of parse.
                throw exception;
            }

            public void fatalError(SAXParseException exception) throws SAXException {
                throw exception;
            }

            // Warnings are dropped and parsing continues.
            public void warning(SAXParseException exception) throws SAXException {
            }
        };
        return eh;
    }

}
