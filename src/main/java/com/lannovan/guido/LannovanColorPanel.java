/*
 * Offers a colour-chooser tab with a combo box of named colours and a button that rounds the
 * current colour to the nearest named one. The chooser's selection model is the shared state.
 * updateChooser copies the model colour into the combo box as a name or as an "r= g= b=" string.
 * LannovanListener goes the other way, turning the combo text into a colour with
 * LannovanColorChooser.matchToColor and setting it on the model. The tab title comes from the
 * translation service, and the calling thread blocks until a sync callback arrives.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.CrayolaColourMap;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.MLTHandler;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class LannovanColorPanel extends AbstractColorChooserPanel implements MLTHandler {
    GuidoComboBox colorList = null;
    GuidoButton matchCrayolaBut = null;
    /**
     * Stays null until updateChooser first runs; MatchColorListener rounds this value rather than
     * reading the model again.
     */
    Color lastColor = null;
    String displayName = null;

    CrayolaColourMap colourMap = new CrayolaColourMap();
    /**
     * Monitor that setDisplayName waits on and SyncHandler notifies; both must use this same
     * object.
     */
    private Object translationLock = new Object();

    public void updateChooser() {
        Color color = getColorFromModel();
        String crayolaName = null;
        lastColor = color;

        //check if the color was set to something selected this way
        String currentValue = colorList.getCurrentValue();
        // Skips rewriting the combo box when its current text already resolves to the model
        // colour, so a value the user picked or typed is kept instead of being replaced.
        if (LannovanColorChooser.matchToColor(currentValue) == color)
            return;

        //find the name of the crayola of this colour
        crayolaName = colourMap.getExactCrayolaName(color);
        // An exact name from the colour map wins; only when none exists does the code fall through
        // to the numeric form.
        if (crayolaName != null) {
            colorList.setCurrentValue(crayolaName);
            return;
        }

        //if there is not crayola colour found for this, use an rgb string
        int red = (int) (color.getRed() / 255.0 * 1000.0);
        int green = (int) (color.getGreen() / 255.0 * 1000.0);
        int blue = (int) (color.getBlue() / 255.0 * 1000.0);
        colorList.setCurrentValue("r=" + (float) (red / 1000.0) + " g=" + (float) (green / 1000.0) + " b=" + (float) (blue / 1000.0));
    }

    protected void buildChooser() {
        setLayout(new GridLayout(2, 1));

        LannovanListener sl = new LannovanListener();
        colorList = new GuidoComboBox();

        // Every name the colour map knows becomes an entry; the button below adds a second grid
        // row.
        colorList.setMultipleItems(colourMap.getNameList());
        colorList.addActionListener(sl);
        colorList.setExclusive(false);
        colorList.setWidthBaseChar(25.0);

        add(colorList);

        MatchColorListener mcl = new MatchColorListener();
        matchCrayolaBut = new GuidoButton();
        matchCrayolaBut.setCaption("MSG_FIND_CLOSEST_CRAYOLA_COLOR");
        matchCrayolaBut.addActionListener(mcl);

        add(matchCrayolaBut);
    }

    /**
     * Refreshes the combo box from the model first, so the string returned describes the model
     * colour and not stale text.
     */
    public String getColorStringValue() {
        updateChooser();
        return colorList.getCurrentValue();
    }

    /**
     * Standalone demo that installs only this panel in a JColorChooser inside a frame.
     */
    public static void main(String[] args) {
        // Guido widgets need a client manager; a DUMMY one makes no connection (as in GuidoShell).
        try {
            new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
        } catch (Exception e) {
            // A failure here is only printed; the frame still opens.
            System.out.println("Exception starting the client manager: " + e);
        }
        JFrame frame = new JFrame();
        LannovanColorPanel p = new LannovanColorPanel();

        // The panel builds itself and reports picks through the chooser it is installed in.
        JColorChooser chooser = new JColorChooser();
        chooser.setChooserPanels(new AbstractColorChooserPanel[] { p });

        frame.getContentPane().add(chooser);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the whole JVM.
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Pushes the chosen entry's colour into the selection model, and the model change runs
     * updateChooser again, where the check on matching text keeps the entry unchanged.
     */
    class LannovanListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Color newColor = null;

            GuidoComboBox source = (GuidoComboBox) e.getSource();
            newColor = LannovanColorChooser.matchToColor(source.getCurrentValue());

            getColorSelectionModel().setSelectedColor(newColor);
        }
    }

    class MatchColorListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Uses the colour recorded by the last updateChooser, so the nearest name matches what
            // the panel last displayed.
            Color color = lastColor;
            colorList.setCurrentValue(colourMap.getNearestColour(color));
        }
    }

    /**
     * Callback from the translation service; stores the text that getDisplayName returns.
     */
    public void applyTranslatedText(String text) {
        displayName = text;
    }

    /**
     * Registers this panel for the translated text, then queues a SyncHandler and blocks on
     * translationLock until that handler's callback calls notifyAll. An interrupted wait is only
     * logged, and displayName keeps whatever was stored by then.
     */
    public void setDisplayName(String name) {
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerGuidoTranslation(name, this);
            synchronized (translationLock) {
                try {
                    ClientManager.getMLT().registerSync(new SyncHandler());
                    translationLock.wait();
                } catch (InterruptedException e) {
                    Messager.debug(e.toString());
                }
            }
        } else
            //if there is no mlt we just use the message key
            applyTranslatedText(name);
    }

    public String getDisplayName() {
        // Runs on every call, so each call asks for the translation again and waits for it.
        setDisplayName("MSG_CRAYOLA");
        return displayName;
    }

    public Icon getSmallDisplayIcon() {
        return null;
    }

    public Icon getLargeDisplayIcon() {
        return null;
    }

    /**
     * Its callback ignores the text and only wakes the thread waiting in setDisplayName.
     */
    class SyncHandler implements MLTHandler {
        public void applyTranslatedText(String text) {
            synchronized (translationLock) {
                translationLock.notifyAll();
            }
        }
    }
}
