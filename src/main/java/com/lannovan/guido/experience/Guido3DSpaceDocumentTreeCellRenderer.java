/*
 * Draws Guido3DSpaceDocumentTreeBranch nodes by supplying the base renderer with icon tables, a
 * per-node icon key and a per-node overlay. findNodeIconKey picks an Asset.Attribs key, by file
 * extension for files and by the first matching attribute otherwise; that key indexes the map
 * built by initIconSets. getOverlay picks the node's temporary status, or else its persistent one,
 * as the key into the map from initOverlayLookup. getTreeCellRendererComponent lets the base class
 * configure the label first, then adjusts its font and foreground colour from the asset's
 * attributes, permission flags and sync status.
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
 * A {@link com.lannovan.guido.GuidoTreeCellRenderer} specifically for use with a {@link Guido3DSpaceDocumentTree}. This sets up the
 * right icons and mappings for the tree. See {@link #initIconSets} and {@link #initOverlayLookup()} for a list of mappings.
 */
public class Guido3DSpaceDocumentTreeCellRenderer extends GuidoTreeCellRenderer<Asset.Attribs> {

    /**
     * Captured from the label on the first render call that finds a font; boldFont is derived from
     * it once.
     */
    private Font baseFont = null;
    private Font boldFont = null;

    /**
     * Checkout + Read is required for readable files to be openable.
     */
    public static final EnumSet<Asset.OperationPermissionFlags> readableAsset = EnumSet.of(
            Asset.OperationPermissionFlags.Checkout,
            Asset.OperationPermissionFlags.Read
    );

    /**
     * Sets up icon mapping for the tree. See this code to see assets and their corresponding icons. This can be modified to edit
     * icons for this particular tree.
     *
     * @return a hash map that maps {@link Asset.Attribs} on to {@link IconSet}
     */
    @Override
    protected HashMap<Asset.Attribs, IconSet> initIconSets() {
        // Keys match the attributes and file kinds that findNodeIconKey selects. File and
        // ErroneousFile load the same image, so both look alike in the tree.
        HashMap<Asset.Attribs, IconSet> icons = new HashMap<>();
        icons.put(Asset.Attribs.TopLevelFolder, new IconSet(loadLannovanResourceIcon("icons/16/3ds_root_node.png")));
        icons.put(Asset.Attribs.Workspace, new IconSet(loadLannovanResourceIcon("icons/16/3ds_team_workspace.png")));
        icons.put(Asset.Attribs.Folder, new IconSet(loadLannovanResourceIcon("icons/16/3ds_workspace_vault.png")));
        icons.put(Asset.Attribs.Document, new IconSet(loadLannovanResourceIcon("icons/16/3ds_document_16x16.png")));
        icons.put(Asset.Attribs.File, new IconSet(loadLannovanResourceIcon("icons/16/group_report.png")));
        icons.put(Asset.Attribs.Revision, new IconSet(loadLannovanResourceIcon("icons/16/Lannovan_Reversion_16.png")));
        icons.put(Asset.Attribs.Version, new IconSet(loadLannovanResourceIcon("icons/16/Lannovan_Version_16.png")));
        icons.put(Asset.Attribs.ErrorListing, new IconSet(loadLannovanResourceIcon("icons/16/3ds_invalid_files.png")));
        icons.put(Asset.Attribs.ErroneousFile, new IconSet(loadLannovanResourceIcon("icons/16/group_report.png")));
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
        // Used for file names whose extension matches none of the cases in findNodeIconKey,
        // including names with no extension.
        icons.put(Asset.Attribs.UnknownFile, new IconSet(loadLannovanResourceIcon("icons/16/unknown_file.png")));


        return icons;
    }

    /**
     * Same as {@link #initIconSets()} but for icon overlays.
     *
     * @return a map which allows {@link IconOverlay} to be mapped to an {@link javax.swing.ImageIcon}
     */
    @Override
    protected HashMap<IconOverlay, ImageIcon> initOverlayLookup() {
        // Base has no entry; it is the value getOverlay returns when a node has no status set.
        HashMap<IconOverlay, ImageIcon> overlays = new HashMap<>();
        overlays.put(IconOverlay.Downloading, loadLannovanResourceIcon("icons/16/downloading-sub-icon-16x16.png"));
        overlays.put(IconOverlay.Uploading, loadLannovanResourceIcon("icons/16/uploading-sub-icon-16x16.png"));
        overlays.put(IconOverlay.CheckingOut, loadLannovanResourceIcon("icons/16/checkingOut-sub-icon-16x16.png"));

        overlays.put(IconOverlay.Syncing, loadLannovanResourceIcon("icons/16/syncing-sub-icon-16x16.png"));
        overlays.put(IconOverlay.Synced, loadLannovanResourceIcon("icons/16/Synced-sub-icon-16x16.png"));
        // SyncLocalModified reuses the Synced image; getTreeCellRendererComponent separately draws
        // assets whose sync status is locally modified in red.
        overlays.put(IconOverlay.SyncLocalModified, loadLannovanResourceIcon("icons/16/Synced-sub-icon-16x16.png"));
        overlays.put(IconOverlay.SyncOldVersion, loadLannovanResourceIcon("icons/16/SyncOldVersion-sub-icon-16x16.png"));
        overlays.put(IconOverlay.Error, loadLannovanResourceIcon("icons/16/error-sub-icon-16x16.png"));

        overlays.put(IconOverlay.Locked, loadLannovanResourceIcon("icons/16/lock-sub-icon-16x16.png"));
        // LockedAndOwned uses the checkout-for-edit image rather than the plain lock.
        overlays.put(IconOverlay.LockedAndOwned, loadLannovanResourceIcon("icons/16/3DSpace-Checkout-For-Edit-sub-16x16.png"));
        return overlays;
    }

