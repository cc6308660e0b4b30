/*
 * Connects the nodes of a 3DSpace browser tree to named server commands and client scripts. Server
 * replies arrive in a DataBuffer and are parsed into Asset objects. Each asset comes from a
 * '|'-sectioned, ';'-separated record plus a status string, which sets both an icon overlay and a
 * Status. RefreshNodes then merges those assets into the tree one level at a time through
 * updateChildAssets. Outgoing actions read each node's Asset and pack its ids into indexed
 * parameters, such as asset_id0 and asset_id1 with a matching count. They send these inside a
 * ThreeDSpaceBackgroundTask that also carries an overlay, or directly through ClientManager or
 * ThreeDExperienceOperations.safeInvokeServer.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.guido.experience.Asset.Attribs;
import com.lannovan.guido.experience.Asset.OperationPermissionFlags;
import com.lannovan.guido.experience.OwnershipVector.OwnershipAccess;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * The class holds only static methods and no fields. Each method reads what it needs at call time
 * from its arguments, from the shared ClientManager, or from client options, and nothing is
 * carried between calls.
 */
public class ThreeDSpaceActions {

        /**
         * Maps a server status string to a tree icon overlay, ignoring letter case. The two
         * wrong-version sync errors share SyncOldVersion, and the checkout and cache errors all
         * collapse to Error. Any other string gives Base. A null argument throws
         * NullPointerException.
         */
        public static IconOverlay getOverlayFromString(String overlayString) {
                // Transient operation states and Success appear only in this mapping. For example,
                // "downloading" in any letter case gives the Downloading overlay here, while
                // getStatusFromString gives Normal for the same text. A node can therefore show
                // activity while its Status stays Normal.
                if (overlayString.equalsIgnoreCase("Uploading")) {
                        return IconOverlay.Uploading;
                } else if (overlayString.equalsIgnoreCase("Downloading")) {
                        return IconOverlay.Downloading;
                } else if (overlayString.equalsIgnoreCase("CheckingIn")) {
                        return IconOverlay.CheckingIn;
                } else if (overlayString.equalsIgnoreCase("CheckingOut")) {
                        return IconOverlay.CheckingOut;
                } else if (overlayString.equalsIgnoreCase("Syncing")) {
                        return IconOverlay.Syncing;
                } else if (overlayString.equalsIgnoreCase("Synced")) {
                        return IconOverlay.Synced;
                } else if (overlayString.equalsIgnoreCase("SyncLocalModified")) {
                        return IconOverlay.SyncLocalModified;
                } else if (overlayString.equalsIgnoreCase("Error_sync_wrongVersionInCache")
                                || overlayString.equalsIgnoreCase("Error_sync_wrongVersionInCacheLocalModified")) {
                        // The two wrong-version sync strings share one overlay here, but
                        // getStatusFromString keeps them as separate values. openFile accepts both
                        // of those Status values as openable.
                        return IconOverlay.SyncOldVersion;
                } else if (overlayString.equalsIgnoreCase("Error_checkedOut_notInCache")
                                || overlayString.equalsIgnoreCase("Error_checkedOutByOther_inCache")
                                || overlayString.equalsIgnoreCase("Error_CheckedOut_wrongVersionInCache")
                                || overlayString.equalsIgnoreCase("Error_notCheckedOut_wrongVersionInCache")
                                || overlayString.equalsIgnoreCase("Error_notCheckedOut_assetInCache")) {
                        // Five different error strings share the single Error overlay, so the icon
                        // alone cannot tell which cache or checkout problem applies. Only the
                        // Status value keeps that detail.
                        return IconOverlay.Error;
                } else if (overlayString.equalsIgnoreCase("Locked")) {
                        return IconOverlay.Locked;
                } else if (overlayString.equalsIgnoreCase("LockedAndOwned")) {
                        return IconOverlay.LockedAndOwned;
                } else if (overlayString.equalsIgnoreCase("Success")) {
                        return IconOverlay.Success;
                } else {
                        return IconOverlay.Base;
                }
        }

        /**
         * Maps a server status string to Asset.Status, ignoring letter case. Unknown strings give
         * Normal. Unlike the overlay mapping, each error string keeps its own value here. A null
         * argument throws NullPointerException.
         */
        public static Asset.Status getStatusFromString(String statusString) {
                if (statusString.equalsIgnoreCase("Error_checkedOut_notInCache")) {
                        return Asset.Status.Error_checkedOut_notInCache;
                } else if (statusString.equalsIgnoreCase("Error_CheckedOut_wrongVersionInCache")) {
                        return Asset.Status.Error_CheckedOut_wrongVersionInCache;
                } else if (statusString.equalsIgnoreCase("Error_checkedOutByOther_inCache")) {
                        return Asset.Status.Error_checkedOutByOther_inCache;
                } else if (statusString.equalsIgnoreCase("Error_notCheckedOut_assetInCache")) {
                        return Asset.Status.Error_notCheckedOut_assetInCache;
                } else if (statusString.equalsIgnoreCase("Error_notCheckedOut_wrongVersionInCache")) {
                        return Asset.Status.Error_notCheckedOut_wrongVersionInCache;
                } else if (statusString.equalsIgnoreCase("Locked")) {
                        return Asset.Status.Locked;
                } else if (statusString.equalsIgnoreCase("LockedAndOwned")) {
                        return Asset.Status.LockedAndOwned;
                } else if (statusString.equalsIgnoreCase("Synced")) {
                        return Asset.Status.Synced;
                } else if (statusString.equalsIgnoreCase("SyncLocalModified")) {
                        return Asset.Status.SyncLocalModified;
                } else if (statusString.equalsIgnoreCase("Error_sync_wrongVersionInCache")) {
                        return Asset.Status.Error_sync_wrongVersionInCache;
                } else if (statusString.equalsIgnoreCase("Error_sync_wrongVersionInCacheLocalModified")) {
                        return Asset.Status.Error_sync_wrongVersionInCacheLocalModified;
                } else {
                        // Transient strings such as "Syncing", "Uploading" or "Success" also land
                        // here, because this mapping has no value for them.
                        return Asset.Status.Normal;
                }
        }

        public static String GetTrigram() {
                // Returns the option exactly as getSSIOption gives it. Nothing here trims, checks
                // or caches the value.
                return ClientManager.getSSIOption("PWDBY_TRIGRAM");
        }

        /**
         * Takes the first '.'-separated part of the default context option. Returns null when the
         * option is not set.
         */
        public static String GetCurrentRole() {
                String rolename = null;
                // The option is read again on every call, and none of the context getters keep a
                // cached copy, so a changed option shows at the next call. Example:
                // "Role.Company.Space" gives "Role" here.
                String context = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
                if (context != null) {
                        // String.split never returns null. With no '.' present, the whole string
                        // is parts[0].
                        String[] parts = context.split("\\.");
                        if (parts != null) {
                                // Edge cases from split: "" gives a one-element array and so an
                                // empty role, and ".Role" gives an empty first part. A value made
                                // only of dots, such as ".", splits to an empty array, and
                                // parts[0] then throws ArrayIndexOutOfBoundsException.
                                rolename = parts[0];
                        }
                }
                return rolename;
        }

        /**
         * Takes the second '.'-separated part of the default context option. A context with no '.'
         * throws ArrayIndexOutOfBoundsException here.
         */
        public static String GetCurrentCompany() {
                String collabSpaceName = null;
                String context = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
                if (context != null) {
                        String[] parts = context.split("\\.");
                        if (parts != null) {
                                // Example: "Role.Company.Space" gives "Company". "Role..Space"
                                // gives an empty string, because split keeps empty inner fields
                                // and drops only trailing ones.
                                collabSpaceName = parts[1];
                        }
                }
                return collabSpaceName;
        }

