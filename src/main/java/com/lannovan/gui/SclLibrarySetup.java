/*
 * Dialog that edits the "sclLibraryPath" field of the channel's active form as a list of
 * directories. On opening, the field's value is split on ';' into list entries. Add appends a
 * directory picked in a chooser, and Delete removes the selected entry. Apply joins the entries
 * with a ';' after each one, writes the result to the field and closes. Cancel and Escape close
 * without writing.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoField;
import com.lannovan.guido.GuidoFileChooser;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoPanel;
import com.lannovan.guido.GuidoScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * Enables the user to define SCL library paths.
 */
public class SclLibrarySetup extends PlacementRecallDialog
{

    public static final String sclLibraryPath = new String("scl_library_path");
    /**
     * The same separator splits the field value in setDirectoryList and joins entries in
     * ApplyHandler.
     */
    public static final String sclPathSeperator = new String(";");
    public static final KeyStroke keyEsc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    private FlowLayout flowLayout1 = new FlowLayout();
    private GuidoButton btnAdd = new GuidoButton();
    private GuidoButton btnDelete = new GuidoButton();
    private GuidoButton btnApply = new GuidoButton();
    private GuidoButton btnCancel = new GuidoButton();
    private GuidoPanel pnlBase = new GuidoPanel();
    private GuidoPanel pnlMain = new GuidoPanel();
    private GuidoPanel pnlApplyCancel = new GuidoPanel();
    private GuidoPanel pnlControls = new GuidoPanel();
    private GuidoPanel pnlList = new GuidoPanel();
    private DefaultListModel directoryListModel = new DefaultListModel();
    private JList directoryList = new JList(directoryListModel);
    private GuidoScrollPane scrollList = new GuidoScrollPane();
    /**
     * Holds a chooser only while chooseDirectory shows one; it is null at all other times.
     */
    private GuidoFileChooser dirChooser = null;

    /**
     * Standard, no-argument constructor
     */
    public SclLibrarySetup()
    {
        // The parent is the channel's active form, or null when there is no ClientManager
        // instance.
        super(getParentForm(), "Scl Library Path Setup", true);
        // Any exception while building or showing the dialog is logged, not thrown.
        try
        {
            init();
            pack();
            setResizable(false);
            DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            Messager.debug(e);
        }
    }

    private void init() throws Exception
    {
        // The window's close box does nothing, so only Apply, Cancel and Escape close the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pnlList.setLayout(new BorderLayout());
        pnlBase.setLayout(new BorderLayout());
        pnlMain.setLayout(new GridBagLayout());
        btnApply.requestFocus();
        btnApply.setText("Apply");
        GuidoForm.setDefaultButtonSize(btnApply);
        btnApply.addActionListener(new SclLibrarySetup.ApplyHandler());
        btnCancel.setText("Cancel");
        GuidoForm.setDefaultButtonSize(btnCancel);
        btnCancel.addActionListener(new SclLibrarySetup.CancelHandler());
        // Enter triggers Apply, since it is the root pane's default button.
        getRootPane().setDefaultButton(btnApply);
        btnAdd.setPreferredSize(new Dimension(85, 27));
        btnAdd.setText("Add...");
        GuidoForm.setDefaultButtonSize(btnAdd);
        btnAdd.addActionListener(new SclLibrarySetup.AddHandler());
        btnDelete.setPreferredSize(new Dimension(85, 27));
        btnDelete.setText("Delete...");
        GuidoForm.setDefaultButtonSize(btnDelete);
        btnDelete.addActionListener(new SclLibrarySetup.DeleteHandler());
        pnlList.setBorder(BorderFactory.createEtchedBorder());
        pnlList.setPreferredSize(new Dimension(200, 180));
        pnlControls.setPreferredSize(new Dimension(90, 180));
        getContentPane().add(pnlBase);
        scrollList.setViewportView(directoryList);
        pnlList.add(scrollList, BorderLayout.CENTER);
        // The list sits in grid column 0 and the Add/Delete buttons in column 1; both stretch
        // vertically.
        pnlMain.add(pnlList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(4, 4, 4, 4), 0, 0));
        pnlMain.add(pnlControls, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // Escape cancels from anywhere in the focused window.
        getRootPane().registerKeyboardAction(new EscAction(), "CANCEL: WHEN_IN_FOCUSED_WINDOW", keyEsc, JComponent.WHEN_IN_FOCUSED_WINDOW);
        pnlBase.add(pnlMain, BorderLayout.CENTER);
        pnlBase.add(pnlApplyCancel, BorderLayout.SOUTH);
        GuidoForm.setDefaultPanelBorder(pnlBase);
        pnlControls.add(btnAdd, null);
        pnlControls.add(btnDelete, null);
        pnlApplyCancel.add(btnApply, null);
        pnlApplyCancel.add(btnCancel, null);
        GuidoForm.setDefaultButtonLayout(pnlApplyCancel);
        setDirectoryList();
    }

