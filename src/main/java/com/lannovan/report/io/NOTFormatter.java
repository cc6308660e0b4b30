/*
 * Renders a report as plain fixed-width text. Text, newline, form and table elements become
 * strings buffered in reportLines, with currentLine holding text not yet ended by a newline; text
 * written between startHeader and endHeader goes to the header or footer HeadingFormatter instead.
 * end must come last: it prints the header line, the buffered lines and the footer line to the
 * stream and closes it. Tables become padded columns with dash separator lines, and forms become
 * centered label and value rows.
 */
package com.lannovan.report.io;

import com.lannovan.gui.Messager;
import com.lannovan.util.StringUtils;

import inetsoft.report.AreaBreakElement;
import inetsoft.report.BeanElement;
import inetsoft.report.ChartElement;
import inetsoft.report.CompositeElement;
import inetsoft.report.CondPageBreakElement;
import inetsoft.report.FormElement;
import inetsoft.report.FormLens;
import inetsoft.report.HeadingElement;
import inetsoft.report.NewlineElement;
import inetsoft.report.PageBreakElement;
import inetsoft.report.PageLayout;
import inetsoft.report.PageLayoutElement;
import inetsoft.report.PainterElement;
import inetsoft.report.ReportSheet;
import inetsoft.report.SectionBand;
import inetsoft.report.SectionElement;
import inetsoft.report.SeparatorElement;
import inetsoft.report.SpaceElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TOCElement;
import inetsoft.report.TabElement;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.TextBoxElement;
import inetsoft.report.TextElement;
import inetsoft.report.io.BaseFormatter;
import inetsoft.report.style.NoLinesNoBorders;
import inetsoft.report.style.XTableStyle;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

public class NOTFormatter extends BaseFormatter {

    static final char SEPARATOR_CHAR = '-';
    static final int NORMAL = 0;
    static final int HEADER = 1;
    static final int FOOTER = 2;

    PrintStream pwriter;
    /**
     * Text elements are appended here until a newline element or end moves the line into
     * reportLines, so several texts written in a row share one output line.
     */
    StringBuffer currentLine;
    Vector<String> reportLines;
    HeadingFormatter header;
    HeadingFormatter footer;
    int textMode  = NORMAL;
    int pageWidth;

    public NOTFormatter(OutputStream out, int width) {
	pwriter = new PrintStream(out);
        pageWidth = width;
	reportLines = new Vector<String>();
        currentLine = new StringBuffer();
        header = new HeadingFormatter(pageWidth);
        footer = new HeadingFormatter(pageWidth);
    }

    public void end () {

	pwriter.println(header.getFormattedHeader());

        // Text not followed by a newline element would otherwise never be printed.
        if (currentLine.length() > 0) {
            reportLines.add(currentLine.toString());
            currentLine.setLength(0);
        }

	Iterator it = reportLines.iterator();
	String line = null;
	while (it.hasNext()) {
	    line = (String) it.next();

	    if (!line.equals("")) {
		// Stored lines may hold embedded line breaks, and splitting prints each part separately;
		// split drops trailing empty parts, so a stored "a\n\n" prints only "a".
		String[] lines = line.split("\n");
		for (int i=0; i < lines.length; i++) {
		    pwriter.println(lines[i]);
		}
	    } else {
		pwriter.println(line);
	    }
	}

	pwriter.println(footer.getFormattedHeader());

	pwriter.flush();
	// Closing the PrintStream also closes the stream passed to the constructor.
	pwriter.close();
    }

    /**
     * Grid, row and cell callbacks do nothing; table text is produced by write(TableElement).
     */
    protected void endCell() {}

    protected void endGrid() {}

    protected void endRow() {}

    public void prolog(StyleSheet ss) {}

    public void prolog(ReportSheet rs) {}

    protected void startGrid(int rows, int cols) {}

    protected void startCell(int r, int c, Object bg, Insets borders, Color bcolor, Rectangle span,
			     String width, boolean repeat) {}

    protected void startRow(int height, Integer orientation) {}

    /**
     * Type values 256 to 259 route later text to the header and 512 to 515 to the footer; other
     * values keep the current mode.
     */
    public void startHeader(int type) {
	switch(type) {
	case 256:
	case 257:
	case 258:
	case 259:
	    textMode = HEADER;
	    break;
	case 512:
	case 513:
	case 514:
	case 515:
	    textMode = FOOTER;
	    break;
	default:
	}
    }