        /**
         * Takes the last '.'-separated part of the default context option. Example: "A.B.C" gives
         * "C", and "A" alone gives "A".
         */
        public static String GetCurrentCollaborativeSpace() {
                String collabSpaceName = null;
                String context = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
                if (context != null) {
                        String[] parts = context.split("\\.");
                        if (parts != null) {
                                // Trailing dots are dropped by split, so "Role.Company." gives
                                // "Company". As with the role, a value made only of dots yields an
                                // empty array, and index -1 then throws
                                // ArrayIndexOutOfBoundsException.
                                collabSpaceName = parts[parts.length - 1];
                        }
                }
                return collabSpaceName;
        }

        public static String GetSelectedCollaborativeSpace() {
                // Reads a separate option rather than parsing the default context, so this title
                // can differ from what GetCurrentCollaborativeSpace returns.
                return ClientManager
                                .getSSIOption("PWDBY_COLLAB_SPACE_TITLE");
        }

        /**
         * Reads "asset_count" entries keyed "asset_<i>" with status "asset_<i>_status". Records
         * that cannot be parsed are skipped and logged rather than failing the whole list. A null
         * buffer or a missing count yields an empty list.
         */
        public static List<Asset> parseAssetsFromDataBuffer(DataBuffer buffer) {
                // A Vector is returned on every path, so callers always get a non-null list that
                // may be empty. RefreshNodes relies on this when it passes the result straight to
                // addAll.
                List<Asset> list = new Vector<Asset>();

                // First we should try to parse all potential assets from data buffer
                if (buffer != null) {
                        // A null count is the only case logged as having no information. A count
                        // of 0 returns an empty list without any message.
                        Integer count = buffer.getIntegerValue("asset_count");
                        if (count != null) {
                                // A negative count runs no iterations. Keys are read strictly from
                                // 0 to count-1, so a record stored under a higher index is never
                                // seen. A missing index gives a null string, which parseAsset
                                // rejects and which is then logged.
                                for (int i = 0; i < count; i++) {
                                        String assetString = buffer.getStringValue("asset_" + i);
                                        // Only the record string is checked for null. A record
                                        // that parses but has no status key passes null on to
                                        // getOverlayFromString, which then throws
                                        // NullPointerException.
                                        String assetStatus = buffer.getStringValue("asset_" + i
                                                        + "_status");
                                        Asset asset = parseAsset(assetString, assetStatus);
                                        if (asset != null) {
                                                // Records keep their buffer order. updateChildAssets
                                                // later uses that order as the order of a node's
                                                // children.
                                                list.add(asset);
                                        } else {
                                                Messager.debug("Unable to parse 3DSpace asset from string: "
                                                                + assetString);
                                        }
                                }
                        } else {
                                Messager.debug("No 3DSpace asset information found in databuffer.");
                        }
                }

                return list;
        }

        /**
         * Builds an Asset from one server record. The record is split on '|' into at most four
         * kinds of section: [0] the 20 ';'-separated properties, [1] attribute names, [2]
         * permission names, [3..] secondary ownership vectors. Returns null when the string is
         * null or empty, or when fewer than 20 properties are present.
         */
        private static Asset parseAsset(String assetString, String assetStatus) {

                // This count must match both the fixed index reads below and the field layout the
                // server sends. The length check further down uses it as the lower bound.
                int AssetParameterCount = 20;
                // We are only supposed to call this if buffer is not null
                if (assetString == null || assetString.isEmpty()) {
                        return null;
                }

                // This split drops trailing empty sections, so "props||" yields one section and no
                // attributes. A string made only of '|' characters splits to an empty array, and
                // tokensTop[0] then throws ArrayIndexOutOfBoundsException even though the string
                // was not empty.
                String[] tokensTop = assetString.split("\\|");
                // The -1 limit keeps trailing empty fields, so a record ending in ";;" still
                // counts all 20 slots. Without it, empty trailing properties would be dropped and
                // the record rejected as too short.
                String[] tokens = tokensTop[0].split(";", -1);

                // Every index up to 19 is read below, so this check is what keeps the reads in
                // bounds. Extra fields beyond 20 are accepted and only logged.
                if (tokens.length < AssetParameterCount) {
                        Messager
                                        .debug("Ignored 3DSpace asset, must define all known asset properties.");
                        return null;
                }

                // Parse Asset Parameters
                String oid = tokens[0];
                // Every field is found by position: 0 oid, 1 lid, 2 phid, 3 name, 4 title, 5
                // maturity, 6 file name, 7 version, 8 space, 9 parent id, and so on up to 19. If a
                // field is added or removed on the server, every later value shifts. Because
                // almost all of them are plain strings, no error would show it.
                String lid = tokens[1];
                String phid = tokens[2];
                String name = tokens[3];
                String title = tokens[4];
                String maturityState = tokens[5];
                String fileName = tokens[6];
                // Throws NumberFormatException if the version field is empty or not an integer.
                // Nothing here catches it, so it propagates out of parseAssetsFromDataBuffer.
                int fileVersion = Integer.parseInt(tokens[7]);
                // The version parsed above is the file test used later. fetchObjectProperties and
                // fetchAllRevisions treat a version above 0 as a file asset and anything else as a
                // non-file.
                String collabSpace = tokens[8];
                String parentId = tokens[9];
                String revision = tokens[10];
                String type = tokens[11];
                String identifier = tokens[12];
                String source = tokens[13];
                String relativePath = tokens[14];
                String readAccess = tokens[15];
                String lockedBy = tokens[16];
                String creationDate = tokens[17];
                // fileSize stays a string and is never parsed here. The checkout, checkin, sync
                // and download calls pass it on to the server as it is.
                String fileSize = tokens[18];
                // Boolean.parseBoolean never throws. Anything other than "true", in any letter
                // case, becomes false.
                boolean fileLocked = Boolean.parseBoolean(tokens[19]);

                // Make sure there is no trailing extra data hidden somewhere
                if (tokens.length > AssetParameterCount) {
                        Messager.debug("Ignored trailing extra data in asset '" + name
                                        + "'.");
                }

                // Parse Asset Attributes Flags
                EnumSet<Asset.Attribs> attrs = EnumSet.noneOf(Asset.Attribs.class);
                // Sections are optional only by position: one section means no attributes,
                // permissions or ownership, and two add attributes only. To send permissions
                // without attributes, slot 1 must still be present. An empty slot 1, as in
                // "props||Checkout", is then logged as an unknown attribute named "".
                if (tokensTop.length > 1) {
                        attrs.addAll(parseAttributes(tokensTop[1]));
                }

                // Parse Asset Permissions Flags
                EnumSet<OperationPermissionFlags> permissions = EnumSet
                                .noneOf(Asset.OperationPermissionFlags.class);
                // Permissions stored here are read back later. The Checkout permission decides
                // downloadAuthorised in fetchObjectProperties and fetchAllRevisions.
                if (tokensTop.length > 2) {
                        permissions.addAll(parsePermissions(tokensTop[2]));
                }

                // Parse SecondaryOwnershipVector
                Vector<OwnershipVector> ownership = new Vector<OwnershipVector>();
                if (tokensTop.length > 3) {
                        // Every section from index 3 onward is one ownership vector. Example: 5
                        // sections give an array of 2, holding tokensTop[3] and tokensTop[4].
                        String[] sovs = new String[tokensTop.length - 3];
                        System.arraycopy(tokensTop, 3, sovs, 0, tokensTop.length - 3);
                        AddSecondaryOwnershipVectors(sovs, ownership);
                }

                // The same status string drives both the icon overlay and the Status enum. The two
                // mappings differ, and unmatched strings fall back to Base and Normal
                // respectively.
                IconOverlay overlay = getOverlayFromString(assetStatus);
                Asset.Status status = getStatusFromString(assetStatus);
                // The argument order must match the Asset constructor exactly. Many of these
                // arguments are Strings, so swapping two of them would still compile and would go
                // unnoticed.
                return new Asset(oid, lid, phid, name, title, maturityState,
                                fileName, fileVersion, collabSpace, parentId, revision, type,
                                identifier, source, relativePath, readAccess, lockedBy,
                                creationDate, fileSize, fileLocked, overlay, status, attrs,
                                permissions, ownership);
        }

