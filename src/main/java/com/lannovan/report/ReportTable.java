/*
 * Holds a table of string cells in column-major form, as one Vector per column with one element
 * per row, plus the settings a report needs to style it: column types and headers, row headers,
 * style, layout, fonts, summaries, sort and grouping. Data arrives through the array constructor,
 * setRow or setCol, and each path calls refresh() so the cached numCols and numRows follow tData.
 * Most setters log through ReportCommon.dbg and ignore bad input instead of throwing. Summaries,
 * sort comparers and groupings accumulate as inner-class objects in Vectors and are read back by
 * index in the order they were added. isValid() confirms that every column has the same number of
 * rows.
 */
package com.lannovan.report;

import java.util.ArrayList;
import java.util.Vector;

 /**************************************************************************\
 *
 * Input table(spreadsheet) data and other style formats. Performs
 * checking of data to ensure its acceptable for styling.
 *
 * \**************************************************************************/

public class ReportTable
{

    /***************************************************************************\
     * Report specific
    \***************************************************************************/

    public final static String LCONT1  = new String("LCONT1");   // Continuous on same page
    /**
     * These constants are distinct String objects made with new String, so code comparing against
     * them must use equals rather than ==.
     */
    public final static String LCONT2  = new String("LCONT2");   // Continuous starts on new page
    public final static String LPAGED  = new String("LPAGED");   // Paged
    public final static String LFIXED  = new String("LFIXED");   // Fit to 'n' pages

    /**
     * Formula codes; setRowSummary, setTableSummary and setGrouping store whatever formula string
     * they are given without checking it against this list.
     */
    public final static String FSUM    = new String("FSUM");    // Sum
    public final static String FAVG    = new String("FAVG");    // Average
    public final static String FCNT    = new String("FCNT");    // Count
    public final static String FMAX    = new String("FMAX");    // Maximum
    public final static String FMIN    = new String("FMIN");    // Minimum
    public final static String FDCT    = new String("FDCT");    // Distinct count
    public final static String FPRD    = new String("FPRD");    // Product
    public final static String FSTD    = new String("FSTD");    // Standard deviation
    public final static String FNONE   = new String("FNONE");   // None

    /**
     * Column type codes; setColTypes accepts any strings as long as the array length matches
     * numCols.
     */
    public final static String CDAT    = new String("CDAT");    // Date
    public final static String CNUM    = new String("CNUM");    // Number
    public final static String CTEX    = new String("CTEX");    // Text

    /***************************************************************************\
     * Class specific
    \***************************************************************************/

    private Vector[] tData                = null;
    /**
     * numCols and numRows cache the shape of tData and are recomputed by refresh(); the int
     * constructor sets numCols directly and leaves numRows at 0.
     */
    private int numCols               = 0;
    /**
     * Index of the column slot that the next setCol(Vector) call replaces; it cycles 0..numCols-1.
     */
    private int nextCol               = 0;
    private int numRows               = 0;
    /**
     * The one-element default lets getColType and getColHeader answer "None" for any in-range
     * column until a full-length array is set.
     */
    private String[] tColTypes        = {"None"};    // set default to "None"
    private String[] tColHeaders      = {"None"};    // set default to "None"
    /**
     * Each element is a String[] added by addRowHeaders, sized numRows + getColumnHeaderCount() at
     * the time it was added.
     */
    private Vector tRowHeaders        = new Vector();  // array of string arrays
    private String tStyle             = new String("UNDEFINED");
    private String tLayout            = new String("None");


    private ArrayList tFonts   = new ArrayList();

    private Vector tRowSummary        = new Vector();
    private Vector tTableSummary      = new Vector();
    /**
     * The {-1} entry stands for no sort columns until setSortCols replaces the array.
     */
    private int[] tSortCols           = {-1};   // no columns to sort
    private Vector tSortComparer      = new Vector();
    private Vector tGrouping          = new Vector();
    private boolean tShowGroupHeader  = false;
    private boolean tShowGroupColData = false;
    private String tGroupStyle        = new String("None");

/*==== Constructors =========================================================*\
\*===========================================================================*/

    /*
    *    Initial constructor which sets the table data.
    */

    public ReportTable(Vector[] data)
    {
        // The Vector array is kept by reference, not copied, so later changes to the caller's
        // Vectors show up in this table.
        setTableData(data);
        refresh();
    }

    /*
    *     Sets up an ReportTable object with no row data, in order for the
    *    object to be ready to accept Vectors of columns.
    */
    public ReportTable(int cols)
    {
        // Every column starts as an empty Vector so setRow can append to it at once.
        tData = new Vector[cols];
        for(int i=0;i<cols;i++)
            tData[i] = new Vector();
        numCols = cols;
    }

