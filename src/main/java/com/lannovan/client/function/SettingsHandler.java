/*
 * Declares the callbacks through which a settings document's elements are delivered. Container
 * elements such as settings, page, category, choice, properties and enabledif arrive as a start
 * call carrying the element's attributes and a matching end call. Leaf elements such as boolean,
 * colour, font and file arrive as one handle call with their attributes. Every callback may throw
 * SAXException to stop the parse.
 */
package com.lannovan.client.function;

import java.awt.Component;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Receives the elements of a settings document from SettingsParser.
 */
public interface SettingsHandler {
    void start_settings(Attributes meta) throws SAXException;
    void end_settings() throws SAXException;
    void start_page(Attributes meta) throws SAXException;
    void end_page() throws SAXException;
    void start_executable(Attributes meta) throws SAXException;
    void end_executable() throws SAXException;
    void start_category(Attributes meta) throws SAXException;
    void end_category() throws SAXException;
    void start_integer(Attributes meta) throws SAXException;
    void end_integer() throws SAXException;
    void start_choice(Attributes meta) throws SAXException;
    void end_choice() throws SAXException;
    void start_properties(Attributes meta) throws SAXException;
    /**
     * This is the only callback that returns something: the Component built for a properties
     * element.
     */
    Component end_properties() throws SAXException;
    void start_text(Attributes meta) throws SAXException;
    void end_text() throws SAXException;
    void start_enabledif(Attributes meta) throws SAXException;
    void end_enabledif() throws SAXException;
    void handle_option_equals(Attributes meta) throws SAXException;
    void handle_boolean(Attributes meta) throws SAXException;
    void handle_option(Attributes meta) throws SAXException;
    void handle_colour(Attributes meta) throws SAXException;
    void handle_font(Attributes meta) throws SAXException;
    void handle_float(Attributes meta) throws SAXException;
    void handle_plotter(Attributes meta) throws SAXException;
    void handle_file(Attributes meta) throws SAXException;
    void handle_directory(Attributes meta) throws SAXException;
    void handle_fontname(Attributes meta) throws SAXException;
    void handle_customizeDisplay(Attributes meta) throws SAXException;
}
