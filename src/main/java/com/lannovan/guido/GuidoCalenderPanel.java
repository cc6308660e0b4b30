/*
 * Date chooser panel: a spinner over a SpinnerDateModel, shown and converted in the yyyy-MM-dd
 * pattern; Tcl getDate and setDate go through that pattern, and other methods fall through to
 * GuidoPanel.
 */
package com.lannovan.guido;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * A date chooser (day, month, year). Tcl: setDate yyyy-mm-dd, getDate.
 */
public class GuidoCalenderPanel extends GuidoPanel {
    static final String FORMAT = "yyyy-MM-dd";
    /**
     * The no-argument SpinnerDateModel starts at the current date and has no bounds.
     */
    private final SpinnerDateModel model = new SpinnerDateModel();

    public GuidoCalenderPanel() {
        setLayout(new BorderLayout());
        JSpinner spinner = new JSpinner(model);
        spinner.setEditor(new JSpinner.DateEditor(spinner, FORMAT));
        add(spinner, BorderLayout.CENTER);
    }

    public GuidoCalenderPanel(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    public String getDate() {
        return new SimpleDateFormat(FORMAT).format(model.getDate());
    }

    public void setDate(String date) throws ParseException {
        // A new formatter is made on each call; SimpleDateFormat parses leniently by default, so
        // an out-of-range month rolls into the next year, and parse ignores any text after the
        // date.
        model.setValue(new SimpleDateFormat(FORMAT).parse(date));
    }

    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        String cmd = argv[1].toString();
        if (cmd.equals("getDate") && argv.length == 2) {
            interp.setResult(TclString.newInstance(getDate()));
        } else if (cmd.equals("setDate") && argv.length == 3) {
            try {
                setDate(argv[2].toString());
            } catch (ParseException e) {
                // Turns the parse failure into a Tcl error that names the bad text and the
                // expected pattern.
                throw new TclException(interp, "bad date \"" + argv[2] + "\": expected " + FORMAT);
            }
        } else {
            super.cmdProc(interp, argv);
        }
    }

    public void writeConfig(PrintWriter pw, int indent) throws IOException {
    }
}