    public void setColTypes(String[] types)
    {
        if(types == null)
        {
            ReportCommon.dbg("ReportTable","setColTypes","Null data");
            return;
        }
        // A wrong-length array is dropped, leaving the previous types (initially {"None"}) in
        // place.
        if(types.length != numCols)
        {
            ReportCommon.dbg("ReportTable","setColTypes","Invalid number of elements");
            return;
        }
        tColTypes = types;
    }

    public void setColHeaders(String[] headers)
    {
        if(headers == null)
        {
            ReportCommon.dbg("ReportTable","setColHeaders","Null data");
            return;
        }

        if(headers.length != numCols)
        {
            ReportCommon.dbg("ReportTable","setColTypes","Invalid number of elements");
            return;
        }

        tColHeaders = headers;
    }

    public void addRowHeaders(String[] headers)
    {
        if(headers == null)
        {
            ReportCommon.dbg("ReportTable","setRowHeaders","Null data");
            return;
        }

        // One entry is needed per data row plus getColumnHeaderCount() (always 1) for the header
        // row; with 5 rows the array must hold 6 strings. Arrays added earlier are not resized
        // when rows are added later.
        if(headers.length != (numRows + getColumnHeaderCount()))
        {
            ReportCommon.dbg("ReportTable","setRowHeaders","Invalid number of elements");
            return;
        }

        // Each accepted array becomes a new header column, and getRowHeader's col argument selects
        // among them in call order.
        tRowHeaders.add(headers);
    }

    /*
    *    Adds one row of data onto the existing table.
    */
    public void setRow(String[] data)
    {
        if(data == null)
        {
            ReportCommon.dbg("ReportTable","setRow","Null data");
            return;
        }

        if(data.length != numCols)
        {
            ReportCommon.dbg("ReportTable","setRow","Invalid number of elements");
            return;
        }
        // Cell i goes to column i, so all columns grow by one together; refresh() then reads the
        // new row count from column 0.
        for(int i=0;i<numCols;i++)
            tData[i].add(data[i]);
        refresh();
    }

    /*
    *    Sets the next column of data, wrapping around after the last one.
    */
    public void setCol(Vector data)
    {
        // The whole column at nextCol is replaced. With 3 columns, the first three calls fill
        // columns 0, 1 and 2, and a fourth call replaces column 0 again. A Vector whose size
        // differs from the others leaves numRows (taken from column 0) and isValid() disagreeing.
        tData[nextCol] = data;
        nextCol++;
        if(nextCol >= numCols)
            nextCol = 0;
        refresh();
    }

    public void setCol(String[] data)
    {
        // Only the first numRows entries of data are copied, so data must have at least numRows
        // elements; any extra entries are ignored.
        Vector vec = new Vector(numCols);
        for(int i=0;i<numRows;i++)
            vec.add(i,data[i]);
        setCol(vec);
    }

    public void setStyle(String style)
    {

        if (style == null)
        {
            ReportCommon.dbg("ReportTable","setStyle","Null data");
            return;
        }
        tStyle = style;
    }

    public void setLayout(String layout)
    {
        if (layout == null)
        {
            ReportCommon.dbg("ReportTable","setLayout","Null data");
            return;
        }
        tLayout = layout;
    }

    public void setFonts(String[] data)
    {
        // Fonts are appended, so repeated calls add to the list instead of replacing it.
        int num = data.length;
        for(int i=0;i<num;i++)
            tFonts.add(data[i]);
    }

    public void setRowSummary(String title, String formula, int[] cols)
    {
        if (title == null || formula == null || cols == null)
        {
            ReportCommon.dbg("ReportTable","setRowSummary","Null data");
            return;
        }
        // Each call adds another RowSummary rather than replacing one; getRowSummary(index)
        // returns them in insertion order.
        tRowSummary.addElement(new RowSummary(title, formula, cols));
    }

    public void setTableSummary(String label, String formula, int col, int decimals)
    {
        if (label == null || formula == null)
        {
            ReportCommon.dbg("ReportTable","setTableSummary","Null data");
            return;
        }

        // This overload stores one formula, which the TableSummary constructor wraps in a
        // one-element Vector.
        tTableSummary.addElement(new TableSummary(label, formula, col, decimals));
    }

    public void setTableSummary(String label, Vector formula, int decimals)
    {
        if (label == null || formula == null)
        {
            ReportCommon.dbg("ReportTable","setTableSummary","Null data");
            return;
        }

        // The Vector overload copies the formula Vector and always gives the summary column 1.
        tTableSummary.addElement(new TableSummary(label, formula, decimals));
    }

    public void setSortCols(int[] cols)
    {
        if(cols == null)
        {
            ReportCommon.dbg("ReportTable","setSortingCols","Null data");
            return;
        }
        // The caller's array replaces the {-1} default and is held by reference.
        tSortCols = cols;
    }

