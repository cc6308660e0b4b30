package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.util.ReaderWriterLock;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Paged table model whose rows are fetched from a database channel on the server.
 *
 */
class GuidoDatabaseTableModel extends GuidoTableDataModel implements SSIPChannelListener {
    protected static final int TIME_INDEPENDANT_TABLE = 0;
    protected static final int TIME_DEPENDANT_TABLE = 1;
    protected static final String SEPARATOR = "\u001f";
    protected static final String NULL_VALUE = "%NULL%";
    protected static final String KEY_VALUE = "%KEY%";
    protected static final int UNDEFINED = -1;
    protected static final boolean USE_DEBUG = true;
    protected static final int DATA_WAIT_TIMEOUT = 3000;
    protected boolean canApplyChanges = false;

    protected int n_rows = 0;
    protected int n_rows_added = 0;
    protected int n_last_page = -1;
    protected int n_page_size;
    protected int n_page_number;
    protected int n_rows_on_page;
    protected int n_row_offset;

    protected int buffer_start = -1;
    protected int buffer_end = -1;
    protected int request_start = -1;
    protected int request_end = -1;

    protected GuidoTable table = null;
    protected SSIPChannel channel = null;
    protected boolean connected = false;

    protected String table_name = "collar";
    protected String database_handle = "GEOLOGY";
    protected int table_type = TIME_INDEPENDANT_TABLE;

    protected Vector primary_keys = new Vector();
    protected boolean applyState = false;
    protected Object applyLock = new Object();
    protected ReaderWriterLock bufferLock = new ReaderWriterLock();
    protected Vector cons_fields = new Vector();
    protected Vector cons_operators = new Vector();
    protected Vector cons_values = new Vector();

    private Object gotDataLock = new Object();

    private boolean is_counting = true;

    public double ConvertRadToDMSAngle(double value) {
        String result;
        double degs = Math.abs(value * 180 / Math.PI);
        double outputdeg = Math.floor(degs);
        double amins = (degs - outputdeg) * 60;
        double outputmin = Math.floor(amins);
        double secs = Math.floor((amins - outputmin) * 60 + .5);

        // Seconds are rounded to the nearest whole second, so 59.6 becomes 60 and has to carry
        // into the minutes. The minutes may then carry into the degrees.
        if (secs >= 60) {
            secs = 0;
            outputmin += 1;
        }
        if (outputmin >= 60) {
            outputmin = 0;
            outputdeg += 1;
        }
        if (outputdeg >= 360) {
            outputdeg -= 360;
        }
        String sign;
        // The sign is taken from the input while the digits come from its absolute value, so -1.0
        // rad returns -57.1745.
        if (value < 0) {
            sign = "-";
        } else {
            sign = " ";
        }
        int idegs = (int) Math.floor(outputdeg);
        int mins = (int) Math.floor(outputmin);
        int isecs = (int) Math.floor(secs);
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumIntegerDigits(2);
        formatter.setMaximumIntegerDigits(2);
        // The result packs degrees, minutes and seconds into one decimal, DDD.MMSS, with minutes
        // and seconds always two digits each. Example: 1.0 rad is 57.29578 degrees, which is 57
        // deg 17 min 45 sec, so the method returns 57.1745.
        result = sign + idegs + "." + new String(formatter.format(mins)) + new String(formatter.format(isecs));
        return Double.parseDouble(result);
    }

    public double ConvertRadToDECAngle(double value) {
        return (value * 180.0 / Math.PI);
    }

    /**
     * Creates an empty model. The page size may be overridden by the
     * "database_row_browser_limit" option when it lies between 200 and 5000.
     *
     * @param is_editable a <code>boolean</code> value
     */
    public GuidoDatabaseTableModel(boolean is_editable) {
        // Default page size. A "database_row_browser_limit" option that is missing, not a number,
        // or outside 200..5000 keeps this value of 1000.
        n_page_size = 1000;
        String strNoRows = ClientManager.getSSIOption("database_row_browser_limit");
        try {
            int nRowsPerPage = Integer.parseInt(strNoRows);
            if (nRowsPerPage <= 5000 && nRowsPerPage >= 200)
                n_page_size = nRowsPerPage;
        } catch (NumberFormatException nfe) {
        }

        n_page_number = 1;
        setTableEnabled(is_editable);
    }

    /**
     * Default constructor. Creates an empty, editable model.
     */
    public GuidoDatabaseTableModel() {
        this(true);
    }

