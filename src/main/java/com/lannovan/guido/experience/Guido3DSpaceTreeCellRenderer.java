/*
 * Draws each 3DSpace tree node with an icon, a status overlay, a font weight and a text colour.
 * The base renderer gets four hooks from here: initIconSets maps asset attribute keys to icon
 * sets, initOverlayLookup maps overlay statuses to small images, and findNodeIconKey and
 * getOverlay pick those keys for a given node. Every non-null key that findNodeIconKey returns has
 * an entry in the icon map. getTreeCellRendererComponent runs the base rendering first and then
 * adjusts font and foreground from the node's asset, so each cell value must be a
 * Guido3DSpaceTreeBranch and, for most assets, the tree must be a Guido3DSpaceTree.
 */
package com.lannovan.guido.experience;

import com.lannovan.guido.GuidoTreeCellRenderer;
import com.lannovan.guido.GuidoTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.EnumSet;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Cell renderer for displaying 3DX assets.
 */
public class Guido3DSpaceTreeCellRenderer extends GuidoTreeCellRenderer<Asset.Attribs> {

    /**
     * Read from the renderer on the first call and reused afterwards. It stays null until getFont
     * returns a value, so the capture is retried on each call until then.
     */
    private Font baseFont = null;
    /**
     * Bold copy of baseFont, used for assets in the current collaborative space. It is derived
     * only once baseFont is known.
     */
    private Font boldFont = null;