    public void setSortComparer(int col, String comparer)
    {
        if(comparer == null)
        {
            ReportCommon.dbg("ReportTable","setSortComparer","Null data");
            return;
        }
        // Comparers accumulate, and col is stored without a range check.
        tSortComparer.addElement(new SortComparer(col,comparer));
    }

    public void setGrouping(int col, String grpFormula, String tabFormula)
    {
        if (grpFormula == null || tabFormula == null)
        {
            ReportCommon.dbg("ReportTable","setGrouping","Null data");
            return;
        }

        // Groupings accumulate in call order, and col is stored without a range check.
        tGrouping.addElement(new Grouping(col, grpFormula, tabFormula));
    }

    public void setShowGroupHeader(boolean state)
    {
        tShowGroupHeader = state;
    }

    public void setShowGroupColData(boolean state)
    {
    tShowGroupColData = state;
    }

    public void setGroupStyle(String style)
    {
        if(style == null)
        {
            ReportCommon.dbg("ReportTable","setGroupStyle","Null data");
            return;
        }
        tGroupStyle = style;
    }

    /*
    *    Returns column type contained at that index.
    */
    public String getColType(int col)
    {
        // Only the upper bound is checked, so a negative index still reaches the array. The
        // default {"None"} array has one element, so until setColTypes() succeeds, any column past
        // 0 below numCols also reads as "None".
        if(col >= numCols)
        {
            ReportCommon.dbg("ReportTable","getColType","Invalid column type index : " + col);
            return "UNDEFINED";
        }
        return col < tColTypes.length ? tColTypes[col] : "None";
    }

    public String[] getColTypes()
    {
        return tColTypes;
    }

    public String getColHeader(int col)
    {
        if(col >= numCols)
        {
            ReportCommon.dbg("ReportTable","getColType","Invalid column header index : " + col);
            return "UNDEFINED";
        }
        return col < tColHeaders.length ? tColHeaders[col] : "None";
    }

    public String getRowHeader(int col, int row)
    {
        // col picks which addRowHeaders array to read; row indexes into that array, whose entries
        // span numRows plus the one header row.
        if(col >= tRowHeaders.size())
        {
            ReportCommon.dbg("ReportTable","getRowHeader","Invalid col header index : " + col);
            return "UNDEFINED";
        }
        String[] rowHeader = (String[])tRowHeaders.get(col);
        if(row >= rowHeader.length)
        {
            ReportCommon.dbg("ReportTable","getRowHeader","Invalid row header index : " + row);
            return "UNDEFINED";
        }
        return rowHeader[row];
    }

    public int getRowHeaderCount()
    {
        return tRowHeaders.size();
    }

    public int getColumnHeaderCount()
    {
        // Fixed at 1, which is why addRowHeaders always expects numRows + 1 entries.
        return 1;
    }

    public String[] getColHeaders()
    {
        return tColHeaders;
    }

    /*
    *    Obtains row number.
    */
    public int getRowCount()
    {
        if(tData == null)
        {
            ReportCommon.dbg("ReportTable","getRowCount","Null table data");
            return 0;
        }
        // This is the cached count rather than a fresh measurement; setRow, setCol and the array
        // constructor keep it current through refresh().
        return numRows;
    }

