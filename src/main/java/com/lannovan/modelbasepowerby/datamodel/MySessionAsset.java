/*
 * Holds the client-side record of one session asset: dozens of String and boolean attributes, all
 * empty or false by default, plus a Vector of child assets of the same type. Children are added
 * only when no child has the same file name, but they are found and removed by phid, ignoring
 * case, so an update is a remove followed by an add. Two setters have side effects. A status
 * matching the configured value pulls default bookmark folder options from ClientManager, and
 * setCollabSpace and setProject each write both fields. Equality, hashing and the local-file
 * helpers all key on fileName and dirName.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lannovan.client.ClientManager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFGeolocationMember;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * ignoreUnknown makes Jackson skip JSON properties that map to no member here instead of failing
 * the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MySessionAsset implements Cloneable{
    
    /**
     * String fields start as "" rather than null, so getters on a freshly built asset return empty
     * strings. The lookups below call methods on the phid and fileName of each child and need
     * those values to be non-null.
     */
    private String phid = "";
    private String parentId = "";
    private String title = "";
    private String status = "";
    private String reservation  = "";
    private String revision = "";
    private String latestRevision = "";
    private String maturityState = "";
    private String description = "";
    private String fileName = "";
    private String collabSpace = "";
    private String name = "";
    private String type = "";
    private String instanceName = "";
    private String family = "";
    private String creationDate = "";
    private String modificationDate = "";
    private String responsible = "";
    private String reservationOwner = "";
    private String busName = "";
    private String busRevision = "";
    private String busId = "";
    private String busType = "";
    private String cadId = "";
    private String cadOrigin = "";
    private String clonedFrom = "";
    private String design = "";
    private String dirName = "";
    private String download = "";
    private String fileSource = "";
    private String fileDate = "";
    private String fileModified = "";
    private String formatName = "";
    private String hashCode = "";
    private String lid = "";
    private String load = "";
    private String localCheckout = "";
    private String majorId = "";
    private String modificationStatus = "";
    private String modifiedCadAttributes = "";
    private String mxType = "";
    private String mxVersion = "";
    private String oid = "";
    private String precheckoutEval = "";
    private String project = "";
    private String organization = "";
    private String renamedfrom = "";
    private String serverStatus = "";
    private String targetFilename = "";
    private String uuId = "";
    private String wsVersion = "";
    private String xsStamp = "";
    private String isdownloadable = "";
    /**
     * These flags start false. Unlike the String-typed isLatestRevokable and isLockable, they are
     * real booleans, read through getIsLatestRevision and getIsLocked rather than isX accessors.
     */
    private boolean isLatestRevision = false;
    private String isLatestRevokable = "";
    private String isLockable = "";
    private boolean isLocked = false;
    private String lock = "";
    private String selected = "";
    private String layerName = "";
    private String branchid = "";
    private String checkinaccess = "";
    private String ismodifiedobsolete = "";
    private String lockedby = "";
    private String modified = "";
    private String targetrev = "";
    private String uuidconflict = "";
    /**
     * Read and written only through getFileStatus and setFileStatus, not through accessors named
     * after the field.
     */
    private boolean filesSavedLocally = false;
    private String action = "";
    private String connectedFolder = "";
    private String connectedFolderId = "";
    private String folderassign = "";
    /**
     * Sixteen comma-separated values forming a 4x4 identity matrix, so an asset whose position is
     * never set carries the identity transform. The full constructor does not take this value;
     * only setPositionmatrix changes it.
     */
    private String positionMatrix = "1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0";
    private String relationships = "";
    private String localFilePath = "";
    /**
     * Child assets of this asset, each a full MySessionAsset. Starting with an empty Vector lets
     * the count, lookup and add methods run without a null check.
     */
    private Vector<MySessionAsset> fileAssets = new Vector<>();
    private String fileVersion = "";
    private boolean hasModifyAccess = false;
    private boolean checkedOutECDoc = false;
    /** Ticked in the save dialog's convert column. */
    private boolean convert = false;
    /**
     * Text form of the size; setLocalModDateAndSize writes it in kilobytes, while setFileSize
     * stores whatever it is given.
     */
    private String fileSize = "";
    private String streamFormatInfo = "";
    private String partType = "";
    private String localModificationDate = "";
    private String bookmarkTitle = "";
    private String nonPSbaseRepRefPhid = "";
    private String lannovanPartPhid = "";
    private String xcadDepLinkId = "";
    private String iterationId = "";
    /**
     * The one reference field with no default: it stays null until the full constructor or
     * setGeolocation supplies a value.
     */
    private GeoCEFGeolocationMember geolocation;


    /**
     * Leaves every field at its declared default; Jackson's default binding needs a no-argument
     * constructor like this one.
     */
    public MySessionAsset(){
       
    }
    
    /**
     * Copies each argument straight into its field. It takes no positionMatrix, relationships,
     * fileAssets or convert, so those keep their defaults. Several parameters are named
     * differently from their fields; for example, formatInfo fills streamFormatInfo and iterId
     * fills iterationId.
     */
    public MySessionAsset(String phid, String parentId, String title, String status, String reservation, String revision,
		              String latestRevision, String maturityState, String description, String fileName, String collabSpace, 
		              String name, String type, String instanceName, String family, String creationDate, String modificationDate, 
		              String responsible, String reservationOwner, String busName, String busRevision, String busId, String busType,
		              String cadId, String cadOrigin, String clonedFrom, String design, String dirName, String download, String fileSource, 
		              String fileDate, String fileModified, String formatName, String hashCode, String lid, String load, String localCheckout,
		              String majorId, String modificationStatus, String modifiedCadAttributes, String mxType, String mxVersion, String oid,
		              String precheckoutEval, String project, String organization, String renamedfrom, String serverStatus, String targetFilename,
		              String uuId, String wsVersion, String xsStamp, String isdownloadable, boolean isLatestRevision, String isLatestRevokable, 
		              String isLockable, boolean isLocked, String lock, String selected, String layerName, String branchid,
		              String checkinaccess, String ismodifiedobsolete, String lockedby, String modified, String targetrev, String uuidconflict,
		              boolean filesSavedLocally, String action, String connectedFolder, String connectedFolderId, String folderassign, String localFilePath,
		              String fileVersion, boolean hasModifyAccess, boolean checkedOutECDoc, String fileSize, String formatInfo, String partType,
		              String localModDate, String bookmarkTitle, String refRepPhID, String partPhId, String xcadLinkId, String iterId, GeoCEFGeolocationMember geoMember)
    {
    	// Fields are assigned directly rather than through setters. So setStatus's default
    	// bookmark folder is not applied here, and collabSpace and project may hold different
    	// values, which the setters would not allow.
    	this.phid = phid;
    	this.parentId = parentId;
    	this.title = title;
    	this.status = status;
    	this.reservation = reservation;
    	this.revision = revision;
    	this.latestRevision = latestRevision;
    	this.maturityState = maturityState;
    	this.description = description;
    	this.fileName = fileName;
    	this.collabSpace = collabSpace;
    	this.name = name;
    	this.type = type;
    	this.instanceName = instanceName;
    	this.family = family;
    	this.creationDate = creationDate;
    	this.modificationDate = modificationDate;
    	this.responsible = responsible;
    	this.reservationOwner = reservationOwner;
    	this.busName = busName;
    	this.busRevision = busRevision;
    	this.busId = busId;
    	this.busType = busType;
    	this.cadId = cadId;
    	this.cadOrigin = cadOrigin;
    	this.clonedFrom = clonedFrom;
    	this.design = design;
    	this.dirName = dirName;
    	this.download = download;
    	this.fileSource = fileSource;
    	this.fileDate = fileDate;
    	this.fileModified = fileModified;
    	this.formatName = formatName;
    	this.hashCode = hashCode;
    	this.lid = lid;
    	this.load = load;
    	this.localCheckout = localCheckout;
    	this.majorId = majorId;
    	this.modificationStatus = modificationStatus;
    	this.modifiedCadAttributes = modifiedCadAttributes;
    	this.mxType = mxType;
    	this.mxVersion = mxVersion;
    	this.oid = oid;
    	this.precheckoutEval = precheckoutEval;
    	this.project = project;
    	this.organization = organization;
    	this.renamedfrom = renamedfrom;
    	this.serverStatus = serverStatus;
    	this.targetFilename = targetFilename;
    	this.uuId = uuId;
        this.wsVersion = wsVersion;
        this.xsStamp = xsStamp;
        this.isdownloadable = isdownloadable;
        this.isLatestRevision = isLatestRevision;
        this.isLatestRevokable = isLatestRevokable;
        this.isLockable = isLockable;
        this.isLocked = isLocked;
        this.lock = lock;
        this.selected  = selected;
        this.layerName = layerName;
        this.branchid = branchid;
        this.checkinaccess = checkinaccess;
        this.ismodifiedobsolete = ismodifiedobsolete;
        this.lockedby = lockedby;
        this.modified = modified;
        this.targetrev = targetrev;
        this.uuidconflict = uuidconflict;
        this.filesSavedLocally = filesSavedLocally;
        this.action = action;
        this.connectedFolder = connectedFolder;
        this.connectedFolderId = connectedFolderId;
       	this.folderassign = folderassign;
        this.localFilePath = localFilePath;
        this.fileVersion = fileVersion;
        this.hasModifyAccess = hasModifyAccess;
        this.checkedOutECDoc = checkedOutECDoc;
        this.fileSize = fileSize;
        this.streamFormatInfo = formatInfo;
        this.partType = partType;
        this.localModificationDate = localModDate;
        this.bookmarkTitle = bookmarkTitle;
        // refRepPhID, partPhId and xcadLinkId land in nonPSbaseRepRefPhid, lannovanPartPhid and
        // xcadDepLinkId respectively.
        this.nonPSbaseRepRefPhid = refRepPhID;
        this.lannovanPartPhid = partPhId;
        this.xcadDepLinkId = xcadLinkId;
        this.iterationId = iterId;
        this.geolocation = geoMember;
    }
    
    /**
     * @return the fileSize
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isCheckedOutECDoc() {
        return checkedOutECDoc;
    }

    public void setCheckedOutECDoc(boolean checkedOutECDoc) {
        this.checkedOutECDoc = checkedOutECDoc;
    }

    public boolean isConvert() {
        return convert;
    }

    public void setConvert(boolean convert) {
        this.convert = convert;
    }
        
    public String getPhid() {
		return phid;
	}

	/**
	 * Children are removed and looked up by this value, ignoring case, so it must be set before an
	 * asset is placed in another asset's fileAssets.
	 */
	public void setPhid(String PhId) {
		this.phid = PhId;
	}

	/**
     * @return the fileAssets
     */
    public Vector<MySessionAsset> getFileAssets() {
        // Returns the live Vector, not a copy, so callers that add or remove through it change
        // this asset's children directly.
        return fileAssets;
    }

    /**
     * @param fileAssets the fileAssets to set
     */
    public void setFileAssets(Vector<MySessionAsset> fileAssets) {
        // Stores the given Vector itself. It must not be null, because the count, lookup and add
        // methods use it without a check.
        this.fileAssets = fileAssets;
    }

    
    
    /**
     * Builds the path as dirName, the platform separator and fileName. Only when that file exists
     * does it fill localModificationDate and fileSize; a missing file leaves both fields with
     * their previous values.
     */
    public void setLocalModDateAndSize()
    {
        // Calculate the modification date of the local file
        File tempFile = new File(this.getDirName() + File.separator + this.getFileName());
        
        if(tempFile.exists())
        {
            // Month and day without zero padding, a four-digit year, a 12-hour clock and an AM/PM
            // marker, in the JVM's default locale and time zone. lastModified is boxed to a Long,
            // which DateFormat.format treats as milliseconds since the epoch.
            DateFormat sdf = new SimpleDateFormat("M/d/yyyy, h:mm:ss aa");
            this.setLocalModificationDate(sdf.format(tempFile.lastModified()));
            // Calculate size of local file in KB
            String fileSize = Float.toString(tempFile.length() / 1024.0F);
            this.setFileSize(fileSize);

        }
    }
    
    /**
     * Builds a new list of child phids in Vector order, with duplicates kept. The list is detached
     * from the Vector and is empty when there are no children.
     */
    public List<String> getAllFileAssetIDs(){
        List<String> fileIDs = new ArrayList<String>();
        fileIDs.addAll(fileAssets.stream().map(a -> a.getPhid()).collect(Collectors.toList()));
        return fileIDs;
    }
    
    public int getFileAssetsCount(){
        return fileAssets.size();
    }
    
    /**
     * Compares phids ignoring case, so "ABC" matches a child stored as "abc". A null or unmatched
     * phid leaves the children unchanged, because equalsIgnoreCase returns false for null.
     */
    public void removeFileAsset(String phid)
    {
        if(fileAssets.size() > 0)
        {
            for(int j = 0; j < fileAssets.size(); j++)
            {
                if(fileAssets.get(j).getPhid().equalsIgnoreCase(phid))
                fileAssets.remove(j);
            }
        }
    }
    
    /**
     * Stops at the first child whose phid matches, ignoring case. An empty Vector or a null
     * argument gives false.
     */
    public boolean doesFileAssetIdExistsInECDoc(String phid){
        for(MySessionAsset msAsset : fileAssets){
            if(msAsset.getPhid().equalsIgnoreCase(phid)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches file names ignoring case and returns the first such child, or null. Because
     * addFileAsset compares names case-sensitively, "A.prt" and "a.prt" can both be children, and
     * this returns whichever was added first.
     */
    public MySessionAsset getFileAssetWithName(String fileName){
        for(MySessionAsset msAsset : fileAssets){
            if(msAsset.getFileName().equalsIgnoreCase(fileName)){
                return msAsset;
            }
        }
        return null;
    }

    /**
     * @return the hasModifyAccess
     */
    public boolean isHasModifyAccess() {
        return hasModifyAccess;
    }

    /**
     * @param hasModifyAccess the hasModifyAccess to set
     */
    public void setHasModifyAccess(boolean hasModifyAccess) {
        this.hasModifyAccess = hasModifyAccess;
    }

    
    
    /**
     * Skips the add when any child already has exactly the same file name, case included. The
     * existing child is kept and the new object is dropped, not merged, which is why
     * updateFileAssetWithId removes by phid first.
     */
    public void addFileAsset(MySessionAsset fileMSAsset)
    {
        // checks if fileMSAsset exists, then don't add it again.
        boolean fileAssetExists = fileAssets.stream().anyMatch(f -> f.getFileName().equals(fileMSAsset.getFileName()));
        if(!fileAssetExists)
            fileAssets.add(fileMSAsset);
    }
    
    
    /**
     * Identity is checked first. Otherwise two assets are equal only when this one has a non-null
     * file name that equals the other's exactly, case included, whatever their phids or other
     * fields. Two distinct assets with null file names are therefore unequal, and Vector.contains,
     * Vector.remove(Object) and hash-based collections follow this rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MySessionAsset)) return false;
        MySessionAsset other = (MySessionAsset) obj;

        // assets are equal when they have the same file name
        return (this.fileName != null && this.fileName.equals(other.fileName));
    }
    
    
    /**
     * Hashes only fileName, using 0 for null, which agrees with equals: equal assets share a file
     * name and therefore a hash. It has nothing to do with the hashCode String field or its
     * getHashCode accessor.
     */
    @Override
    public int hashCode()
    {
    int hash = 0;
    hash += (fileName != null ? fileName.hashCode() : 0);
    return hash;
    }
    
    /**
     * Example: with one child having phid "p1" and name "a.prt", updating "p1" with info named
     * "a.prt" removes the old entry and appends the new one at the end. If a child with a
     * different phid already holds that file name, the removal misses it and the add is skipped,
     * so the detailed info is not stored.
     */
    public void updateFileAssetWithId(String fileAssetPhid, MySessionAsset fileAssetDetailedInfo)
    {
        // Removes the file asset with fileAssetPhid and then inserts the fileAssetDetailedInfo
        removeFileAsset(fileAssetPhid);
        addFileAsset(fileAssetDetailedInfo);
    }

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String ParentId) {
		this.parentId = ParentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String Title) {
		this.title = Title;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * String.matches treats the configured value as a regular expression that must match the whole
	 * status string. The status itself is stored before the check.
	 */
	public void setStatus(String Status) {
		this.status = Status;
		
		if(Status.matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()))//new asset: assign the default bookmark folder
		{
			String bookmarkFolderId = ClientManager.getSSIOption("Default_Bookmark_ID");
			String bookmarkFolderLabel = ClientManager.getSSIOption("Default_Bookmark_Label");
			
			// Both options must be non-empty; otherwise the folder fields keep whatever they held.
			// When applied, this replaces any folder set earlier, so a custom folder has to be set
			// after the status, not before.
			if(!bookmarkFolderId.isEmpty() && !bookmarkFolderLabel.isEmpty())
			{
				connectedFolderId = bookmarkFolderId;
				connectedFolder = bookmarkFolderLabel;
				// folderassign receives the folder id, not the label.
				folderassign = bookmarkFolderId;
			}
		}
	}

	public String getReservation() {
		return reservation;
	}

	public void setReservation(String Reservation) {
		this.reservation = Reservation;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String Revision) {
		this.revision = Revision;
	}

	public String getLatestRevision() {
		return latestRevision;
	}

	public void setLatestRevision(String LatestRevision) {
		this.latestRevision = LatestRevision;
	}

	public String getMaturityState() {
		return maturityState;
	}

	public void setMaturityState(String MaturityState) {
		this.maturityState = MaturityState;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String Description) {
		this.description = Description;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * fileName drives equals and hashCode, so renaming an asset that already sits in a hash set or
	 * map changes its hash, and it may no longer be found there.
	 */
	public void setFileName(String FileName) {
		this.fileName = FileName;
	}

	public String getCollabSpace() {
		return collabSpace;
	}

	/**
	 * Writes project as well as collabSpace, and setProject does the reverse, so through either
	 * setter both fields end up with the last value given.
	 */
	public void setCollabSpace(String CollabSpace) {
		this.project = CollabSpace;
		this.collabSpace = CollabSpace;
	}

	public String getName() {
		return name;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public String getType() {
		return type;
	}

	public void setType(String Type) {
		this.type = Type;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String InstanceName) {
		this.instanceName = InstanceName;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String Family) {
		this.family = Family;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String CreationDate) {
		this.creationDate = CreationDate;
	}

	public String getModificationDate() {
		return modificationDate;
	}

	public void setModificationdate(String Modificationdate) {
		this.modificationDate = Modificationdate;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String Responsible) {
		this.responsible = Responsible;
	}

	public String getReservationOwner() {
		return reservationOwner;
	}

	public void setReservationOwner(String ReservationOwner) {
		this.reservationOwner = ReservationOwner;
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String BusName) {
		this.busName = BusName;
	}

	public String getBusRevision() {
		return busRevision;
	}

	public void setBusRevision(String BusRevision) {
		this.busRevision = BusRevision;
	}

	public String getBusId() {
		return busId;
	}

	public void setBusId(String BusId) {
		this.busId = BusId;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String BusType) {
		this.busType = BusType;
	}

	public String getCadId() {
		return cadId;
	}

	public void setCadId(String CadId) {
		this.cadId = CadId;
	}

	public String getClonedFrom() {
		return clonedFrom;
	}

	public void setClonedFrom(String ClonedFrom) {
		this.clonedFrom = ClonedFrom;
	}

	public String getDesign() {
		return design;
	}

	public void setDesign(String Design) {
		this.design = Design;
	}

	public String getDirName() {
		return dirName;
	}

	/**
	 * Joined with fileName by setLocalModDateAndSize and getAssetFilePath. getAssetFilePath also
	 * accepts a dirName that already ends with the file name.
	 */
	public void setDirName(String DirName) {
		this.dirName = DirName;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String Download) {
		this.download = Download;
	}

	public String getFileSource() {
		return fileSource;
	}

	public void setFileSource(String FileSource) {
		this.fileSource = FileSource;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String FileDate) {
		this.fileDate = FileDate;
	}

	public String getFileModified() {
		return fileModified;
	}

	public void setFileModified(String FileModified) {
		this.fileModified = FileModified;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatname(String FormatName) {
		this.formatName = FormatName;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String HashCode) {
		this.hashCode = HashCode;
	}

	public String getLId() {
		return lid;
	}

	public void setLId(String LId) {
		this.lid = LId;
	}

	public String getLoad() {
		return load;
	}

	public void setLoad(String Load) {
		this.load = Load;
	}

	public String getLocalCheckout() {
		return localCheckout;
	}

	public void setLocalCheckout(String LocalCheckout) {
		this.localCheckout = LocalCheckout;
	}

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String MajorId) {
		this.majorId = MajorId;
	}

	public String getModificationStatus() {
		return modificationStatus;
	}

	public void setModificationStatus(String ModificationStatus) {
		this.modificationStatus = ModificationStatus;
	}

	public String getModifiedCadAttributes() {
		return modifiedCadAttributes;
	}

	public void setModifiedCadAttributes(String ModifiedCadAttributes) {
		this.modifiedCadAttributes = ModifiedCadAttributes;
	}

	public String getMXType() {
		return mxType;
	}

	public void setMXType(String MXType) {
		this.mxType = MXType;
	}

	public String getMXVersion() {
		return mxVersion;
	}

	public void setMXVersion(String MXVersion) {
		this.mxVersion = MXVersion;
	}

	public String getOId() {
		return oid;
	}

	public void setOId(String OId) {
		this.oid = OId;
	}

	public String getPreCheckoutEval() {
		return precheckoutEval;
	}

	public void setPreCheckoutEval(String PreCheckoutEval) {
		this.precheckoutEval = PreCheckoutEval;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String Project) {
		this.collabSpace = Project;
		this.project = Project;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String Organization) {
		this.organization = Organization;
	}

	public String getRenamedFrom() {
		return renamedfrom;
	}

	public void setRenamedFrom(String RenamedFrom) {
		this.renamedfrom = RenamedFrom;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String ServerStatus) {
		this.serverStatus = ServerStatus;
	}

	public String getTargetFileName() {
		return targetFilename;
	}

	public void setTargetFileName(String TargetFileName) {
		this.targetFilename = TargetFileName;
	}

	public String getUUId() {
		return uuId;
	}

	public void setUUId(String UUId) {
		this.uuId = UUId;
	}

	public String getWsVersion() {
		return wsVersion;
	}

	public void setWsVersion(String WSVersion) {
		this.wsVersion = WSVersion;
	}

	public String getXsStamp() {
		return xsStamp;
	}

	public void setXsStamp(String XSStamp) {
		this.xsStamp = XSStamp;
	}

	public String getIsDownloadable() {
		return isdownloadable;
	}

	public void setIsDownloadable(String IsDownloadable) {
		this.isdownloadable = IsDownloadable;
	}

	public boolean getIsLatestRevision() {
		return isLatestRevision;
	}

	public void setIsLatestRevision(boolean IsLatestRevision) {
		this.isLatestRevision = IsLatestRevision;
	}

	public String getIsLatestRevokable() {
		return isLatestRevokable;
	}

	public void setIsLatestRevokable(String IsLatestRevokable) {
		this.isLatestRevokable = IsLatestRevokable;
	}

	public String getIsLockable() {
		return isLockable;
	}

	public void setIsLockable(String IsLockable) {
		this.isLockable = IsLockable;
	}

	public boolean getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(boolean IsLocked) {
		this.isLocked = IsLocked;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String Lock) {
		this.lock = Lock;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String Selected) {
		this.selected = Selected;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String LayerName) {
		this.layerName = LayerName;
	}

	public String getCadOrigin() {
		return cadOrigin;
	}

	public void setCadOrigin(String CadOrigin) {
		this.cadOrigin = CadOrigin;
	}

	public String getBranchID() {
		return branchid;
	}

	public void setBranchID(String BranchID) {
		this.branchid = BranchID;
	}

	public String getCheckInAccess() {
		return checkinaccess;
	}

	public void setCheckInAccess(String CheckInAccess) {
		this.checkinaccess = CheckInAccess;
	}

	public String getIsModifiedObsolete() {
		return ismodifiedobsolete;
	}

	public void setIsModifiedObsolete(String IsModifiedObsolete) {
		this.ismodifiedobsolete = IsModifiedObsolete;
	}

	public String getLockedBy() {
		return lockedby;
	}

	public void setLockedBy(String LockedBy) {
		this.lockedby = LockedBy;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String Modified) {
		this.modified = Modified;
	}

	public String getTargetRev() {
		return targetrev;
	}

	public void setTargetRev(String TargetRev) {
		this.targetrev = TargetRev;
	}

	public String getUuidConflict() {
		return uuidconflict;
	}

	public void setUuidConflict(String UuidConflict) {
		this.uuidconflict = UuidConflict;
	}

	public boolean getFileStatus() {
		return filesSavedLocally;
	}

	public void setFileStatus(boolean fileSavedLocally) {
		this.filesSavedLocally = fileSavedLocally;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String isAction) {
		this.action = isAction;
	}

	public String getConnectedFolder() {
		return connectedFolder;
	}

	public void setConnectedFolder(String isConnectedFolder) {
		this.connectedFolder = isConnectedFolder;
	}
		
	public String getConnectedFolderId() {
		return connectedFolderId;
	}

	public void setConnectedFolderId(String isConnectedFolderId) {
		this.connectedFolderId = isConnectedFolderId;
	}
	
	public String getFolderAssign() {
		return folderassign;
	}

	public void setFolderAssign(String isFolderAssign) {
		this.folderassign = isFolderAssign;
	}

	public String getPositionMatrix() {
		return positionMatrix;
	}

	public void setPositionmatrix(String posMatrix) {
		this.positionMatrix = posMatrix;
	}
	
	public String getRelationships() {
		return relationships;
	}

	public void setRelationships(String assetRelationships) {
		this.relationships = assetRelationships;
	}
	
	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String LocalFilePath) {
		this.localFilePath = LocalFilePath;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getStreamFormatInfo() {
		return streamFormatInfo;
	}

	public void setStreamFormatInfo(String streamFormatInfo) {
		this.streamFormatInfo = streamFormatInfo;
	}

	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	public String getLocalModificationDate() {
		return localModificationDate;
	}

	public void setLocalModificationDate(String localModificationDate) {
		this.localModificationDate = localModificationDate;
	}

	/**
	 * Object.clone makes a shallow copy. The String fields are immutable, so sharing them has no
	 * effect, but the clone shares this asset's fileAssets Vector and geolocation object, so child
	 * changes on one show on the other. The class implements Cloneable, so the exception is not
	 * raised here, yet callers must still handle it because the signature declares it.
	 */
	@Override
	public MySessionAsset clone() throws CloneNotSupportedException{
		return (MySessionAsset)super.clone();
	}
	
	public void setBookmarkTitle(String bookmarkTitle) {
		this.bookmarkTitle = bookmarkTitle;
	}

	public String getBookmarkTitle() {
		return bookmarkTitle;
	}
	
	public String getNonPSbaseRepRefPhid() {
		return nonPSbaseRepRefPhid;
	}

	public void setNonPSbaseRepRefPhid(String nonPSbaseRepRefPhid) {
		this.nonPSbaseRepRefPhid = nonPSbaseRepRefPhid;
	}

	public String getLannovanPartPhid() {
		return lannovanPartPhid;
	}

	public void setLannovanPartPhid(String lannovanPartPhid) {
		this.lannovanPartPhid = lannovanPartPhid;
	}

	public String getXcadDepLinkId() {
		return xcadDepLinkId;
	}

	public void setXcadDepLinkId(String xcadDepLinkId) {
		this.xcadDepLinkId = xcadDepLinkId;
	}

	public String getIterationId() {
		return iterationId;
	}

	public void setIterationId(String iterationId) {
		this.iterationId = iterationId;
	}

	public GeoCEFGeolocationMember getGeolocation() {
		return geolocation;
	}

	public void setGeolocation(GeoCEFGeolocationMember geolocation) {
		this.geolocation = geolocation;
	}
	
	/**
	 * Joins dirName and fileName with the default file system's separator. For example,
	 * "/work/parts" with "a.prt" gives "/work/parts/a.prt", while "/work/parts/a.prt" with "a.prt"
	 * is returned as it is; the name comparison is case-sensitive. An empty dirName yields just
	 * "a.prt".
	 */
	public String getAssetFilePath() {
		String filePath = "";
		Path fName = Paths.get(dirName).getFileName();
		if(null != fName) {
			// dirName may already end with the file name
			Path correctedPath = (fName.toString().equals(fileName)) ? Paths.get(dirName) : Paths.get(dirName,fileName);
			filePath = correctedPath.toString();
		} else {
			// getFileName returns null for a root such as "/", so the name is simply appended,
			// giving "/a.prt".
			filePath = Paths.get(dirName,fileName).toString();
		}
		return filePath;
	}
	
}
