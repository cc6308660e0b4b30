/*
 * Builds a report through a series of calls on one report document, which startup creates and each
 * add, set and output method then writes to or reads. The style methods only store fonts and edge
 * distances in fields, and the matching add methods apply them, so styles must be set before the
 * content they affect. addTable wraps a ReportTable in a chain of table views: row summary, sort,
 * grouping, table summaries, fonts, alignment, a named style and decimal formats. The file outputs
 * (CSV, NOT, RTF, HTML) first lay the report out once through flush and then write it through a
 * builder, while PDF, PostScript and printer output print the report directly. shutdown releases
 * the document, but only when forced or when no on-screen previewer has been opened.
 */
package com.lannovan.report;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.FontChooser;
import com.lannovan.report.io.NOTFormatter;
import com.lannovan.report.io.LannovanDelimitedFormatter;
import com.lannovan.util.StringUtils;

import inetsoft.report.Margin;
import inetsoft.report.PDFPrinter;
import inetsoft.report.PSPrinter;
import inetsoft.report.PageLayout;
import inetsoft.report.PreviewView;
import inetsoft.report.Previewer;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableLens;
import inetsoft.report.Win32Printer;
import inetsoft.report.filter.AverageFormula;
import inetsoft.report.filter.CountFormula;
import inetsoft.report.filter.DistinctCountFormula;
import inetsoft.report.filter.Formula;
import inetsoft.report.filter.GroupFilter;
import inetsoft.report.filter.MaxFormula;
import inetsoft.report.filter.MinFormula;
import inetsoft.report.filter.RowSummaryFilter;
import inetsoft.report.filter.SortFilter;
import inetsoft.report.filter.SortedTable;
import inetsoft.report.filter.StandardDeviationFormula;
import inetsoft.report.filter.SumFormula;
import inetsoft.report.filter.TableSummaryFilter;
import inetsoft.report.io.Builder;
import inetsoft.report.j2d.Previewer2D;
import inetsoft.report.lens.AbstractTableLens;
import inetsoft.report.lens.AttributeTableLens;
import inetsoft.report.lens.DefaultFormLens;
import inetsoft.report.style.TableStyle;

import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance holds one report at a time: the report field is replaced by startup and cleared by
 * shutdown.
 */
public class ReportStyler
{

    /**
     * Stays null until startup, and every add, set and output method dereferences it, so startup
     * must come first.
     */
    StyleSheet report = null;

    /**
     * Static, so all instances share it; each constructor call puts fresh entries under the same
     * keys, replacing the previous ones.
     */
    private static Hashtable formulaMap = new Hashtable();

    private static Font plainFont = new Font("sansserif", Font.PLAIN, 10);

    private static Font boldFont = new Font("sansserif", Font.BOLD, 10);

    /**
     * The font fields start as 10 point plain sans serif and are changed only by the matching
     * Style methods; the add methods read them when they run, so a style change affects only
     * content added afterwards.
     */
    private Font fontText = plainFont;
    private Font fontTable = plainFont;
    /**
     * Index 0 is the form label font, index 1 the form data font.
     */
    private Font[] fontForm = {boldFont, plainFont};
    private Font fontHeader = plainFont;
    private Font fontFooter = plainFont;
    private double headerFromEdge = 0d;
    private int headerSeperator = 0;
    private double footerFromEdge = 0d;
    private int footerSeperator = 0;
    /**
     * Read by the table view at the time the report is laid out, not when addTable runs, so a
     * later setReformat call still affects tables already added until flush has run.
     */
    private boolean reformat = true;
    /**
     * Set by the first flush and never cleared, so the report is laid out only once per styler,
     * even across startup.
     */
    private boolean flushed = false;
    /**
     * Cleared by disableHeaderFooter and passed, inverted, to the delimited formatter in
     * outputCSVFile.
     */
    private boolean headerFooterEnabled = true;
    private double zoomFactor = 1d;

    /**
     * While this holds an opened previewer, shutdown() without force leaves the report in place.
     */
    PreviewView previewer = null;

    /**
     * Registers one formula factory per formula name, so getFormula can turn the names stored in a
     * ReportTable into new formula objects.
     */
    public ReportStyler()
    {
        formulaMap.put(ReportTable.FSUM, new FSUM());
        formulaMap.put(ReportTable.FAVG, new FAVG());
        formulaMap.put(ReportTable.FCNT, new FCNT());
        formulaMap.put(ReportTable.FMAX, new FMAX());
        formulaMap.put(ReportTable.FMIN, new FMIN());
        formulaMap.put(ReportTable.FDCT, new FDCT());
        formulaMap.put(ReportTable.FPRD, new FPRD());
        formulaMap.put(ReportTable.FSTD, new FSTD());
        formulaMap.put(ReportTable.FNONE, new FNONE());
    }

    /**
     * Matching ignores case: "H_Centre" and "h_center" give 2, "h_right" gives 4, and any other
     * value, including "h_left", gives 1. addTable and addStdHeaderFooter use the same codes.
     */
    public void addAlignment(String alignment)
    {
        int align = 0;

        alignment = alignment.toLowerCase();

        if (alignment.equals("h_centre") || alignment.equals("h_center"))
        {
            align = 2;
        }
        else if (alignment.equals("h_right"))
        {
            align = 4;
        }
        else
        {
            align = 1;
        }

        report.setCurrentAlignment(align);
    }

