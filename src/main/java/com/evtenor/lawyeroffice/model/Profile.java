/*
 * Holds one lawyer's profile as parsed from a JSON response by Gson: personal and account fields,
 * the linked office, the degree, team membership, and the login and token values sent alongside.
 * Each field is matched to its JSON key through its SerializedName annotation, and Expose marks it
 * for Gson setups that only handle annotated fields. Callers read and change the values through
 * plain getters and setters, which do no checks. Only the birth date and degree id getters replace
 * a null with a default.
 */
package com.evtenor.lawyeroffice.model;

import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.model.factory.IDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson matches each field to the string in its SerializedName, not to the Java name. Renaming a
 * field keeps the mapping, but editing an annotation string stops that JSON key from being read.
 */
public class Profile extends BaseResponse implements IDataModel{
    /**
     * The numeric fields are boxed types, so a key that is missing or sent as null stays null
     * rather than becoming 0. Callers must check for null before unboxing.
     */
    @SerializedName("lawyer_id")
    @Expose
    private Integer lawyerId;
    @SerializedName("lawyer_uuid")
    @Expose
    private String lawyerUuid;
    @SerializedName("lawyer_originalOfficeId")
    @Expose
    private Integer lawyerOriginalOfficeId;
    @SerializedName("lawyer_teamOfficeId")
    @Expose
    private Integer lawyerTeamOfficeId;
    @SerializedName("lawyer_teamStatus")
    @Expose
    private Integer lawyerTeamStatus;
    @SerializedName("lawyer_accountStatus")
    @Expose
    private Integer lawyerAccountStatus;
    @SerializedName("lawyer_created")
    @Expose
    private String lawyerCreated;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON token: a string gives a
     * String, a number a Double, an object a map, and null stays null. Callers need an instanceof
     * check before using it.
     */
    @SerializedName("lawyer_lastLogin")
    @Expose
    private Object lawyerLastLogin;
    @SerializedName("lawyer_name")
    @Expose
    private String lawyerName;
    @SerializedName("lawyer_gender")
    @Expose
    private Integer lawyerGender;
    @SerializedName("lawyer_birthDate")
    @Expose
    private String lawyerBirthDate;
    @SerializedName("lawyer_bio")
    @Expose
    private String lawyerBio;
    @SerializedName("lawyer_degreeId")
    @Expose
    private Integer lawyerDegreeId;
    /**
     * The list stays null when the key is absent, while an empty JSON array gives an empty list,
     * so null and empty mean different things here.
     */
    @SerializedName("lawyer_specialityIds")
    @Expose
    private List<Integer> lawyerSpecialityIds = null;
    @SerializedName("lawyer_email")
    @Expose
    private String lawyerEmail;
    @SerializedName("lawyer_password")
    @Expose
    private String lawyerPassword;
    @SerializedName("office_id")
    @Expose
    private Integer officeId;
    @SerializedName("office_created")
    @Expose
    private String officeCreated;
    @SerializedName("office_countryCode")
    @Expose
    private String officeCountryCode;
    @SerializedName("office_area")
    @Expose
    private String officeArea;
    @SerializedName("office_address")
    @Expose
    private String officeAddress;
    @SerializedName("office_facebookUrl")
    @Expose
    private String officeFacebookUrl;
    @SerializedName("office_twitterUrl")
    @Expose
    private String officeTwitterUrl;
    @SerializedName("office_linkedinUrl")
    @Expose
    private String officeLinkedinUrl;
    @SerializedName("office_phone1")
    @Expose
    private String officePhone1;
    @SerializedName("office_phone2")
    @Expose
    private String officePhone2;
    /**
     * degree_id is a separate key from lawyer_degreeId and each is filled on its own. getDegreeId
     * defaults to 0, but getLawyerDegreeId can return null.
     */
    @SerializedName("degree_id")
    @Expose
    private Integer degreeId;
    @SerializedName("degree_name")
    @Expose
    private String degreeName;
    /**
     * currentOfficeId, lawyer_originalOfficeId, lawyer_teamOfficeId and office_id are four
     * independent keys. Nothing in this class keeps them consistent with each other.
     */
    @SerializedName("currentOfficeId")
    @Expose
    private Integer currentOfficeId;
    @SerializedName("teamOwner")
    @Expose
    private String teamOwner;
    @SerializedName("teamCount")
    @Expose
    private Integer teamCount;
    /**
     * Held as an Integer, so the JSON value must be numeric. Gson's Integer handling rejects a
     * JSON true or false for this key and the parse fails.
     */
    @SerializedName("isTeamOwner")
    @Expose
    private Integer isTeamOwner;

