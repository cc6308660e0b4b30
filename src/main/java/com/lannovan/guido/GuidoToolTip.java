package com.lannovan.guido;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.BreakIterator;

import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.plaf.ToolTipUI;

// Custom JToolTip supporting multi-line strings specified by \n characters
// Example: set str "Multi\nLine\nTool Tip";

public class GuidoToolTip extends JToolTip {

    // Remember where the tipText is broken into lines,
    //  this speeds up ui paint.
    private int[] tipBreaks = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 ,0, 0, 0, 0, 0, 0, 0};
    /**
     * Number of display lines; tipBreaks[0..lines] hold the start offsets of the lines, and
     * tipBreaks[lines] holds the text length.
     */
    private int lines = 0;
    private int defaultDelay = 4000;
    private static int baseDelay = -1;
    private static int scaledDelay = -1;

    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(Guido.getAAHints(g));
    }

    public ToolTipUI getUI() {
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        // Restores the dismiss delay saved by setTipText each time the UI is fetched, since
        // setTipText changes the delay shared by all tooltips.
        ttm.setDismissDelay(defaultDelay);
        return (ToolTipUI) ui;
    };

    public void updateUI() {
        setUI((ToolTipUI) GuidoToolTipUI.createUI(this));
    }

    public int getTipTextLinesRequired() {
        return lines;
    }

    public String getTipTextLine(int line) {
        if (line < lines) {
            return getTipText().substring(tipBreaks[line], tipBreaks[line+1]).trim();
        }
        return null;
    }

    // Override setTipText to process multi-line text and automatically wrap if necessary.
    public void setTipText(String tipText) {
        if (tipText != null) {

            int ndx;
            int tipTextWidth;

            Dimension size = getPreferredSize();
            Insets insets = getInsets();
            FontMetrics metrics = getFontMetrics(getFont());

            lines = 0;

            // Record the explicit \n line breaks.
            for (ndx=0; lines<tipBreaks.length-2 && (ndx = tipText.indexOf('\n', ndx)) != -1; ) {
                tipBreaks[++lines] = ndx++;
            }
            tipBreaks[++lines] = tipText.length();

            // Word wrap (builds new preferredSize)
            int widthSmidgen = 25; // generous
            BreakIterator scanText = BreakIterator.getWordInstance();
            scanText.setText(tipText);
            boolean exitWhile = false;
            for (int currLine = 0;
                    currLine < lines && lines < tipBreaks.length && !exitWhile;
                    currLine++) {
                int start = scanText.following(tipBreaks[currLine]);
                int end = scanText.next();
                while (end != BreakIterator.DONE && end < tipBreaks[currLine+1]) {
                    tipTextWidth = SwingUtilities.computeStringWidth(
                            metrics, tipText.substring(start, end));
                    // A word ending past the width minus the margin starts a new line at the
                    // previous word boundary.
                    if (tipTextWidth >= size.width - widthSmidgen) {
                        // When the break table is full, the tip is widened to fit instead of
                        // adding another line.
                        if (lines == tipBreaks.length-1) {
                            size.width = Math.max(size.width, tipTextWidth + widthSmidgen);
                            exitWhile = true;
                            break;
                        } else {
                            start = scanText.previous();
                            if (currLine != 0 && tipBreaks[currLine-1] == start) {
                                // Wrapping went back onto the previous break: drop the
                                //  duplicate breaks and widen the tip instead.
                                for (int currLineIt = currLine; currLineIt > 0
                                    && tipBreaks[currLineIt] == tipBreaks[currLineIt-1]; currLineIt--) {
                                    tipBreaks[currLineIt] = tipBreaks[lines];
                                    lines--;
                                }
                                size.width = Math.max(size.width, tipTextWidth + widthSmidgen);
                                exitWhile = true;
                                break;
                            }
                            // Shift the following breaks up one to insert a new line.
                            for (int i=lines; i>currLine; i--) {
                                tipBreaks[i+1]=tipBreaks[i];
                            }
                            tipBreaks[++currLine] = start; 
                            lines++;
                        }
                    }
                    end = scanText.next();
                }
            }
            // A single line is never wrapped, so the tip is sized to the full text width.
            if (lines == 1) {
                tipTextWidth = SwingUtilities.computeStringWidth(metrics, tipText);
                size.width = Math.max(size.width, tipTextWidth);
            }

            // Height gives one font line per recorded line, e.g. 3 lines of 16px with 2px insets
            // top and bottom gives 52.
            size.height = insets.top + lines * metrics.getHeight() + insets.bottom;
            setPreferredSize(size);

            // pass it along
            super.setTipText(tipText.replace('\n',' '));
        }
		ToolTipManager ttm = ToolTipManager.sharedInstance();
        int currentDelay = ttm.getDismissDelay();
        if (baseDelay < 0 || currentDelay != scaledDelay) {
            baseDelay = currentDelay;
        }
        defaultDelay = baseDelay;
	    // The dismiss delay grows with the line count: with a 4000ms default, a 3-line tip stays
	    // up for 12000ms. A null tip leaves lines unchanged, so the delay scales by the previous
	    // count, at least one.
	    scaledDelay = defaultDelay * Math.max(lines, 1);
	    ttm.setDismissDelay(scaledDelay);
    }
}