    public void addChart()
    {
    }

    /**
     * Page tags are reduced first and the date tag replaced second; the footer font is made
     * current before the text is added, so the text takes that font.
     */
    public void addFooter(String text)
    {
        report.setCurrentFont(fontFooter);
        text = decodePageNumbers(text);
        text = decodeDate(text);
        report.addFooterText(text);
    }

    /**
     * A fromEdge of -1 keeps the current edge distance; any other value is taken in millimetres
     * and converted to inches.
     */
    public void addFooterStyle(int fromEdge, String line, String font)
    {
        if (fromEdge != -1)
            footerFromEdge = mmToInches(fromEdge);

        if (!(line.equals("UNDEFINED")))
            footerSeperator = 0;

        fontFooter = decodeFont(font);
    }

    /**
     * The label font is set on the form itself, while the data font becomes the report's current
     * font before the form is added.
     */
    public void addForm(String[] labels, String[] data, int fieldsPerRow)
    {
        DefaultFormLens form = new DefaultFormLens(labels, data);
        form.setFieldPerRow(fieldsPerRow);
        form.setLabelFont(fontForm[0]);
        report.setCurrentFont(fontForm[1]);
        report.addForm(form);
    }

    /**
     * Both fonts use the "name-style-size" form that decodeFont reads.
     */
    public void addFormStyle(String labelFont, String dataFont)
    {
        fontForm[0] = decodeFont(labelFont);
        fontForm[1] = decodeFont(dataFont);
    }

    /**
     * Page tags are reduced first and the date tag replaced second, and the header font is made
     * current before the text is added.
     */
    public void addHeader(String text)
    {
        report.setCurrentFont(fontHeader);
        text = decodePageNumbers(text);
        text = decodeDate(text);
        report.addHeaderText(text);
    }

    public void addHeaderStyle(int fromEdge, String line, String font)
    {
        if (fromEdge != -1)
            headerFromEdge = mmToInches(fromEdge);

        if (!(line.equals("UNDEFINED")))
            headerSeperator = 0;

        fontHeader = decodeFont(font);
    }