    @Override
    protected Asset.Attribs findNodeIconKey(GuidoTreeNode node) {
        // Stays null for nodes of another type or without an asset.
        Asset.Attribs key = null;

        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            Guido3DSpaceDocumentTreeBranch actualNode = (Guido3DSpaceDocumentTreeBranch) node;

            Asset asset = actualNode.getAsset();
            if (asset != null) {
                EnumSet<Asset.Attribs> attribs = asset.getAttributes();

                // File is tested before every other attribute, so an asset flagged both File and
                // Document gets a file icon.
                if (attribs.contains(Asset.Attribs.File)) {

                    key = Asset.Attribs.File;

                    String nodeName = asset.getFileName();
                    // lastIndexOf makes only the final suffix count: "grid.tar.str" yields ".str".
                    int dotIndex = nodeName.lastIndexOf('.');
                    // names without an extension fall through to UnknownFile
                    String ext = dotIndex >= 0 ? nodeName.substring(dotIndex) : "";

                    // Extensions keep their leading dot and are compared case-sensitively, so
                    // "PIT.STR" does not match ".str" and falls through to UnknownFile. A name
                    // ending in a dot yields "." and ends the same way.
                    if (ext.equals(".bm") || ext.equals(".eco") || ext.equals(".mdl") || ext.equals(".mod") ||
                            ext.equals(".msq") || ext.equals(".res") || ext.equals(".fbm") || ext.equals(".bpr") || ext.equals(".bpr2")) {
                        key = Asset.Attribs.BlockModel;
                    } else if (ext.equals(".bmr")) {
                        key = Asset.Attribs.BlockModelReport;
                    } else if (ext.equals(".cf") || ext.equals(".dwf") || ext.equals(".pf")) {
                        key = Asset.Attribs.PlotFile;
                    } else if (ext.equals(".cmd") || ext.equals(".scl") || ext.equals(".tcl") ||
                            ext.equals(".cmz") || ext.equals(".tbc")) {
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
                        // Every file ending in .xml gets this icon, whatever its content.
                        key = Asset.Attribs.StopeOptimisationFile;
                    } else if (ext.equals(".dbf") || ext.equals(".shx") || ext.equals(".ply") ||
                            ext.equals(".bt2") || ext.equals(".tr5") || ext.equals(".00t") ||
                            ext.equals(".grid") || ext.equals(".mif") || ext.equals(".tab") ||
                            ext.equals(".gm3") || ext.equals(".dgd") || ext.equals(".obj") ||
                            ext.equals(".ddf") || ext.equals(".dat") || ext.equals(".omf") ||
                            ext.equals(".3dr") || ext.equals(".abp") || ext.equals(".dm") ||
                            ext.equals(".dwg") || ext.equals(".dxf") || ext.equals(".msr") ||
                            ext.equals(".shp") || ext.equals(".tie")) {
                        key = Asset.Attribs.PluginFile;
                    } else if (ext.equals(".swa")) {
                        key = Asset.Attribs.SwaFile;
                    } else if (ext.equals(".grids")) {
                        // ".grids" is matched exactly; ".grid" was already caught by the plugin
                        // group above.
                        key = Asset.Attribs.Grid2D;
                    } else if (ext.equals(".bmf")) {
                        key = Asset.Attribs.PluginBlockModelFile;
                    } else if (ext.equals(".sdproj")) {
                        key = Asset.Attribs.StopeProjectFile;
                    } else if (ext.equals(".dspc")) {
                        key = Asset.Attribs.Cloud;
                    } else if (ext.equals(".las") || ext.equals(".laz") || ext.equals(".asc") ||
                            ext.equals(".xyz")) {
                        key = Asset.Attribs.CloudImport;
                    } else {
                        key = Asset.Attribs.UnknownFile;
                    }
                } else if (attribs.contains(Asset.Attribs.Document)) {
                    // For non-file assets, the first attribute found in this order wins: Document,
                    // Workspace, TopLevelFolder, ErrorListing, ErroneousFile, Revision, Version.
                    key = Asset.Attribs.Document;
                } else if (attribs.contains(Asset.Attribs.Workspace)) {
                    key = Asset.Attribs.Workspace;
                } else if (attribs.contains(Asset.Attribs.TopLevelFolder)) {
                    key = Asset.Attribs.TopLevelFolder;
                } else if (attribs.contains(Asset.Attribs.ErrorListing)) {
                    key = Asset.Attribs.ErrorListing;
                } else if (attribs.contains(Asset.Attribs.ErroneousFile)) {
                    key = Asset.Attribs.ErroneousFile;
                } else if (attribs.contains(Asset.Attribs.Revision)) {
                    key = Asset.Attribs.Revision;
                } else if (attribs.contains(Asset.Attribs.Version)) {
                    key = Asset.Attribs.Version;
                } else { // anything else is shown as a folder
                    key = Asset.Attribs.Folder;
                }
            }
        }

