/*
 * Holds the descriptive values, attribute and permission sets, ownership entries and display state
 * of one stored asset, filled by the constructor, with a few setters for later changes. While
 * constructing, it builds a title joining the title, a translated revision word, the revision and
 * the maturity state. Document assets display that combined title unless their revision is "-1".
 * Equality and hashing depend only on phid, so two assets with the same phid count as one in hash
 * sets and maps, whatever their other fields hold.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Vector;

/**
 * Maintains asset related values
 *
 */
public class Asset
{
    /**
     * Kinds an asset can carry; an asset holds a set of them, so it can be several kinds at once,
     * and within this class only Document and ActiveParentDocument change behaviour.
     */
    public enum Attribs
    {
        Workspace,
        TopLevelFolder,
        Folder,
        Document,
        File,
        Revision,
        Version,
        ActiveParentDocument,
        ActiveParentBookmark,
        ErrorListing,
        ErroneousFile,
        BlockModel,
        BlockModelReport,
        PlotFile,
        MacroPlayback,
        BlockModelConstraint,
        DatabaseFile,
        DataRecorderConfigFile,
        LannovanDTM,
        LannovanSDM,
        String,
        SurveyDatabaseFile,
        StylesFile,
        LogFile,
        NoteFile,
        RangeFile,
        VariogramFile,
        VariogramModelFile,
        GeotiffFile,
        StopeOptimisationFile,
        PluginFile,
        SwaFile,
        Grid2D,
        PluginBlockModelFile,
        StopeProjectFile,
        Cloud,
        CloudImport,
        UnknownFile
    }

    public enum OperationPermissionFlags
    {
        Read,
        Modify,
        Delete,
        Checkin,
        Checkout,
        Lock,
        Unlock,
        Create,
        Promote,
        Demote,
        Enable,
        Disable,
        Override,
        Revise,
        ChangeVault,
        ChangeName,
        ChangeType,
        FromConnect,
        ToConnect,
        FromDisconnect,
        ToDisconnect,
        Show
    }

    public enum Status
    {
        Normal,
        Locked,
        LockedAndOwned,
        Synced,
        SyncLocalModified,
        Error_checkedOut_notInCache,
        Error_CheckedOut_wrongVersionInCache,
        Error_checkedOutByOther_inCache,
        Error_notCheckedOut_assetInCache,
        Error_notCheckedOut_wrongVersionInCache,
        Error_sync_wrongVersionInCache,
        Error_sync_wrongVersionInCacheLocalModified
    }
    
    private String oid = "";     //asset attribute
    private String lid = "";     //asset attribute
    private String phid = "";    //asset attribute
    private String name = "";
    private String title = "";   //asset attribute
    private String maturityState = "";
    private String fileName = "";
    private int fileVersion = -1;
    private String collabSpace = "";
    private String parentId = "";
    private String revision = "";
    private String type = "";
    private String identifier = "";
    private String source = "";
    private String relativePath = "";
    private String readAccess = "";
    private String lockedBy = "";
    private String creationDate = "";
    private String titleWithRevState = "";//title_REVISION_revision_maturitystate
    private String fileSize = "";//fileSize attribute
    private boolean fileLocked = false;
    private EnumSet<Attribs> attribs;
    private EnumSet<OperationPermissionFlags> permissionFlags;
    private Vector<OwnershipVector> ownershipVectors;
    IconOverlay overlay;
    Status status;
    /**
     * Shared by all assets; it stays empty until a lookup returns a non-empty translation, so each
     * construction retries the lookup until one succeeds, and none do afterwards.
     */
    private static String revisionString = "";

