/*
 * Builds one fixed-width heading line from up to three separately aligned pieces. setElement
 * strips brace tags from the text, pads it to the width in the requested alignment and stores it
 * as the left, right or center line. getFormattedHeader then layers those lines, copying each
 * non-space character of a front line over the one beneath it. Every stored line starts as the
 * all-blank emptyLine, which also marks a side as unset.
 */
package com.lannovan.report.io;

import com.lannovan.util.StringUtils;

/**
 * Heading Formatter for NOT
 *
 */
public class HeadingFormatter {
    /**
     * A side set to blank or whitespace-only text pads to the same value as emptyLine, so it still
     * counts as unset.
     */
    String left;
    String right;
    String center;
    int    width;
    String emptyLine;

    public HeadingFormatter(int width) {
        this.width = width;
        emptyLine = StringUtils.padString("", width, StringUtils.LEFT, true, false);
        left = emptyLine;
        right = emptyLine;
        center = emptyLine;
    }

    // align: 0 = left, 1 = right, 2 = center
    public void setElement(String text, int align) {
        String line = null;
        String temp = "";
        int start = 0;
        int end = 0;

        // Any other value, such as 5, is stored as the left piece.
        if (align != StringUtils.LEFT &&
            align != StringUtils.RIGHT &&
            align != StringUtils.CENTER)
        {
            align = StringUtils.LEFT;
        }

        text = stripTags(text);

        line = StringUtils.padString(text.trim(), width, align, true, false);
        if (align == StringUtils.LEFT) {
            left = line;
        } else if (align == StringUtils.RIGHT ) {
            right = line;
        } else {
            center = line;
        }
    }

    public String getFormattedHeader() {
	String line = null;
	boolean done = false;

        boolean useLeft  = !left.equals(emptyLine);
        boolean useCenter  = !center.equals(emptyLine);
        boolean useRight  = !right.equals(emptyLine);

        // Right is the base layer, left goes over it and center goes on top, so center characters
        // win where pieces overlap; with no piece set, the blank center line is returned.
        if (useRight) {
            line = right;
        } else if (useLeft) {
            line = left;
        } else { // use center by default
            line = center;
            done = true;
        }

        if (!done) {
            if (useLeft && useRight) {
                line = overlayStrings(line, left);
            }
            if (useCenter) {
                line = overlayStrings(line, center);
            }
        }

        return line;
    }

    /**
     * Unlike setElement, any value other than LEFT or RIGHT reads the center line.
     */
    public String getElement(int align) {
        String line;

        if (align == StringUtils.LEFT) {
            line = left;
        } else if (align == StringUtils.RIGHT) {
            line = right;
        } else {
            line = center;
        }

        return line.trim();
    }

    /**
     * For example, at width 10 a back of "      Pg 1" and a front of "Title     " give "Title Pg
     * 1", because the front's spaces leave the back showing.
     */
    private String overlayStrings(String back, String front) {
        if (back.length() > width) {
            back = back.substring(0, width);
        } else if (back.length() < width) {
            back = StringUtils.padString(back, width, StringUtils.LEFT, true);
        }

        if (front.length() > width) {
            front = front.substring(0, width);
        }

        StringBuffer buf = new StringBuffer(back);

        for (int i = 0; i < front.length(); i++) {
            if (front.charAt(i) != ' ') {
                buf.setCharAt(i, front.charAt(i));
            }
        }

        return buf.toString();
    }

    /**
     * Keeps {D,...} and {D} tags verbatim, replaces {P} and {N} with "1", and drops every other
     * complete {...} tag, so "Page {P}{X}" becomes "Page 1". A '{' with no later '}' ends the
     * scan, and the remainder is copied unchanged.
     */
    private String stripTags(String line) {
        String temp = "";
        int start = 0;
        int end = 0;
        int last = 0;

        if (line != null && (start = line.indexOf('{')) != -1) {
            while ((start = line.indexOf('{', last)) != -1 && (end = line.indexOf('}', start)) != -1) {
                temp += line.substring(last, start);
                String tag = line.substring(start, end + 1);
                if (tag.startsWith("{D,") || tag.equals("{D}")) {
                    temp += tag;
                } else if (tag.equals("{P}") || tag.equals("{N}")) {
                    temp += "1";
                }
                last = end + 1;
            }
            if (last <= line.length() - 1) {
                temp +=line.substring(last); // Add the rest of the string
            }
            line = temp;
        }
        return line;
    }
}