    /**
     * Opens the database channel for the given table and waits briefly for
     * the first rows to arrive.
     *
     * @param table a <code>GuidoTable</code> value
     */
    public void connect(GuidoTable table) {
        // The lock is held while the channel is opened so that a "rows" reply cannot notify before
        // this thread waits. wait() releases the lock, and parseRowData acquires it to notify.
        synchronized (gotDataLock) {
            if (connected) {
                Messager.debug(this, "'connect' called while connection established");
                return;
            }
            // This is set before the request is sent. From here on, the setters for table name,
            // handle, query rows and columns are ignored.
            connected = true;
            this.table = table;
            table_type = TIME_INDEPENDANT_TABLE;
            // The request is laid out as: handle, table, the count of constraints, one
            // field/operator/value triple per constraint, then the column names. Every part is
            // separated by SEPARATOR, and blank parts are sent as NULL_VALUE. With no constraints
            // the count is "0".
            String connect_data = database_handle;
            connect_data += SEPARATOR + table_name;
            connect_data += SEPARATOR + encode("" + cons_fields.size());
            for (int i = 0; i < cons_fields.size(); i++) {
                connect_data += SEPARATOR + encode(cons_fields.elementAt(i));
                connect_data += SEPARATOR + encode(cons_operators.elementAt(i));
                connect_data += SEPARATOR + encode(cons_values.elementAt(i));
            }
            for (int i = 0; i < columns.size(); i++)
                connect_data += SEPARATOR + encode(columns.get(i).toString());

            // Connect to a database channel which is handled by the server.
            Messager.debug(this, "connecting to database with '" + connect_data + "'");
            channel = ClientManager.getSharedInstance().getConnection().connect("DATABASE", Language.stringToBytes(connect_data), this);
            try {
                // Waits at most DATA_WAIT_TIMEOUT ms. If no data arrives in that time, connect
                // still returns and the rows fill in later.
                gotDataLock.wait(DATA_WAIT_TIMEOUT);
            } catch (InterruptedException ex) {
                reportLostConnection();
            }
        }
    }

    /**
     * Closes the database channel if a connection was made.
     */
    public void disconnect() {
        Messager.debug(this, "disconnecting from database");
        if (connected && channel != null) {
            channel.close("Open");
        }
    }

    /**
     * Called when the server accepts the database channel.
     *
     * @param channel a <code>SSIPChannel</code>
     * @param data    an array of <code>byte</code>
     */
    @Override
    public void channelAccepted(SSIPChannel channel, byte[] data) {
        Messager.debug(this, "database connected");
    }

    /**
     * Called when the database channel is closed; releases any thread
     * waiting for an apply result.
     *
     * @param channel a <code>SSIPChannel</code>
     * @param reason  a <code>String</code>
     */
    @Override
    public void channelClosed(SSIPChannel channel, String reason) {
        Messager.debug("database connection lost, '" + reason + "'");
        // A thread blocked in applyChanges is woken with a failed result, so it does not hang
        // after the channel drops.
        synchronized (applyLock) {
            applyState = false;
            applyLock.notifyAll();
        }
        // The field is cleared so that later sends report a lost connection instead of using the
        // closed channel.
        this.channel = null;
    }

    /**
     * Dispatches a message received from the server by its prefix.
     *
     * @param channel a <code>SSIPChannel</code>
     */
    @Override
    public void channelMessageIncoming(SSIPChannel channel) {
        String msg = Language.bytesToString(channel.recv());

        // Order matters because of prefixes: "n_rows" starts with "n", not "rows", so it does not
        // collide with the "rows" test. Replying "count" after the column list starts the row
        // counting cycle.
        if (msg.startsWith("columns")) {
            parseColumnData(msg.substring(7));
            channel.send(Language.stringToBytes("count"));
        } else if (msg.startsWith("rows"))
            parseRowData(msg.substring(4));
        else if (msg.startsWith("n_rows"))
            parseRowCount(msg.substring(6));
        else if (msg.startsWith("apply")) {
            synchronized (applyLock) {
                // This skips the 5 characters of "apply" plus one separator character, then
                // compares the rest with "success".
                applyState = msg.substring(6).equals("success");
                applyLock.notifyAll();
            }
        } else if (msg.startsWith("resync")) {
            // The payload is a text token followed by the row count and the added-row count.
            StringTokenizer tokens = new StringTokenizer(msg.substring(6), SEPARATOR);
            Messager.debug(this, tokens.nextToken());
            resyncWithServer(Integer.parseInt(tokens.nextToken()), Integer.parseInt(tokens.nextToken()));
        } else if (msg.startsWith("Query_failure")) {
            GuidoForm form = Guido.getForm(table);
            form.setStatus("cancel");
            form = null;
        } else
            Messager.debug(this, "unknown message from server: " + msg);
    }
    /**
     * Get the value of a cell in the table.
     *
     * @param row a <code>int</code> value
     * @param column a <code>int</code> value
     */