    /**
     * Defines the permission necessary to consider an asset "readable" for the purpose of
     * rendering it.
     */
    public static final EnumSet<Asset.OperationPermissionFlags> readableAsset =
            EnumSet.of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Read);

    /**
     * Initialise the icon sets
     *
     * @return map of node types to its respective icon set
     */
    @Override
    protected HashMap<Asset.Attribs, IconSet> initIconSets() {
      // Each key that findNodeIconKey can return is put in this map, so a new key there needs a
      // matching entry here.
      HashMap<Asset.Attribs, IconSet> icons =
              new HashMap<Asset.Attribs, IconSet>();

      // 3DX icons
      icons.put(Asset.Attribs.TopLevelFolder, new IconSet(loadLannovanResourceIcon("icons/16/3ds_root_node.png")));
      icons.put(Asset.Attribs.Workspace, new IconSet(loadLannovanResourceIcon("icons/16/3ds_team_workspace.png")));
      icons.put(Asset.Attribs.Folder, new IconSet(loadLannovanResourceIcon("icons/16/3ds_workspace_vault.png")));
      icons.put(Asset.Attribs.Document, new IconSet(loadLannovanResourceIcon("icons/16/3ds_document_16x16.png")));
      // File and ErroneousFile share one image.
      icons.put(Asset.Attribs.File, new IconSet(loadLannovanResourceIcon("icons/16/group_report.png")));
      icons.put(Asset.Attribs.ActiveParentDocument, new IconSet(loadLannovanResourceIcon("icons/16/I_Lannovan_SetActiveDoc_16.png")));
      icons.put(Asset.Attribs.ActiveParentBookmark, new IconSet(loadLannovanResourceIcon("icons/16/I_Lannovan_SetActiveMark_16.png")));
      icons.put(Asset.Attribs.ErrorListing, new IconSet(loadLannovanResourceIcon("icons/16/3ds_invalid_files.png")));
      icons.put(Asset.Attribs.ErroneousFile, new IconSet(loadLannovanResourceIcon("icons/16/group_report.png")));

      // specific file icons
      icons.put(Asset.Attribs.BlockModel, new IconSet(loadLannovanResourceIcon("icons/16/block_model_file.png")));
      icons.put(Asset.Attribs.BlockModelReport, new IconSet(loadLannovanResourceIcon("icons/16/block_model_report_file.png")));
      icons.put(Asset.Attribs.PlotFile, new IconSet(loadLannovanResourceIcon("icons/16/device_independent_plot_file.png")));
      icons.put(Asset.Attribs.MacroPlayback, new IconSet(loadLannovanResourceIcon("icons/16/macro_playback.png")));
      icons.put(Asset.Attribs.BlockModelConstraint, new IconSet(loadLannovanResourceIcon("icons/16/block_model_constraint_file.png")));
      icons.put(Asset.Attribs.DatabaseFile, new IconSet(loadLannovanResourceIcon("icons/16/database_file.png")));
      icons.put(Asset.Attribs.DataRecorderConfigFile, new IconSet(loadLannovanResourceIcon("icons/16/datarecorder_config_file.png")));
      icons.put(Asset.Attribs.LannovanDTM, new IconSet(loadLannovanResourceIcon("icons/16/dtm_file.png")));
      icons.put(Asset.Attribs.LannovanSDM, new IconSet(loadLannovanResourceIcon("icons/16/sdm_file.png")));
      icons.put(Asset.Attribs.String, new IconSet(loadLannovanResourceIcon("icons/16/string_file.png")));
      icons.put(Asset.Attribs.SurveyDatabaseFile, new IconSet(loadLannovanResourceIcon("icons/16/survey_database_file.png")));
      icons.put(Asset.Attribs.StylesFile, new IconSet(loadLannovanResourceIcon("icons/16/styles_file.png")));
      icons.put(Asset.Attribs.LogFile, new IconSet(loadLannovanResourceIcon("icons/16/log_file.png")));
      icons.put(Asset.Attribs.NoteFile, new IconSet(loadLannovanResourceIcon("icons/16/note_file.png")));
      icons.put(Asset.Attribs.RangeFile, new IconSet(loadLannovanResourceIcon("icons/16/range_file.png")));
      icons.put(Asset.Attribs.VariogramFile, new IconSet(loadLannovanResourceIcon("icons/16/variogram_file.png")));
      icons.put(Asset.Attribs.VariogramModelFile, new IconSet(loadLannovanResourceIcon("icons/16/variogram_model_file.png")));
      icons.put(Asset.Attribs.GeotiffFile, new IconSet(loadLannovanResourceIcon("icons/16/geotiff_file.png")));
      icons.put(Asset.Attribs.StopeOptimisationFile, new IconSet(loadLannovanResourceIcon("icons/16/stope_optimisation_file.png")));
      icons.put(Asset.Attribs.PluginFile, new IconSet(loadLannovanResourceIcon("icons/16/plugin_file.png")));
      icons.put(Asset.Attribs.SwaFile, new IconSet(loadLannovanResourceIcon("icons/16/swa_file.png")));
      icons.put(Asset.Attribs.Grid2D, new IconSet(loadLannovanResourceIcon("icons/16/2d_grid.png")));
      icons.put(Asset.Attribs.PluginBlockModelFile, new IconSet(loadLannovanResourceIcon("icons/16/plugin_block_model_file.png")));
      icons.put(Asset.Attribs.StopeProjectFile, new IconSet(loadLannovanResourceIcon("icons/16/stope_project_file.png")));
      icons.put(Asset.Attribs.Cloud, new IconSet(loadLannovanResourceIcon("icons/16/cloud.png")));
      icons.put(Asset.Attribs.CloudImport, new IconSet(loadLannovanResourceIcon("icons/16/cloud_import.png")));
      // Used for file assets whose extension matches none of the cases in findNodeIconKey,
      // including names with no dot.
      icons.put(Asset.Attribs.UnknownFile, new IconSet(loadLannovanResourceIcon("icons/16/unknown_file.png")));
      return icons;
    }

    /**
     * Maps each overlay status to the small image drawn over the node icon. Base has no entry, and
     * getOverlay returns Base when a node has no status.
     */
    @Override
    protected HashMap<IconOverlay, ImageIcon> initOverlayLookup() {

      HashMap<IconOverlay, ImageIcon> overlays = new HashMap<IconOverlay, ImageIcon>();

      // add all the overlay icons
      overlays.put(IconOverlay.Downloading, loadLannovanResourceIcon("icons/16/downloading-sub-icon-16x16.png"));
      overlays.put(IconOverlay.Uploading, loadLannovanResourceIcon("icons/16/uploading-sub-icon-16x16.png"));
      overlays.put(IconOverlay.CheckingIn, loadLannovanResourceIcon("icons/16/checkingIn-sub-icon-16x16.png"));
      overlays.put(IconOverlay.CheckingOut, loadLannovanResourceIcon("icons/16/checkingOut-sub-icon-16x16.png"));
      overlays.put(IconOverlay.Syncing, loadLannovanResourceIcon("icons/16/syncing-sub-icon-16x16.png"));
      overlays.put(IconOverlay.Synced, loadLannovanResourceIcon("icons/16/Synced-sub-icon-16x16.png"));
      // Reuses the Synced image. A local modification is shown instead through the red text that
      // getTreeCellRendererComponent sets from the asset's own status.
      overlays.put(IconOverlay.SyncLocalModified, loadLannovanResourceIcon("icons/16/Synced-sub-icon-16x16.png"));
      overlays.put(IconOverlay.SyncOldVersion, loadLannovanResourceIcon("icons/16/SyncOldVersion-sub-icon-16x16.png"));
      overlays.put(IconOverlay.Error, loadLannovanResourceIcon("icons/16/error-sub-icon-16x16.png"));
      overlays.put(IconOverlay.Locked, loadLannovanResourceIcon("icons/16/lock-sub-icon-16x16.png"));
      overlays.put(IconOverlay.LockedAndOwned, loadLannovanResourceIcon("icons/16/3DSpace-Checkout-For-Edit-sub-16x16.png"));

      return overlays;
    }

    /**
     * Defines the rules for how to find a style key for a supported node type.
     *
     * @param node Node to find the style for.
     * @return requested node's style key or null if none is found
     */
    @Override
    protected Asset.Attribs findNodeIconKey(GuidoTreeNode node) {
        // Stays null when the node is not a 3DSpace branch or has no asset.
        Asset.Attribs key = null;

      // check the node is a 3Dspace node
      if (node instanceof Guido3DSpaceTreeBranch) {
        // get the node's asset
        Asset asset = ((Guido3DSpaceTreeBranch)node).getAsset();

        if (asset != null) {
          EnumSet<Asset.Attribs> attribs = asset.getAttributes();

          // File is tested before every other attribute, so a file asset that also carries other
          // attributes is still keyed by its extension.
          if (attribs.contains(Asset.Attribs.File)) {
            key = Asset.Attribs.File;

            // check for specific file type icons
            String nodeName = asset.getFileName();
            // lastIndexOf keeps only the final suffix. "pit.design.str" gives ".str", "a.bpr2"
            // gives ".bpr2", and a leading dot counts, so ".dtm" gives ".dtm".
            int dotIndex = nodeName.lastIndexOf('.');
            // names without an extension fall through to the unknown file icon
            String ext = dotIndex >= 0 ? nodeName.substring(dotIndex) : "";

            // Matching is exact and case-sensitive. "PIT.DTM" yields ".DTM", which no case
            // accepts, so it ends as UnknownFile.
            if (ext.equals(".bm")  || ext.equals(".eco") || ext.equals(".mdl") || ext.equals(".mod") || ext.equals(".msq") || ext.equals(".res") || ext.equals(".fbm")  || ext.equals(".bpr") || ext.equals(".bpr2")) {
                key = Asset.Attribs.BlockModel;
            } else if (ext.equals(".bmr")) {
              key = Asset.Attribs.BlockModelReport;
            } else if (ext.equals(".cf") || ext.equals(".dwf") || ext.equals(".pf")) {
              key = Asset.Attribs.PlotFile;
            } else if (ext.equals(".cmd") || ext.equals(".scl") || ext.equals(".tcl") || ext.equals(".cmz") || ext.equals(".tbc")) {
              key = Asset.Attribs.MacroPlayback;
            } else if (ext.equals(".con")) {
              key = Asset.Attribs.BlockModelConstraint;
            } else if (ext.equals(".ddb")) {
              key = Asset.Attribs.DatabaseFile;
            } else if (ext.equals(".dr")) {
              key = Asset.Attribs.DataRecorderConfigFile;
            } else if (ext.equals(".dtm")) {
              key = Asset.Attribs.LannovanDTM;
            } else if (ext.equals(".sdm")) {
              key = Asset.Attribs.LannovanSDM;
            } else if (ext.equals(".log")) {
              key = Asset.Attribs.LogFile;
            } else if (ext.equals(".not") || ext.equals(".rej") || ext.equals(".sul")) {
              key = Asset.Attribs.NoteFile;
            } else if (ext.equals(".rng")) {
              key = Asset.Attribs.RangeFile;
            } else if (ext.equals(".sdb")) {
              key = Asset.Attribs.SurveyDatabaseFile;
            } else if (ext.equals(".ssi")) {
              key = Asset.Attribs.StylesFile;
            } else if (ext.equals(".str")) {
              key = Asset.Attribs.String;
            } else if (ext.equals(".evg")) {
              key = Asset.Attribs.VariogramFile;
            } else if (ext.equals(".vgm")) {
              key = Asset.Attribs.VariogramModelFile;
            } else if (ext.equals(".tif") || ext.equals(".tiff")) {
              key = Asset.Attribs.GeotiffFile;
            } else if (ext.equals(".xml")) {
              // Every ".xml" file gets this key, whatever its content.
              key = Asset.Attribs.StopeOptimisationFile;
            } else if (ext.equals(".dbf") || ext.equals(".shx") || ext.equals(".ply") || ext.equals(".bt2") || ext.equals(".tr5") || ext.equals(".00t") || ext.equals(".grid") || ext.equals(".mif") || ext.equals(".tab")
                || ext.equals(".gm3") || ext.equals(".dgd") || ext.equals(".obj") || ext.equals(".ddf") || ext.equals(".dat") || ext.equals(".omf") || ext.equals(".3dr") || ext.equals(".abp") || ext.equals(".dm")
                || ext.equals(".dwg") || ext.equals(".dxf") || ext.equals(".msr") || ext.equals(".shp") || ext.equals(".tie")) {
              // This long list shares one icon. An extension listed here must not also appear in
              // an earlier case, or the earlier case wins.
              key = Asset.Attribs.PluginFile;
            } else if (ext.equals(".swa")) {
              key = Asset.Attribs.SwaFile;
            } else if (ext.equals(".grids")) {
              key = Asset.Attribs.Grid2D;
            } else if (ext.equals(".bmf")) {
              key = Asset.Attribs.PluginBlockModelFile;
            } else if (ext.equals(".sdproj")) {
              key = Asset.Attribs.StopeProjectFile;
            } else if (ext.equals(".dspc")) {
              key = Asset.Attribs.Cloud;
            } else if (ext.equals(".las") || ext.equals(".laz") || ext.equals(".asc") || ext.equals(".xyz")) {
              key = Asset.Attribs.CloudImport;
            }
            else {
              key = Asset.Attribs.UnknownFile;
            }

          } else if (attribs.contains(Asset.Attribs.Document)) {
            // For non-file assets the first matching attribute in this chain wins. For example, an
            // asset with both Document and Workspace gets Document.
            key = Asset.Attribs.Document;
          } else if (attribs.contains(Asset.Attribs.Workspace)) {
            key = Asset.Attribs.Workspace;
          } else if (attribs.contains(Asset.Attribs.TopLevelFolder)) {
            key = Asset.Attribs.TopLevelFolder;
          } else if (attribs.contains(Asset.Attribs.ActiveParentDocument)) {
              key = Asset.Attribs.ActiveParentDocument;
          } else if (attribs.contains(Asset.Attribs.ActiveParentBookmark)) {
            key = Asset.Attribs.ActiveParentBookmark;
          } else if (attribs.contains(Asset.Attribs.ErrorListing)) {
            key = Asset.Attribs.ErrorListing;
          } else if (attribs.contains(Asset.Attribs.ErroneousFile)) {
            key = Asset.Attribs.ErroneousFile;
          } else {
            // Any asset with none of the listed attributes, including an empty set, is drawn as a
            // folder.
            key = Asset.Attribs.Folder;
          }
        }
      }

      return key;
    }

    /**
     * Determine overlays to render on top of the icon.
     *
     * @param node 3DX tree node being rendered.
     * @return node's current overlay status.
     */
    @Override
    protected IconOverlay getOverlay(GuidoTreeNode node) {
      // Returned unchanged for nodes of any other type.
      IconOverlay overlay = IconOverlay.Base;

      // prefer the temporary status, falling back to the permanent status
      if (node instanceof Guido3DSpaceTreeBranch) {

        overlay = ((Guido3DSpaceTreeBranch)node).getTempStatus();
        // The temporary status takes priority. Once it is reset to Base, the permanent status
        // shows again.
        if (overlay == IconOverlay.Base) {
          overlay = ((Guido3DSpaceTreeBranch) node).getStatus();
        }
      }

      return overlay;
    }

    /**
     * Configures the renderer for the given tree cell. Assets in the current collaborative
     * space are drawn bold, unreadable assets in the disabled colour and locally modified
     * assets in red.
     *
     * @param tree JTree instance.
     * @param value the tree node being drawn.
     * @param sel whether the cell is selected.
     * @param expanded whether the node is expanded.
     * @param leaf whether the node is a leaf.
     * @param row the row index of the node.
     * @param hasFocus whether the node has focus.
     * @return Component that the renderer uses to draw the value.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base call sets text, icon and colours. The steps below then override font and
        // foreground, so this call must come first.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The font is captured only once. Otherwise the bold font set by an earlier cell would be
        // read back as the base font.
        if(baseFont == null) {
            baseFont = getFont();
            if(baseFont != null)
                boldFont = baseFont.deriveFont(Font.BOLD);
        }

        // All three flags start false, so a node without an asset is drawn unbold in the disabled
        // colour.
        boolean bold = false;
        boolean readable = false;
        boolean modified = false;

        // A value of another type throws ClassCastException. A null value passes the cast and is
        // handled by the check below.
        Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)value;
        if (node != null) {
            Asset asset = node.getAsset();
            if (asset != null) {
                // Both a modified copy of the latest version and a modified copy of an old cached
                // version count as modified.
                modified = (asset.getStatus() == Asset.Status.SyncLocalModified) // local copy of the latest version on the server has been modified
                        || (asset.getStatus() == Asset.Status.Error_sync_wrongVersionInCacheLocalModified); // local copy of an old version is marked dirty

                // Bold marks assets whose collaborative space equals the current one reported by
                // ThreeDSpaceActions.
                bold = asset.getCollabSpace().equals(ThreeDSpaceActions.GetCurrentCollaborativeSpace());

                // Non-placeholder assets need both Checkout and Read, because containsAll checks
                // every flag in readableAsset, so Read alone is not enough. The one exception is
                // an asset equal to the root node's asset, and that check needs the tree to be a
                // Guido3DSpaceTree.
                EnumSet<Asset.Attribs> attributes = asset.getAttributes();

                // We don't care about permissions for placeholder nodes
                if (attributes.contains(Asset.Attribs.Workspace) ||
                        attributes.contains(Asset.Attribs.TopLevelFolder) ||
                        attributes.contains(Asset.Attribs.Folder) ||
                        attributes.contains(Asset.Attribs.ActiveParentBookmark)) {
                    readable = true;
                } else {
                    // We always want to render the root node normally
                    readable = (asset.getOperationPermissionFlags().containsAll(readableAsset))
                            || asset.equals(((Guido3DSpaceTree)tree).get3DSpaceRootNode().getAsset());
                }
            }
        }

        // Update font and text colour
        setFont(bold ? boldFont : baseFont);

        // Unreadable beats modified, so an unreadable, locally modified asset is grey, not red.
        // When neither applies, the foreground set by the base call is kept.
        if(!readable) {
            // Determine the 'disabled' colour from the current Look'n'Feel
            Color disabledColor = UIManager.getColor("Tree.DisabledFontColor");
            // A look and feel without this key falls back to gray.
            if(disabledColor == null)
                disabledColor = Color.GRAY;

            setForeground(disabledColor);
        } else if(modified) {
            setForeground(Color.RED);
        }

        // The renderer itself is the component, reconfigured for each cell it draws.
        return this;
    }
}