    /**
     * ownershipVectors must be non-null, because copying a null collection into a Vector throws
     * NullPointerException, and attribs must be non-null because it is read below. Both enum sets
     * are stored as passed, not copied, so later changes the caller makes to them show in
     * getAttributes and getOperationPermissionFlags.
     */
    public Asset(String oid,
                 String lid,
                 String phid,
                 String name,
                 String title,
                 String maturityState,
                 String fileName,
                 int fileVersion,
                 String collabSpace,
                 String parentId,
                 String revision,
                 String type,
                 String identifier,
                 String source,
                 String relativePath,
                 String readAccess,
                 String lockedBy,
                 String creationDate,
                 String fileSize,
                 boolean fileLocked,
                 IconOverlay overlay,
                 Status status,
                 EnumSet<Attribs> attribs,
                 EnumSet<OperationPermissionFlags> permissionFlags,
                 Vector<OwnershipVector> ownershipVectors)
    {
        this.oid = oid;
        this.lid = lid;
        this.phid = phid;
        this.name = name;
        this.title = title;
        this.maturityState = maturityState;
        this.fileName = fileName;
        this.fileVersion = fileVersion;
        this.collabSpace = collabSpace;
        this.parentId = parentId;
        this.revision = revision;
        this.type = type;
        this.identifier = identifier;
        this.source = source;
        this.relativePath = relativePath;
        this.readAccess = readAccess;
        this.lockedBy = lockedBy;
        this.creationDate = creationDate;
        this.fileSize = fileSize;
        this.fileLocked = fileLocked;
        this.overlay = overlay;
        this.status = status;
        this.attribs = attribs;
        this.permissionFlags = permissionFlags;
        // keep a copy of the caller's ownership vectors
        this.ownershipVectors = new Vector<>(ownershipVectors);
        // If the translation lookup throws, titleWithRevState stays empty, and a document whose
        // revision is not "-1" then gets an empty title, which getTitle replaces with name.
        try
        {
            if (revisionString.isEmpty())
            {
                revisionString = ClientManager.getMLT().getMessageTranslation("REVISION").get();
            }
            // For example, title "Plan", revision "B" and maturity state "FROZEN" give "Plan_" +
            // revisionString + "_B_FROZEN"; this is built for every asset, but only document
            // assets use it.
            titleWithRevState = title + "_" + revisionString + "_" + revision + "_" + maturityState;
        }
        catch (Exception ex)
        {
            //titleWithRevState remains empty
        }
        if (getAttributes().contains(Attribs.Document) || getAttributes().contains(Attribs.ActiveParentDocument))
        {
            // documents show the title with revision and maturity state unless the revision is "-1"
            if (this.revision.equals("-1"))
            {
                // Assigns the parameter, which equals the value already stored, so documents with
                // revision "-1" keep their plain title.
                this.title = title;
            }
            else
            {
                this.title = titleWithRevState;
            }
        }

    }

    public String getId()
    {
        return oid;
    }

    public String getLid()
    {
        return lid;
    }

    public String getPhid()
    {
        return phid;
    }

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        // An empty title falls back to name, so title "" with name "a.txt" returns "a.txt".
        return title.isEmpty() ? name : title;
    }

    public void setTitle(String newTitle)
    {
        this.title = newTitle;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String newFileName)
    {
        fileName = newFileName;
    }

    public int getFileVersion()
    {
        return fileVersion;
    }

    public String getCollabSpace()
    {
        return collabSpace;
    }

    public String getParentId()
    {
        return parentId;
    }

    public String getRevision()
    {
        return revision;
    }

    public void setRevision(String newRevision)
    {
        this.revision = newRevision;
    }

    public String getType()
    {
        return type;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getSource()
    {
        return source;
    }

    public String getRelativePath()
    {
        return relativePath;
    }

    public String getReadAccess()
    {
        return readAccess;
    }

    public String getLockedBy()
    {
        return lockedBy;
    }

    public String getcreationDate()
    {
        return creationDate;
    }

    public void setcreationDate(String newcreationDate)
    {
        creationDate = newcreationDate;
    }

    public boolean getIfFileLocked()
    {
        return fileLocked;
    }
    
    public String getFileSize()
    {
        return fileSize;
    }

    /**
     * Returns the same value as getName; no path is assembled.
     */
    public String getFullPath()
    {
        return this.name;
    }

    public EnumSet<Attribs> getAttributes()
    {
        return attribs;
    }

    public EnumSet<OperationPermissionFlags> getOperationPermissionFlags()
    {
        return permissionFlags;
    }

    public void setOverlay(IconOverlay newOverlay)
    {
        this.overlay = newOverlay;
    }

    public com.lannovan.guido.experience.IconOverlay getOverlay()
    {
        return this.overlay;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public Status getStatus()
    {
        return status;
    }

    /**
     * Returns the constructor's own copy, so changes through this reference alter the asset's list
     * but not the caller's original vector.
     */
    public Vector<OwnershipVector> getOwnershipVectors()
    {
        return ownershipVectors;
    }

    @Override
    public boolean equals(Object rhs)
    {
        boolean result = false;
        // A null or non-Asset argument yields false, since instanceof is false for null.
        if (rhs instanceof Asset)
        {
            Asset that = (Asset)rhs;
            result = phid.equals(that.phid);
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        // Starting from 7, this gives 259 plus the phid's hash code, or 259 when phid is null,
        // which matches equals by depending on phid alone.
        hash = 37 * hash + Objects.hashCode(this.phid);
        return hash;
    }
}
