/*
 * Adds string-driven settings to the Swing file chooser. A file mask becomes a set of extension
 * filters, the browser type picks files or directories, the access mode picks an open or save
 * dialog, and the approve text is looked up as a message key. Private helpers search the chooser's
 * own component tree for the approve button and the file name field. A returned listener cancels
 * the selection when the surrounding form's status becomes cancel.
 */
package com.lannovan.guido;

import com.lannovan.util.ExtensionFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * The file chooser of Guido's file browsers. A file mask ("*.str *.dtm" or "*.str|*.dtm") gives
 * one filter per extension, described "EXT (*.ext)", and one for all of them, described by the
 * message key ALL_LANNOVAN_READABLE_FILES_FILTER_TEXT.
 */
public class GuidoFileChooser extends JFileChooser {
    /**
     * Description key of the combined filter, so setFileFilterByDescription can select it with
     * this same string.
     */
    public static final String ALL_FILES_FILTER = "ALL_LANNOVAN_READABLE_FILES_FILTER_TEXT";
    private String fileMask;
    private String browserType = "file";
    private boolean usingPluginAlias;

    public GuidoFileChooser() {
    }

    public GuidoFileChooser(FileSystemView view) {
        super(view);
    }

    public String getFileMask() {
        return fileMask;
    }

    public void setFileMask(String mask) {
        fileMask = mask;
        // Old filters are always dropped first, so a null mask, or one with no usable extension,
        // leaves Swing's default filters only.
        resetChoosableFileFilters();
        if (mask == null)
            return;
        // The separator is chosen from the whole mask. Any '|' makes it the only separator, so
        // "*.str|*.dtm" and "*.str *.dtm" both give str and dtm. But "*.str *.dtm|*.txt" gives
        // "str *.dtm" and "txt".
        StringTokenizer t = new StringTokenizer(mask, mask.indexOf('|') >= 0 ? "|" : " \t");
        List<String> extensions = new ArrayList<String>();
        while (t.hasMoreTokens()) {
            String ext = t.nextToken().trim();
            if (ext.startsWith("*."))
                ext = ext.substring(2);
            // "*" and "*.*" add nothing, and a repeated extension is kept once in first-seen
            // order.
            if (ext.length() > 0 && !ext.equals("*") && !extensions.contains(ext))
                extensions.add(ext);
        }
        if (extensions.isEmpty())
            return;
        // The combined filter is added first and then selected, so "*.str *.dtm" lists it before
        // "STR (*.str)" and "DTM (*.dtm)" and makes it the default.
        FileFilter all = new ExtensionFileFilter(extensions.toArray(new String[0]), ALL_FILES_FILTER);
        addChoosableFileFilter(all);
        for (String ext : extensions)
            addChoosableFileFilter(new ExtensionFileFilter(ext, ext.toUpperCase() + " (*." + ext + ")", ext));
        setFileFilter(all);
    }

    /** Selects the filter with this description, or the one for this extension */
    public void setFileFilterByDescription(String description) {
        for (FileFilter f : getChoosableFileFilters()) {
            // Extension filters are compared by their message key and others by description. A
            // match is the exact string, or, for an extension such as "str", a key starting "STR
            // (". With no match the current filter stays.
            String key = f instanceof ExtensionFileFilter ? ((ExtensionFileFilter) f).getDescriptionMLTKey() : f.getDescription();
            if (key.equals(description) || key.startsWith(description.toUpperCase() + " (")) {
                setFileFilter(f);
                return;
            }
        }
    }

    /** The text is a message key (APP_OPEN_LABEL), shown as the catalogue's text */
    public void setApproveButtonText(String key) {
        super.setApproveButtonText(ExtensionFileFilter.translate(key));
    }

    public void setBrowserType(String type) {
        browserType = type;
        // Any type other than "directory" means files only; the type string itself is kept as
        // given.
        setFileSelectionMode("directory".equals(type) ? DIRECTORIES_ONLY : FILES_ONLY);
    }


    /** "write" makes it a save dialog, anything else an open dialog */
    public void setFileAccess(String mode) {
        setDialogType("write".equals(mode) ? SAVE_DIALOG : OPEN_DIALOG);
    }

    public void setUsingPluginAlias(String b) {
        usingPluginAlias = "true".equals(b);
    }

    public void setSaveAsTypeLabel() {
        UIManager.put("FileChooser.filesOfTypeLabelText", "Save as type:");
        updateUI();
    }

    public void setCurrentValue(String path) {
        // A null or empty path clears the selection instead of selecting a file with an empty
        // name.
        setSelectedFile(path == null || path.length() == 0 ? null : new File(path));
    }

    public JButton getApproveButton() {
        // Matches the UI's current approve text, so it must run after that text is set. It returns
        // null when no button shows it.
        return (JButton) find(this, JButton.class, getUI().getApproveButtonText(this));
    }

    public JTextField getFileNameField() {
        return (JTextField) find(this, JTextField.class, null);
    }

    /**
     * Depth-first search in child order, returning the first match. The text test casts to
     * JButton, so a non-null text suits only that type.
     */
    private static Component find(Container c, Class<?> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
                return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Cancels the selection when the dialog holding the chooser is cancelled (Escape) */
    public GuidoActionListener getGuidoFormActionListener() {
        // The listener is only returned, so the caller must add it to the form. It acts on a state
        // change of a GuidoForm whose status is "cancel" in any case.
        return new GuidoActionListenerAdapter() {
            public void guidoStateChangedActionEvent(GuidoActionEvent e) {
                if (e.getSource() instanceof GuidoForm && "cancel".equalsIgnoreCase(((GuidoForm) e.getSource()).getStatus()))
                    cancelSelection();
            }
        };
    }

    public void guidoObjectCleanup() {
        // Drops every action listener and the accessory so the chooser keeps no references to them
        // after cleanup.
        for (ActionListener l : getActionListeners())
            removeActionListener(l);
        setAccessory(null);
    }
}
