/*
 * Binds one JSON media record with Jackson. Each declared key maps to a typed field, nested blocks
 * go to their own types, and keys with no field are gathered in an ordered map. On write, declared
 * properties come out in the fixed order set by the class annotation and nulls are left out. The
 * gathered extra keys are then appended as top-level properties, so a record that is read and
 * written again keeps keys this class does not model.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixes the output order of the declared properties, whatever order the fields appear in. Entries
 * from the extra-keys map are written after all of these.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "enhanced_summary", "moderation_date", "moderation_status", "forwarded_from", "best_fit",
		"community_id", "crdate", "pubdate", "description", "download_original_file", "id", "id_media",
		"is_community_logo", "is_tenant_logo", "is_illustration", "media_type", "reprocessable", "conversionLogged",
		"orig_name", "height", "width", "preview_fingerprint", "published", "size", "stats_viewed", "status",
		"subject6wuri", "title", "update", "author", "username", "viewed", "play", "preview", "tags6w", "mediaUploaded",
		"ratio", "id_3dsa", "is_360", "processing_version", "user.first_name", "user.last_name", "created_by",
		"user.hash_key", "_acl", "_community" })

class ResultMedia {

	@JsonProperty("enhanced_summary")
	private String enhancedSummary;
	@JsonProperty("moderation_date")
	private String moderationDate;
	@JsonProperty("moderation_status")
	private String moderationStatus;
	// Typed as Object so any JSON value is accepted as it comes: an object arrives as a Map, an
	// array as a List, and a scalar as a String, number or Boolean.
	@JsonProperty("forwarded_from")
	private Object forwardedFrom;
	@JsonProperty("best_fit")
	private String bestFit;
	@JsonProperty("community_id")
	private String communityId;
	// This field, pubdate, moderation_date and update stay raw strings. No date format is checked
	// on read, and any parsing is left to whoever uses the value.
	@JsonProperty("crdate")
	private String crdate;
	@JsonProperty("pubdate")
	private String pubdate;
	@JsonProperty("description")
	private String description;
	@JsonProperty("download_original_file")
	private String downloadOriginalFile;
	@JsonProperty("id")
	private String id;
	@JsonProperty("id_media")
	private String idMedia;
	// Unlike reprocessable and is_360, the is_ flags below are strings, so the JSON value is
	// stored as text rather than as a Boolean.
	@JsonProperty("is_community_logo")
	private String isCommunityLogo;
	@JsonProperty("is_tenant_logo")
	private String isTenantLogo;
	@JsonProperty("is_illustration")
	private String isIllustration;
	@JsonProperty("media_type")
	private String mediaType;
	// Uses the Boolean wrapper rather than boolean, so an absent key stays null and is omitted on
	// write instead of appearing as false.
	@JsonProperty("reprocessable")
	private Boolean reprocessable;
	@JsonProperty("conversionLogged")
	private Boolean conversionLogged;
	@JsonProperty("orig_name")
	private String origName;
	// Integer fields such as height, width and size read JSON numbers. A value beyond the int
	// range fails the read instead of wrapping around.
	@JsonProperty("height")
	private Integer height;
	@JsonProperty("width")
	private Integer width;
	@JsonProperty("preview_fingerprint")
	private String previewFingerprint;
	@JsonProperty("published")
	private String published;
	@JsonProperty("size")
	private Integer size;
	@JsonProperty("stats_viewed")
	private Integer statsViewed;
	@JsonProperty("status")
	private String status;
	@JsonProperty("subject6wuri")
	private String subject6wuri;
	@JsonProperty("title")
	private String title;
	@JsonProperty("update")
	private String update;
	// This nested object is bound to the Author type; a missing key or a JSON null leaves it null.
	@JsonProperty("author")
	private Author author;
	@JsonProperty("username")
	private String username;
	@JsonProperty("viewed")
	private Integer viewed;
	@JsonProperty("play")
	private Play play;
	@JsonProperty("preview")
	private Preview preview;
	// A List of Object, so each tag keeps whatever shape the JSON gives it: for example, a Map for
	// a tag object or a String for a plain tag.
	@JsonProperty("tags6w")
	private List<Object> tags6w;
	@JsonProperty("mediaUploaded")
	private MediaUploaded mediaUploaded;
	@JsonProperty("ratio")
	private String ratio;
	@JsonProperty("id_3dsa")
	private Integer id3dsa;
	@JsonProperty("is_360")
	private Boolean is360;
	@JsonProperty("processing_version")
	private Integer processingVersion;
	// The dot is part of the key. Jackson matches the literal name user.first_name at the top
	// level and does not look inside a nested user object. The same holds for user.last_name and
	// user.hash_key.
	@JsonProperty("user.first_name")
	private String userFirstName;
	@JsonProperty("user.last_name")
	private String userLastName;
	@JsonProperty("created_by")
	private String createdBy;
	@JsonProperty("user.hash_key")
	private String userHashKey;
	// The leading underscore belongs to the JSON key only; the Java field name drops it.
	@JsonProperty("_acl")
	private Acl acl;
	@JsonProperty("_community")
	private Community community;
	// JsonIgnore stops this map from being written as a nested additionalProperties object, so its
	// entries reach the output only through the any-getter. LinkedHashMap keeps the keys in the
	// order they were read.
	@JsonIgnore
	private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

	// The field, its getter and its setter all carry the same key name, which is what makes them
	// one property. Renaming a key means changing all three annotations together.
	@JsonProperty("enhanced_summary")
	public String getEnhancedSummary() {
		return enhancedSummary;
	}

	@JsonProperty("enhanced_summary")
	public void setEnhancedSummary(String enhancedSummary) {
		this.enhancedSummary = enhancedSummary;
	}

	@JsonProperty("moderation_date")
	public String getModerationDate() {
		return moderationDate;
	}

	@JsonProperty("moderation_date")
	public void setModerationDate(String moderationDate) {
		this.moderationDate = moderationDate;
	}

	@JsonProperty("moderation_status")
	public String getModerationStatus() {
		return moderationStatus;
	}

	@JsonProperty("moderation_status")
	public void setModerationStatus(String moderationStatus) {
		this.moderationStatus = moderationStatus;
	}

	@JsonProperty("forwarded_from")
	public Object getForwardedFrom() {
		return forwardedFrom;
	}

	@JsonProperty("forwarded_from")
	public void setForwardedFrom(Object forwardedFrom) {
		this.forwardedFrom = forwardedFrom;
	}

	@JsonProperty("best_fit")
	public String getBestFit() {
		return bestFit;
	}

	@JsonProperty("best_fit")
	public void setBestFit(String bestFit) {
		this.bestFit = bestFit;
	}

	@JsonProperty("community_id")
	public String getCommunityId() {
		return communityId;
	}

	@JsonProperty("community_id")
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	@JsonProperty("crdate")
	public String getCrdate() {
		return crdate;
	}

	@JsonProperty("crdate")
	public void setCrdate(String crdate) {
		this.crdate = crdate;
	}

	@JsonProperty("pubdate")
	public String getPubdate() {
		return pubdate;
	}

	@JsonProperty("pubdate")
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("download_original_file")
	public String getDownloadOriginalFile() {
		return downloadOriginalFile;
	}

	@JsonProperty("download_original_file")
	public void setDownloadOriginalFile(String downloadOriginalFile) {
		this.downloadOriginalFile = downloadOriginalFile;
	}

	@JsonProperty("id")
	public String getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}

	@JsonProperty("id_media")
	public String getIdMedia() {
		return idMedia;
	}

	@JsonProperty("id_media")
	public void setIdMedia(String idMedia) {
		this.idMedia = idMedia;
	}

	@JsonProperty("is_community_logo")
	public String getIsCommunityLogo() {
		return isCommunityLogo;
	}

	@JsonProperty("is_community_logo")
	public void setIsCommunityLogo(String isCommunityLogo) {
		this.isCommunityLogo = isCommunityLogo;
	}

	@JsonProperty("is_tenant_logo")
	public String getIsTenantLogo() {
		return isTenantLogo;
	}

	@JsonProperty("is_tenant_logo")
	public void setIsTenantLogo(String isTenantLogo) {
		this.isTenantLogo = isTenantLogo;
	}

	@JsonProperty("is_illustration")
	public String getIsIllustration() {
		return isIllustration;
	}

	@JsonProperty("is_illustration")
	public void setIsIllustration(String isIllustration) {
		this.isIllustration = isIllustration;
	}

	@JsonProperty("media_type")
	public String getMediaType() {
		return mediaType;
	}

	@JsonProperty("media_type")
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	@JsonProperty("reprocessable")
	public Boolean getReprocessable() {
		return reprocessable;
	}

	@JsonProperty("reprocessable")
	public void setReprocessable(Boolean reprocessable) {
		this.reprocessable = reprocessable;
	}

	@JsonProperty("conversionLogged")
	public Boolean getConversionLogged() {
		return conversionLogged;
	}

	@JsonProperty("conversionLogged")
	public void setConversionLogged(Boolean conversionLogged) {
		this.conversionLogged = conversionLogged;
	}

	@JsonProperty("orig_name")
	public String getOrigName() {
		return origName;
	}

	@JsonProperty("orig_name")
	public void setOrigName(String origName) {
		this.origName = origName;
	}

	@JsonProperty("height")
	public Integer getHeight() {
		return height;
	}

	@JsonProperty("height")
	public void setHeight(Integer height) {
		this.height = height;
	}

	@JsonProperty("width")
	public Integer getWidth() {
		return width;
	}

	@JsonProperty("width")
	public void setWidth(Integer width) {
		this.width = width;
	}

	@JsonProperty("preview_fingerprint")
	public String getPreviewFingerprint() {
		return previewFingerprint;
	}

	@JsonProperty("preview_fingerprint")
	public void setPreviewFingerprint(String previewFingerprint) {
		this.previewFingerprint = previewFingerprint;
	}

	@JsonProperty("published")
	public String getPublished() {
		return published;
	}

	@JsonProperty("published")
	public void setPublished(String published) {
		this.published = published;
	}

	@JsonProperty("size")
	public Integer getSize() {
		return size;
	}

	@JsonProperty("size")
	public void setSize(Integer size) {
		this.size = size;
	}

	@JsonProperty("stats_viewed")
	public Integer getStatsViewed() {
		return statsViewed;
	}

	@JsonProperty("stats_viewed")
	public void setStatsViewed(Integer statsViewed) {
		this.statsViewed = statsViewed;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}

	@JsonProperty("subject6wuri")
	public String getSubject6wuri() {
		return subject6wuri;
	}

	@JsonProperty("subject6wuri")
	public void setSubject6wuri(String subject6wuri) {
		this.subject6wuri = subject6wuri;
	}

	@JsonProperty("title")
	public String getTitle() {
		return title;
	}

	@JsonProperty("title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JsonProperty("update")
	public String getUpdate() {
		return update;
	}

	@JsonProperty("update")
	public void setUpdate(String update) {
		this.update = update;
	}

	@JsonProperty("author")
	public Author getAuthor() {
		return author;
	}

	@JsonProperty("author")
	public void setAuthor(Author author) {
		this.author = author;
	}

	@JsonProperty("username")
	public String getUsername() {
		return username;
	}

	@JsonProperty("username")
	public void setUsername(String username) {
		this.username = username;
	}

	@JsonProperty("viewed")
	public Integer getViewed() {
		return viewed;
	}

	@JsonProperty("viewed")
	public void setViewed(Integer viewed) {
		this.viewed = viewed;
	}

	@JsonProperty("play")
	public Play getPlay() {
		return play;
	}

	@JsonProperty("play")
	public void setPlay(Play play) {
		this.play = play;
	}

	@JsonProperty("preview")
	public Preview getPreview() {
		return preview;
	}

	@JsonProperty("preview")
	public void setPreview(Preview preview) {
		this.preview = preview;
	}

	@JsonProperty("tags6w")
	public List<Object> getTags6w() {
		return tags6w;
	}

	@JsonProperty("tags6w")
	public void setTags6w(List<Object> tags6w) {
		this.tags6w = tags6w;
	}

	@JsonProperty("mediaUploaded")
	public MediaUploaded getMediaUploaded() {
		return mediaUploaded;
	}

	@JsonProperty("mediaUploaded")
	public void setMediaUploaded(MediaUploaded mediaUploaded) {
		this.mediaUploaded = mediaUploaded;
	}

	@JsonProperty("ratio")
	public String getRatio() {
		return ratio;
	}

	@JsonProperty("ratio")
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@JsonProperty("id_3dsa")
	public Integer getId3dsa() {
		return id3dsa;
	}

	@JsonProperty("id_3dsa")
	public void setId3dsa(Integer id3dsa) {
		this.id3dsa = id3dsa;
	}

	@JsonProperty("is_360")
	public Boolean getIs360() {
		return is360;
	}

	@JsonProperty("is_360")
	public void setIs360(Boolean is360) {
		this.is360 = is360;
	}

	@JsonProperty("processing_version")
	public Integer getProcessingVersion() {
		return processingVersion;
	}

	@JsonProperty("processing_version")
	public void setProcessingVersion(Integer processingVersion) {
		this.processingVersion = processingVersion;
	}

	@JsonProperty("user.first_name")
	public String getUserFirstName() {
		return userFirstName;
	}

	@JsonProperty("user.first_name")
	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	@JsonProperty("user.last_name")
	public String getUserLastName() {
		return userLastName;
	}

	@JsonProperty("user.last_name")
	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	@JsonProperty("created_by")
	public String getCreatedBy() {
		return createdBy;
	}

	@JsonProperty("created_by")
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@JsonProperty("user.hash_key")
	public String getUserHashKey() {
		return userHashKey;
	}

	@JsonProperty("user.hash_key")
	public void setUserHashKey(String userHashKey) {
		this.userHashKey = userHashKey;
	}

	@JsonProperty("_acl")
	public Acl getAcl() {
		return acl;
	}

	@JsonProperty("_acl")
	public void setAcl(Acl acl) {
		this.acl = acl;
	}

	@JsonProperty("_community")
	public Community getCommunity() {
		return community;
	}

	@JsonProperty("_community")
	public void setCommunity(Community community) {
		this.community = community;
	}

	// Returns the live map, not a copy, so changes a caller makes appear in later serialization.
	// Each entry is written as a top-level key after the declared properties.
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	// Jackson calls this for each key that matches no declared property. A repeated key overwrites
	// the earlier value, so the last one read wins.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