    /**
     * A missing field or null value gives an empty list. For "/lib/a;/lib/b;" the list gets two
     * entries, and empty tokens are never added.
     */
    private void setDirectoryList()
    {
        String libraryPath = null;
        GuidoField field = getSclLibraryPathField();
        if (field != null)
        {
            libraryPath = field.getCurrentValue();
        }
        StringTokenizer st = new StringTokenizer(libraryPath != null ? libraryPath : "", SclLibrarySetup.sclPathSeperator);
        directoryListModel.clear();
        while (st.hasMoreElements())
        {
            String path = st.nextToken();
            if (path.length() > 0)
            {
                directoryListModel.addElement(path);
            }
        }

    }

    private void cancel()
    {
        dispose();
    }

    private void chooseDirectory()
    {
        dirChooser = new GuidoFileChooser();
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dirChooser.setDialogTitle("Open a Directory");
        if (dirChooser.showOpenDialog(SclLibrarySetup.this) == JFileChooser.APPROVE_OPTION)
        {
            // The chosen path is the current directory plus the selected name, with a separator
            // added when missing and backslashes turned into '/'; e.g. C:\work with "lib" gives
            // C:/work/lib.
            String path = dirChooser.getCurrentDirectory().getPath();
            if (!(path.endsWith("/") || path.endsWith("\\")))
            {
                path += File.separatorChar;
            }
            path += dirChooser.getSelectedFile().getName();
            directoryListModel.addElement(path.replace('\\', '/'));

        }
        dirChooser = null;
    }

    /**
     * Returns null when there is no ClientManager instance; otherwise it returns whatever the
     * channel reports as active.
     */
    private static GuidoForm getParentForm()
    {
        ClientManager cm = com.lannovan.client.ClientManager.getSharedInstance();
        if (cm != null)
        {
            return ClientManager.getSSIGUIChannel().getActiveForm();
        }
        return null;
    }

    private GuidoField getSclLibraryPathField()
    {
        GuidoForm form = getParentForm();
        if (form != null)
        {
            // The component found under "sclLibraryPath" must be a GuidoField, or this cast throws
            // ClassCastException.
            return (GuidoField) Guido.findComponentNamed(form, "sclLibraryPath");
        }
        return null;
    }

    class ApplyHandler implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent event)
        {

            String path = new String();
            // Every entry is followed by ';', e.g. entries a and b give "a;b;", and an empty list
            // gives "".
            for (int i = 0; i < directoryListModel.size(); i++)
            {
                path += directoryListModel.get(i) + sclPathSeperator;
            }

            GuidoField field = getSclLibraryPathField();
            // Without the field the dialog still closes, discarding the edits.
            if (field != null)
            {
                field.setCurrentValue(path);
            }

            cancel();
        }
    }

    class CancelHandler implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent event)
        {
            cancel();
        }
    }

    class AddHandler implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent event)
        {
            chooseDirectory();

        }
    }

    class DeleteHandler implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent event)
        {
            int index = directoryList.getSelectedIndex();
            // With no selection the index is -1, and nothing is removed.
            if (index >= 0)
            {
                directoryListModel.remove(index);
            }
        }
    }

    class EscAction implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            cancel();
        }
    }
}
