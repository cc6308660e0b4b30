/*
 * Shows planes as a Swing tree of root, plane-type folders, groups and planes, and turns user
 * actions on it into named commands for ServerApp.exec. getMenuForPaths classifies a single
 * selected node by matching its file's absolute path against the three type names. It then builds
 * a menu whose items send the type, group and plane names in a DataBuffer. Drag and drop within
 * one group is checked by canImport and turned by importData into a move-up or move-down command
 * with a count. refreshFiles reloads the tree and then reselects the row whose path text matches
 * the old selection.
 */
package com.lannovan.guido.navtree;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoPopupMenu;
import com.lannovan.util.FileUtils;
import com.lannovan.util.LannovanBaseView;
import com.lannovan.util.LannovanPlaneView;
import com.lannovan.util.ThreadManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

public class PlanesTree extends NavTree {
  public PlanesTree(NavTreeNode rootNode, LannovanBaseView fsv, boolean checkmode) {
    super(new PlanesTreeModel(rootNode), fsv, checkmode);
    doubleClickCommand = 0;
    
    // One renderer instance is shared with the cell editor, so the editing row starts from the
    // same renderer the tree uses for display.
    NavTreeCellRenderer rend = new NavTreeCellRenderer(fsv);
    setCellRenderer(rend);
    PlanesTreeCellEditor ed = new PlanesTreeCellEditor(this, rend);
    this.setCellEditor(ed);

    // INSERT mode describes every drop location as a parent path plus a child index. Both
    // canImport and importData work out positions from that pair.
    setDropMode(DropMode.INSERT);
    setTransferHandler(new MyTransferHandler());
  }
  
  @Override
  public boolean isPathEditable(TreePath path) {
    // Root paths (count 1) and plane-type folders (count 2) stay read-only. Groups (count 3) and
    // anything deeper can be renamed in place.
    return (path.getPathCount() > 2);
  }
  