    public void endHeader() {
	textMode = NORMAL;
    }

    /**
     * Shapes and the element types below with empty bodies add nothing to the text output.
     */
    public void writeShapes(PageLayout.Shape[] shapes) {}

    protected void writeSectionBand(SectionBand band) throws IOException {}

    public void write(AreaBreakElement elem) {}

    public void write(ChartElement elem) {}

    public void write(BeanElement elem) throws IOException {}

    public void write(CondPageBreakElement elem) {}

    public void write(CompositeElement elem) {}

    public void startHeader(String header, boolean flag) {}

    public void write(FormElement elem) {

	FormLens form = elem.getForm();
        int numFields = form.getFieldCount();
        int  numPerRow = form.getFieldPerRow();
        String label = null;
        String data = null;
        int labelSize = 0;
        int dataSize = 0;
        int tmp = 0;

        // The first pass finds the longest trimmed label and field so that every row lines up;
        // labels and fields must be Strings, or the casts throw ClassCastException.
        for (int i=0; i < numFields; i++) {
            tmp = ((String) form.getLabel(i)).trim().length();
            if (tmp > labelSize) {
                labelSize = tmp;
            }

            tmp = ((String) form.getField(i)).trim().length();
            if (tmp > dataSize) {
                dataSize = tmp;
            }
        }

        tmp = 0;
        String line = "";
        // Each field becomes the label right-aligned to labelSize, one space, the value
        // left-aligned to dataSize, and three spaces; for example, labels "Name" and "ID" give
        // labelSize 4, so both are right-aligned in four columns.
        for (int i=0; i < numFields; i++) {
            label = StringUtils.padString(((String) form.getLabel(i)).trim(), labelSize, StringUtils.RIGHT, false);
            data = StringUtils.padString(((String) form.getField(i)).trim(), dataSize, StringUtils.LEFT, false);
            line += (label + " " + data + "   ");

            // A row is emitted after every numPerRow fields or at the last field, centered to the
            // page width; a numPerRow of 0 never matches, so all fields then share one row.
            if((++tmp == numPerRow) || (i == numFields - 1)) {
                reportLines.add(StringUtils.padString(line, pageWidth, StringUtils.CENTER, false));
                line = "";
                tmp = 0;
            }
        }
    }

    public void write(HeadingElement elem) {}

    public void write(NewlineElement elem) {
        int i = 0;

        // Pending text counts as the first newline, so count 2 after text gives the text line and
        // one blank line, while count 2 with nothing pending gives two blank lines.
        if (currentLine.length() > 0) {
            reportLines.add(currentLine.toString());
            currentLine.setLength(0);
            i = 1;
        }

        for (; i < elem.getCount(); i++) {
            reportLines.add("");
        }
    }

    public void write(PageBreakElement elem) {}

    public void write(PageLayoutElement elem) {}

    public void write(PainterElement elem) {}

    public void write(SectionElement elem) {}

    public void write(SeparatorElement elem) {}

    public void write(SpaceElement elem) {}

    public void write(TabElement elem) {}

    public void write(TableElement elem) {
        TableLens table  = elem.getTable();
        int      cols    = table.getColCount();
        int      rows    = table.getRowCount();
        int []   colSizes = new int[cols];
        String   pad     = new String("  ");
        int      padSize = pad.length();
        String   cellData = null;
        int      cellAlign = 0;
        String   colPad = "  ";
        boolean  writeSeparator = false;
        boolean  reuseSeperator = false;

	StringBuffer buf = new StringBuffer();

	// Find column max length
	int i;
	// Widths come from trimmed cell text across all rows, including the first.
	for (i=0; i<cols; i++) {
	    colSizes[i] = maxColWidth(table, i);
	}

	for (i=0; i<rows; i++) {
	    // Unless the lens is a NoLinesNoBorders table, a dash line goes between row 0 and row 1; a
	    // single-row table gets none.
	    if (!(table instanceof NoLinesNoBorders)) {
		if (i == 1) {
                    reportLines.add(makeSeparator(cols, colSizes, padSize));
                }
            }

	    buf.setLength(0);
	    for (int j=0; j<cols; j++) {
                Object ocell = table.getObject(i,j);

		if (ocell != null) {
                    cellData = ocell.toString();
                    // A row with "Grand Total" or "Sub Total" in any cell is framed by dash lines.
                    if ((cellData.indexOf("Grand Total") != -1 ||
                         cellData.indexOf("Sub Total") != -1) &&
                        !writeSeparator)
                    {
                        writeSeparator = true;
                    }

                    cellAlign = getAlign(table.getAlignment(i,j) & 0x87);
                    buf.append(StringUtils.padString(cellData, colSizes[j], cellAlign, false));
		    buf.append(colPad);
		} else {
                    // A null cell is blank-padded to the column width, using the alignment left
                    // over from the previous non-null cell.
                    buf.append(StringUtils.padString("", colSizes[j], cellAlign, false));
		    buf.append(colPad);
		}
	    }

            // reuseSeperator is true only right after a total row, so consecutive total rows share
            // one dash line: a Sub Total row followed by a Grand Total row gets one line before,
            // one between and one after.
            if (writeSeparator && !reuseSeperator) {
                reportLines.add(makeSeparator(cols, colSizes, padSize));
            }
            reuseSeperator = false;

	    reportLines.add(buf.toString());

            if (writeSeparator) {
                reportLines.add(makeSeparator(cols, colSizes, padSize));
                writeSeparator = false;
                reuseSeperator = true;
            }
	}
    }