    /**
     * login and token are top-level keys with no lawyer_ or office_ prefix. They are read from the
     * same JSON object as the profile fields.
     */
    @SerializedName("login")
    @Expose
    private String login;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Getters without a default return the stored value as is, so a null from the JSON reaches the
     * caller unchanged.
     */
    public Integer getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(Integer lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getLawyerUuid() {
        return lawyerUuid;
    }

    public void setLawyerUuid(String lawyerUuid) {
        this.lawyerUuid = lawyerUuid;
    }

    public Integer getLawyerOriginalOfficeId() {
        return lawyerOriginalOfficeId;
    }

    public void setLawyerOriginalOfficeId(Integer lawyerOriginalOfficeId) {
        this.lawyerOriginalOfficeId = lawyerOriginalOfficeId;
    }

    public Integer getLawyerTeamOfficeId() {
        return lawyerTeamOfficeId;
    }

    public void setLawyerTeamOfficeId(Integer lawyerTeamOfficeId) {
        this.lawyerTeamOfficeId = lawyerTeamOfficeId;
    }

    public Integer getLawyerTeamStatus() {
        return lawyerTeamStatus;
    }

    public void setLawyerTeamStatus(Integer lawyerTeamStatus) {
        this.lawyerTeamStatus = lawyerTeamStatus;
    }

    public Integer getLawyerAccountStatus() {
        return lawyerAccountStatus;
    }

    public void setLawyerAccountStatus(Integer lawyerAccountStatus) {
        this.lawyerAccountStatus = lawyerAccountStatus;
    }

    public String getLawyerCreated() {
        return lawyerCreated;
    }

    public void setLawyerCreated(String lawyerCreated) {
        this.lawyerCreated = lawyerCreated;
    }

    public Object getLawyerLastLogin() {
        return lawyerLastLogin;
    }

    public void setLawyerLastLogin(Object lawyerLastLogin) {
        this.lawyerLastLogin = lawyerLastLogin;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public Integer getLawyerGender() {
        return lawyerGender;
    }

    public void setLawyerGender(Integer lawyerGender) {
        this.lawyerGender = lawyerGender;
    }

    public String getLawyerBirthDate() {
        // A null birth date is returned as "", so callers can call String methods without a null
        // check. A JSON value of "" also gives "", so the two cases look the same from here.
        return lawyerBirthDate == null ? "" : lawyerBirthDate;
    }

    public void setLawyerBirthDate(String lawyerBirthDate) {
        // Stores null as given; only the getter applies the "" default.
        this.lawyerBirthDate = lawyerBirthDate;
    }

    public String getLawyerBio() {
        return lawyerBio;
    }

    public void setLawyerBio(String lawyerBio) {
        this.lawyerBio = lawyerBio;
    }

    public Integer getLawyerDegreeId() {
        return lawyerDegreeId;
    }

    public void setLawyerDegreeId(Integer lawyerDegreeId) {
        this.lawyerDegreeId = lawyerDegreeId;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this profile.
     */
    public List<Integer> getLawyerSpecialityIds() {
        return lawyerSpecialityIds;
    }

    public void setLawyerSpecialityIds(List<Integer> lawyerSpecialityIds) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up here.
        this.lawyerSpecialityIds = lawyerSpecialityIds;
    }

    public String getLawyerEmail() {
        return lawyerEmail;
    }

    public void setLawyerEmail(String lawyerEmail) {
        this.lawyerEmail = lawyerEmail;
    }

    public String getLawyerPassword() {
        return lawyerPassword;
    }

    public void setLawyerPassword(String lawyerPassword) {
        this.lawyerPassword = lawyerPassword;
    }

    public Integer getOfficeId() {
        return officeId;
    }

    public void setOfficeId(Integer officeId) {
        this.officeId = officeId;
    }

    public String getOfficeCreated() {
        return officeCreated;
    }

    public void setOfficeCreated(String officeCreated) {
        this.officeCreated = officeCreated;
    }

    public String getOfficeCountryCode() {
        return officeCountryCode;
    }

    public void setOfficeCountryCode(String officeCountryCode) {
        this.officeCountryCode = officeCountryCode;
    }

    public String getOfficeArea() {
        return officeArea;
    }

    public void setOfficeArea(String officeArea) {
        this.officeArea = officeArea;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getOfficeFacebookUrl() {
        return officeFacebookUrl;
    }

    public void setOfficeFacebookUrl(String officeFacebookUrl) {
        this.officeFacebookUrl = officeFacebookUrl;
    }

    public String getOfficeTwitterUrl() {
        return officeTwitterUrl;
    }

    public void setOfficeTwitterUrl(String officeTwitterUrl) {
        this.officeTwitterUrl = officeTwitterUrl;
    }

    public String getOfficeLinkedinUrl() {
        return officeLinkedinUrl;
    }

    public void setOfficeLinkedinUrl(String officeLinkedinUrl) {
        this.officeLinkedinUrl = officeLinkedinUrl;
    }

    public String getOfficePhone1() {
        return officePhone1;
    }

    public void setOfficePhone1(String officePhone1) {
        this.officePhone1 = officePhone1;
    }

    public String getOfficePhone2() {
        return officePhone2;
    }

    public void setOfficePhone2(String officePhone2) {
        this.officePhone2 = officePhone2;
    }

    public Integer getDegreeId() {
        // Gives Integer 0 when degree_id was missing or null, so unboxing the result never throws.
        // A stored value of 3 is returned as 3.
        return degreeId == null ? 0 : degreeId;
    }

    public void setDegreeId(Integer degreeId) {
        // A null set here is still read back as 0 by getDegreeId.
        this.degreeId = degreeId;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public Integer getCurrentOfficeId() {
        return currentOfficeId;
    }

    public void setCurrentOfficeId(Integer currentOfficeId) {
        this.currentOfficeId = currentOfficeId;
    }

    public String getTeamOwner() {
        return teamOwner;
    }

    public void setTeamOwner(String teamOwner) {
        this.teamOwner = teamOwner;
    }

    public Integer getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(Integer teamCount) {
        this.teamCount = teamCount;
    }

    public Integer getIsTeamOwner() {
        // May return null when the key was absent, and unboxing that into an int throws
        // NullPointerException.
        return isTeamOwner;
    }

    public void setIsTeamOwner(Integer isTeamOwner) {
        this.isTeamOwner = isTeamOwner;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getToken() {
        // Returned exactly as received, with no trimming or check for empty.
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