  @Override
  protected GuidoPopupMenu getMenuForPaths(TreePath[] paths) {
    GuidoPopupMenu menu = new GuidoPopupMenu();
    Vector<File> selVec = new Vector<File>();
    
    Set<String> remainingCommands = null; 
    boolean isPlaneEntry = false;
    boolean isPlaneGroup = false;
    String planeName = "";
    String groupName = "";
    String planeType = "";
    
    outer:for(TreePath path: paths) {
      // Only a single selection is classified. With two or more paths, or with none, the loop sets
      // nothing, and the menu falls through to the Refresh-only branch.
      if(paths.length != 1)
        break outer;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      File f = (File)(node.getUserObject());
      node.getLevel();
      selVec.add(f);

      
      if(remainingCommands == null)
        remainingCommands = FileUtils.getCommandsForFile(f);
      else
        remainingCommands.retainAll(FileUtils.getCommandsForFile(f));

      String fileName = f.getName();
      // This first guess comes from a "PLANES:" substring and stands only when none of the
      // patterns below matches. Any match overwrites it.
      isPlaneGroup = (f.getAbsolutePath().indexOf("PLANES:") != -1);
      
      ArrayList<String> planeTypes = new ArrayList<String>();
      planeTypes.add("Incline sections");
      planeTypes.add("Plan view");
      planeTypes.add("Vertical sections");
      // The patterns are tried in order: plane under group under type, then group under type, then
      // the type folder itself. Either separator, "\" or "/", is matched. Example: "...\Plan view\G1\P3"
      // yields type "Plan view", group "G1" and plane "P3".
      innerLoop: for(String strPlaneType :planeTypes) {
        // The group capture is greedy, so it keeps everything up to the last separator. For
        // example, "...\Vertical sections\G1\sub\P3" gives the group "G1\sub" and the plane "P3".
        final String planePathPattern = String.format(".+[\\\\/]%1$s[\\\\/](.+)[\\\\/].+", strPlaneType);
        final String groupPathPattern = String.format(".+[\\\\/]%1$s[\\\\/].+", strPlaneType);
        // Matches only when the path ends exactly with the type name, case aside. It leaves the
        // group and plane names empty.
        final String planeTypePathPattern = String.format(".+[\\\\/]%1$s", strPlaneType);

        Matcher m = Pattern.compile(planePathPattern, Pattern.CASE_INSENSITIVE).matcher(f.getAbsolutePath());
        if(m.matches()) {
          isPlaneEntry = true;
          isPlaneGroup = false;
          planeName = fileName;
          planeType = strPlaneType;
          groupName = m.group(1);
          break innerLoop;
        }
        m = Pattern.compile(groupPathPattern, Pattern.CASE_INSENSITIVE).matcher(f.getAbsolutePath());
        if(m.matches()) {
          isPlaneEntry = false;
          isPlaneGroup = true;
          planeName = "";
          planeType = strPlaneType;
          groupName = fileName;
          break innerLoop;
        }
        m = Pattern.compile(planeTypePathPattern, Pattern.CASE_INSENSITIVE).matcher(f.getAbsolutePath());
        if(m.matches()) {
          isPlaneEntry = false;
          isPlaneGroup = false;
          planeName = "";
          planeType = strPlaneType;
          break innerLoop;
        }
      }
    }    
    // The shared ClientManager is used here only to load the menu icons from resource bytes.
    ClientManager cm = ClientManager.getSharedInstance();      

    // A plane entry gets Set active, Refresh, Move up/down, Rename, Delete, Properties and the
    // save-to-string-files item. Each server item sends the same type/group/plane triple taken
    // from the path match.
    if(isPlaneEntry) { // plane entry selected
      final String planeNameFinal = planeName;
      final String groupNameFinal = groupName;
      final String planeTypeFinal = planeType;

      GuidoMenuItem mi = new GuidoMenuItem();
      mi.setGuidoLabel("Set active");
      menu.add(mi);
      final ImageIcon ACTIVE_PLANE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/activate.png"));
      mi.setIcon(ACTIVE_PLANE_ICON);
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          ThreadManager.invoke("open file", new Runnable() {
            public void run() {
              final DataBuffer bufin = new DataBuffer();
              bufin.setStringValue("type", planeTypeFinal);
              bufin.setStringValue("group", groupNameFinal);
              bufin.setStringValue("plane", planeNameFinal);
              // The server reply is parsed as an integer. A non-numeric reply throws
              // NumberFormatException inside the Runnable, and the parsed value is not otherwise
              // read.
              final String ret = ServerApp.exec("ACTIVATE PLANE", bufin);
              Integer.parseInt(ret);
              bufin.dispose();
            }
          });
        }
      });
      menu.addSeparator();
           mi = new GuidoMenuItem();
           mi.setGuidoLabel("Refresh");
           menu.add(mi);
           final ImageIcon REFRESH_PLANE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/refresh.png"));
           mi.setIcon(REFRESH_PLANE_ICON);
           mi.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent ae) {
               ThreadManager.invoke("refresh planes", new Runnable() {
                 @Override
                 public void run() {
                   final DataBuffer bufin = new DataBuffer();
                   // Refresh carries no names. The buffer is sent empty and the reply is not
                   // parsed.
                   ServerApp.exec("REFRESH PLANES", bufin);
                   bufin.dispose();
                 }
               });
             }
           });      
      menu.addSeparator();
        mi = new GuidoMenuItem();
        mi.setGuidoLabel("Move up");
        menu.add(mi);
        final ImageIcon MOVE_UP_ICON = new ImageIcon(cm.getResourceBytes("icons/16/filled_triangle.png"));
        mi.setIcon(MOVE_UP_ICON);
        mi.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            ThreadManager.invoke("move up", new Runnable() {
              public void run() {
                final DataBuffer bufin = new DataBuffer();
                bufin.setStringValue("type", planeTypeFinal);
                bufin.setStringValue("group", groupNameFinal);
                bufin.setStringValue("plane", planeNameFinal);
                final String ret = ServerApp.exec("PLANE MOVE UP", bufin);
                Integer.parseInt(ret);
                bufin.dispose();
              }
            });
          }
        });
        mi = new GuidoMenuItem();
        mi.setGuidoLabel("Move down");
        menu.add(mi);
        final ImageIcon MOVE_DOWN_ICON = new ImageIcon(cm.getResourceBytes("icons/16/filled_dtri.png"));
        mi.setIcon(MOVE_DOWN_ICON);
        mi.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            ThreadManager.invoke("move down", new Runnable() {
              public void run() {
                final DataBuffer bufin = new DataBuffer();
                bufin.setStringValue("type", planeTypeFinal);
                bufin.setStringValue("group", groupNameFinal);
                bufin.setStringValue("plane", planeNameFinal);
                final String ret = ServerApp.exec("PLANE MOVE DOWN", bufin);
                Integer.parseInt(ret);
                bufin.dispose();
              }
            });
          }
        });
        menu.addSeparator();
      // rename plane entry
      mi = new GuidoMenuItem();
      mi.setGuidoLabel("FIO_RENAME_LABEL");
      menu.add(mi);
      final ImageIcon RENAME_ICON = new ImageIcon(cm.getResourceBytes("icons/16/rename.png"));
      mi.setIcon(RENAME_ICON);
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // Starts in-place editing on the one selected path. The edit goes through
          // PlanesTreeCellEditor and is allowed only where isPathEditable accepts the path.
          startEditingAtPath(paths[0]);
        }
      });
      // delete plane entry
      mi = new GuidoMenuItem();
      mi.setGuidoLabel("FIO_DELETE_LABEL");
      menu.add(mi);
      final ImageIcon DELETE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/delete.png"));
      mi.setIcon(DELETE_ICON);
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          ThreadManager.invoke("delete plane", new Runnable() {
            public void run() {
              final DataBuffer bufin = new DataBuffer();
              bufin.setStringValue("type", planeTypeFinal);
              bufin.setStringValue("group", groupNameFinal);
              bufin.setStringValue("plane", planeNameFinal);
              final String ret = ServerApp.exec("DELETE PLANE", bufin);
              Integer.parseInt(ret);
              bufin.dispose();
            }
          });
        }
      });
        menu.addSeparator();
        // props plane menu
        mi = new GuidoMenuItem();
        mi.setGuidoLabel("FIO_PROPERTIES_LABEL");
        menu.add(mi);
        final ImageIcon PROPERTIES_ICON = new ImageIcon(cm.getResourceBytes("icons/16/properties_sheet.png"));
        mi.setIcon(PROPERTIES_ICON);
        mi.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            ThreadManager.invoke("plane properties", new Runnable() {
              public void run() {
                final DataBuffer bufin = new DataBuffer();
                bufin.setStringValue("type", planeTypeFinal);
                bufin.setStringValue("group", groupNameFinal);
                bufin.setStringValue("plane", planeNameFinal);
                // The Properties command carries an extra "action" key besides the plane triple.
                bufin.setStringValue("action", "Properties");
                final String ret = ServerApp.exec("PLANE PROPERTIES", bufin);
                Integer.parseInt(ret);
                bufin.dispose();
              }
            });
          }
        });
        menu.addSeparator();
        // singleplane menu
        mi = new GuidoMenuItem();
        mi.setGuidoLabel("SINGLE_PLANE_LABEL");
        menu.add(mi);
        final ImageIcon SINGLEPLANE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/save_section_to_string_files.png"));
        mi.setIcon(SINGLEPLANE_ICON);
        mi.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            ThreadManager.invoke("single plane", new Runnable() {
              public void run() {
                final DataBuffer bufin = new DataBuffer();
                // Unlike the other plane commands, this one sends no type. The plane name goes
                // under the key "planename" instead of "plane".
                bufin.setStringValue("group", groupNameFinal);
                bufin.setStringValue("planename", planeNameFinal);
                final String ret = ServerApp.exec("SAVE SECTION TO STRING FILES", bufin);
                Integer.parseInt(ret);
                bufin.dispose();
              }
            });
          }
        });
    } else if(isPlaneGroup) {
      // In the group case planeName is always empty, so these group actions send type and group
      // only and never a plane key.
      final String planeNameFinal = planeName;
      final String planeTypeFinal = planeType;
      final String groupNameFinal = groupName;
      GuidoMenuItem mi = new GuidoMenuItem();
      mi.setGuidoLabel("Refresh");
      menu.add(mi);
      final ImageIcon REFRESH_PLANE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/refresh.png"));
      mi.setIcon(REFRESH_PLANE_ICON);
      mi.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          ThreadManager.invoke("refresh planes", new Runnable() {
            @Override
            public void run() {
              final DataBuffer bufin = new DataBuffer();
              ServerApp.exec("REFRESH PLANES", bufin);
              bufin.dispose();
            }
          });
        }
      });      
      menu.addSeparator();
      mi = new GuidoMenuItem();
      mi.setGuidoLabel("FIO_RENAME_LABEL");
      menu.add(mi);
      final ImageIcon RENAME_ICON = new ImageIcon(cm.getResourceBytes("icons/16/rename.png"));
      mi.setIcon(RENAME_ICON);
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          startEditingAtPath(paths[0]);
        }
      });
      mi = new GuidoMenuItem();
      mi.setGuidoLabel("FIO_DELETE_LABEL");
      menu.add(mi);
      final ImageIcon DELETE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/delete.png"));
      mi.setIcon(DELETE_ICON);
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          ThreadManager.invoke("open file", new Runnable() {
            public void run() {
              final DataBuffer bufin = new DataBuffer();
              bufin.setStringValue("type", planeTypeFinal);
              bufin.setStringValue("group", groupNameFinal);
              // Uses the same DELETE PLANE command as a plane entry, but without a "plane" key.
              final String ret = ServerApp.exec("DELETE PLANE", bufin);
              Integer.parseInt(ret);
              bufin.dispose();
            }
          });
        }
      });
      menu.addSeparator();
      // props menu
        mi = new GuidoMenuItem();
        mi.setGuidoLabel("FIO_PROPERTIES_LABEL");
        menu.add(mi);
        final ImageIcon PROPERTIES_ICON = new ImageIcon(cm.getResourceBytes("icons/16/properties_sheet.png"));
        mi.setIcon(PROPERTIES_ICON);
        mi.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            ThreadManager.invoke("open file", new Runnable() {
              public void run() {
                final DataBuffer bufin = new DataBuffer();
                bufin.setStringValue("type", planeTypeFinal);
                bufin.setStringValue("group", groupNameFinal);
                bufin.setStringValue("action", "Properties");
                final String ret = ServerApp.exec("PLANE PROPERTIES", bufin);
                Integer.parseInt(ret);
                bufin.dispose();
              }
            });
          }
        });
        
        menu.addSeparator();
        // groupplane menu
        mi = new GuidoMenuItem();
        mi.setGuidoLabel("GRP_PLANE_LABEL");
        menu.add(mi);
        final ImageIcon GROUPPLANE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/save_section_to_string_files.png"));
        mi.setIcon(GROUPPLANE_ICON);
        mi.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            ThreadManager.invoke("group plane", new Runnable() {
              public void run() {
                final DataBuffer bufin = new DataBuffer();
                bufin.setStringValue("group", groupNameFinal);
                final String ret = ServerApp.exec("SAVE PLANE GROUP TO STRING FILES", bufin);
                Integer.parseInt(ret);
                bufin.dispose();
              }
            });
          }
        });
    } else {
      // Reached for plane-type folders, for paths no pattern matched, and for multi-path or empty
      // selections: only Refresh is offered.
      GuidoMenuItem mi = new GuidoMenuItem();
      mi.setGuidoLabel("Refresh");
      menu.add(mi);
      final ImageIcon REFRESH_PLANE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/refresh.png"));
      mi.setIcon(REFRESH_PLANE_ICON);
      mi.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          ThreadManager.invoke("refresh planes", new Runnable() {
            @Override
            public void run() {
              final DataBuffer bufin = new DataBuffer();
              ServerApp.exec("REFRESH PLANES", bufin);
              bufin.dispose();
            }
          });
        }
      });           
    }
    
    return menu;
  }
  
  @Override
  public void refreshFiles(final NavTreeNode _rootNode) {
    // The selection has to be captured before super.refreshFiles runs, because the reload may
    // clear or change it.
    final TreePath tp = this.getSelectionPath();
    super.refreshFiles(_rootNode);
    // Restoring is deferred to the event queue, so it runs after the work already queued there by
    // the reload.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (tp != null) {
          // Only visible rows are searched. Paths are compared by their text rather than by node
          // identity, so a rebuilt path with the same labels still matches. If the old node is
          // hidden in a collapsed branch, nothing is selected.
          for(int i = 0; i < PlanesTree.this.getRowCount(); i++) {
            TreePath r = PlanesTree.this.getPathForRow(i);
            if (r.toString().equals(tp.toString())) {
              PlanesTree.this.setSelectionRow(i);
              break;
            }
          }
        }
      }
    });
  }
  
  /**
   * A default cell editor that only swaps the icon shown beside the text field while a node is
   * being renamed.
   */
  private class PlanesTreeCellEditor extends DefaultTreeCellEditor {

    private LannovanPlaneView view;

    PlanesTreeCellEditor(NavTree tree, NavTreeCellRenderer renderer) {
      super(tree, renderer);
      // A single plane view is built per editor from the client's server file-system view and
      // reused for every edit.
      view = new LannovanPlaneView(ClientManager.getSharedInstance().getServerFileSystemView());
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      Component c = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);

      if(value instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        File f = (File) node.getUserObject();
        // Set after super so it replaces the icon the default editor chose. Nodes whose value is
        // not a DefaultMutableTreeNode keep the default icon.
        editingIcon = view.getIcon(f);
      }

      return c;
    }
  }
  
  /**
   * Reorders a plane inside its own group by drag and drop, turning the drop position into a count
   * of single-step moves.
   */
  class MyTransferHandler extends DummyTransferHandler {
    
    @Override
    public boolean importData(TransferHandler.TransferSupport support) {

      /* Extract data */
      JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
      // In INSERT mode this is the parent of the gap. For a drop between planes it is the group
      // path, with three components.
      TreePath dropPath = dl.getPath();
      Object[] droppedPathComponents = dropPath.getPath();

      JTree tree = (JTree) support.getComponent();
      TreePath selPathObj = tree.getSelectionPath();
      Object[] selectedPathComponents = selPathObj.getPath();
      // Only planes, at root/type/group/plane depth, can be moved. Dropping a group or a type
      // folder imports nothing.
      if (selectedPathComponents.length < 4) {
        return false;
      }

      int planeNumberInGroup = 0;
      int newPlaneNumberInGroup = 0;

      // Walks the visible plane rows of the selected plane's group. planeNumberInGroup ends as the
      // selection's index, and newPlaneNumberInGroup ends as the number of planes, which is the
      // end position unless the drop target below is a group.
      for (int i = 0; i < tree.getRowCount(); i++) {
        TreePath r = tree.getPathForRow(i);
        Object[] rComp = r.getPath();
        if (rComp.length == 4) {
          if (selectedPathComponents[0].toString().equals(rComp[0].toString()) && selectedPathComponents[1].toString().equals(rComp[1].toString()) && selectedPathComponents[2].toString().equals(rComp[2].toString())) {
            if (selectedPathComponents[3].toString().equals(rComp[3].toString())) {
              planeNumberInGroup = newPlaneNumberInGroup;
            }
            newPlaneNumberInGroup++;
          }
        }
      }
      if (droppedPathComponents.length == 3) { // target path is a group: use the insert index within it
        newPlaneNumberInGroup = dl.getChildIndex();
      }
      final int oldPlaneNumberInGroup = planeNumberInGroup;
      final String planeName = selectedPathComponents[3].toString();
      final String groupName = selectedPathComponents[2].toString();
      final String planeType = selectedPathComponents[1].toString();
      // Worked example: planes A, B, C, D with B selected, so the old index is 1. A drop at gap 3
      // gives count -2, so B moves down 1 to give A, C, B, D. A drop at gap 0 gives count 1, one
      // move up.
      final int count = oldPlaneNumberInGroup - newPlaneNumberInGroup;

      ThreadManager.invoke("move", new Runnable() {
        public void run() {
          final DataBuffer bufin = new DataBuffer();
          bufin.setStringValue("type", planeType);
          bufin.setStringValue("group", groupName);
          bufin.setStringValue("plane", planeName);
          // Gaps 1 and 2 lie directly above and below the plane itself, giving counts 0 and -1.
          // Neither sends a request. A downward gap index is one past the final slot, hence the
          // -count - 1.
          if (count > 0) {
            bufin.setIntegerValue("count", count);
            final String ret = ServerApp.exec("PLANE MOVE UP", bufin);
            Integer.parseInt(ret);
          } else if (count < -1) {
            bufin.setIntegerValue("count", -count - 1);
            final String ret = ServerApp.exec("PLANE MOVE DOWN", bufin);
            Integer.parseInt(ret);
          }
          bufin.dispose();
        }
      });

      return true;
    }

    /**
     * Returns true when each drop-path component has the same text as the selection component at
     * that index. The selection must have at least as many components as the drop path.
     */
    private boolean pathsMatch(Object[] dropPathComponents, Object[] selectedPathComponents) {
      for (int i = 0; i < dropPathComponents.length; i++) { //may be length 1..3 if drop is on intermediate level
        if (!dropPathComponents[i].toString().equals(selectedPathComponents[i].toString())) { // drop outside the selected path
          return false;
        }
      }
      return true;
    }

    /**
     * Last canImport answer, keyed by the text of the selection and the drop path. canImport is
     * called repeatedly during a drag, and this avoids rescanning every row each time.
     */
    private String lastSelection = "";
    private String lastDrop = "";
    private boolean lastResult = false;
    private boolean buffered = false;

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
      boolean ret = false;

      Object[] selectedPathComponents = null;
      JTree tree = (JTree) support.getComponent();
      TreePath selPathObj = tree.getSelectionPath();
      String selectedPlaneType = "";
      int sourceGroupCount = 0;
      // With no selection, or with only the root or a type folder selected, the drop is refused
      // and the cached answer is left as it was.
      if (selPathObj != null && selPathObj.getPathCount() > 2) {
        selectedPathComponents = selPathObj.getPath();
        selectedPlaneType = selectedPathComponents[1].toString();
        Object[] dropPathComponents = null;
        int dropIdx = 0;
        int sourceGroupIdx = 0;
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath dropPathObj = dl.getPath();
        dropIdx = dl.getChildIndex();
        dropPathComponents = dropPathObj.getPath();
        // Reuses the cached answer only when the selection and drop path text both equal the last
        // call's and the gap index is positive. Index 0 is always recomputed.
        if (buffered && lastSelection.equals(selPathObj.toString()) && lastDrop.equals(dropPathObj.toString()) && dropIdx > 0) {
          ret = lastResult;
        } else {
          // Counts the visible groups under the selection's type. sourceGroupIdx is the selected
          // group's position and sourceGroupCount is the total, so the last group has index count
          // - 1.
          for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath r = tree.getPathForRow(i);
            Object[] rComp = r.getPath();
            if (rComp.length == 3) {
              if (selectedPathComponents[0].toString().equals(rComp[0].toString()) && selectedPathComponents[1].toString().equals(rComp[1].toString())) {
                if (selectedPathComponents[2].toString().equals(rComp[2].toString())) {
                  sourceGroupIdx = sourceGroupCount;
                }
                sourceGroupCount++;
              }
            }
          }

          // Paste and other non-drop transfers are refused.
          if (!support.isDrop()) {
            // Not a drop so ignore
            ret = false;
          } else if (dropIdx < 0) {
            ret = false;
          } else if (dropPathComponents.length == 3) { // target path is a group
            // A drop between planes is accepted only when the target group has the same root, type
            // and group text as the selection.
            ret = pathsMatch(dropPathComponents, selectedPathComponents);
          } else if (dropPathComponents.length == 2) { // target path is a plane type
            // Inside a type folder, the only accepted gap comes right after the selection's own
            // group. For example, the group at index 1 is accepted only at gap 2, which importData
            // treats as the end of that group.
            ret = selectedPlaneType.equals(dropPathComponents[1].toString()) && sourceGroupIdx == dropIdx - 1;
          } else if (dropPathComponents.length == 1) { // target path is the root
            // At root level the gap must be 1, 2 or 3, paired with the type text "incline
            // sections", "plan view" or "vertical sections" compared exactly. The selected group
            // must also be the last group of its type.
            if (dropIdx == 0 || (dropIdx == 1 && !selectedPlaneType.equals("incline sections")) || (dropIdx == 2 && !selectedPlaneType.equals("plan view")) || (dropIdx == 3 && !selectedPlaneType.equals("vertical sections")) || sourceGroupIdx != sourceGroupCount - 1) {
              ret = false;
            } else {
              ret = true;
            }
          }
        }
        // The answer is cached only for a non-negative gap index. Otherwise the cache is marked
        // stale, so the next call recomputes.
        if (dropIdx >= 0) { // buffer, only if drop...
          lastResult = ret;
          lastSelection = selPathObj.toString();
          lastDrop = dropPathObj.toString();
          buffered = true;
        } else {
          buffered = false;
        }
      }
      // The drop line is drawn only where the drop would be accepted.
      support.setShowDropLocation(ret);
      return ret;
    }
  }
}