        /**
         * Splits on ';' and keeps only names that exactly match Asset.Attribs constants, with case
         * and whitespace significant. Unknown names are logged and skipped, so one bad name never
         * drops the rest.
         */
        private static EnumSet<Attribs> parseAttributes(String attribString) {
                // EnumSet holds each constant at most once, so a name repeated in the section
                // counts only once.
                EnumSet<Asset.Attribs> result = EnumSet.noneOf(Asset.Attribs.class);

                if (attribString != null) {
                        // split drops trailing empty names, so "X;Y;" is read as two names. An
                        // empty name in the middle, as in "X;;Y", reaches valueOf and is logged as
                        // unknown.
                        String[] tokens = attribString.split(";");
                        for (String attr : tokens) {
                                try {
                                        // valueOf is case-sensitive and does not trim. Both
                                        // "folder" and " Folder" are logged and dropped rather
                                        // than matched to Folder.
                                        result.add(Asset.Attribs.valueOf(attr));
                                } catch (IllegalArgumentException e) {
                                        Messager
                                                        .debug("Cannot parse unknown 3DSpace asset attribute: "
                                                                        + attr);
                                }
                        }
                }

                return result;
        }

        /**
         * Same rule as the attributes: each ';'-separated name must exactly match an
         * OperationPermissionFlags constant, and unknown names are logged and ignored.
         */
        private static EnumSet<OperationPermissionFlags> parsePermissions(
                        String permssionsString) {
                EnumSet<Asset.OperationPermissionFlags> result = EnumSet
                                .noneOf(Asset.OperationPermissionFlags.class);

                if (permssionsString != null) {
                        String[] permissions = permssionsString.split(";");
                        for (String permission : permissions) {
                                try {
                                        // A misspelt or wrongly cased "Checkout" is dropped here
                                        // without failing the asset. It then quietly turns
                                        // downloadAuthorised to "false" in the fetch methods.
                                        result.add(Asset.OperationPermissionFlags.valueOf(permission));
                                } catch (IllegalArgumentException e) {
                                        Messager
                                                        .debug("Cannot parse unknown 3DSpace asset permission: "
                                                                        + permission);
                                }
                        }
                }

                return result;
        }

        /**
         * Each entry must have exactly three ';' fields: kind, id and access. The kind "person"
         * stores the id as a person. Any other kind needs the id to be "company.space" with
         * exactly one dot; otherwise the entry is dropped silently. Every vector added here is
         * non-primary.
         */
        private static void AddSecondaryOwnershipVectors(String[] sovs,
                        Vector<OwnershipVector> ownership) {
                for (String sov : sovs) {
                        // split drops trailing empty fields, so an entry such as "person;X;" has
                        // only two fields. It is skipped entirely rather than given the default
                        // access.
                        String[] vals = sov.split(";");
                        if (vals.length == 3) {
                                OwnershipVector ownershipVector = new OwnershipVector();
                                ownershipVector.isPrimary = false;
                                // Access is parsed before the kind is checked, so an unknown
                                // access value is logged even for an entry that the id check later
                                // drops.
                                ownershipVector.access = ParseOwnershipAccess(vals[2]);
                                // The kind is compared exactly and case-sensitively. "Person"
                                // falls into the non-person branch and must then pass the
                                // company.space check.
                                if (vals[0] != null && "person".equals(vals[0])) {
                                        ownershipVector.person = vals[1];
                                        ownershipVector.collaborativeSpace = null;
                                        ownershipVector.company = null;

                                        ownership.add(ownershipVector);
                                } else {
                                        ownershipVector.person = null;
                                        String id = vals[1];
                                        // Example: "X.Y" gives company X and space Y. "X" alone or
                                        // "X.Y.Z" has the wrong number of parts, so the entry is
                                        // not added. Trailing dots are dropped, so "X.Y." still
                                        // counts as two parts.
                                        String[] ids = id.split("\\.");
                                        if (ids.length == 2) {
                                                ownershipVector.company = ids[0];
                                                ownershipVector.collaborativeSpace = ids[1];
                                                ownership.add(ownershipVector);
                                        }
                                }
                        }
                }
        }

        /**
         * Unknown or null access text falls back to NoneSOV, so a bad access value never drops the
         * ownership vector itself.
         */
        private static OwnershipAccess ParseOwnershipAccess(String accessString) {
                OwnershipAccess sovAccess = OwnershipAccess.NoneSOV;
                if (accessString != null) {
                        try {
                                // The match is exact: letter case and surrounding spaces must
                                // equal an OwnershipAccess constant name, or the NoneSOV default
                                // stays.
                                sovAccess = OwnershipAccess.valueOf(accessString);
                        } catch (IllegalArgumentException e) {
                                Messager.debug("Cannot parse unknown 3DSpace ownership access: "
                                                + accessString);
                        }
                }
                return sovAccess;
        }

        /**
         * An empty name registers nothing. The status is reset to "" before the item is
         * registered, so the new observer starts from a cleared value rather than a stale one.
         */
        public static void registerNodeStatusItem(String statusItemName,
                        Guido3DSpaceTreeBranch node, IconOverlay overlay) {
                // A null name throws NullPointerException here rather than returning quietly.
                if (statusItemName.isEmpty()) {
                        return;
                }

                // Create and register status item for observation
                NodeOverlayStatusItem statusItem = new NodeOverlayStatusItem(node, overlay);

                // Both calls use the same name, so the item registered next is tied to the status
                // entry that was just cleared.
                ClientManager.getSharedInstance().updateStatus(statusItemName, "");
                ClientManager.getSharedInstance().registerStatusItem(statusItemName,
                                statusItem);
        }