        return key;
    }

    @Override
    protected IconOverlay getOverlay(GuidoTreeNode node) {
        // Base is also the result for nodes of another type.
        IconOverlay overlay = IconOverlay.Base;

        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            Guido3DSpaceDocumentTreeBranch actualNode = (Guido3DSpaceDocumentTreeBranch) node;
            overlay = actualNode.getTempStatus();

            // A temporary status other than Base hides the persistent one. Example: a node with
            // status Synced and temp status Downloading shows the Downloading overlay until its
            // temp status is set back to Base.
            if (overlay == IconOverlay.Base) {
                overlay = actualNode.getStatus();
            }
        }

        return overlay;
    }

    /**
     * Configures this renderer for the given node. Assets that are not readable are drawn in the disabled colour, locally
     * modified assets are drawn in red.
     *
     * @param tree     the JTree that is asking the renderer to draw
     * @param value    the node to be rendered
     * @param sel      true if the cell is to be rendered with the selection highlighted; otherwise false
     * @param expanded true if the node is expanded
     * @param leaf     true if the node is a leaf node
     * @param row      an integer specifying the display row, where 0 is the first row in the display
     * @param hasFocus true if the cell has the focus
     * @return this renderer
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base call sets the text, icon and default colours first; everything below only
        // adjusts that result.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // The font is read after the first base call has set it, and the same pair is reused on
        // later calls.
        if (baseFont == null) {
            baseFont = getFont();
            if (baseFont != null) {
                // If the label has no font yet, boldFont stays null and baseFont is read again on
                // the next call, since it is still null.
                boldFont = baseFont.deriveFont(Font.BOLD);
            }
        }

        boolean bold = false;
        boolean readable = false;
        boolean modified = false;

        // The cast assumes every value is a Guido3DSpaceDocumentTreeBranch; any other node type
        // throws ClassCastException.
        Guido3DSpaceDocumentTreeBranch node = (Guido3DSpaceDocumentTreeBranch) value;

        // A null node, or a node without an asset, leaves readable false and is drawn in the
        // disabled colour.
        if (node != null) {
            Asset asset = node.getAsset();

            if (asset != null) {
                // Counts as modified both for the plain locally-modified status and for the error
                // case where the cache holds a wrong version with local changes.
                modified = asset.getStatus() == Asset.Status.SyncLocalModified ||
                        asset.getStatus() == Asset.Status.Error_sync_wrongVersionInCacheLocalModified;

                EnumSet<Asset.Attribs> attributes = asset.getAttributes();

                // Assets with any of these six attributes are always readable, whatever their
                // permission flags.
                if (attributes.contains(Asset.Attribs.Document) ||
                        attributes.contains(Asset.Attribs.TopLevelFolder) ||
                        attributes.contains(Asset.Attribs.Folder) ||
                        attributes.contains(Asset.Attribs.File) ||
                        attributes.contains(Asset.Attribs.Revision) ||
                        attributes.contains(Asset.Attribs.Version)) {
                    readable = true;
                } else {
                    // Other assets need both Checkout and Read, or must be the asset of the tree's
                    // 3DSpace root node. For example, a workspace with only Read is greyed out
                    // unless it is that root. The cast requires the tree to be a
                    // Guido3DSpaceDocumentTree.
                    readable = asset.getOperationPermissionFlags().containsAll(readableAsset) ||
                            asset.equals(((Guido3DSpaceDocumentTree) tree).get3DSpaceDocumentRootNode().getAsset());
                }
            }
        }

        // The font is set on every call because one renderer component is reused for all rows.
        setFont(bold ? boldFont : baseFont);

        // Unreadable wins over modified, so an unreadable asset with local changes is grey, not
        // red. Readable, unmodified rows keep the colour the base call chose.
        if (!readable) {
            // Falls back to gray when the look and feel defines no Tree.DisabledFontColor.
            Color disabledColor = UIManager.getColor("Tree.DisabledFontColor");

            if (disabledColor == null) {
                disabledColor = Color.GRAY;
            }

            setForeground(disabledColor);
        } else if (modified) {
            // Red is set regardless of selection, so a selected modified row also shows red text.
            setForeground(Color.RED);
        }

        return this;
    }
}