    /**
     * The image is fetched through the shared client manager; an IOException or any other
     * exception is swallowed, so a failed fetch leaves the report without the image and raises
     * nothing.
     */
    public void addImage(String imagePath)
    {
        try
        {
            try
            {
                Image image = ClientManager.getSharedInstance().openServerFileImage(
                        imagePath);
                report.addImage(image);
            }
            catch (IOException ioe)
            {
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void addNewline(int numLines)
    {
        report.addNewline(numLines);
    }

    /**
     * Besides setting the report property, clears the field that makes outputCSVFile ask its
     * formatter to leave out the header and footer.
     */
    public void disableHeaderFooter()
    {
        headerFooterEnabled = false;
        report.setProperty("HeaderFooterEnabled", Boolean
                .toString(false));
    }

    public void addPageBreak()
    {
        report.addPageBreak();
    }

    public void addSpace(int numPixels)
    {
        report.addSpace(numPixels);
    }

    public void addStdHeaderFooter(String header, String footer, String reportDate,
            String copyright)
    {
        report.setCurrentHeader(256);
        report.setCurrentAlignment(1);
        // The path is resolved relative to this class's package; Class.getResource returns null
        // when the file is absent.
        String imagePath = "doc-files/logo.png";
        URL iconURL = getClass().getResource(imagePath);
        report.addHeaderImage(iconURL);

        report.setCurrentAlignment(2);
        addHeader(header);

        // Temporarily switch to Plain font for date
        Font tempFont = fontHeader;
        fontHeader = plainFont;

        report.setCurrentAlignment(4);
        // decodeDate turns ",MMM dd, yyyy" into a SimpleDateFormat pattern, so this header shows
        // the current date in that pattern.
        addHeader("{D,MMM dd, yyyy}");
        // Restored because addHeader reads fontHeader, and later headers must again use the
        // configured font.
        fontHeader = tempFont;

        report.addHeaderNewline(1);
        report.addHeaderSeparator(4097);
        report.addHeaderNewline(2);

        report.setFooterFromEdge(1.2d);
        report.setCurrentFooter(512);
        report.addFooterSeparator(4097);
        report.setCurrentAlignment(2);
        addFooter(copyright);
        report.setCurrentAlignment(4);
        // These tags have no comma, so decodePageNumbers leaves them as they are.
        addFooter("Page {P} of {N}");
        report.addFooterNewline(1);
        // Resets the alignment to left so body content added after this call is not right aligned.
        report.setCurrentAlignment(1);
    }

    public void addTab()
    {
        report.addTab(0);
    }

    /**
     * Each stage below wraps the previous table view, so their order matters: a summary column is
     * added before sorting, grouping needs the sorted view, and table summaries go outside the
     * grouping.
     */
    public void addTable(ReportTable rtable)
    {
        // Build the table from ReportTable input
        class LannovanTableLens extends AbstractTableLens
        {
            /**
             * Held by reference, so cells are read from the ReportTable when the report is laid
             * out, not copied here.
             */
            private ReportTable rtable;

            public LannovanTableLens(final ReportTable table)
            {
                rtable = table;
            }

            /**
             * Adds the column header rows on top, e.g. 11 data rows with 1 header row give 12.
             */
            public int getRowCount()
            {
                return rtable.getRowCount() + rtable.getColumnHeaderCount();
            }

            /**
             * Adds the row header columns on the left, e.g. 5 data columns with 1 row header
             * column give 6.
             */
            public int getColCount()
            {
                return rtable.getColCount() + rtable.getRowHeaderCount();
            }

            /**
             * Returns null outside the table. With 1 header row and 1 header column, cell (0,3)
             * gives getColHeader(2), cell (2,0) gives getRowHeader(0,2) and cell (2,3) gives
             * getCell(2,1); note that getCell takes the column first.
             */
            public Object getObject(int row, int col)
            {
                Object result;

                if (row >= getRowCount())
                {
                    return null;
                }

                if (col >= getColCount())
                {
                    return null;
                }

                // Header text is passed through StringUtils.titleString with "_ " only while
                // reformat is set; data cells are never reformatted.
                if (row < getHeaderRowCount()) // Row Header needed
                {
                    if (col < getHeaderColCount()) // Col Header needed
                    {
                        if (reformat)
                            result = StringUtils.titleString(rtable.getRowHeader(col, row),
                                    "_ ");
                        else
                            result = rtable.getRowHeader(col, row);
                    }
                    else
                    {
                        if (reformat)
                            // Column Header Only
                            result = StringUtils.titleString(rtable
                                    .getColHeader(col - getHeaderColCount()), "_ ");
                        else
                            // Column Header Only
                            result = rtable.getColHeader(col - getHeaderColCount());
                    }

                }
                else
                {
                    if (col < getHeaderColCount()) // Row Header Only
                    {
                        if (reformat)
                        {
                            result = StringUtils.titleString(
                                    rtable.getRowHeader(col, row), "_ ");
                        }
                        else
                        {
                            result = rtable.getRowHeader(col, row);
                        }
                    }
                    else
                    // Table data
                    {
                        // A null cell becomes an empty string, and any other value its trimmed
                        // toString.
                        Object val = rtable.getCell(col - getHeaderColCount(), row
                                - getHeaderRowCount());
                        if (val != null)
                            result = val.toString().trim();
                        else
                            result = "";
                    }
                }
                return result;
            }

            public int getHeaderRowCount()
            {
                return rtable.getColumnHeaderCount();
            }

            public int getHeaderColCount()
            {
                return rtable.getRowHeaderCount();
            }
            
        }
        ;

        // Typed as Object because it is rebound to several filter types below and cast back to
        // TableLens where needed.
        Object o = new LannovanTableLens(rtable);

        // A row summary is applied only when exactly one is defined; with none or more than one,
        // no summary column is added.
        if (rtable.getRowSummaryCount() == 1)
        {
            // Create the summary row
            ReportTable.RowSummary rs = rtable.getRowSummary(0);
            o = new RowSummaryFilter((TableLens) o, rs.title, getFormula(rs.formula),
                    rs.cols);
        }

        boolean sorted = false;
        int[] sortCols = rtable.getSortCols();
        // A null array or a first entry of -1 means no sort.
        if (sortCols != null && sortCols[0] != -1)
        {
            o = new SortFilter((TableLens) o, sortCols);
            sorted = true;
        }

        // Grouping needs the sort above, because GroupFilter takes a SortedTable and only the
        // SortFilter view is cast to it; it is applied only when exactly one grouping is defined.
        if (rtable.getGroupingCount() == 1 && sorted)
        {
            // Create grouping
            ReportTable.Grouping grp = rtable.getGrouping(0);
            GroupFilter gtable = new GroupFilter((SortedTable) o, grp.col, getFormula(grp
                    .grpFormula), getFormula(grp.tabFormula));

            if (rtable.getShowGroupHeader())
            {
                gtable.setAddGroupHeader(true);
            }
            else
            {
                gtable.setAddGroupHeader(false);
            }
            if (rtable.getShowGroupColData())
            {
                gtable.setShowGroupColumns(true);
            }
            else
            {
                gtable.setShowGroupColumns(false);
            }
            o = gtable;
        }

        // Each summary wraps the view built so far, so the header column count is read from that
        // current view.
        for (int i = 0; i < rtable.getTableSummaryCount(); i++)
        {
            ReportTable.TableSummary sTable = rtable.getTableSummary(i);

            // With one formula and a set column, the data column index is shifted by the header
            // columns; e.g. column 2 with 1 header column becomes lens column 3.
            if (sTable.formula.size() == 1 && (sTable.col >= 0))
            {
                o = new TableSummaryFilter((TableLens) o, sTable.label, (sTable.col + ((TableLens) o)
                        .getHeaderColCount()), getFormula((String) sTable.formula.get(0)));
            }
            else
            {
                // Otherwise the formula list is padded with empty formulas for the header columns,
                // so each formula lines up with its data column.
                o = new TableSummaryFilter((TableLens) o, sTable.label, getFormula(
                        sTable.formula, ((TableLens) o).getHeaderColCount()));
            }

        }

        // Apply formatting
        AttributeTableLens formatted = new AttributeTableLens((TableLens) o);

        // Apply font properties
        applyTableFonts(rtable, formatted, rtable.getFonts());

        // The layout is set on the report, so it applies to this table and to any later ones until
        // it changes again.
        int layout = getTableLayout(rtable.getLayout());
        report.setCurrentTableLayout(layout);
        formatted.setColAutoSize(true);
        formatted.setRowAutoSize(true);

        // Header columns are always left aligned; each data column takes its alignment from words
        // in its column type, e.g. "string" holds none of them and so gets 1 (left).
        for (int idx = 0; idx < ((TableLens) o).getColCount(); idx++)
        {
            if (idx < rtable.getRowHeaderCount())
                formatted.setColAlignment(idx, 1);
            else
            {
                String format_string = rtable
                        .getColType(idx - rtable.getRowHeaderCount());

                if (format_string.indexOf("left") >= 0)
                    formatted.setColAlignment(idx, 1);

                else if (format_string.indexOf("right") >= 0)
                    formatted.setColAlignment(idx, 4);

                else if (format_string.indexOf("centre") >= 0)
                    formatted.setColAlignment(idx, 2);

                else
                    formatted.setColAlignment(idx, 1);
            }
        }

        // The returned view may be a style wrapped around the formatted table, so row formats
        // below are set on that view.
        AttributeTableLens attributedTable = applyStyle(rtable.getStyle(), formatted);

        // The last rows, one per table summary, are taken as the summary rows in the order the
        // summaries were added; e.g. 14 rows and 2 summaries give rows 12 and 13.
        int firstRow = attributedTable.getRowCount() - rtable.getTableSummaryCount();

        for (int row = firstRow; row < attributedTable.getRowCount(); row++)
        {
            int decimals = rtable.getTableSummary(row - firstRow).decimals;
            // A decimals value of -1 leaves the row unformatted; 2 fixes both minimum and maximum
            // fraction digits, so 3.5 shows as 3.50.
            if (decimals > -1)
            {
                DecimalFormat numberFormat = new DecimalFormat();
                numberFormat.setMaximumFractionDigits(decimals);
                numberFormat.setMinimumFractionDigits(decimals);
                attributedTable.setRowFormat(row, numberFormat);
            }
        }

        report.addTable(attributedTable);
    }

    /**
     * Uses the font from the latest addTextStyle call, or plain 10 point if none was made.
     */
    public void addText(String text)
    {
        report.setCurrentFont(fontText);
        report.addText(text);
    }

    /**
     * The argument uses the "name-style-size" form that decodeFont reads.
     */
    public void addTextStyle(String style)
    {
        fontText = decodeFont(style);
    }

    public void clientOutReq(String data)
    {
    }

    /**
     * flush runs first so the report is laid out before the builder walks it; on success the
     * navigator is refreshed to show the new file.
     */
    public void outputCSVFile(String filename, int width) throws IOException
    {
        flush();

        File file = new File(filename);

        if (fileValid(file))
        {
            FileOutputStream os = new FileOutputStream(file);
            // The last argument is true after disableHeaderFooter, asking the formatter to leave
            // out headers and footers.
            LannovanDelimitedFormatter fmt = new LannovanDelimitedFormatter(os, file, width,
                    !headerFooterEnabled);
            Builder builder = new Builder(fmt);
            builder.write(report);
            os.close();
            ReportCommon.dbg("Output File = ", filename);
            ClientManager.refreshNavigator(filename);
        }
        else
        {
            ReportCommon.err("Could not output report file.", filename);
        }
    }

    /**
     * Lays the report out through flush, then writes it with the NOT formatter at the given width.
     */
    public void outputNOTFile(String filename, int width) throws IOException
    {
        flush();

        File file = new File(filename);

        if (fileValid(file))
        {
            FileOutputStream os = new FileOutputStream(file);
            NOTFormatter fmt = new NOTFormatter(os, width);
            Builder builder = new Builder(fmt);
            builder.write(report);
            os.close();
            ReportCommon.dbg("Output File =", filename);
            ClientManager.refreshNavigator(filename);
        }
        else
        {
            ReportCommon.err("Could not output report file.", filename);
        }
    }

    /**
     * Lays the report out through flush, then writes it through the builder the library returns
     * for this code.
     */
    public void outputRTFFile(String filename) throws IOException
    {
        flush();

        File file = new File(filename);

        if (fileValid(file))
        {
            FileOutputStream os = new FileOutputStream(file);
            Builder builder = Builder.getBuilder(4, os);
            builder.write(report);
            os.close();
            ReportCommon.dbg("Output File =", filename);
            ClientManager.refreshNavigator(filename);
        }
        else
        {
            ReportCommon.err("Could not output report file.", filename);
        }
    }

    /**
     * The builder also receives the canonical path of the directory that holds the output file.
     */
    public void outputHTMLFile(String filename) throws IOException
    {
        flush();

        File file = new File(filename);

        if (fileValid(file))
        {
            FileOutputStream os = new FileOutputStream(file);
            Builder builder = Builder.getBuilder(5, os, file.getAbsoluteFile().getParentFile()
                    .getCanonicalPath());
            builder.write(report);
            os.close();
            ReportCommon.dbg("Output File =", filename);
            ClientManager.refreshNavigator(filename);
        }
        else
        {
            ReportCommon.err("Could not output report file.", filename);
        }
    }

    /**
     * No flush here: printing into the PDF print job does the layout. The compress flag applies to
     * both text and images.
     */
    public void outputPDFFile(String filename, boolean compress) throws IOException
    {
        File file = new File(filename);

        if (fileValid(file))
        {
            PDFPrinter pdf = new PDFPrinter(file);
            pdf.setCompressText(compress);
            pdf.setCompressImage(compress);
            report.print(pdf.getPrintJob());
            pdf.close();
            ReportCommon.dbg("Output File =", filename);
            ClientManager.refreshNavigator(filename);
        }
        else
        {
            ReportCommon.err("Could not output report file.", filename);
        }
    }

    /**
     * Prints straight into a PostScript print job for the file, with no separate flush.
     */
    public void outputPSFile(String filename) throws IOException
    {
        File file = new File(filename);

        if (fileValid(file))
        {
            PSPrinter ps = new PSPrinter(file);
            report.print(ps.getPrintJob());
            ps.close();
            ReportCommon.dbg("Output File =", filename);
            ClientManager.refreshNavigator(filename);
        }
        else
        {
            ReportCommon.err("Could not output report file.", filename);
        }
    }

    /**
     * The system property is set before the printer is created and stays set for the rest of the
     * JVM run.
     */
    public void outputPSPrinter(String printname) throws IOException
    {
        System.setProperty("StyleReport.useCustomDriver", "true");

        PSPrinter printer = new PSPrinter(printname);
        report.print(printer.getPrintJob());
        printer.close();
        ReportCommon.out("Output Printer =", printname);
    }

    /**
     * The name is lowercased first, so "Default" and "DEFAULT" pick printer 0 and any other name
     * is looked up in lower case; a failed lookup raises ReportException instead of printing.
     */
    public void outputWin32Printer(String printname) throws IOException, ReportException
    {
        printname = printname.toLowerCase();

        System.setProperty("StyleReport.useCustomDriver", "true");

        Win32Printer printer;
        if (printname.equals("default"))
            printer = Win32Printer.getPrinter(0);
        else
            printer = Win32Printer.getPrinter(printname);
        if (printer == null)
            throw new ReportException("Printer allocation failed");
        report.print(printer.getPrintJob());
        printer.close();
        ReportCommon.out("Output Printer = ", printname);
    }

    /**
     * Prints to the default printer through the report's own print call.
     */
    public void outputPrinter(String printer) throws Exception
    {
        System.setProperty("StyleReport.useCustomDriver", "true");

        report.print();

        ReportCommon.out("Output Printer = ", "Default");
    }

    /**
     * Keeps the previewer in the field, so a later non-forced shutdown leaves the report alive for
     * it.
     */
    public void outputPreviewer()
    {
        previewer = new LannovanPreviewer(this);
        previewer.pack();
        previewer.setVisible(true);
        // Zoom is applied before the report is printed into the window.
        previewer.zoom(getZoomFactor());
        previewer.print(report);
        ReportCommon.dbg("Output Previewer");
    }

    public void setReformat(boolean format)
    {
        reformat = format;
    }

    /**
     * Arguments are millimetres and are converted one by one before the margin is built in the
     * same order.
     */
    public void setMargins(int top, int left, int bottom, int right)
    {
        double t = mmToInches(top);
        double l = mmToInches(left);
        double b = mmToInches(bottom);
        double r = mmToInches(right);

        report.setMargin(new Margin(t, l, b, r));
    }

    /**
     * Builds a new array of inch values, leaving the caller's array unchanged.
     */
    public void setTabStops(double[] tabs)
    {
        double[] tmp = new double[tabs.length];

        for (int i = 0; i < tabs.length; i++)
            tmp[i] = mmToInches(tabs[i]);

        report.setCurrentTabStops(tmp);
    }

    /**
     * Only 1 and 0 are accepted; any other value leaves the page layout as it is.
     */
    void setOrientation(int orientation)
    {
        if (orientation == 1 || orientation == 0)
        {
            PageLayout layout = new PageLayout();

            layout.setOrientation(new Integer(orientation));

            report.setPageLayout(layout);
        }

    }

    /**
     * Matching is exact and case sensitive: "Portrait" maps to 1, "Landscape" to 0, and anything
     * else is ignored.
     */
    void setOrientation(String orientation)
    {
        if (orientation.equals("Portrait"))
            setOrientation(1);
        else if (orientation.equals("Landscape"))
            setOrientation(0);

    }

    /**
     * Does nothing when report is already null, or when a previewer is open and force is false.
     */
    public void shutdown(boolean force)
    {

        if ((force || previewer == null) && report != null)
        {
            for (int i = 0; i < report.getElementCount(); i++)
            {
                report.removeElement(i);
            }

            // After this every add and output method needs a new startup before it can run.
            report = null;
            previewer = null;

            System.gc();
        }
    }

    /**
     * Non-forced, so it keeps the report while a previewer opened by outputPreviewer is showing.
     */
    public void shutdown()
    {
        shutdown(false);
    }

    /**
     * Replaces any previous report with a new empty one; msg is only logged.
     */
    public void startup(String msg)
    {
        report = StyleSheet.createStyleSheet();
        ReportCommon.dbg("Name =", msg);
    }

    public void setZoomFactor(double factor)
    {
        zoomFactor = factor;
    }

    public double getZoomFactor()
    {
        return zoomFactor;
    }

    /**
     * Prepare the report for outputting by doing the layout of the page elements
     */
    public void flush()
    {
        // Do not do if we have already done it
        if (flushed)
            return;

        // This local previewer shadows the field, so laying out here does not block a later
        // non-forced shutdown.
        PreviewView previewer = Previewer.createPreviewer();
        previewer.pack();
        previewer.setVisible(false);

        // Printing into a hidden previewer makes the report lay out its pages, and the window is
        // disposed afterwards.
        previewer.print(report);
        ((Previewer2D) previewer).dispose();
        flushed = true;
    }

    private boolean fileValid(File file)
    {
        // An existing file is opened for writing and closed at once to test that it can be
        // written; this empties it before the real output runs.
        if (file.exists())
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                fos.close();
            }
            catch (Exception e)
            {
                return false;
            }
        }
        else
        {
            if (file.isDirectory())
                return false;
        }
        return true;
    }

    private double mmToInches(double mmValue)
    {
        // 25 mm gives 0.975 inches.
        return mmValue * 0.039;
    }

    private Formula getFormula(String formula)
    {
        // Unknown names and FNONE both give null, which the filters receive as no formula.
        FormulaCall fc = (FormulaCall) formulaMap.get(formula);

        if (fc == null)
            return null;
        else
            return fc.call();
    }

    /**
     * Returns applyNone null entries followed by one formula per name; e.g. two names with
     * applyNone 1 give an array of 3 whose first entry is null.
     */
    private Formula[] getFormula(Vector nformula, int applyNone)
    {
        int size = nformula.size() + applyNone;
        Formula[] formula = new Formula[size];

        for (int i = 0; i < applyNone; i++)
            formula[i] = (new FNONE()).call();

        for (int i = applyNone; i < size; i++)
        {
            FormulaCall fc = (FormulaCall) formulaMap.get(nformula.elementAt(i - applyNone));

            if (fc == null)
                formula[i] = null;
            else
                formula[i] = fc.call();
        }

        return formula;
    }

    // **********************************************************
    // Create an object from string Handles exceptions
    // **********************************************************
    static Object createObject(String className)
    {
        Object object = null;

        try
        {
            Class classDefinition = Class.forName(className);
            // Needs a public no-argument constructor; the three checked failures are printed and
            // the method then returns null.
            object = classDefinition.newInstance();

        }
        catch (InstantiationException e)
        {
            System.out.println(e);
        }
        catch (IllegalAccessException e)
        {
            System.out.println(e);
        }
        catch (ClassNotFoundException e)
        {
            System.out.println(e);
        }
        return object;
    }

    // **********************************************************
    // Handle the style of the table
    // **********************************************************
    private AttributeTableLens applyStyle(String style, AttributeTableLens table)
    {
        // The tbstyle aliases map to library style class names; any other value is used unchanged
        // as a class name.
        if (style.equals("tbstyle0"))
            style = "Classic4";
        else if (style.equals("tbstyle1"))
            style = "Professional";
        else if (style.equals("tbstyle2"))
            style = "NoLinesSeparator";
        else if (style.equals("tbstyle3"))
            style = "Subtle1";
        else if (style.equals("tbstyle4"))
            style = "Grid6";
        else if (style.equals("tbstyle5"))
            style = "LedgerHeader";

        String classname = "inetsoft.report.style." + style;
        TableStyle return_val = (TableStyle) createObject(classname);

        // When the class cannot be created, the table is returned without a style.
        if (return_val == null)
            return table;
        else
        {
            return_val.setTable(table);
            return return_val;
        }

    }

    // **********************************************************
    // Handle the type of layout for the table
    // **********************************************************
    private int getTableLayout(String strLayout)
    {
        int layout;

        // Any unmatched name gets 1, e.g. ReportTable.LPAGED as used in main.
        if (strLayout.equals(ReportTable.LCONT1))
            layout = 0;
        else if (strLayout.equals(ReportTable.LCONT2))
            layout = 3;
        else if (strLayout.equals(ReportTable.LFIXED))
            layout = 2;
        else
            layout = 1; // Default
        return layout;
    }

    private void applyTableFonts(ReportTable rtable, AttributeTableLens lens, String[] fonts)
    {
        // Each entry has the form "type-select-font-style-size", e.g. "col-first-serif-bold-12"; a
        // null array leaves all fonts unchanged.
        if (fonts == null)
            return;

        for (int i = 0; i < fonts.length; i++)
        {
            StringTokenizer strtok = new StringTokenizer(fonts[i], "-");
            // Entries that do not split into exactly five parts are skipped without a message.
            if (strtok.countTokens() == 5)
            {
                String strType = strtok.nextToken();
                String strSelect = strtok.nextToken();
                String strFont = strtok.nextToken();
                String strStyle = strtok.nextToken();
                String strSize = strtok.nextToken();

                strType = strType.toLowerCase();
                if (strType.equals("col"))
                {
                    // The type is lowercased but the select word is not, so "First" falls through
                    // to number parsing, fails, is logged and skipped.
                    if (strSelect.equals("first"))
                    {
                        // "first" means the first data column, which comes after the row header
                        // columns.
                        lens.setColFont(rtable.getRowHeaderCount(), getFont(strFont, strStyle,
                                strSize));
                    }
                    else if (strSelect.equals("last"))
                    {
                        int last = rtable.getRowHeaderCount() + rtable.getColCount() - 1;
                        lens.setColFont(last, getFont(strFont, strStyle, strSize));
                    }
                    else if (strSelect.equals("all"))
                    {
                        for (int j = 0; j < rtable.getColCount() + rtable.getRowHeaderCount(); j++)
                            lens.setColFont(j, getFont(strFont, strStyle, strSize));
                    }
                    else
                    {
                        int col;
                        try
                        {
                            // A numeric select value is used as the lens column index as it
                            // stands, with no header offset.
                            Integer intCol = new Integer(strSelect);
                            col = intCol.intValue();
                        }
                        catch (NumberFormatException e)
                        {
                            ReportCommon.dbg("ReportStyler", "applyTableFonts", "Column number invalid");
                            continue;
                        }
                        lens.setColFont(col, getFont(strFont, strStyle, strSize));
                    }
                }
                else if (strType.equals("row"))
                {
                    if (strSelect.equals("first"))
                    {
                        // Row indices here are not shifted for the column header rows: "first" is
                        // row 0 and "last" is rtable.getRowCount() - 1.
                        lens.setRowFont(0, getFont(strFont, strStyle, strSize));
                    }
                    else if (strSelect.equals("last"))
                    {
                        int last = rtable.getRowCount() - 1;
                        lens.setRowFont(last, getFont(strFont, strStyle, strSize));
                    }
                    else if (strSelect.equals("all"))
                    {
                        for (int j = 0; j < rtable.getRowCount(); j++)
                            lens.setRowFont(j, getFont(strFont, strStyle, strSize));
                    }
                    else
                    {
                        int row;
                        try
                        {
                            Integer intRow = new Integer(strSelect);
                            row = intRow.intValue();
                        }
                        catch (NumberFormatException e)
                        {
                            ReportCommon.dbg("ReportStyler", "applyTableFonts", "Row number invalid");
                            continue;
                        }
                        lens.setRowFont(row, getFont(strFont, strStyle, strSize));
                    }
                }
            }
        }
    }

    private Font getFont(String strFont, String strStyle, String strSize)
    {
        int style, size;
        // A font name that FontChooser rejects is replaced by sansserif.
        if (FontChooser.isValidFontName(strFont) == false)
            strFont = "sansserif";

        // The style matches "bold", "italic" or "bolditalic" ignoring case; anything else gives
        // plain.
        strStyle = strStyle.toLowerCase();
        if (strStyle.equals("bold"))
        {
            style = Font.BOLD;
        }
        else if (strStyle.equals("italic"))
        {
            style = Font.ITALIC;
        }
        else if (strStyle.equals("bolditalic"))
        {
            style = Font.ITALIC | Font.BOLD;
        }
        else
        {
            style = Font.PLAIN;
        }

        try
        {
            Integer intSize = new Integer(strSize);
            size = intSize.intValue();
            // A size below 0, above 100 or not a number becomes 8.
            if (size < 0 || size > 100)
                size = 8;
        }
        catch (NumberFormatException e)
        {
            size = 8;
        }

        return new Font(strFont, style, size);
    }

    private Font decodeFont(String fontStyle)
    {
        String strFont, strStyle, strSize;

        // Reads the first three "-" separated parts as name, style and size, e.g. "serif-bold-12";
        // any extra parts are ignored.
        StringTokenizer strtok = new StringTokenizer(fontStyle, "-");

        try
        {
            strFont = strtok.nextToken();
            strStyle = strtok.nextToken();
            strSize = strtok.nextToken();
        }
        catch (NoSuchElementException nse)
        {
            // Fewer than three parts give the 10 point plain font.
            return plainFont;
        }

        return getFont(strFont, strStyle, strSize);
    }

    private String decodeDate(String text)
    {
        // When the "regression testing mode" option is "on", the date comes from the "regression
        // testing date" option, read as dd/MM/yyyy, instead of the clock.
        String testString = ClientManager.getSSIOption("regression testing mode");
        String testDate = ClientManager.getSSIOption("regression testing date");
        boolean testing = ( testString != null && testString.equals("on"));
        Date date = null;
        SimpleDateFormat format = null;
        String dateStr = null;
        int dateStart = 0;
        int dateEnd = 0;

        // Only the first "{D" with a closing brace after it is handled; for "{D,MMM dd, yyyy}"
        // dateStr becomes ",MMM dd, yyyy".
        if ((dateStart = text.indexOf("{D")) != -1
                && (dateEnd = text.indexOf('}', dateStart)) != -1)
        {
            dateStr = text.substring(dateStart + 2, dateEnd);
        }

        if (dateStr != null)
        {
            // A leading comma introduces a SimpleDateFormat pattern, an empty tag uses dd/MM/yy,
            // and any other content leaves the text unchanged.
            if (dateStr.startsWith(","))
            {
                format = new SimpleDateFormat(dateStr.substring(1));
            }
            else if (dateStr.equals(""))
            {
                format = new SimpleDateFormat("dd/MM/yy");
            }
            if (format != null)
            {
                if (testing)
                {
                    SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
                    date = parser.parse(testDate, new ParsePosition(0));
                }
                else
                {
                    date = new Date();
                }
            }

            // Only a recognised date tag is replaced
            if (format != null)
            {
                String temp = text.substring(0, dateStart);
                temp = temp + format.format(date);

                // The rest of the text is added only when the brace is not the last character;
                // e.g. "Printed {D} today" becomes "Printed " plus the date plus " today".
                if (dateEnd < (text.length() - 1))
                    temp = temp + text.substring(dateEnd + 1);

                text = temp;
            }
        }

        return text;
    }

    private String decodePageNumbers(String text)
    {
        String tag = null;
        int tagStart = 0;
        int tagEnd = 0;

        // Remove formating info for pages
        if ((tagStart = text.indexOf("{P,")) != -1
                && (tagEnd = text.indexOf('}', tagStart)) != -1)
        {
            // Strips the formatting part from the first page tag only, e.g. "{P,x}" becomes "{P}";
            // a bare "{P}" is not touched.
            text = text.substring(0, tagStart) + "{P}" + text.substring(tagEnd + 1);
        }

        // Remove formating info for number of pages
        if ((tagStart = text.indexOf("{N,")) != -1
                && (tagEnd = text.indexOf('}', tagStart)) != -1)
        {
            // The same reduction for the first total-pages tag, turning "{N,y}" into "{N}".
            text = text.substring(0, tagStart) + "{N}" + text.substring(tagEnd + 1);
        }

        return text;
    }

    // ***************************************************************
    // Define table formulas
    // ***************************************************************
    private static interface FormulaCall
    {
        /**
         * Each call returns a new formula object, so no two filters share one formula instance.
         */
        public Formula call();
    }

    // ********************************************************************
    // Define table formulas Extra class for easier resolving
    // ********************************************************************
    class FNONE implements FormulaCall
    {
        public Formula call()
        {
            // A null result marks a column that gets no formula.
            return null;
        }
    }

    class FAVG implements FormulaCall
    {
        public Formula call()
        {
            return new AverageFormula();
        }
    }

    class FSUM implements FormulaCall
    {
        public Formula call()
        {
            return new SumFormula();
        }
    }

    class FCNT implements FormulaCall
    {
        public Formula call()
        {
            return new CountFormula();
        }
    }

    class FDCT implements FormulaCall
    {
        public Formula call()
        {
            return new DistinctCountFormula();
        }
    }

    class FMAX implements FormulaCall
    {
        public Formula call()
        {
            return new MaxFormula();
        }
    }

    class FMIN implements FormulaCall
    {
        public Formula call()
        {
            return new MinFormula();
        }
    }

    class FPRD implements FormulaCall
    {
        public Formula call()
        {
            // Returns a new XProductFormula; this is the formula registered under
            // ReportTable.FPRD.
            return new XProductFormula();
        }
    }

    class FSTD implements FormulaCall
    {
        public Formula call()
        {
            return new StandardDeviationFormula();
        }
    }

    // **********************************************************************
    // Testing of ReportItems
    // **********************************************************************
    public static void main(String[] args)
    {
        // Builds an 11-row, 5-column string table to run addTable through a row summary, a sort, a
        // grouping, the previewer and NOT output.
        String[] headings = {"head1", "head2", "head3", "head4", "head5"};
        String[] types = {"string", "string", "string", "string", "string"};
        String[][] data = {
                {"C", "X", "8.00", "8.00", "3.00"}, {"A", "X", "1.00", "1.00", "3.00"},
                {"B", "X", "4.00", "4.00", "3.00"}, {"B", "Y", "6.00", "6.00", "3.00"},
                {"C", "Z", "10.00", "10.00", "3.00"}, {"A", "Y", "3.00", "3.00", "3.00"},
                {"C", "Z", "11.00", "11.00", "3.00"}, {"A", "X", "2.00", "2.00", "3.00"},
                {"B", "Z", "7.00", "7.00", "3.00"}, {"C", "Y", "9.00", "9.00", "3.00"},
                {"B", "Y", "5.00", "5.00", "3.00"}};

        int cols = data[0].length;
        int rows = data.length;

        ReportTable rtable = new ReportTable(cols);
        rtable.setColTypes(types);
        rtable.setColHeaders(headings);
        rtable.setRowSummary("test", ReportTable.FPRD, new int[]{2, 3, 4});
        rtable.setSortCols(new int[]{0, 1});
        rtable.setGrouping(5, ReportTable.FSUM, ReportTable.FSUM);
        rtable.setShowGroupHeader(true);
        rtable.setShowGroupColData(false);
        // LPAGED matches none of the names in getTableLayout, so the table gets layout 1.
        rtable.setLayout(ReportTable.LPAGED);

        for (int i = 0; i < rows; i++)
            rtable.setRow(data[i]);

        ReportStyler rs = new ReportStyler();
        rs.startup("test");
        rs.addTable(rtable);
        // Opening the previewer stores it in the field, so the shutdown call below does not clear
        // the report.
        rs.outputPreviewer();

        try
        {
            // flush lays the report out here before the NOT file is written at width 90; an
            // IOException is ignored.
            rs.outputNOTFile("dummy.not", 90);

        }
        catch (IOException e)
        {
        }

        // Non-forced, so with the previewer open the report is kept.
        rs.shutdown();
    }
}