    @Override
    public Object getValueAt(int row, int column) {
        Object result = null;
        if (bufferLock.requestRead()) {
            // The view row is shifted by n_row_offset because the buffer can hold one extra row
            // above the page. If the read lock is not granted, null is returned.
            result = getValueAtNoLock(row + n_row_offset, column);
            bufferLock.releaseRead();
        }
        return result;
    }

    public Object getValueAtNoLock(int row, int column) {
        Object result = null;
            result = super.getValueAt(row, column);
        return result;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        int caseType = GuidoValidation.MIXED_CASE;
        int hole_id_col = -1;
        canApplyChanges = true;

        // The hole_id column is located by label. It is used to decide whether neighbouring rows
        // belong to the same hole, and the depth checks run only if it is found.
        for (int coliter = 0; coliter < getColumnCount(); coliter++) {
            GuidoField cell;
            try {
                cell = (GuidoField) getGuidoTableCell(coliter);
                String label = cell.getLabelText();
                if (label.equals("hole_id")) {
                    hole_id_col = coliter;
                    break;
                }
            } catch (Exception ex) {
            }
        }
        Messager.debug(this, "setValueAt('" + value + "'," + row + "," + column + ")");
        if (channel == null) {
            reportLostConnection();
            return;
        }
        // Cells that are not buffered read as null, and edits to them are ignored.
        if (getValueAt(row, column) == null)
            return;
        // The read lock is held until the edit is finished. Every early return below must release
        // it.
        bufferLock.waitForRead();

        // First check to see if depth_to is less then or equal to
        // depth_from
        try {
            GuidoField cell = (GuidoField) getGuidoTableCell(column);
            String label = cell.getLabelText();

            if (table_type != TIME_DEPENDANT_TABLE && hole_id_col != -1) {
                if (label.equals("depth_from")) {
                    int col = 0;
                    // The counter is incremented before the lookup, so column 0 is never tested as
                    // depth_to. The last increment reaches getColumnCount(), and the exception
                    // that lookup throws is swallowed by the outer catch.
                    while (col < getColumnCount()) {
                        col++;
                        cell = (GuidoField) getGuidoTableCell(col);
                        label = cell.getLabelText();
                        if (label.equals("depth_to")) {
                            Object obj_val = getValueAt(row, col);
                            // The new depth_from must be strictly less than this row's depth_to.
                            if (Double.parseDouble(obj_val.toString()) <= Double.parseDouble(value.toString())) {
                                Vector args = new Vector();
                                args.add(new Integer(row + 1));
                                Messager.warning("DB_DEPTH_TO_SMALLER_DEPTH_FROM", args);
                                super.fireTableRowsUpdated(row, row);
                                bufferLock.releaseRead();
                                canApplyChanges = false;
                                return;
                            } else {
                                // The previous row is only compared when it is in the buffer and
                                // belongs to the same hole. Its depth_to must not exceed the new
                                // depth_from.
                                if (row > n_row_offset &&
                                        ((String) getValueAt(row - 1, hole_id_col)).equalsIgnoreCase(
                                                (String) getValueAt(row, hole_id_col))) {
                                    obj_val = getValueAt(row - 1, col);
                                    if (Double.parseDouble(obj_val.toString()) > Double.parseDouble(value.toString())) {
                                        Vector args = new Vector();
                                        args.add(new Integer(row + 1));
                                        Messager.warning("DB_PREV_DEPTH_TO_LARGER_DEPTH_FROM", args);
                                        super.fireTableRowsUpdated(row, row);
                                        bufferLock.releaseRead();
                                        canApplyChanges = false;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if (label.equals("depth_to")) {
                    int col = 0;
                    while (col < getColumnCount()) {
                        cell = (GuidoField) getGuidoTableCell(col);
                        label = cell.getLabelText();
                        if (label.equals("depth_from")) {
                            Object obj_val = getValueAt(row, col);

                            if (Double.parseDouble(obj_val.toString()) >= Double.parseDouble(value.toString())) {
                                Vector args = new Vector();
                                args.add(new Integer(row + 1));
                                Messager.warning("DB_DEPTH_TO_SMALLER_DEPTH_FROM", args);
                                super.fireTableRowsUpdated(row, row);
                                bufferLock.releaseRead();
                                canApplyChanges = false;
                                return;
                            } else {
                                // Likewise, the next row's depth_from must not be below the new
                                // depth_to, but only when that row belongs to the same hole.
                                if (row < n_rows_on_page - 1 &&
                                        ((String) getValueAt(row + 1, hole_id_col)).equalsIgnoreCase(
                                                (String) getValueAt(row, hole_id_col))) {
                                    obj_val = getValueAt(row + 1, col);
                                    if (Double.parseDouble(obj_val.toString()) < Double.parseDouble(value.toString())) {
                                        Vector args = new Vector();
                                        args.add(new Integer(row + 1));
                                        Messager.warning("DB_NEXT_DEPTH_FROM_SMALLER_DEPTH_TO", args);
                                        super.fireTableRowsUpdated(row, row);
                                        bufferLock.releaseRead();
                                        canApplyChanges = false;
                                        return;
                                    }
                                }
                            }
                        }
                        col += 1;
                    }
                }
            }
        } catch (Exception ex) {
        }

        Object old_value = getValueAtNoLock(row + n_row_offset, column);
        String special_type = "none";

        // Unchanged values send nothing to the server.
        if (old_value != null && !old_value.equals(value)) {
            try {
                GuidoField field = (GuidoField) getGuidoTableCell(column);
                // 9: DMS angle format, 8: decimal angle format
                if (field.getValidation().getFormat() == 9)
                    special_type = "dmsang";
                if (field.getValidation().getFormat() == 8)
                    special_type = "decang";

                // 12: duration format
                if (field.getValidation().getFormat() != 12) {
                    if (!field.getValidation().validate((String) value)) {
                        super.fireTableRowsUpdated(row, row);
                        bufferLock.releaseRead();
                        canApplyChanges = false;
                        return;
                    } else {
                        // Extra decimals are cut off, not rounded. With 2 decimals, "3.14159"
                        // becomes "3.14".
                        if (((String) value).lastIndexOf('.') != -1 &&
                                ((String) value).length() - ((String) value).lastIndexOf('.') >
                                field.getDecimals() + 1) {
                            value = ((String) value).substring(0, ((String) value).lastIndexOf('.') + field.getDecimals() + 1);
                        }
                    }
                }
                if (field.getValidation().getFormat() == 12 &&
                        !field.getValidation().validate((String) value)) {
                    super.fireTableRowsUpdated(row, row);
                    bufferLock.releaseRead();
                    canApplyChanges = false;
                    return;
                }
                // 1: upper case, 2: lower case
                if ((caseType = field.getValidation().getCase()) == GuidoValidation.UPPER_CASE)
                    value = ((String) value).toUpperCase();
                if (caseType == GuidoValidation.LOWER_CASE)
                    value = ((String) value).toLowerCase();

            } catch (Exception ex) {
            }
            super.setValueAt(value, row + n_row_offset, column);

            super.fireTableCellUpdated(row, column);
            // This is the absolute row index on the server: the page's request_start plus the
            // buffer offset.
            int realRow = row + request_start + n_row_offset;
            // The whole row is sent: the message name, the row, the column, the angle type, then
            // every cell encoded.
            String msg = "setValueAt" + SEPARATOR + realRow + SEPARATOR + column + SEPARATOR + special_type;
            for (int i = 0; i < getColumnCount(); i++) {
                msg = msg + SEPARATOR + encode(getValueAtNoLock(row + n_row_offset, i));
            }
            Messager.debug(msg);
            channel.send(Language.stringToBytes(msg));
        }
        super.fireTableRowsUpdated(row, row);
        bufferLock.releaseRead();
    }

    @Override
    public int getRowCount() {
        // This is the visible page length. It excludes the extra neighbouring rows held in the
        // buffer.
        return Math.min(n_page_size, n_rows_on_page);
    }

    @Override
    public boolean isCellEnabled(int row, int column) {
        return isColumnEnabled(column);
    }

    /**
     * These structural and cell events are suppressed. The model only raises events through the
     * super calls in its own methods.
     */
    @Override
    public void fireTableStructureChanged() {
    }

    @Override
    public void fireTableRowsInserted(int firstRow, int lastRow) {
    }

    @Override
    public void fireTableRowsDeleted(int firstRow, int lastRow) {
    }

    @Override
    public void fireTableCellUpdated(int row, int column) {
    }

    public void setTableName(String name) {
        if (connected) {
            Messager.debug(this, "'setTableName' called while connection established");
            return;
        }
        table_name = name;
    }

    public void setDatabaseHandle(String handle) {
        if (connected) {
            Messager.debug(this, "'setDatabaseType' called while connection established");
            return;
        }
        database_handle = handle;
    }

    public void addQueryRow(String field, String op, String value) {
        if (connected) {
            Messager.debug(this, "'addQueryRow' called while connection established");
            return;
        }
        cons_fields.add(field);
        cons_operators.add(op);
        cons_values.add(value);
    }

    public Vector getColumnNames() {
        return columns;
    }

    public void setColumnNames(Vector names) {
        if (connected) {
            Messager.debug(this, "'setColumnNames' called while connection established");
            return;
        }
        columns = names;
    }

    public boolean isCounting() {
        return is_counting;
    }

    public boolean applyChanges() {
        Messager.debug(this, "applyChanges()");

        if (channel == null) {
            reportLostConnection();
            return false;
        }

        if (canApplyChanges) {
            synchronized (applyLock) {
                // Blocks until the server sends an "apply" reply or the channel closes, with no
                // timeout. The lock is released while waiting, so the reply can be delivered.
                channel.send(Language.stringToBytes("apply"));
                try {
                    applyLock.wait();
                } catch (InterruptedException ex) {
                }
            }
        } else {
            // When no edits are pending, the result is success only if the table is not editable.
            if (!table.getGuidoTableModel().isTableEnabled)
                applyState = true;
            else
                applyState = false;
        }
        // This stays true after each apply, so the next call asks the server again unless a failed
        // edit clears it.
        canApplyChanges = true;
        return applyState;
    }

    protected void parseColumnData(String data) {
        // Each column is read in this token order: an optional KEY_VALUE marker, the label, the
        // calculated flag, and the format. Non-boolean columns continue with a case/format token,
        // optional "^BY" low and high bounds, list items for string columns up to a token with
        // '~', then width, decimals, null-allowed and maximum length.
        StringTokenizer tokens = new StringTokenizer(new String(data), SEPARATOR);
        int n_columns = Integer.parseInt(tokens.nextToken());
        String temp;
        GuidoTableCell template;
        int length;
        boolean isCalculatedField = false;
        String high_bound = null;
        String low_bound = null;
        boolean apply_bounds = false;
        boolean disabled_key = false;
        int caseType = GuidoValidation.MIXED_CASE;
        String format;

        // The write lock is held while columns are rebuilt. It is then downgraded to a read lock,
        // so readers can see the structure event without another writer getting in.
        bufferLock.waitForWrite();
        primary_keys.removeAllElements();
        while (getColumnCount() > 0)
            removeColumn(0);
        Messager.debug(this, "parseColumnData(" + n_columns + " columns)");

        for (int i = 0; i < n_columns; i++) {
            disabled_key = false;
            template = null;
            String label = tokens.nextToken();
            // Check to see if this is seen as a primary key
            if (label.equals(KEY_VALUE)) {
                // Key columns are recorded by their position among the server's columns.
                primary_keys.add(new Integer(i));
                label = tokens.nextToken();
                disabled_key = true;
            }
            String calculatedText = tokens.nextToken();
            isCalculatedField = Guido.stringToBoolean(calculatedText);
            format = tokens.nextToken();
            if (format.equals("boolean")) {
                GuidoComboBox combo = new GuidoComboBox();
                combo.getValidation().setFormat(format);
                String[] boolTypes = {"true", "false"};
                combo.setWidthBaseChar(10);
                combo.getValidation().setNullAllowed(false);
                combo.setMultipleItems(boolTypes);
                template = combo;
            } else {
                length = 0;
                temp = tokens.nextToken();
                // 1: upper case, 2: lower case, 0: mixed case
                if (temp.equalsIgnoreCase("^CU"))
                    caseType = GuidoValidation.UPPER_CASE;
                else if (temp.equalsIgnoreCase("^CL"))
                    caseType = GuidoValidation.LOWER_CASE;
                else if (temp.equalsIgnoreCase("^FDMS"))
                    format = "dms_angle";
                else if (temp.equalsIgnoreCase("^FDEC"))
                    format = "dec_angle";
                else if (temp.equalsIgnoreCase("^FDUR"))
                    format = "duration";
                else if (temp.equalsIgnoreCase("^FDATE"))
                    format = "datetime";
                else
                    caseType = GuidoValidation.MIXED_CASE;
                // When there is no "^BY", the token read here is the one tested for bounds, and it
                // is not consumed again.
                temp = tokens.nextToken();
                if (temp.equalsIgnoreCase("^BY")) {
                    low_bound = tokens.nextToken();
                    high_bound = tokens.nextToken();
                    apply_bounds = true;
                } else {
                    apply_bounds = false;
                }
                if (format.equals("string")) {
                    temp = tokens.nextToken();
                    GuidoComboBox combo = new GuidoComboBox();
                    combo.getValidation().setFormat(format);
                    combo.setWidthBaseChar(10);
                    combo.setNullAllowed(false);
                    // List items run until a token containing '~'
                    while (temp.indexOf('~') == -1) {
                        length++;
                        combo.addItem(temp);
                        temp = tokens.nextToken();
                    }
                    template = combo;
                }

                // length is 0 unless a string column carried list items. In that case a combo box
                // is used, and the four trailing attribute tokens are skipped.
                if (length == 0) {
                    GuidoField field = new GuidoField();
                    field.getValidation().setFormat(format);
                    if (!format.equals("boolean")) {
                        if (apply_bounds) {
                            field.getValidation().setLowBound(low_bound);
                            field.getValidation().setHighBound(high_bound);
                        }
                        if (caseType == GuidoValidation.UPPER_CASE)
                            field.getValidation().setUpperCase();
                        if (caseType == GuidoValidation.LOWER_CASE)
                            field.getValidation().setLowerCase();
                        String t = tokens.nextToken();
                        // For string columns without list items, the '~' terminator is skipped
                        // here.
                        if (t.startsWith("~"))
                            t = tokens.nextToken();
                        // The width is scaled by three quarters, so a width of 40 gives 30 base
                        // characters.
                        field.setWidthBaseChar(Integer.parseInt(t) * 3 / 4);
                        field.setDecimals(Integer.parseInt(tokens.nextToken()));
                        field.getValidation().setNullAllowed(Guido.stringToBoolean(tokens.nextToken()));
                        field.setMaximumLength(tokens.nextToken());
                    }
                    template = field;
                } else {
                    tokens.nextToken();
                    tokens.nextToken();
                    tokens.nextToken();
                    tokens.nextToken();
                }
            }
            template.setGuidoLabel(label);
            template.getGuidoLabel().setNoMLT(true);
            template.setInputAllowed(!isCalculatedField);
            // Calculated columns are only added to the form when the table is read-only, or when
            // they are keys.
            if (disabled_key || (isCalculatedField && !table.getGuidoTableModel().isTableEnabled) || !isCalculatedField) {
                table.addGuidoObject((Component) template);
            }

            // Key columns are enabled only when they are calculated. Ordinary columns are enabled
            // only when they are not calculated.
            if (disabled_key)
                setColumnEnabled(isCalculatedField, i);
            else
                setColumnEnabled(!isCalculatedField, i);
        }
        bufferLock.switchWriteToRead();
        super.fireTableStructureChanged();
        bufferLock.releaseRead();
    }

    protected void setNumberRows(int rows) {
        n_rows = rows;
        // This is a ceiling division. 2500 rows with 1000 per page give 3 pages, and 0 rows give 0
        // pages.
        n_last_page = n_rows / n_page_size;
        if (n_last_page * n_page_size < n_rows)
            n_last_page++;
    }

    protected void parseRowCount(String data) {
        StringTokenizer tokens = new StringTokenizer(new String(data), SEPARATOR);

        bufferLock.waitForWrite();
        int old_n_rows = getRowCount();
        setNumberRows(Integer.parseInt(tokens.nextToken()));
        int new_n_rows = getRowCount();
        Messager.debug(this, "parseRowCount(" + n_rows + ")");

        // A trailing NULL_VALUE marks the final count. Any other reply asks for another count, so
        // the row total grows while the server keeps counting.
        if ((tokens.hasMoreTokens() && tokens.nextToken().equals(NULL_VALUE))) {
            Messager.debug(this, "stopped counting");
            is_counting = false;
        } else {
            channel.send(Language.stringToBytes("count"));
            is_counting = true;
        }
        bufferLock.switchWriteToRead();
        if (old_n_rows < new_n_rows)
            super.fireTableRowsInserted(old_n_rows, new_n_rows - 1);
        bufferLock.releaseRead();
        // The first page is requested only after counting stops.
        if (!is_counting)
            requestRowsFromServer(0, Math.min(n_page_size, n_rows));
    }

    protected void parseRowData(String data) {
        StringTokenizer tokens = new StringTokenizer(new String(data), SEPARATOR);
        int start = Integer.parseInt(tokens.nextToken());
        int end = Integer.parseInt(tokens.nextToken());

        bufferLock.waitForWrite();
        int old_buffer_start = buffer_start;
        int old_buffer_end = buffer_end;
        Messager.debug(this, "parseRowData(" + start + "," + end + "), DATA = \n" + data);
        Messager.debug("buffer=(" + buffer_start + "," + buffer_end + ")");

        // Clear out buffer
        Messager.debug(this, "clearing buffer");

        // The buffer is replaced as a whole rather than merged.
        while (super.getRowCount() > 0)
            super.removeRow(0);

        buffer_start = start;
        buffer_end = end;
        // Read in new rows
        // Each row must supply exactly getColumnCount() tokens. NULL_VALUE becomes an empty
        // string.
        for (int i = start; i <= end; i++) {
            Vector cells = new Vector(getColumnCount());
            for (int j = 0; j < getColumnCount(); j++) {
                String cell_value = tokens.nextToken();
                if (cell_value.equals(NULL_VALUE))
                    cell_value = "";
                try {
                    GuidoField field = (GuidoField) getGuidoTableCell(j);
                    // 9: DMS angle format, 8: decimal angle format
                    if (field.getValidation().getFormat() == 9) {
                        Double tmpdouble = new Double(ConvertRadToDMSAngle(Double.parseDouble(cell_value)));
                        cell_value = tmpdouble.toString();
                    }
                    if (field.getValidation().getFormat() == 8) {
                        Double tmpdouble = new Double(ConvertRadToDECAngle(Double.parseDouble(cell_value)));
                        cell_value = tmpdouble.toString();
                    }
                    cells.add(cell_value);
                } catch (Exception ex) {
                    cells.add(cell_value);
                }
            }
            // Rows are stored relative to buffer_start.
            super.addRow(cells, i - buffer_start);
        }
        Messager.debug("parseRowData finished");
        Messager.debug("buffer=(" + buffer_start + "," + buffer_end + ")");
        Messager.debug("request=(" + request_start + "," + request_end + ")");
        bufferLock.switchWriteToRead();
        super.fireTableDataChanged();
        int editingRow = table.getEditingRow();
        int editingColumn = table.getEditingColumn();
        if (editingRow >= start && editingRow <= end) {
            GuidoTableCell editor = ((GuidoTableCell) table.getEditorComponent());
            String value = (String) getValueAtNoLock(editingRow, editingColumn);
            if (editor instanceof GuidoField) {
                GuidoField field = (GuidoField) editor;
                if (field.getText() == null || field.getText().equals(""))
                    field.setText(value);
            } else if (editor instanceof GuidoCheckBox)
                ((GuidoCheckBox) editor).setSelected(Guido.stringToBoolean(value));
        }
        bufferLock.releaseRead();
        // Wakes any thread waiting in connect or updateData.
        synchronized (gotDataLock) {
            gotDataLock.notifyAll();
        }
        if (table.getParent() != null) {
            table.getParent().invalidate();
            table.getParent().repaint();
        } else {
            table.repaint();
        }
    }


    protected void resyncWithServer(int n_rows, int n_rows_added) {
        Messager.debug(this, "resyncWithServer(" + n_rows + "," + n_rows_added + ")");
        Messager.warning("DB_INDEXED_ERR_RESYNC");
        bufferLock.waitForWrite();
        buffer_start = UNDEFINED;
        buffer_end = UNDEFINED;
        request_start = UNDEFINED;
        request_end = UNDEFINED;

        // The names here are reversed. The parameters give "old" and the fields give "new", so the
        // inserted and deleted ranges follow from that.
        int old_n_rows = n_rows + n_rows_added;
        int new_n_rows = this.n_rows + this.n_rows_added;

        this.n_rows = n_rows;
        this.n_rows_added = n_rows_added;
        bufferLock.switchWriteToRead();
        // This may fire one row past the shorter length.
        super.fireTableRowsUpdated(0, Math.min(old_n_rows, new_n_rows) + 1);
        if (old_n_rows < new_n_rows)
            super.fireTableRowsInserted(old_n_rows, new_n_rows - 1);
        else if (old_n_rows > new_n_rows)
            super.fireTableRowsDeleted(new_n_rows, old_n_rows - 1);
        bufferLock.releaseRead();
    }

    protected boolean isBuffered(int index) {
        return index >= request_start && index <= request_end;
    }


    protected void requestRowsFromServer(int start, int end) {
        // An empty range, such as a table with no rows, sends no request and leaves the page state
        // unchanged.
        if (start == end)
            return;
        if (channel == null)
            return;
        // Fetch one extra row on each side so neighbouring depths can be checked
        if (start >= 1) {
            start = start - 1;
            n_row_offset = 1;
        } else
            n_row_offset = 0;
        if (end < n_rows)
            end = end + 1;
        Messager.debug(this, "requestRowsFromServer(" + start + "," + end + ")");
        // For 999..2001 with an offset of 1, this gives 1001 rows on the page. getRowCount caps
        // that at the page size.
        n_rows_on_page = end - start - n_row_offset;
        bufferLock.waitForRead();

        channel.send(Language.stringToBytes("getRows" + SEPARATOR + start + SEPARATOR + end + SEPARATOR + !table.getGuidoTableModel().isTableEnabled));

        if (request_start == UNDEFINED) {
            request_start = start;
            request_end = end;
        } else {
            int request_start_temp = request_start;
            // The request window only keeps its old edge when the new range directly adjoins it.
            if (start != request_end + 1) {
                request_start = start;
            }
            if (end != request_start_temp - 1) {
                request_end = end;
            }
        }
        bufferLock.releaseRead();
    }

    protected String encode(Object data) {
        // Null and blank values are both sent as NULL_VALUE.
        if (data == null || data.toString().trim().equals(""))
            return NULL_VALUE;
        else
            return data.toString();
    }

    protected void reportLostConnection() {
        Vector args = new Vector();
        args.add(table_name);
        Messager.error("DB_DATABASE_NOT_CONNECTED_ERR", args);
    }

    private void updateData() {
        synchronized (gotDataLock) {
            // Pages are numbered from 1. Page 2 of 1000 covers 1000..1999, and end is exclusive
            // and capped at n_rows.
            int start = (n_page_number - 1) * n_page_size;
            int end = Math.min(start + n_page_size, n_rows);
            requestRowsFromServer(start, end);
            try {
                gotDataLock.wait(DATA_WAIT_TIMEOUT);
            } catch (InterruptedException ex) {
                reportLostConnection();
            }
        }
    }

    public int nextPage() {
        int editingColumn = table.getCurrentColumn();
        if (n_page_number < n_last_page) {
            // Pending edits are applied before the buffer is replaced. The result is ignored, so
            // the page changes even if the apply fails.
            applyChanges();
            n_page_number++;
            updateData();
        }
        table.editCellAt(0, editingColumn);
        table.grabFocus();
        // Returns the absolute index of the first visible row.
        return request_start + n_row_offset;
    }

    public int prevPage() {
        int editingColumn = table.getCurrentColumn();
        if (n_page_number > 1) {
            applyChanges();
            n_page_number--;
            updateData();
        }
        // This lands near the bottom of the page. The exact row depends on n_rows_on_page, which
        // may include the extra trailing row.
        table.editCellAt(n_rows_on_page - 2, editingColumn);
        table.grabFocus();
        return request_start + n_row_offset;
    }

    public int gotoPage(int page) {
        int editingColumn = table.getCurrentColumn();
        if (page > 0 && page <= n_last_page) {
            applyChanges();
            n_page_number = page;
            updateData();
        }
        table.editCellAt(0, editingColumn);
        table.grabFocus();
        return request_start + n_row_offset;
    }

    public int getPageNumber() {
        return n_page_number;
    }

    public int getNumPages() {
        return n_last_page;
    }
}