        /**
         * Runs on a background task. For a file asset (version > 0) the document is its parent:
         * the parent id goes as physicalID and the file's own id as fileID. For a non-file, fileID
         * is empty. If the node has no asset, an empty buffer is returned.
         */
        public static void fetchObjectProperties(final Guido3DSpaceTreeBranch node) {
                if (node == null) {
                        return;
                }
                // The anonymous task is created but not stored, so the caller gets no handle to
                // wait on or cancel. The catch logs anything thrown while the task is being built.
                try {
                        // Fetch properties from server
                        new ThreeDSpaceBackgroundTask(
                                        node) {
                                @Override
                                public DataBuffer executeServerFunction() {
                                        DataBuffer buffer = ClientManager.getDataBufferFactory()
                                                        .create();
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                ServerApp app = new ServerApp(
                                                                "3DSPACE GET OBJECT PROPERTIES");
                                                // Example: a file with phid P inside document D
                                                // sends physicalID=D and fileID=P. A document with
                                                // phid D sends physicalID=D and fileID="".
                                                boolean isFile = asset.getFileVersion() > 0;
                                                app.setParamValue("physicalID",
                                                                isFile ? asset.getParentId() : asset.getPhid());
                                                app.setParamValue("fileID",
                                                                isFile ? asset.getPhid() : "");
                                                app.setParamValue("title", asset.getTitle());
                                                // Download is reported as authorised only when the
                                                // asset carries Checkout permission and the node
                                                // shows no transient overlay, meaning no other
                                                // operation is in progress on it.
                                                app.setParamValue(
                                                                "downloadAuthorised",
                                                                (asset.getOperationPermissionFlags().contains(
                                                                                Asset.OperationPermissionFlags.Checkout) && node
                                                                                .getTempStatus() == IconOverlay.Base) ? "true"
                                                                                : "false");

                                                // The reply is read back from the same ServerApp
                                                // object through getParamBuffer once
                                                // invokeServerCommand returns. That buffer becomes
                                                // the task's result.
                                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                                buffer = app.getParamBuffer();
                                        }
                                        return buffer;
                                }
                        };
                } catch (Exception ex) {
                        Messager
                                        .debug("Exception during 3DSpaceGetObjectProperties execution: "
                                                        + ex.toString());
                }
        }

        /**
         * Builds the same parameters as fetchObjectProperties, except for physicalID, and sends
         * them under the revision-listing command. A node without an asset again yields an empty
         * buffer and no server call.
         */
        public static void fetchAllRevisions(final Guido3DSpaceTreeBranch node) {
                if (node == null) {
                        return;
                }
                try {
                        // Fetch all revisions from server
                        new ThreeDSpaceBackgroundTask(
                                        node) {
                                @Override
                                public DataBuffer executeServerFunction() {
                                        DataBuffer buffer = ClientManager.getDataBufferFactory()
                                                        .create();
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                ServerApp app = new ServerApp(
                                                                "3DSPACE GET ALL REVISIONS");
                                                // Unlike fetchObjectProperties, physicalID here is
                                                // always the asset's own id, even for files.
                                                boolean isFile = asset.getFileVersion() > 0;
                                                app.setParamValue("physicalID", asset.getPhid());
                                                app.setParamValue("fileID",
                                                                isFile ? asset.getPhid() : "");
                                                app.setParamValue("title", asset.getTitle());
                                                // The same rule as in fetchObjectProperties applies:
                                                // both the Checkout permission and a Base temporary
                                                // status are needed for "true".
                                                app.setParamValue(
                                                                "downloadAuthorised",
                                                                (asset.getOperationPermissionFlags().contains(
                                                                                Asset.OperationPermissionFlags.Checkout) && node
                                                                                .getTempStatus() == IconOverlay.Base) ? "true"
                                                                                : "false");

                                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                                buffer = app.getParamBuffer();
                                        }
                                        return buffer;
                                }
                        };
                } catch (Exception ex) {
                        Messager
                                        .debug("Exception during 3DSpaceGetAllRevisions execution: "
                                                        + ex.toString());
                }
        }

        /**
         * Uses the task constructor without an overlay, as the two fetch methods above do. The
         * batch actions below all pass an overlay.
         */
        public static void setActiveDocumentOrFolder(
                        final Guido3DSpaceTreeBranch node) {
                if (node == null) {
                        return;
                }
                try {
                        new ThreeDSpaceBackgroundTask(
                                        node) {
                                @Override
                                public DataBuffer executeServerFunction() {
                                        DataBuffer buffer = ClientManager.getDataBufferFactory()
                                                        .create();
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                ServerApp app = new ServerApp(
                                                                "3DSPACE SET DOCUMENT OR FOLDER");
                                                // The node's own id is always the upload target.
                                                // Only createNewDocument changes with the attributes
                                                // below.
                                                app.setParamValue("uploadTargetPhysicalId",
                                                                asset.getPhid());

                                                // A document, or the active parent document, is
                                                // reused as the upload target. Anything else asks
                                                // the server to create a new document under it.
                                                if (asset.getAttributes().contains(Attribs.Document)
                                                                || asset.getAttributes().contains(
                                                                                Attribs.ActiveParentDocument)) {
                                                        app.setParamValue("createNewDocument", "false");
                                                } else {
                                                        app.setParamValue("createNewDocument", "true");
                                                }

                                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                                buffer = app.getParamBuffer();
                                        }
                                        return buffer;
                                }
                        };
                } catch (Exception ex) {
                        Messager
                                        .debug("Exception during 3DSpaceSetDocumentOrFolder execution: "
                                                        + ex.toString());
                }
        }

        /**
         * The node only gives the task something to show the Syncing overlay on. Its asset is
         * never read, so a node without an asset still lists workspaces.
         */
        public static void fetchWorkspaces(final Guido3DSpaceTreeBranch node,
                        final boolean recursive) {
                if (node == null) {
                        return;
                }
                try {
                        new ThreeDSpaceBackgroundTask(
                                        node, IconOverlay.Syncing) {
                                @Override
                                public DataBuffer executeServerFunction() {
                                        ServerApp app = new ServerApp("3DSPACE LIST WORKSPACES");
                                        // Booleans are sent as the text "true" or "false".
                                        // checkoutFiles produces the same text through
                                        // Boolean.toString.
                                        app.setParamValue("recursive", recursive ? "true" : "false");

                                        ClientManager.getSharedInstance().invokeServerCommand(app);

                                        return app.getParamBuffer();
                                }

                                // Task id does not depend on the node's asset
                                @Override
                                protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                        return "3DSPACE LIST WORKSPACES";
                                }
                        };
                } catch (Exception ex) {
                        Messager
                                        .debug("Exception during 3DSpaceListWorkspaces execution: "
                                                        + ex.toString());
                }
        }

        /**
         * Sends every node's asset id as assetId0..assetId<n-1> plus numAssetIds. A node without
         * an asset throws NullPointerException inside the task.
         */
        public static void fetchFolderContent(
                        final Vector<Guido3DSpaceTreeBranch> nodes,
                        final boolean recursive, final boolean sync) {
                try {
                        new ThreeDSpaceBackgroundTask(
                                        nodes, IconOverlay.Syncing) {
                                @Override
                                public DataBuffer executeServerFunction() {
                                        DataBuffer buffer = ClientManager.getDataBufferFactory()
                                                        .create();

                                        ServerApp app = new ServerApp("3DSPACE GET FOLDER CONTENT");
                                        // Example: nodes with ids P and Q send assetId0=P,
                                        // assetId1=Q and numAssetIds=2. These keys use camel case,
                                        // while the checkout and sync methods use underscores.
                                        int i = 0;
                                        for (Guido3DSpaceTreeBranch node : nodes) {
                                                app.setParamValue("assetId" + Integer.toString(i), node
                                                                .getAsset().getPhid());
                                                i++;
                                        }
                                        app.setParamValue("numAssetIds", Integer.toString(i));
                                        app.setParamValue("recursive", recursive ? "true" : "false");
                                        app.setParamValue("sync", sync ? "true" : "false");

                                        ClientManager.getSharedInstance().invokeServerCommand(app);
                                        buffer = app.getParamBuffer();

                                        return buffer;
                                }

                                @Override
                                protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                        // Each node gets its own id of the form command:assetId,
                                        // while a single server call carries the whole list.
                                        return "3DSPACE GET FOLDER CONTENT" + ":" + getAssetId(node);
                                }
                        };
                } catch (Exception ex) {
                        Messager
                                        .debug("Exception during 3DSpaceGetFolderContents execution: "
                                                        + ex.toString());
                }
        }

        public static void checkoutFiles(
                        final Vector<Guido3DSpaceTreeBranch> nodes) {
                checkoutFiles(nodes, false);
        }

        /**
         * Reuses the checkout command with download_to_cache_only set to true. It sends the same
         * ids, sizes and CheckingOut overlay as a normal checkout.
         */
        public static void redownloadCacheFiles(
                        final Vector<Guido3DSpaceTreeBranch> nodes) {
                checkoutFiles(nodes, true);
        }

        /**
         * Assets that are null are skipped and do not consume an index, so the indexed keys stay
         * contiguous from 0 and the count matches them. The same pattern appears in the batch
         * methods below.
         */
        private static void checkoutFiles(
                        final Vector<Guido3DSpaceTreeBranch> nodes,
                        final boolean downloadToCacheOnly) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.CheckingOut) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                ServerApp app = new ServerApp("3DSPACE CHECKOUT");
                                // Example: nodes A, B and C, where B has no asset, send asset_id0
                                // with A's id, asset_id1 with C's id, and num_files_to_checkout=2.
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("asset_id" + index, asset.getPhid());

                                                app.setParamValue("asset_fileSize" + index,
                                                                asset.getFileSize());
                                                i++;
                                        }
                                }
                                // When this is true, the same checkout call only refreshes the
                                // cache copy; this is the path used by redownloadCacheFiles.
                                app.setParamValue("download_to_cache_only",
                                                Boolean.toString(downloadToCacheOnly));

                                app.setParamValue("num_files_to_checkout", new Integer(i)
                                                .toString());

                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                // Task ids share the command name as prefix. A file and a document
                                // checkout on the same asset therefore get different ids, because
                                // the document command name differs.
                                return "3DSPACE CHECKOUT" + ":" + getAssetId(node);
                        }
                };
        }

        public static void checkoutDocuments(final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.CheckingOut) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // The document counterpart of checkoutFiles: it sends an id and a
                                // title for each document, with no file sizes, under its own
                                // command and count key.
                                ServerApp app = new ServerApp("3DSPACE CHECKOUT DOCUMENT");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("document_id" + index,
                                                                asset.getPhid());
                                                app.setParamValue("document_title" + index,
                                                                asset.getTitle());
                                                i++;
                                        }
                                }

                                app.setParamValue("num_documents_to_checkout",
                                                new Integer(i).toString());

                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE CHECKOUT DOCUMENT" + ":" + getAssetId(node);
                        }
                };
        }

        /**
         * Each file is sent along with its parent document's name and type. The parent must be a
         * Guido3DSpaceTreeBranch, or the cast throws. Files whose own asset or parent asset is
         * missing are skipped.
         */
        public static void releaseLock(final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.Base) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // This task is given the Base overlay, as lockFiles, renameFile
                                // and createFolder are, rather than an operation-specific one.
                                ServerApp app = new ServerApp("3DSPACE UNLOCK");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        // The parent is read before the null check on the asset. A
                                        // node with no parent therefore throws
                                        // NullPointerException here, even when its own asset is
                                        // null.
                                        Asset parentAsset = ((Guido3DSpaceTreeBranch) node
                                                        .getParent()).getAsset();
                                        if (asset != null && parentAsset != null) {
                                                String index = new Integer(i).toString();
                                                // Each index carries four keys: file id, parent
                                                // document name and type, and file name. The count
                                                // moves on only after all four are set, so every
                                                // counted index is complete.
                                                app.setParamValue("asset_id" + index,
                                                                asset.getPhid());
                                                app.setParamValue("asset_docname" + index,
                                                                parentAsset.getName());
                                                app.setParamValue("asset_doctype" + index,
                                                                parentAsset.getType());
                                                app.setParamValue("asset_filename" + index,
                                                                asset.getFileName());
                                                i++;
                                        }
                                }

                                app.setParamValue("num_files_to_unlock",
                                                new Integer(i).toString());

                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE UNLOCK" + ":" + getAssetId(node);
                        }
                };
        }

        public static void renameFile(final Guido3DSpaceTreeBranch node,
                        final String newTitle) {
                if (node == null) {
                        return;
                }
                // The new title is not checked here. An empty title goes to the server as given.
                new ThreeDSpaceBackgroundTask(
                                node, IconOverlay.Base) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                DataBuffer buffer = ClientManager.getDataBufferFactory()
                                                .create();
                                Asset asset = node.getAsset();
                                if (asset != null) {
                                        ServerApp app = new ServerApp("3DSPACE RENAME");
                                        app.setParamValue("asset_id", asset.getPhid());
                                        app.setParamValue("asset_title", newTitle);

                                        ClientManager.getSharedInstance().invokeServerCommand(app);
                                        buffer = app.getParamBuffer();
                                }
                                return buffer;
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE RENAME" + ":" + getAssetId(node);
                        }
                };
        }

        public static void syncToCache(final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.Downloading) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // File sync to the cache under the Downloading overlay: each entry
                                // carries id, parent id, file name and size, and assets_size
                                // counts them.
                                ServerApp app = new ServerApp("3DSPACE SYNC");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                // These keys are plural (asset_ids,
                                                // asset_parent_ids), unlike checkoutFiles' asset_id.
                                                // Each command has its own key names, so changing
                                                // one means matching what that command reads.
                                                app.setParamValue("asset_ids" + index, asset.getPhid());
                                                app.setParamValue("asset_parent_ids" + index,
                                                                asset.getParentId());
                                                app.setParamValue("asset_filenames" + index,
                                                                asset.getFileName());
                                                app.setParamValue("asset_fileSize" + index,
                                                                asset.getFileSize());
                                                i++;
                                        }
                                }
                                app.setParamValue("assets_size", new Integer(i).toString());
                                // Call server app to sync assets
                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE SYNC" + ":" + getAssetId(node);
                        }
                };
        }

        public static void syncDocumentToCache(
                        final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.Downloading) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // Document-level sync sends only id and title for each entry. The
                                // title goes under asset_documentNames, not under a title key.
                                ServerApp app = new ServerApp("3DSPACE SYNC DOCUMENT");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("document_ids" + index,
                                                                asset.getPhid());
                                                app.setParamValue("asset_documentNames" + index,
                                                                asset.getTitle());
                                                i++;
                                        }
                                }

                                app.setParamValue("assets_size", new Integer(i).toString());

                                // Call server app to sync assets
                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE SYNC DOCUMENT" + ":" + getAssetId(node);
                        }
                };
        }

        public static void downloadFile(final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.Downloading) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // Builds exactly the same four indexed keys and assets_size as
                                // syncToCache. Only the command name and the task id differ.
                                ServerApp app = new ServerApp("3DSPACE DOWNLOAD");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("asset_ids" + index, asset.getPhid());
                                                app.setParamValue("asset_parent_ids" + index,
                                                                asset.getParentId());
                                                app.setParamValue("asset_filenames" + index,
                                                                asset.getFileName());
                                                app.setParamValue("asset_fileSize" + index,
                                                                asset.getFileSize());
                                                i++;
                                        }
                                }
                                app.setParamValue("assets_size", new Integer(i).toString());
                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE DOWNLOAD" + ":" + getAssetId(node);
                        }
                };
        }

        public static void downloadDocument(final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.Downloading) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // The parameters match syncDocumentToCache key for key. Only the
                                // command name and the task id differ.
                                ServerApp app = new ServerApp("3DSPACE DOWNLOAD DOCUMENT");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("document_ids" + index,
                                                                asset.getPhid());
                                                app.setParamValue("asset_documentNames" + index,
                                                                asset.getTitle());
                                                i++;
                                        }
                                }

                                app.setParamValue("assets_size", new Integer(i).toString());

                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE DOWNLOAD DOCUMENT" + ":" + getAssetId(node);
                        }
                };
        }

        public static void lockFiles(final Vector<Guido3DSpaceTreeBranch> nodes) {
                new ThreeDSpaceBackgroundTask(
                                nodes, IconOverlay.Base) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                // Uses the same id, parent id and file name keys as syncToCache,
                                // but sends no file size, and runs under the Base overlay.
                                ServerApp app = new ServerApp("3DSPACE LOCK");
                                int i = 0;
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("asset_ids" + index, asset.getPhid());
                                                app.setParamValue("asset_parent_ids" + index,
                                                                asset.getParentId());
                                                app.setParamValue("asset_filenames" + index,
                                                                asset.getFileName());
                                                i++;
                                        }
                                }
                                app.setParamValue("assets_size", new Integer(i).toString());
                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE LOCK" + ":" + getAssetId(node);
                        }
                };
        }

        public static void createFolder(final Guido3DSpaceTreeBranch node) {
                if (node == null) {
                        return;
                }

                new ThreeDSpaceBackgroundTask(
                                node, IconOverlay.Base) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                DataBuffer buffer = ClientManager.getDataBufferFactory()
                                                .create();
                                Asset asset = node.getAsset();
                                if (asset != null) {
                                        ServerApp app = new ServerApp("3DSPACE CREATE FOLDER");

                                        // The selected node's id is sent as the parent. No folder
                                        // name is passed from here.
                                        app.setParamValue("parentID", asset.getPhid());

                                        ClientManager.getSharedInstance().invokeServerCommand(app);
                                        buffer = app.getParamBuffer();
                                }
                                return buffer;
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                // The task id prefix adds "UNDER", so unlike the other actions it
                                // does not equal the command name sent above.
                                return "3DSPACE CREATE FOLDER UNDER" + ":" + getAssetId(node);
                        }
                };
        }

        /**
         * There is no null check on the node or its asset. The rollback status flag is set to
         * "true" before the server command runs.
         */
        public static void rollback(final Guido3DSpaceTreeBranch node) {
                new ThreeDSpaceBackgroundTask(
                                node, IconOverlay.CheckingIn) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                ServerApp app = new ServerApp("3DSPACE ROLLBACK");
                                Asset asset = node.getAsset();
                                String assetId = asset.getPhid();
                                // The status key has the same command:id shape as the task id
                                // below. It is set before the server call, so it already reads
                                // "true" while the call runs. Nothing in this method resets it
                                // afterwards.
                                ClientManager.getSharedInstance().updateStatus(
                                                "3DSPACE ROLLBACK" + ":" + assetId, "true");
                                app.setParamValue("asset_id", assetId);
                                app.setParamValue("asset_parent_id", asset.getParentId());

                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE ROLLBACK" + ":" + getAssetId(node);
                        }
                };
        }

        /**
         * Hands the asset id to a client script. A null node or asset throws NullPointerException.
         */
        public static void uploadFile(final Guido3DSpaceTreeBranch node) {
                Asset asset = node.getAsset();
                ClientManager.getSharedInstance();
                // No null check is made, and nothing is sent to the server directly. Only the
                // asset id goes to the script as its argument.
                ClientManager.invokeClientScript(
                                "scripts/threeDSpaceUploadNewDocument.tcl", asset.getPhid());
        }

        public static void uploadNewFileVersion(Guido3DSpaceTreeBranch node) {
                // Like uploadFile, this reads the asset with no null check. It sends four values
                // in a fixed order: asset id, parent id, file name, title.
                Asset asset = node.getAsset();
                ClientManager.getSharedInstance();
                // Arguments are joined with single spaces, so a file name or title containing
                // spaces reaches the script as several words.
                ClientManager.invokeClientScript(
                                "scripts/threeDSpaceUploadNewVersion.tcl", asset.getPhid()
                                                + " " + asset.getParentId() + " "
                                                + asset.getFileName() + " " + asset.getTitle());
        }

        public static void addFile(final Guido3DSpaceTreeBranch node) {
                Asset asset = node.getAsset();
                ClientManager.getSharedInstance();
                // Same pattern as uploadFile with a different script: only the asset id is passed,
                // and there are no null checks.
                ClientManager.invokeClientScript("scripts/threeDSpaceUpload.tcl",
                                asset.getPhid());
        }

        /**
         * Fills the form's location as "\Title" for a folder or bookmark, or "\ParentTitle\Title"
         * for a document, where the parent is looked up by parent id from the root. The phId field
         * is set to the selected asset.
         */
        public static void createPath(final Guido3DSpaceTreeBranch node) {
                if (node == null) {
                        return;
                }
                Asset asset = node.getAsset();
                // path stays empty unless a branch below fills it. With no asset, or an asset that
                // matches neither branch, the form is left untouched.
                String path = "";
                // The active form is fetched before the asset is checked and is used without a
                // null check. A missing form throws once a folder or document is selected.
                GuidoForm form = ClientManager.getSharedInstance().GetActiveForm();
                if (asset != null) {
                        EnumSet<Attribs> attributes = asset.getAttributes();
                        // Folder and bookmark are tested first, so an asset carrying both Folder
                        // and Document gets the one-level path. Example: title "Parts" gives
                        // \Parts, since the doubled backslash in the literal is one character.
                        if (attributes.contains(Attribs.Folder)
                                        || attributes.contains(Attribs.ActiveParentBookmark)) {
                                path = "\\" + asset.getTitle();
                                form.setFieldValue("ecLocation", path);
                                form.setFieldValue("phId", asset.getPhid());
                        } else if (attributes.contains(Attribs.Document)
                                        || attributes.contains(Attribs.ActiveParentDocument)) {
                                // Example: a document "Bracket" whose parent folder is titled
                                // "Parts" gives \Parts\Bracket. The parent is found by searching
                                // the whole tree from the root, and only that folder's title
                                // appears, not its own ancestors.
                                Guido3DSpaceTreeBranch rootNode = node
                                                .get3DSpaceTree().get3DSpaceRootNode();
                                Guido3DSpaceTreeBranch folderNode = node
                                                .get3DSpaceTree().findNodeForPhysicalId(rootNode,
                                                                asset.getParentId(), true);
                                // Throws if no node with the parent id exists in the tree.
                                Asset parentAsset = folderNode.getAsset();
                                path = "\\" + parentAsset.getTitle() + "\\" + asset.getTitle();
                                form.setFieldValue("ecLocation", path);
                                form.setFieldValue("phId", asset.getPhid());
                        } else {
                                Messager.message("Please select document or bookmark folder");
                        }
                }
        }

        /**
         * Assets locked and owned by the user open one by one. Synced, Normal and the sync-error
         * states are collected and opened in a single batch at the end. Any other status is
         * ignored. A null node in the list ends the method before anything collected so far is
         * opened.
         */
        public static void openFile(Vector<Guido3DSpaceTreeBranch> nodes) {
                Vector<String> synchAssetsToOpen = new Vector<String>();
                // Nodes are handled in list order. Any locked-and-owned asset before a null node
                // has already been opened when the method returns early.
                for (Guido3DSpaceTreeBranch node : nodes) {
                        if (node == null) {
                                return;
                        }
                        Asset asset = node.getAsset();
                        if (asset != null) {
                                if (asset.status == Asset.Status.LockedAndOwned) {
                                        ServerApp app = new ServerApp("3DSPACE OPEN FILE");
                                        app.setParamValue("asset_id", asset.getPhid());
                                        // Each LockedAndOwned asset costs its own server call,
                                        // made directly rather than in a background task, and
                                        // before the batched call at the end.
                                        ThreeDExperienceOperations.safeInvokeServer(app);
                                } else if (asset.status == Asset.Status.Synced
                                                || asset.status == Asset.Status.SyncLocalModified
                                                || asset.status == Asset.Status.Error_sync_wrongVersionInCache
                                                || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified
                                                || asset.status == Asset.Status.Normal) {
                                        synchAssetsToOpen.add(asset.getPhid());
                                }
                        }
                }

                // openSyncAssets does nothing for an empty list, so a selection with no syncable
                // asset sends no batch command.
                openSyncAssets(synchAssetsToOpen);
        }

        public static void openInvalidFile(Guido3DSpaceTreeBranch node) {
                if (node == null) {
                        return;
                }
                Asset asset = node.getAsset();
                if (asset != null
                                && asset.getAttributes().contains(Attribs.ErroneousFile)) {
                        openInvalidFile(asset.getName());
                }
        }

        /**
         * Asks for confirmation with a translated message naming the file, then opens it only on
         * Yes. If the translation fails, nothing opens.
         */
        private static void openInvalidFile(String invalidFilePath) {
                // Only the last path component is shown in the message. The full path is what goes
                // to the server.
                File file = new File(invalidFilePath);
                try {
                        String message = ClientManager
                                        .getMLT()
                                        .getMessageTranslation("CONFIRM_PREVIEW_INVALID_FILE",
                                                        file.getName()).get();
                        // The dialog gets a null parent component. The answer is compared with
                        // YES_OPTION, so choosing No or closing the dialog both open nothing.
                        int response = GuidoQuickDialogs.confirm(null,
                                        "Confirm file preview", message,
                                        JOptionPane.YES_NO_OPTION);
                        if (response == JOptionPane.YES_OPTION) {
                                ServerApp app = new ServerApp("3DSPACE OPEN INVALID FILE");
                                app.setParamValue("filePath", invalidFilePath);
                                ThreeDExperienceOperations.safeInvokeServer(app);
                        }
                } catch (InterruptedException | ExecutionException e) {
                }
        }

        /**
         * Each entry is either an existing local path, treated as an invalid file, or a
         * "state<TAB>assetId" pair. "checkedOut" entries open one by one with the mode, "synced"
         * entries are batched. Empty entries, entries with no tab, and other states are ignored.
         */
        public static void open3DSpaceAsset(String[] assets, String mode) {
                Vector<String> synchAssetsToOpen = new Vector<String>();
                for (String asset : assets) {
                        // A null entry throws NullPointerException here. Empty strings are
                        // skipped.
                        if (!asset.isEmpty()) {
                                File file = new File(asset);
                                // The existence check comes first. An entry that names an existing
                                // local path is treated as an invalid file, even if it also
                                // contains a tab.
                                if (file.exists()) {
                                        openInvalidFile(asset);
                                } else {
                                        // Example: "synced<TAB>P" adds P to the batch, and
                                        // "checkedOut<TAB>Q" opens Q at once with the mode. Fields
                                        // after the second are ignored, and state names must match
                                        // letter case exactly.
                                        String[] args = asset.split("\t");
                                        if (args.length > 1) {
                                                if (args[0].equals("checkedOut")) {
                                                        ServerApp app = new ServerApp("3DSPACE OPEN FILE");
                                                        app.setParamValue("asset_id", args[1]);
                                                        app.setParamValue("mode", mode);
                                                        ThreeDExperienceOperations.safeInvokeServer(app);
                                                } else if (args[0].equals("synced")) {
                                                        synchAssetsToOpen.add(args[1]);
                                                }
                                        }
                                }
                        }
                }
                // The mode also goes to the batch, through the overload that adds it as one
                // parameter.
                openSyncAssets(synchAssetsToOpen, mode);
        }

        public static void openSyncAssets(Vector<String> assets) {

                if (assets != null && !assets.isEmpty()) {
                        // Example: ids P and Q send asset_ids0=P, asset_ids1=Q and assets_size=2
                        // in a single call. The ids are sent in list order.
                        ServerApp app = new ServerApp("3DSPACE OPEN SYNC FILES");
                        int i = 0;
                        for (String assetId : assets) {
                                String index = new Integer(i).toString();
                                app.setParamValue("asset_ids" + index, assetId);
                                i++;
                        }
                        app.setParamValue("assets_size", new Integer(i).toString());
                        ThreeDExperienceOperations.safeInvokeServer(app);
                }
        }

        public static void openSyncAssets(Vector<String> assets, String mode) {

                if (assets != null && !assets.isEmpty()) {
                        // Identical to the overload above, except that mode is added once for the
                        // whole batch rather than per asset.
                        ServerApp app = new ServerApp("3DSPACE OPEN SYNC FILES");
                        int i = 0;
                        for (String assetId : assets) {
                                String index = new Integer(i).toString();
                                app.setParamValue("asset_ids" + index, assetId);
                                i++;
                        }
                        app.setParamValue("mode", mode);
                        app.setParamValue("assets_size", new Integer(i).toString());
                        ThreeDExperienceOperations.safeInvokeServer(app);
                }
        }

        /**
         * Overlays are applied to the files and to the selected documents together, but only the
         * files are sent to the server. For each file, its parent id is sent as document_id.
         */
        public static void checkinFiles(
                        final Vector<Guido3DSpaceTreeBranch> nodes,
                        final Vector<Guido3DSpaceTreeBranch> selectedDocuments) {
                Vector<Guido3DSpaceTreeBranch> allNodes = new Vector<Guido3DSpaceTreeBranch>();
                // nodes must not be null, but selectedDocuments may be. A node that appears in
                // both lists appears twice in allNodes, because Vector keeps duplicates.
                allNodes.addAll(nodes);
                if (selectedDocuments != null) {
                        allNodes.addAll(selectedDocuments);
                }
                new ThreeDSpaceBackgroundTask(
                                allNodes, IconOverlay.CheckingIn) {
                        @Override
                        public DataBuffer executeServerFunction() {
                                ServerApp app = new ServerApp("3DSPACE CHECKIN");
                                int i = 0;

                                // Translate nodes into values array and call server with it
                                for (Guido3DSpaceTreeBranch node : nodes) {
                                        Asset asset = node.getAsset();
                                        if (asset != null) {
                                                String index = new Integer(i).toString();
                                                app.setParamValue("document_id" + index,
                                                                asset.getParentId());
                                                app.setParamValue("file_id" + index, asset.getPhid());
                                                app.setParamValue("asset_fileSize" + index,
                                                                asset.getFileSize());
                                                i++;
                                        }
                                }
                                app.setParamValue("num_files_to_checkin",
                                                new Integer(i).toString());
                                // Tells the server that documents were also selected, so it can
                                // update their overlay too.
                                app.setParamValue(
                                                "documentOverlay",
                                                (selectedDocuments != null && !selectedDocuments
                                                                .isEmpty()) ? "true" : "false");

                                ClientManager.getSharedInstance().invokeServerCommand(app);
                                return app.getParamBuffer();
                        }

                        @Override
                        protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
                                return "3DSPACE CHECKIN" + ":" + getAssetId(node);
                        }
                };
        }

        /**
         * With exactly one node that has an asset, the single-file title and message are used with
         * the file name as argument. Otherwise the multiple-files wording is used with no
         * arguments.
         */
        private static int confirmDeletion(Vector<Guido3DSpaceTreeBranch> fileNodes,
                        boolean isInvalidFiles) {
                int response;
                Vector args = null;
                String title = "threeDSpaceDeleteLocalCopies";
                String message = "threeDSpaceConfirmDeleteMultipleLocalFiles";
                // Example: one node with file "a.txt" gets the single-copy title and message, with
                // "a.txt" as the argument. One node without an asset, two or more nodes, or an
                // empty list keep the multiple-copies strings with null args.
                if (fileNodes.size() == 1) {
                        Guido3DSpaceTreeBranch node = fileNodes.elementAt(0);
                        Asset asset = node.getAsset();
                        if (asset != null) {
                                title = "threeDSpaceDeleteLocalCopy";
                                args = new Vector<String>();
                                args.add(asset.getFileName());
                                message = "threeDSpaceConfirmDeleteLocalFile";
                        }
                }
                response = GuidoQuickDialogs.confirm(null, title, message, args,
                                JOptionPane.YES_NO_OPTION);
                return response;
        }

        public static void deleteLocalCache(Vector<Guido3DSpaceTreeBranch> fileNodes) {
                // Runs from the calling thread and invokes the server command directly, not
                // through a background task or safeInvokeServer.
                int response = confirmDeletion(fileNodes, false);
                if (response == JOptionPane.YES_OPTION) {
                        ServerApp app = new ServerApp("3DSPACE DELETE CACHED FILE");
                        // The loop index, not a count of non-null assets, is used for the keys,
                        // and numFilesToDelete is the full list size. A node without an asset
                        // leaves a gap in the indices.
                        for (int i = 0; i < fileNodes.size(); i++) {
                                Asset asset = fileNodes.elementAt(i).getAsset();
                                if (asset != null) {
                                        // Example: three nodes where the second has no asset send
                                        // keys with indices 0 and 2 only, and numFilesToDelete=3.
                                        app.setParamValue("physicalId" + Integer.toString(i),
                                                        asset.getPhid());
                                        app.setParamValue("fileName" + Integer.toString(i),
                                                        asset.getFileName());
                                        app.setParamValue("documentName" + Integer.toString(i),
                                                        asset.getTitle());
                                }
                        }
                        app.setParamValue("numFilesToDelete",
                                        Integer.toString(fileNodes.size()));
                        ClientManager.getSharedInstance().invokeServerCommand(app);
                }
        }

        public static void deleteInvalidFilesInCache(
                        Vector<Guido3DSpaceTreeBranch> fileNodes) {
                int response = confirmDeletion(fileNodes, true);
                if (response == JOptionPane.YES_OPTION) {
                        // Uses the same confirmation and indexing as deleteLocalCache, but sends
                        // only one key per file: the path taken from the asset name.
                        ServerApp app = new ServerApp("3DSPACE DELETE INVALID FILE");
                        for (int i = 0; i < fileNodes.size(); i++) {
                                Asset asset = fileNodes.elementAt(i).getAsset();
                                if (asset != null) {
                                        // For invalid cached files, the asset name holds the file
                                        // path.
                                        app.setParamValue("filePath" + Integer.toString(i),
                                                        asset.getName());
                                }
                        }
                        app.setParamValue("numFilesToDelete",
                                        Integer.toString(fileNodes.size()));
                        ClientManager.getSharedInstance().invokeServerCommand(app);
                }
        }

        public static void saveLocalCache(Guido3DSpaceTreeBranch fileNode) {
                ServerApp app = new ServerApp("3DSPACE SAVE CACHE COPY");
                // A null node or asset throws. safeInvokeServer is called directly, with no
                // background task and no confirmation.
                app.setParamValue("assetId", fileNode.getAsset().getPhid());
                ThreeDExperienceOperations.safeInvokeServer(app);
        }

        public static void saveInvalidCachedFile(Guido3DSpaceTreeBranch fileNode) {
                ServerApp app = new ServerApp("3DSPACE SAVE INVALID FILE");
                // Like saveLocalCache, but it sends the asset name as a file path, the same way
                // the other invalid-file methods in this class do.
                app.setParamValue("filePath", fileNode.getAsset().getName());
                ThreeDExperienceOperations.safeInvokeServer(app);
        }

        public static void switchCollaborativeSpace() {
                // Sends the command with no parameters. Any choice of space is made outside this
                // method.
                ThreeDExperienceOperations.safeInvokeServer(new ServerApp("3DSPACE SELECT COLLABORATION SPACE"));
        }

        /**
         * Walks down from folderId level by level. At each level, assets whose parent id matches
         * become that node's children. Documents always become the next level's parents; non-file
         * folders do so only when the refresh is recursive. A parent with no new children and no
         * existing children is left untouched.
         */
        public static void RefreshNodes(String folderId, Guido3DSpaceTree tree,
                        DataBuffer db) {
                Boolean recursiveB = db.getBooleanValue("recursive");
                // A missing flag counts as non-recursive.
                boolean recursive = (recursiveB == null) ? false : recursiveB
                                .booleanValue();
                List<Asset> newAssets = new Vector<Asset>();
                // All records in the buffer are parsed once, up front. Each level below scans this
                // whole list, so the work grows with the number of levels times the number of
                // records.
                newAssets.addAll(ThreeDSpaceActions.parseAssetsFromDataBuffer(db));
                Guido3DSpaceTreeBranch folderNode;
                Guido3DSpaceTreeBranch rootNode = tree
                                .get3DSpaceRootNode();
                // The "~~root~~" id stands for the tree root itself and is never looked up.
                if (folderId.equals("~~root~~")) {
                        folderNode = rootNode;
                } else {
                        // This lookup uses the three-argument form starting from the root. The
                        // lookups for later levels use the two-argument form starting from the
                        // parent node.
                        folderNode = tree
                                        .findNodeForPhysicalId(rootNode, folderId, true);
                }

                // Ids are map keys, so two entries for the same id at one level collapse into one.
                // Example without recursion: folder F holds document D and folder X, and D holds
                // file f. Level 1 gives F the children D and X and queues only D. Level 2 gives D
                // the child f and queues nothing, so the loop ends. With recursion X is queued
                // too, and having no children in either the list or the tree, it is left alone.
                HashMap<String, Guido3DSpaceTreeBranch> parentEntries = new HashMap<String, Guido3DSpaceTreeBranch>();
                parentEntries.put(folderId, folderNode);
                // The loop ends once a level queues no new parents, that is, when no matched child
                // is a document, or a non-file when recursive.
                while (!parentEntries.isEmpty()) {
                        HashMap<String, Guido3DSpaceTreeBranch> newParentEntries = new HashMap<String, Guido3DSpaceTreeBranch>();
                        for (Map.Entry<String, Guido3DSpaceTreeBranch> parentEntry : parentEntries
                                        .entrySet()) {
                                String parentId = parentEntry.getKey();
                                Guido3DSpaceTreeBranch parentNode = parentEntry.getValue();
                                List<Asset> childAssets = new Vector<Asset>();
                                List<String> newParentIds = new Vector<String>();
                                for (Asset asset : newAssets) {
                                        if (asset.getParentId().equals(parentId)) {
                                                childAssets.add(asset);
                                                if (!asset.getAttributes().contains(Attribs.File)) {
                                                        if (asset.getAttributes().contains(Attribs.Document)
                                                                        || recursive) {
                                                                newParentIds.add(asset.getPhid());
                                                        }
                                                }
                                        }
                                }
                                // An existing child set is still updated when the new list is
                                // empty, so children that are gone get removed.
                                if (!childAssets.isEmpty() || parentNode.getChildCount() > 0) {
                                        updateChildAssets(parentNode, childAssets);
                                        for (String newParentId : newParentIds) {
                                                // The lookup runs after updateChildAssets, so it
                                                // finds nodes that were just inserted at this level.
                                                newParentEntries.put(newParentId,
                                                                tree.findNodeForPhysicalId(
                                                                                parentNode, newParentId));
                                        }
                                }
                        }

                        // The next level's map replaces this one, so a parent handled once is not
                        // revisited unless its id is queued again.
                        parentEntries = newParentEntries;
                }
        }

        /**
         * Keeps the children in the server's order: new assets are inserted at the running index,
         * and existing nodes just take the new asset. Old assets that no longer appear are removed
         * afterwards.
         */
        private static void updateChildAssets(Guido3DSpaceTreeBranch parent,
                        List<Asset> newAssets) {
                // A null parent, or one whose get3DSpaceTree gives null, returns without any
                // change.
                Guido3DSpaceTree tree = (parent == null) ? null : parent
                                .get3DSpaceTree();

                if (tree == null) {
                        return;
                }

                List<Asset> oldAssets = tree.GetChildAssets(parent);
                // Auto-expands only when a previously empty node gains children.
                boolean expand = oldAssets.isEmpty() && !newAssets.isEmpty();
                // Counts every new asset, found or inserted, so a new node's index is its position
                // in the server's list. Example: old children A and C with new list A, B, C: A is
                // updated, B is inserted at index 1, C is updated, and oldAssets ends empty.
                int nodeIndex = 0;
                for (Asset asset : newAssets) {

                        Guido3DSpaceTreeBranch node = tree
                                        .findNodeForPhysicalId(parent, asset.getPhid());
                        if (node == null) {
                                // Insert the child at the right position
                                node = new Guido3DSpaceTreeBranch();
                                node.setAsset(asset);
                                parent.insert(node, nodeIndex);
                        } else {
                                node.setAsset(asset);
                                // Removal relies on Asset.equals matching an old asset with its
                                // refreshed copy. If it does not match, that node is removed again
                                // in the loop below.
                                oldAssets.remove(asset);
                        }
                        // Sets the node status from the overlay parsed with the asset. This runs
                        // for every listed child, whether new or existing.
                        node.setStatus(asset.getOverlay());
                        nodeIndex++;
                }

                // Whatever is left in oldAssets was not in the new list. Example: old A and B with
                // new list A leaves B, and its node is removed.
                for (Asset oldAsset : oldAssets) {
                        Guido3DSpaceTreeBranch removeNode = tree
                                        .findNodeForPhysicalId(parent, oldAsset.getPhid());
                        if (removeNode != null) {
                                removeNode.removeFromParent();
                        }
                }

                // The UI is refreshed only after all inserts and removals. The parent is expanded
                // after that, and updateScrollPosition runs last.
                tree.updateUI();
                if (expand) {
                        tree.expandPath(new TreePath(parent.getPath()));
                }
                tree.updateScrollPosition();

        }

}