    /*
    *    Grabs a row from the table.
    */
    public String[] getRow(int row)
    {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad row, so a row missing
        // from any column yields null instead of a partly filled array.
        try
        {
            String[] tmp = new String[numCols];
            for(int i=0;i<numCols;i++)
                tmp[i] = (String)(tData[i].elementAt(row));
            return tmp;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    /*
    *    Obtains column number.
    */
    public int getColCount()
    {
        // Column 0 stands in for the whole table here, as it does in refresh().
        if(tData == null || tData[0] == null)
        {
            ReportCommon.dbg("ReportTable","getColNum","Null table data");
            return 0;
        }
        return numCols;
    }

    /*
    *    Grabs a column from the table.
    */
    public String[] getCol(int col)
    {
        String[] data = new String[numRows];
        // The returned length follows the column's own size, which after setCol(Vector) can differ
        // from numRows.
        data = (String[])tData[col].toArray(new String[0]);
        return data;
    }

    /*
    *    Grabs the column and row intersect value from the table.
    */
    public String getCell(int col, int row)
    {
        try
        {
            // A column index outside tData also throws ArrayIndexOutOfBoundsException, so either
            // bad index gives null.
            return (String)(tData[col].elementAt(row));
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public Vector[] getTableData()
    {
        // The live array is returned, so changes made through it alter this table.
        return tData;
    }

    public String getStyle()
    {
        return tStyle;
    }

    public String getLayout()
    {
        return tLayout;
    }

    public String[] getFonts()
    {
        int num = tFonts.size();
        // The fonts are copied into a new array, so changing it does not alter the stored list.
        String[] list = new String[num];
        for(int i=0;i<num;i++)
            list[i] = (String)tFonts.get(i);
        return list;
    }

    public int getRowSummaryCount()
    {
        return tRowSummary.size();
    }

    public RowSummary getRowSummary(int index)
    {
        try
        {
            // This getter and the other indexed getters below return null for an out-of-range
            // index instead of throwing.
            return (RowSummary)(tRowSummary.elementAt(index));
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public int getTableSummaryCount()
    {
        return tTableSummary.size();
    }

    public TableSummary getTableSummary(int index)
    {
        try
        {
            return (TableSummary)(tTableSummary.elementAt(index));
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public int[] getSortCols()
    {
        return tSortCols;
    }

    public int getSortComparerCount()
    {
        return tSortComparer.size();
    }

    public SortComparer getSortComparer(int index)
    {
        try
        {
            return (SortComparer)(tSortComparer.elementAt(index));
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public int getGroupingCount()
    {
        return tGrouping.size();
    }

    public Grouping getGrouping(int index)
    {
        try
        {
            return (Grouping)(tGrouping.elementAt(index));
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public boolean getShowGroupHeader()
    {
        return tShowGroupHeader;
    }

    public boolean getShowGroupColData()
    {
        return tShowGroupColData;
    }



    public String getGroupStyle()
    {
        return tGroupStyle;
    }

    /*
    *    Checks the structure of the table.
    */
    public boolean isValid()
    {

        // first loop checks if each col element size = numRows
        for(int i=0;i<numCols;i++)
        {
            // Each column is measured against numRows, which comes from column 0; column sizes 4,
            // 4, 3 fail at i = 2. Types, headers and summaries are not checked here.
            if(tData[i].size() != numRows)
            {
                ReportCommon.dbg("ReportTable","isValid","Row length is inconsistent : " + i);
                return false;
            }
        }
        return true;
    }

    private void setTableData(Vector[] data)
    {
        if(data == null)
        {
            ReportCommon.dbg("ReportTable","setTableData","Null data");
            return;
        }
        tData = data;
        refresh();
    }

    private void refresh()
    {
        // Requires at least one column, because the row count is read from column 0 alone.
        numCols = tData.length;
        numRows = tData[0].size();
    }

    /*=========================================================================*\
     * Class RowSummary
    \*=========================================================================*/

    public class RowSummary
    {
        /**
         * RowSummary is a plain holder for the setRowSummary arguments. Because the inner classes
         * are not static, each instance keeps a reference to its ReportTable, and outside code
         * must create one with table.new RowSummary(...).
         */
        public String title = null;
        public String formula = null;
        public int[] cols = null;

        public RowSummary(String ntitle, String nformula, int[] ncols)
        {
            title = ntitle;
            formula = nformula;
            cols = ncols;
        }

    public boolean isValid()
    {
        return title != null && formula != null && cols != null;
    }
    }

    /*=========================================================================*\
     * Class TableSummary
    \*=========================================================================*/

    public class TableSummary
    {
        public String label = null;
        /**
         * formula is a Vector so one summary can carry one or several formula entries: the String
         * constructor wraps a single one, and the Vector constructor copies the list.
         */
        public Vector formula = new Vector();
        public int col;
        public int decimals;

        public TableSummary(String nlabel, String nformula, int ncol, int decimals)
        {
            label = nlabel;
            formula.add(nformula);
            col = ncol;
            this.decimals = decimals;
        }

        public TableSummary(String nlabel, Vector nformula, int decimals)
        {
            label = nlabel;
            formula = (Vector)nformula.clone();
            // Only the single-formula constructor takes a column; this one always uses column 1.
            col = 1;
            this.decimals = decimals;
        }

    public boolean isValid()
    {
        return label != null && formula != null;
    }
    }

    /*=========================================================================*\
     * Class SortComparer
    \*=========================================================================*/

    public class SortComparer
    {
        /**
         * Pairs a column index with a comparer name, as passed to setSortComparer.
         */
        public int col;
        public String comparer;

        public SortComparer(int ncol, String ncomparer)
        {
            col = ncol;
            comparer = ncomparer;
        }
    }

    /*=========================================================================*\
     * Class Grouping
    \*=========================================================================*/

    public class Grouping
    {
        /**
         * Holds a grouping column with its group-level and table-level formula codes; isValid()
         * checks only that both formulas are non-null.
         */
        public int col;
        public String grpFormula = null;
        public String tabFormula = null;

        public Grouping(int ncol, String ngrpFormula, String ntabFormula)
        {
            col = ncol;
            grpFormula = ngrpFormula;
            tabFormula = ntabFormula;
        }

    public boolean isValid()
    {
        return grpFormula != null && tabFormula != null;
    }
    }


}
