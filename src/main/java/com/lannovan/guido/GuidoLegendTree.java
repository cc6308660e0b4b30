/*
 * Shows a legend as a Swing tree that is built and changed by text messages arriving on a
 * "LEGENDS" channel, which the constructor opens. Each message is split on form-feed characters
 * into an icon, a backslash-separated branch path, a command and that command's arguments.
 * channelMessageIncoming parses each message on the channel's calling thread and queues the tree
 * edit with SwingUtilities.invokeLater. On the Swing thread, ensurePathExists and getNode create
 * any missing branches before leaves are added, restyled, cleared, deleted, smoothed or drawn to a
 * PNG. A custom renderer draws each leaf through MyIcon, and a mouse listener offers editors and
 * display options that call back to the server.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientCommand;
import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Acts as its own channel listener, so all legend traffic for this tree comes through the
 * callbacks below, and the tree model is changed only inside Runnables posted to the Swing event
 * thread.
 */
public class GuidoLegendTree extends GuidoTree implements SSIPChannelListener
{
   /**
    * Set by the constructor when it connects to "LEGENDS" and reset to null by channelClosed; the
    * message handler tests its own parameter, which shadows this field.
    */
   private SSIPChannel channel = null;
   /**
    * Written by each "clear" to record whether the cleared branch was on screen and expanded;
    * "add", "addMarker" and "addString" read it to make new leaves visible, and it keeps its value
    * until the next "clear".
    */
   private boolean clearedOpenBranch = false;
   @Override
   public void channelAccepted(SSIPChannel chan, byte[] accept_data)
   {
   }
   /**
    * Only drops the stored channel reference; tree contents are left as they are.
    */
   @Override
   public void channelClosed(SSIPChannel chan, String reason)
   {
      channel = null;
   }
   /**
    * Returns the child branch of parent named label, creating it when no match is found before the
    * insertion point. With an empty icon the scan never stops early, so new sub-branches go at the
    * end in arrival order.
    */
   private GuidoTreeBranch getNode(GuidoTreeBranch parent, final String label, final String icon)
   {
      // Default insertion point is after the last child, used when no sibling qualifies as a later
      // icon group.
      int pos = parent.getChildCount();
      // Children that are not GuidoTreeBranch make the cast throw and are skipped by the empty
      // catch.
      for (int idx = 0; idx < parent.getChildCount(); idx++) {
         try {
            GuidoTreeBranch branch = (GuidoTreeBranch) parent.getChildAt(idx);
            // Keeps top-level groups ordered: "Graphics" branches before all others, the rest
            // sorted by icon string. Example: children with icons Graphics, Database, Survey and
            // icon "Block Model" skip Graphics, then stop at Database because "Database" sorts
            // after "Block Model", so pos is 1.
            if (!icon.equals("") && !branch.getIcon().equals("Graphics") && (branch.getIcon().compareTo(icon) > 0 || icon.equals("Graphics"))) {
               pos = idx;
               break;
            }
            // The position test comes first, so the name match only looks at siblings in icon
            // groups up to and including the requested one.
            if (branch.getName().equals(label))
               return branch;
         } catch (ClassCastException e) {
         }
      }
      GuidoTreeBranch tableNode;
      tableNode = new GuidoTreeBranch();
      tableNode.setName(label);
      tableNode.setIcon(icon);
      tableNode.setGuidoLabel(label);
      // These four labels keep the label's default setting; every other branch label is marked
      // with setNoMLT(true).
      if (!label.equals("DTM's and 3DM's") && !label.equals("Colour banding") && !label.equals("Strings") && !label.equals("Default"))
         tableNode.getGuidoLabel().setNoMLT(true);
      // addChild at pos inserts here instead of appending, which keeps the icon ordering worked
      // out above.
      parent.addChild(tableNode, pos);
      expandPath(new TreePath(tableNode.getPath()));
      // The second pass finds the branch just inserted by name, because its own icon never meets
      // the stop condition, so the caller gets the instance that now sits in the tree.
      return getNode(parent, label, icon);
   }
   /**
    * Walks or builds the branch chain for a backslash-separated path and returns the deepest
    * branch.
    */
   private GuidoTreeBranch ensurePathExists(String path, String icon)
   {
      // The regex "\\\\" matches one literal backslash. Example: "Graphics\Strings" gives the
      // tokens "Graphics" and "Strings"; an empty path gives one empty token, so a branch named ""
      // is used.
      String[] tokens = path.split("\\\\");
      GuidoTreeBranch parent = getRootNode();
      for (int idx = 0; idx < tokens.length; idx++) {
         // Only the top-level segment carries the icon, so deeper segments are appended in arrival
         // order with no icon sorting.
         parent = getNode(parent, tokens[idx], idx == 0 ? icon : "");
      }
      return parent;
   }
   @Override
   public void channelMessageIncoming(SSIPChannel channel)
   {
      // This tests the channel passed in, not the field.
      if (channel != null) {
         byte[] data = channel.recv();
         String msg = Language.bytesToString(data);
         // Fields are always icon, path and command, followed by the command's own fields in the
         // fixed order read below.
         String[] tokens = msg.split("\f");
         final String path, icon;
         int tokenIdx = 0;
         icon = tokens[tokenIdx++];
         path = tokens[tokenIdx++];
         String command = tokens[tokenIdx++];
         // "add" creates or updates a fixed polygon-style leaf with face and line colours, a face
         // pattern and a show-line flag.
         if (command.equals("add")) {
            // If the message is too short, the array read throws ArrayIndexOutOfBoundsException,
            // which the catch below handles, so nothing is queued for that message.
            try {
               final String label = tokens[tokenIdx++];
               final String faceR = tokens[tokenIdx++];
               final String faceG = tokens[tokenIdx++];
               final String faceB = tokens[tokenIdx++];
               final String lineR = tokens[tokenIdx++];
               final String lineG = tokens[tokenIdx++];
               final String lineB = tokens[tokenIdx++];
               final String face = tokens[tokenIdx++];
               final String showLine = tokens[tokenIdx++];
               // Tree work is deferred to the Swing event thread, and the values are captured as
               // finals for the Runnable.
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     GuidoTreeBranch branch = ensurePathExists(path, icon);
                     int pos = branch.getChildCount();
                     // Sub-branches mixed in with the leaves are skipped; only legend leaves are
                     // compared by name.
                     for (int idx = 0; idx < branch.getChildCount(); idx++) {
                        if (!(getModel().getChild(branch, idx) instanceof GuidoLegendTreeNode))
                           continue;
                        GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                        // A leaf with the same name is restyled in place, and nodeChanged makes
                        // the model repaint it. The show-line flag is set only when a leaf is
                        // created.
                        if (tableNode.getName().equals(label)) {
                           tableNode.setFaceColour(faceR, faceG, faceB);
                           tableNode.setLineColour(lineR, lineG, lineB);
                           tableNode.setFacePattern(face);
                           tableNode.setMethod("Fixed.polygon");
                           ((DefaultTreeModel) getModel()).nodeChanged(tableNode);
                           return;
                        } else if (icon.equals("Database") && GuidoTreeBranch.compareLabels(tableNode.getName(), label) > 0) {
                           pos = idx;
                           break;
                        }
                     }
                     GuidoLegendTreeNode tableNode = new GuidoLegendTreeNode();
                     tableNode.setFaceColour(faceR, faceG, faceB);
                     tableNode.setLineColour(lineR, lineG, lineB);
                     tableNode.setFacePattern(face);
                     tableNode.setShowLine(showLine.equals("true"));
                     tableNode.setName(label);
                     tableNode.setGuidoLabel(label);
                     tableNode.getGuidoLabel().setNoMLT(true);
                     tableNode.setMethod("Fixed.polygon");
                     branch.addChild(tableNode, pos);
                     // Makes a leaf visible again when it refills a branch that was open on screen
                     // when it was last cleared.
                     if (clearedOpenBranch)
                        makeVisible(new TreePath(tableNode.getPath()));
                     // Goes through this class's expandPath override, which expands only nodes
                     // that report isExpandable.
                     expandPath(new TreePath(tableNode.getPath()));
                  }
               });
            } catch (IndexOutOfBoundsException e) {
            }
         } else if (command.equals("get")) {
            // "get" draws the named leaf's legend icon at xsize by ysize pixels and writes it as
            // PNG to fileName. Only a bad number is caught here.
            final String label = tokens[tokenIdx++];
            try {
               final int xsize = Integer.parseInt(tokens[tokenIdx++]);
               final int ysize = Integer.parseInt(tokens[tokenIdx++]);
               final String fileName = tokens[tokenIdx++];
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     GuidoTreeBranch branch = ensurePathExists(path, icon);
                     // Every child of the branch is cast to a legend leaf. If no leaf has the
                     // label, no file is written.
                     for (int idx = 0; idx < branch.getChildCount(); idx++) {
                        GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                        if (tableNode.getName().equals(label)) {
                           BufferedImage img = new BufferedImage(xsize, ysize, BufferedImage.TYPE_INT_RGB);
                           Graphics2D grap = img.createGraphics();
                           // A new TYPE_INT_RGB image starts all zero, so it is filled with the
                           // context's current colour before the icon paints over it.
                           grap.fillRect(0, 0, img.getWidth(), img.getHeight());
                           // This local MyIcon hides the captured icon string for the rest of the
                           // block.
                           MyIcon icon = new MyIcon(tableNode);
                           icon.setIconHeight(ysize);
                           icon.setIconWidth(xsize);
                           icon.paintIcon(null, grap, 0, 0);
                           try {
                              ImageIO.write(img, "png", new File(fileName));
                           } catch (IOException e) {
                              System.err.println("Error creating: " + fileName);
                           }
                           return;
                        }
                     }
                  }
               });
            } catch (NumberFormatException e) {
            }
         } else if (command.equals("addMarker")) {
            // "addMarker" creates or updates a "Fixed.marker,line" leaf. No catch guards these
            // reads, so a short message throws out of this handler.
            final String label = tokens[tokenIdx++];
            final String markerR = tokens[tokenIdx++];
            final String markerG = tokens[tokenIdx++];
            final String markerB = tokens[tokenIdx++];
            final String marker = tokens[tokenIdx++];
            final String lineR = tokens[tokenIdx++];
            final String lineG = tokens[tokenIdx++];
            final String lineB = tokens[tokenIdx++];
            final String line = tokens[tokenIdx++];
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  GuidoTreeBranch branch = ensurePathExists(path, icon);
                  int pos = branch.getChildCount();
                  // Unlike "add", the sorted insert by compareLabels applies under every icon, and
                  // every child is cast to a legend leaf.
                  for (int idx = 0; idx < branch.getChildCount(); idx++) {
                     GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                     if (tableNode.getName().equals(label)) {
                        tableNode.setMarkerColour(markerR, markerG, markerB);
                        tableNode.setMarker(marker);
                        tableNode.setLineColour(lineR, lineG, lineB);
                        tableNode.setLine(line);
                        tableNode.setMethod("Fixed.marker,line");
                        ((DefaultTreeModel) getModel()).nodeChanged(tableNode);
                        return;
                     } else if (GuidoTreeBranch.compareLabels(tableNode.getName(), label) > 0) {
                        pos = idx;
                        break;
                     }
                  }
                  // Reached only when no leaf matched the label; pos is either the sorted slot
                  // found above or the end of the list.
                  GuidoLegendTreeNode tableNode = new GuidoLegendTreeNode();
                  tableNode.setMarkerColour(markerR, markerG, markerB);
                  tableNode.setMarker(marker);
                  tableNode.setLineColour(lineR, lineG, lineB);
                  tableNode.setLine(line);
                  tableNode.setName(label);
                  tableNode.setGuidoLabel(label);
                  tableNode.getGuidoLabel().setNoMLT(true);
                  tableNode.setMethod("Fixed.marker,line");
                  branch.addChild(tableNode, pos);
                  if (clearedOpenBranch)
                     makeVisible(new TreePath(tableNode.getPath()));
                  expandPath(new TreePath(tableNode.getPath()));
               }
            });
         } else if (command.equals("addString")) {
            // "addString" takes the drawing method from the message rather than a fixed one, and
            // sets face, line and marker styles together.
            try {
               final String label = tokens[tokenIdx++];
               final String faceR = tokens[tokenIdx++];
               final String faceG = tokens[tokenIdx++];
               final String faceB = tokens[tokenIdx++];
               final String lineR = tokens[tokenIdx++];
               final String lineG = tokens[tokenIdx++];
               final String lineB = tokens[tokenIdx++];
               final String face = tokens[tokenIdx++];
               final String marker = tokens[tokenIdx++];
               final String line = tokens[tokenIdx++];
               final String method = tokens[tokenIdx++];
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     GuidoTreeBranch branch = ensurePathExists(path, icon);
                     // The branch is made visible before the leaf is placed, whatever
                     // clearedOpenBranch holds.
                     makeVisible(new TreePath(branch.getPath()));
                     for (int idx = 0; idx < branch.getChildCount(); idx++) {
                        GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                        if (tableNode.getName().equals(label)) {
                           tableNode.setFaceColour(faceR, faceG, faceB);
                           tableNode.setLineColour(lineR, lineG, lineB);
                           // The marker colour reuses the line RGB fields; the message has no
                           // separate marker colour.
                           tableNode.setMarkerColour(lineR, lineG, lineB);
                           tableNode.setMarker(marker);
                           tableNode.setLine(line);
                           tableNode.setFacePattern(face);
                           tableNode.setMethod(method);
                           ((DefaultTreeModel) getModel()).nodeChanged(tableNode);
                           return;
                        }
                     }

                     GuidoLegendTreeNode tableNode = new GuidoLegendTreeNode();
                     tableNode.setFaceColour(faceR, faceG, faceB);
                     tableNode.setLineColour(lineR, lineG, lineB);
                     tableNode.setMarkerColour(lineR, lineG, lineB);
                     tableNode.setMarker(marker);
                     tableNode.setLine(line);
                     tableNode.setFacePattern(face);
                     tableNode.setMethod(method);
                     tableNode.setName(label);
                     tableNode.setGuidoLabel(label);
                     tableNode.getGuidoLabel().setNoMLT(true);
                     // New string leaves are always appended at the end, with no sorting.
                     branch.addChild(tableNode);
                     if (clearedOpenBranch)
                        makeVisible(new TreePath(tableNode.getPath()));
                     expandPath(new TreePath(tableNode.getPath()));
                  }
               });
            } catch (IndexOutOfBoundsException e) {
            }
         } else if (command.equals("expand")) {
            // "expand" opens the branch and scrolls its last child into view. The path is created
            // if it does not exist, and an empty branch is left alone.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  GuidoTreeBranch branch = ensurePathExists(path, icon);
                  if (branch.getChildCount() > 0) {
                     expandPath(new TreePath(branch.getPath()));
                     GuidoTreeNode child = (GuidoTreeNode) branch.getChildAt(branch.getChildCount() - 1);
                     scrollPathToVisible(new TreePath(child.getPath()));
                  }
               }
            });
         } else if (command.equals("clear")) {
            // "clear" removes every child of the branch but keeps the branch itself.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  GuidoTreeBranch branch = ensurePathExists(path, icon);
                  // Captured before removal, because afterwards the branch has no children and
                  // would no longer read as expanded.
                  clearedOpenBranch = isVisible(new TreePath(branch.getPath())) && isExpanded(new TreePath(branch.getPath()));
                  // Always takes index 0, because each removal shifts the remaining children down.
                  while (branch.getChildCount() > 0) {
                     MutableTreeNode node = (MutableTreeNode) getModel().getChild(branch, 0);
                     ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
                     if (node instanceof GuidoLegendTreeNode)
                        ((GuidoLegendTreeNode) node).guidoObjectCleanup();
                     else if (node instanceof GuidoTreeBranch)
                        ((GuidoTreeBranch) node).guidoObjectCleanup();
                  }
                  ((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel().getRoot());
               }
            });
         } else if (command.equals("delete")) {
            // "delete" removes the target branch and then any ancestor left with no children.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  // getPathToRoot gives the nodes from root to target. The loop counts back from
                  // the target and stops before the root, so the root is never removed.
                  TreeNode[] parents = ((DefaultTreeModel) getModel()).getPathToRoot(ensurePathExists(path, icon));
                  for (int idx = 0; idx < parents.length - 1; idx++) {
                     // The target (idx 0) is always removed; an ancestor is removed only if the
                     // model now reports it as a leaf. Example: for "A\B" the array is root, A, B,
                     // so B is removed, then A if it has no other children.
                     if (idx == 0 || ((DefaultTreeModel) getModel()).isLeaf(parents[parents.length - idx - 1])) {
                        GuidoTreeBranch node = (GuidoTreeBranch) parents[parents.length - idx - 1];
                        ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
                        node.guidoObjectCleanup();
                     }
                  }
                  ((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel().getRoot());
               }
            });
         } else if (command.equals("smooth")) {
            // "smooth" with "true" gives each leaf the face colours of its neighbours; any other
            // value clears them.
            String smooth = tokens[tokenIdx++];
            if (smooth.equals("true")) {
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     GuidoTreeBranch branch = ensurePathExists(path, icon);
                     // All face colours are copied first, so the neighbour values stay fixed while
                     // the bounding colours are set.
                     Color[] colours = new Color[branch.getChildCount()];
                     for (int idx = 0; idx < branch.getChildCount(); idx++) {
                        GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                        colours[idx] = tableNode.getFaceColour();
                     }
                     for (int idx = 0; idx < branch.getChildCount(); idx++) {
                        GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                        // Example with three leaves c0, c1, c2: leaf 0 gets (null, c1), leaf 1
                        // gets (c0, c2), leaf 2 gets (c1, null). A single leaf gets (null, null).
                        if (idx == 0)
                           tableNode.setBoundingColours(null, colours.length > 1 ? colours[1] : null);
                        else if (idx == branch.getChildCount() - 1)
                           tableNode.setBoundingColours(colours[idx - 1], null);
                        else tableNode.setBoundingColours(colours[idx - 1], colours[idx + 1]);
                        ((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel().getChild(branch, idx));
                     }
                  }
               });
            } else {
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     GuidoTreeBranch branch = ensurePathExists(path, icon);
                     for (int idx = 0; idx < branch.getChildCount(); idx++) {
                        GuidoLegendTreeNode tableNode = (GuidoLegendTreeNode) getModel().getChild(branch, idx);
                        tableNode.setBoundingColours(null, null);
                        ((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel().getChild(branch, idx));
                     }
                  }
               });
            }
         } else if (command.equals("snapshot")) {
            // "snapshot" saves the whole tree image; the format string serves both as the ImageIO
            // format name and as the file extension.
            final String fileName = tokens[tokenIdx++];
            final String format = tokens[tokenIdx++];
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  takeSnapshot(fileName, format);
               }
            });
         }
      }
   }

   /**
    * Responds to a right click or a left double click; the tree's selection model is empty, so
    * clicks act only through this listener.
    */
   private class MyMouseListener extends MouseAdapter
   {
      /**
       * Tells the server which legend item is selected, then opens the editor for it.
       */
      void showEditor(final String usePath, final String useFullPathName, final String useFunction)
      {
         ThreadManager.invoke("legend properties", new Runnable()
         {
            @Override
            public void run()
            {
               // The server receives the clicked leaf's name and the backslash-joined full path. A
               // timeout is ignored, so the editor still opens.
               DataBuffer buff = new DataBuffer();
               buff.setStringValue("path", usePath);
               buff.setStringValue("fullPath", useFullPathName);
               try {
                  ExecServerFunction.exec("ServerSetSelectedLegendItem", buff);
               } catch (TimedOutException e) {
               }
            }
         });

         // A function that does not name a ".tcl" script runs through ServerApp.exec on a new
         // thread; a script is quoted and handed to the client command handler as a type 3
         // command.
         if (useFunction.indexOf(".tcl") < 0) {
            new Thread()
            {
               public void run()
               {
                  ServerApp.exec(useFunction);
               }
            }.start();
         } else {
            String com = ClientCommand.createCommand(3, "\"" + useFunction + "\"");
            ClientCommandHandler.getInstance().processActionCommand(com, true);
         }
      }
      @Override
      public void mouseClicked(MouseEvent e)
      {
         boolean doubleClick = e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e);
         if (SwingUtilities.isRightMouseButton(e) || doubleClick) {
            // Uses the row nearest the click, so a click below the last row still acts on the
            // closest row.
            TreePath selectedPath = getClosestPathForLocation(e.getX(), e.getY());
            String pathName = "", fullPathName = "", icon = "", method = "";
            boolean banding = false;
            // Starts at 1 to skip the root. Branch names are joined with backslashes and the leaf
            // name comes last. Example: root, Graphics, Strings, leaf "Red" gives fullPathName
            // "Graphics\Strings\Red" and pathName "Red"; a clicked branch leaves a trailing
            // backslash.
            for (int idx = 1; idx < selectedPath.getPathCount(); idx++) {
               if (selectedPath.getPathComponent(idx) instanceof GuidoTreeBranch) {
                  GuidoTreeBranch node = (GuidoTreeBranch) selectedPath.getPathComponent(idx);
                  // Set when any branch on the path has "Colour banding" in its name, which picks
                  // the DTM/3DM editor below.
                  banding |= (node.getName().indexOf("Colour banding") >= 0);
                  // Only the top-level branch's icon decides which editor the leaf uses.
                  if (idx == 1)
                     icon = node.getIcon();
                  fullPathName += node.getName();
               }
               if (selectedPath.getPathComponent(idx) instanceof GuidoLegendTreeNode) {
                  GuidoLegendTreeNode node = (GuidoLegendTreeNode) selectedPath.getPathComponent(idx);
                  pathName = node.getName();
                  method = node.method;
                  fullPathName += node.getName();
               } else {
                  fullPathName += "\\";
               }
            }
            GuidoPopupMenu menu = new GuidoPopupMenu();
            if (selectedPath.getLastPathComponent() instanceof GuidoLegendTreeNode) {
               // Picks an editor by top-level icon and, for "Graphics", by the leaf's method and
               // banding. Icons other than the four tested add no Properties item.
               String function = "";
               if (icon.equals("Graphics")) {
                  if (method.indexOf("Fixed") < 0)
                     function = "STYLES STRING";
                  else if (banding)
                     function = "DRAW DTM/3DM";
                  else function = "STYLES OBJECT";
               } else if (icon.equals("Block Model")) {
                  function = "BM COLOUR DOCKER";
               } else if (icon.equals("Database")) {
                  function = "forms/editstyles.tcl";
               } else if (icon.equals("Survey")) {
                  if (pathName.equals("Default"))
                     function = "DRAW SURVEY STATIONS";
                  else
                     function = "forms/editstyles.tcl \"surveys\"";
               }
               if (!function.equals("")) {
                  GuidoMenuItem val = new GuidoMenuItem();
                  val.setGuidoLabel("Properties");
                  final String usePath = pathName, useFullPathName = fullPathName, useFunction = function;
                  val.addActionListener(new ActionListener()
                  {
                     public void actionPerformed(ActionEvent event)
                     {
                        showEditor(usePath, useFullPathName, useFunction);
                     }
                  });
                  menu.add(val);
                  menu.addSeparator();
                  // A double click opens the editor at once, and the menu built so far is then
                  // dropped by the left-button return below.
                  if (doubleClick) {
                     showEditor(usePath, useFullPathName, useFunction);
                  }
               }
            }
            // Only a right click goes on to show the menu.
            if (SwingUtilities.isLeftMouseButton(e))
               return;

            GuidoMenuItem val = new GuidoMenuItem();
            // The label names the opposite of the current icon size.
            if (GuidoLegendTreeNode.largeIcons())
               val.setGuidoLabel("Decrease legend size");
            else val.setGuidoLabel("Increase legend size");
            menu.add(val);
            val.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent event)
               {
                  toggleMultiplier();
               }
            });
            val = new GuidoMenuItem();
            val.setGuidoLabel("Save snapshot");
            menu.add(val);
            val.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent event)
               {
                  // The snapshot request runs on its own thread, so the event thread does not wait
                  // for the server call.
                  new Thread()
                  {
                     public void run()
                     {
                        ServerApp.exec("LEGEND SNAPSHOT");
                     }
                  }.start();
               }
            });
            // legend style overrides are offered only for string style nodes or the "Strings" branch
            boolean string = true;
            // A leaf whose method contains "Fixed" does not qualify; a branch qualifies only if it
            // is named "Strings".
            if (selectedPath.getLastPathComponent() instanceof GuidoLegendTreeNode) {
               GuidoLegendTreeNode node = (GuidoLegendTreeNode) selectedPath.getLastPathComponent();
               if (node.method.indexOf("Fixed") >= 0)
                  string = false;
            } else if (selectedPath.getLastPathComponent() instanceof GuidoTreeBranch) {
               GuidoTreeBranch node = (GuidoTreeBranch) selectedPath.getLastPathComponent();
               if (!node.getName().equals("Strings"))
                  string = false;
            } else string = false;
            if (string) {
               menu.addSeparator();
               val = new GuidoMenuItem();
               val.setGuidoLabel("String styles");
               menu.add(val);
               val.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent event)
                  {
                     // The empty override string belongs to the "String styles" choice; the other
                     // three items pass "polygon", "line" or "marker".
                     setOverride("");
                  }
               });
               val = new GuidoMenuItem();
               val.setGuidoLabel("Polygon legend");
               menu.add(val);
               val.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent event)
                  {
                     setOverride("polygon");
                  }
               });
               val = new GuidoMenuItem();
               val.setGuidoLabel("Line legend");
               menu.add(val);
               val.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent event)
                  {
                     setOverride("line");
                  }
               });
               val = new GuidoMenuItem();
               val.setGuidoLabel("Marker legend");
               menu.add(val);
               val.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent event)
                  {
                     setOverride("marker");
                  }
               });
            }
            menu.pack();
            menu.show(GuidoLegendTree.this, e.getX(), e.getY());
         }
      }
   }
   /**
    * Icons are loaded once from client resources when the renderer is built and reused for each
    * cell.
    */
   private class MyRenderer extends DefaultTreeCellRenderer
   {
      Icon nodeIcon;
      Icon closedFolderIcon;
      Icon openFolderIcon;
      Icon databaseIcon;
      Icon surveyIcon;
      Icon blockmodelIcon;
      Icon solidsRepairIcon;

      public MyRenderer()
      {
         blockmodelIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/block_model_file.png"));
         databaseIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/database_file.png"));
         surveyIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/survey_database_file.png"));
         openFolderIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/folder_open_yellow.png"));
         closedFolderIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/folder_closed_yellow.png"));
         solidsRepairIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/solids_repair_open.png"));
      }
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
      {
         // The base renderer sets the text, colours and default icon first; the branches below
         // only replace the icon.
         super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
         if (value instanceof GuidoLegendTreeNode) {
            // A new MyIcon is made on each render, so it always draws the leaf's current styles.
            nodeIcon = new MyIcon((GuidoLegendTreeNode) value);
            setIcon(nodeIcon);
         } else if (value instanceof GuidoTreeBranch) {
            // A branch with a non-empty icon name gets its type image, and a name that matches
            // none of these keeps the base renderer's icon. Branches without one show an open or
            // closed folder by expansion state.
            if (((GuidoTreeBranch) value).getIcon() != null && ((GuidoTreeBranch) value).getIcon() != "") {
               if (((GuidoTreeBranch) value).getIcon().equals("Graphics")) {
                  setIcon(openFolderIcon);
               } else if (((GuidoTreeBranch) value).getIcon().equals("Survey")) {
                  setIcon(surveyIcon);
               } else if (((GuidoTreeBranch) value).getIcon().equals("Database")) {
                  setIcon(databaseIcon);
               } else if (((GuidoTreeBranch) value).getIcon().equals("Block Model")) {
                  setIcon(blockmodelIcon);
               } else if (((GuidoTreeBranch) value).getIcon().equals("Solids Repair")) {
                  setIcon(solidsRepairIcon);
               }
            } else if (expanded) {
               setIcon(openFolderIcon);
            } else {
               setIcon(closedFolderIcon);
            }
         }
         return this;
      }
   }
   /**
    * The size switch is a class-level call on GuidoLegendTreeNode, so it is not tied to this tree.
    * updateUI makes the tree recompute its variable row heights.
    */
   public void toggleMultiplier()
   {
      GuidoLegendTreeNode.toggleMultiplier();
      updateUI();
   }
   /**
    * Draws the tree at its preferred size, which can be larger than the visible area, into an
    * image filled first. The file gets "." plus the format appended, and write errors are ignored.
    */
   public void takeSnapshot(String fileName, String format)
   {
      try {
         BufferedImage img = new BufferedImage(getPreferredSize().width, getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
         Graphics2D grap = img.createGraphics();
         grap.fillRect(0, 0, img.getWidth(), img.getHeight());
         paint(grap);
         ImageIO.write(img, format, new File(fileName + "." + format));
      } catch (IOException e) {
      }
   }
   /**
    * Like the size switch, the override is a class-level call on GuidoLegendTreeNode, and updateUI
    * redraws every row with it.
    */
   public void setOverride(String override)
   {
      GuidoLegendTreeNode.setOverride(override);
      updateUI();
   }

   /**
    * Expands only GuidoTreeNode paths whose node reports isExpandable; any other path is ignored
    * without error.
    */
   public void expandPath(TreePath path)
   {
      Object obj = path.getLastPathComponent();
      if (obj instanceof GuidoTreeNode)
         if (((GuidoTreeNode) obj).isExpandable())
            super.expandPath(path);
   }

   /**
    * Connects to the "LEGENDS" channel with this tree as listener, so server messages can arrive
    * and be queued from here on.
    */
   public GuidoLegendTree(GuidoTreeBranch rootNode)
   {
      super(rootNode);
      channel = ClientManager.getSharedInstance().getConnection().connect("LEGENDS", this);
      setCellRenderer(new MyRenderer());
      setRowHeight(0);   //enable variable row height
      addMouseListener(new MyMouseListener());
      // The shared empty selection model stops rows from being selected, so clicks take effect
      // only through the mouse listener.
      setSelectionModel(JTree.EmptySelectionModel.sharedInstance());
      setEditable(false);
   }
   /**
    * Builds the tree with an empty root, applies the Tcl name and body through GuidoObjectHelper,
    * then expands the root.
    */
   public GuidoLegendTree(Interp interp, String name, TclObject body) throws TclException
   {
      this(new GuidoTreeBranch()); //await population from server
      GuidoObjectHelper.jaclConstructor(this, interp, name, body);
      expandPath(new TreePath(((GuidoTreeNode) ((DefaultTreeModel) getModel()).getRoot()).getPath()));
   }
};
