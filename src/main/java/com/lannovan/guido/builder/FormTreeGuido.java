/*
 * Opens a window that shows a form's widget hierarchy as a tree. The constructor builds the root
 * from the form, recursively adding a node for each named Guido widget found below the form's main
 * panel. It then wraps the root in a FormTreeModel drawn by FormTreeCellRenderer inside a scrolled
 * panel. Closing the window or choosing File > Exit disposes the frame.
 */
package com.lannovan.guido.builder;

import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FormTreeGuido
{
    protected JFrame frame;
    protected JTree tree;
    protected DefaultTreeModel treeModel;

    public FormTreeGuido(GuidoForm  form)
    {
        // Runs before frame is assigned; this works because the Exit listener reads the frame
        // field only when the item is clicked, after the constructor has finished.
        JMenuBar menuBar = constructMenuBar();

        JPanel leftPanel = new JPanel(true);
        
        frame = new JFrame("Tree View of " + form.getName());
        frame.getContentPane().add("Center", leftPanel);
        frame.setJMenuBar(menuBar);
        frame.setBackground(Color.lightGray);

        // Create tree to show form structure
        DefaultMutableTreeNode root = createNewNode(form);
        
        treeModel = new FormTreeModel(root);
        tree = new JTree(treeModel);
        // JTree shows no tooltips unless it is registered with the shared ToolTipManager, so any
        // tooltips the renderer supplies depend on this line.
        ToolTipManager.sharedInstance().registerComponent(tree);

        tree.setCellRenderer(new FormTreeCellRenderer());
        // A row height of zero or less makes the JTree ask the renderer for each row's height, so
        // rows can differ in size.
        tree.setRowHeight(-1);

        // Create JScrollPane with layout manager
        JScrollPane sp = new JScrollPane();
        sp.setPreferredSize(new Dimension(300,300));
        sp.getViewport().add(tree);
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add("Center", sp);

        // Must follow the tree's creation above, since it configures the tree directly.
        constructOptions();

        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                frame.dispose();
            }
        });
        frame.pack();
        frame.show();
    }


    public void dispose()
    {
        frame.setVisible(false);
        frame.dispose();
    }


/*
**      Add the tree options to the GUI
*/
    private void constructOptions()
    {
        tree.setShowsRootHandles(true);
        tree.setRootVisible(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }


/*
**      Add the menu bar to the GUI
*/
    private JMenuBar constructMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        menuBar.add(menu);

        JMenuItem menuItem = menu.add(new JMenuItem("Exit"));
        menuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                frame.dispose();
            }
        });

        return menuBar;
    }

/*
**      Get the current selected node
*/
    protected DefaultMutableTreeNode getSelectedNode()
    {
        TreePath selPath = tree.getSelectionPath();

        // Returns null when nothing is selected; single selection mode means there is at most one
        // path to read.
        if(selPath != null) return (DefaultMutableTreeNode)selPath.getLastPathComponent();
        else return null;
    }


    /**
     * Adds a node for c under currentBranch only if c is a named Guido object that is not a form,
     * then recurses into c's children with that node as their parent. When c is skipped, its
     * children attach to currentBranch instead, so an unnamed panel holding a named label puts the
     * label directly under the panel's parent. Recursion stops at any component that is not a
     * Guido object, so Guido widgets inside plain Swing containers are not shown.
     */
    protected void collectFormFields(Object c, DefaultMutableTreeNode currentBranch)
    {
        DefaultMutableTreeNode  newNode = currentBranch;

        if ((c instanceof GuidoObject) && (!(c instanceof GuidoForm)) && (((GuidoObject)c).getName() != null))
        {
            newNode = new DefaultMutableTreeNode(new FormTreeData((GuidoObject)c));

            currentBranch.add(newNode);
        }

        Container container = (Container) c;
        Component[] children = container.getComponents();

        if (c instanceof GuidoObject)
        {
            for (int i = 0; i < children.length; i++)
            {
                collectFormFields(children[i], newNode);
            }
        }
    }

/*
**      Create the root node for the form and add its fields below it
*/
    protected DefaultMutableTreeNode createNewNode(GuidoForm start)
    {
        // The main panel itself gets no node; its direct children are walked and hang under the
        // form's root node.
        DefaultMutableTreeNode startNode = new DefaultMutableTreeNode(new FormTreeData(start));
        JPanel mainPanel = start.getMainPanel();
        Container container = mainPanel;
        Component[] children = container.getComponents();

        for (int i = 0; i < children.length; i++)
        {
            collectFormFields(children[i], startNode);
        }
        return(startNode);
    }



}
