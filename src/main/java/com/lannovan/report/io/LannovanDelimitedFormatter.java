/*
 * Extends the delimited writer so that text inside report header and footer sections is collected
 * instead of written. Between startHeader and endHeader, text elements go into the header or
 * footer HeadingFormatter; other text, tables and newlines go through the inherited writer. end
 * must run last: after the inherited end, it copies file into a new file in the same directory,
 * wrapping its lines with the formatted header and footer, and then replaces file with that copy.
 */
package com.lannovan.report.io;

import com.lannovan.gui.Messager;
import com.lannovan.util.StringUtils;

import inetsoft.report.NewlineElement;
import inetsoft.report.TableElement;
import inetsoft.report.TextElement;
import inetsoft.report.io.DelimitedFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Lannovan Report Delimited formatter - writes the collected header and footer
 * text around the delimited output file
 */
public class LannovanDelimitedFormatter extends DelimitedFormatter {

    static final int NORMAL = 0;
    static final int HEADER = 1;
    static final int FOOTER = 2;

    /**
     * Set by startHeader and reset by endHeader; it decides where write(TextElement) sends text.
     */
    int textMode = NORMAL;
    int pageWidth;
    boolean disableHeaderFooter = false;
    HeadingFormatter header;
    HeadingFormatter footer;
    OutputStream out;
    File file;

    public LannovanDelimitedFormatter(OutputStream out, File file, int width, boolean disableHeaderFooter) {
	super(out);
        this.file = file;
        this.out = out;
        pageWidth = width;
        header = new HeadingFormatter(pageWidth);
        footer = new HeadingFormatter(pageWidth);
        this.disableHeaderFooter = disableHeaderFooter;
    }

    /**
     * Leaves disableHeaderFooter false, so the header, the footer and the line break before tables
     * are written.
     */
    public LannovanDelimitedFormatter(OutputStream out, File file, int width) {
	super(out);
        this.file = file;
        this.out = out;
        pageWidth = width;
        header = new HeadingFormatter(pageWidth);
        footer = new HeadingFormatter(pageWidth);
    }

    public void startHeader(int type) {
	// Type values 256 to 259 select the header and 512 to 515 the footer; any other value keeps
	// the current mode.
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

    public void write(TextElement elem) {
        // Masking keeps only the bits getAlign checks; a masked value other than 1, 2 or 4, for
        // example 5, becomes left alignment.
        int align = getAlign(elem.getAlignment() & 0x87);

        switch (textMode) {
            case NORMAL: // textMode Normal
                // Normal text is printed with no line break; breaks come from
                // write(NewlineElement).
                writer.print(elem.getText());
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

    @Override
    public void write(TableElement elem) {
        // Ends any pending text line so the table starts on its own line.
        if (!disableHeaderFooter) {
            writer.println();
        }
        super.write(elem);
    }

    public void write(NewlineElement elem) {
        for (int i = 0; i < elem.getCount(); i++) {
            writer.println();
        }
    }

    @Override
    public void end()
    {
        super.end();
        try
        {
            // The rewritten content goes to a new file in the same directory, which afterwards
            // takes file's name.
            File tempFile = File.createTempFile("csvFile", null, file.getParentFile());
            BufferedReader reader = new BufferedReader(new FileReader(file));
            PrintWriter tempWriter = new PrintWriter(new FileWriter(tempFile));

            String line = null;
            if (!disableHeaderFooter)
            {
                tempWriter.println(header.getFormattedHeader());
                tempWriter.println();
            }
            while ((line = reader.readLine()) != null)
            {
                tempWriter.println(line);
            }
            if (!disableHeaderFooter)
            {
                tempWriter.println();
                tempWriter.println(footer.getFormattedHeader());
            }

            reader.close();
            tempWriter.flush();
            tempWriter.close();
            // out is closed here after the copy, so nothing more can be written through this
            // formatter.
            out.flush();
            out.close();

            // If either the delete or the rename fails, the error is reported; when only the
            // rename fails, the original is already gone and the content remains in the temporary
            // file.
            if (file.delete())
            {
                if (!tempFile.renameTo(file))
                {
                    Messager.error("CSV_HEADER_FOOTER_ERROR");
                }
            }
            else
            {
                Messager.error("CSV_HEADER_FOOTER_ERROR");
            }
        }
        catch (IOException e)
        {
            Messager.error("CSV_HEADER_FOOTER_ERROR");
        }
    }

    // Maps text alignment flags to padString alignment (0 left, 1 right, 2 center)
    private int getAlign(int in) {
        switch(in) {
        case 1: return StringUtils.LEFT;
        case 2: return StringUtils.CENTER;
        case 4: return StringUtils.RIGHT;
        default: return StringUtils.LEFT;
        }
    }
}