    public void write(TextBoxElement elem) {}

    public void write(TextElement elem) {
        int align = getAlign(elem.getAlignment() & 0x87);

        switch (textMode) {
        case NORMAL: // textMode Normal
            String reportLine = elem.getText();
            reportLine = StringUtils.trimTrailing(reportLine);
            // Centered or right-aligned text is fully trimmed and padded to the page width before
            // joining currentLine; left text keeps its leading spaces.
            if (align != StringUtils.LEFT) {
                reportLine = reportLine.trim();
                reportLine = StringUtils.padString(reportLine, pageWidth, align, true, false);
            }
            currentLine.append(reportLine);
            break;
        case HEADER: // textMode Header
            header.setElement(elem.getText(), align);
            break;
        case FOOTER: // textMode Footer
            footer.setElement(elem.getText(), align);
            break;
        default:
            break;
        }
    }

    public void write(TOCElement elem) {}

    public void write(XTableStyle elem) {}

    /**
     * Each column gets its width plus padSize dashes, except the last, which gets only its width;
     * colSizes {3, 5} with padSize 2 give 10 dashes.
     */
    private String makeSeparator(int cols, int[] colSizes, int padSize) {
	StringBuffer buf = new StringBuffer();
	int dashLen=0;

        for (int j=0; j<cols; j++) {
            if (j==(cols-1)) {
                dashLen = colSizes[j];
            } else {
                dashLen = colSizes[j] + padSize;
            }
            for (int k=0; k<dashLen; k++) {
		buf.append(SEPARATOR_CHAR);
            }
        }
        return buf.toString();
    }

    private void printWrap(String str) {
	int len = str.length();
	int begin = 0;
	int end = 0;

	do {
	    end += pageWidth;
	    if (end > len) {
		end = len - begin;
	    }
	    reportLines.add(str.substring(begin, end));
	    reportLines.add("len="+len+" begin="+begin+" end="+end);
	    begin += pageWidth;
	} while (end < len);
    }

    // Maps table/text alignment flags to padString alignment (0 left, 1 right, 2 center)
    private int getAlign(int in) {
        switch(in) {
        case 1: return StringUtils.LEFT;
        case 2: return StringUtils.CENTER;
        case 4: return StringUtils.RIGHT;
        default: return StringUtils.LEFT;
        }
    }

    /**
     * Returns 0 for a column whose cells are all null or blank.
     */
    private int maxColWidth(TableLens table, int col) {
	int rows = table.getRowCount();
	int width = 0;
        String cell = null;

	for (int i=0; i<rows; i++) {
            Object ocell = table.getObject(i, col);

            if (ocell != null) {
                cell = ocell.toString();
                cell = cell.trim();
                if (cell.length() > width) {
                    width = cell.length();
                }
	    }
        }

        return width;
    }

    /**
     * Wraps the message in a one-element argument list for the APP_BLANK message key.
     */
    private void err(String str) {
        Vector<String> args = new Vector<String>();
        args.addElement(new String(str));

        Messager.error("APP_BLANK", args);
    }

    private void dbg(String mtd, String msg) {
        Messager.debug("NOTFormatter:"+mtd+":"+msg);
    }

    private void out(String str) {
        Messager.println(str);
    }

}
