/*
 * Holds one user's account profile in mutable fields, each with its own getter and setter. The
 * fields cover identifiers, names, company and organization data, storage folder names, block
 * details and a profile bitmap. Ints default to 0 and the earlier strings to empty text.
 * FirstName, LastName, ChangeEmail, NewPassword, ExternalBillerId, BlockMessage and profileImage
 * stay null until set, so code reading them must handle null. toString writes every field in
 * declaration order.
 */
package com.nordedor.receiptbot.utils;

import android.graphics.Bitmap;

/**
 * Has only the default constructor, so every instance starts from the field defaults below and is
 * filled through setters.
 */
public class userInfo {
    /**
     * Identifier fields default to 0, which is therefore also what reads back for any id that was
     * never set.
     */
    private int userId = 0;  //0
    private int orgId = 0;  //0
    private int companyId = 0;  //0
    private int roleId = 0;  //0
    /**
     * String fields down to OrgStorageFolderName start as empty strings, so an unset value reads
     * as "" rather than null.
     */
    private String companyName = "";  //""
    private String emailaddress = "";  //""
    private String password = "";  //""
    private String fullName = ""; //""
    private String organizationName = ""; //""
    private int countryId = 0; //0
    private int accountType = 0; //0
    private String businessSector = ""; //""
    /**
     * Kept apart from AccountSoftwareID further down; setting one never changes the other.
     */
    private int accountingSoftware = 0; //0
    /**
     * Holds the bitmap object itself, not a path, so the image stays referenced for the life of
     * this object; null until set.
     */
    private Bitmap profileImage;
    private int VATStatus = 0;
    private String EntityShortName = "";
    private String EntityStorageFolderName = "";
    private String OrgStorageFolderName = "";
    private int AccountSoftwareID = 0;
    /**
     * Has no initializer, but as an int it still starts at 0.
     */
    private int BlockReasonId; //0
    /**
     * This field and the five after it have no initializer and stay null until set, unlike the
     * empty-string defaults above.
     */
    private String FirstName; //NULL
    private String LastName;//NULL
    private String ChangeEmail;//NULL
    private String NewPassword;//NULL
    private String ExternalBillerId;//NULL
    private String BlockMessage;//NULL

    public int getAccountSoftwareID() {
        return AccountSoftwareID;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getAccountingSoftware() {
        return accountingSoftware;
    }

    public String getBlockMessage() {
        return BlockMessage;
    }

    public int getBlockReasonId() {
        return BlockReasonId;
    }

    public String getBusinessSector() {
        return businessSector;
    }

    public String getChangeEmail() {
        return ChangeEmail;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getEmailaddress() {
        return emailaddress;
    }

    public String getEntityShortName() {
        return EntityShortName;
    }

    public String getEntityStorageFolderName() {
        return EntityStorageFolderName;
    }

    public String getExternalBillerId() {
        return ExternalBillerId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgStorageFolderName() {
        return OrgStorageFolderName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the stored bitmap reference itself, so drawing on or recycling it affects the image
     * held here.
     */
    public Bitmap getProfileImage() {
        return profileImage;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getUserId() {
        return userId;
    }

    public int getVATStatus() {
        return VATStatus;
    }

    /**
     * Assigns without this because the capitalized field name differs from the parameter; the
     * other capitalized fields are set the same way.
     */
    public void setAccountSoftwareID(int accountSoftwareID) {
        AccountSoftwareID = accountSoftwareID;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAccountingSoftware(int accountingSoftware) {
        this.accountingSoftware = accountingSoftware;
    }

    public void setBlockMessage(String blockMessage) {
        BlockMessage = blockMessage;
    }

    public void setBlockReasonId(int blockReasonId) {
        BlockReasonId = blockReasonId;
    }

    public void setBusinessSector(String businessSector) {
        this.businessSector = businessSector;
    }

    public void setChangeEmail(String changeEmail) {
        ChangeEmail = changeEmail;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    /**
     * Any string, including null, replaces the empty default; no format check happens here.
     */
    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
    }

    public void setEntityShortName(String entityShortName) {
        EntityShortName = entityShortName;
    }

    public void setEntityStorageFolderName(String entityStorageFolderName) {
        EntityStorageFolderName = entityStorageFolderName;
    }

    public void setExternalBillerId(String externalBillerId) {
        ExternalBillerId = externalBillerId;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgStorageFolderName(String orgStorageFolderName) {
        OrgStorageFolderName = orgStorageFolderName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    /**
     * Stores the given text unchanged; null is accepted and replaces the empty default.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfileImage(Bitmap profileImage) {
        this.profileImage = profileImage;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVATStatus(int VATStatus) {
        this.VATStatus = VATStatus;
    }

    /**
     * Builds a one-line dump in declaration order: numbers bare, strings in single quotes, and
     * profileImage through Bitmap's own toString. A null string prints inside the quotes. With
     * userId 5 and FirstName unset, the result contains userId=5 and FirstName='null', which looks
     * the same as the literal text null.
     */
    @Override
    public String toString() {
        return "userInfo{" +
                "userId=" + userId +
                ", orgId=" + orgId +
                ", companyId=" + companyId +
                ", roleId=" + roleId +
                ", companyName='" + companyName + '\'' +
                ", emailaddress='" + emailaddress + '\'' +
                ", password='" + password + '\'' +
                ", fullName='" + fullName + '\'' +
                ", organizationName='" + organizationName + '\'' +
                ", countryId=" + countryId +
                ", accountType=" + accountType +
                ", businessSector='" + businessSector + '\'' +
                ", accountingSoftware=" + accountingSoftware +
                ", profileImage=" + profileImage +
                ", VATStatus=" + VATStatus +
                ", EntityShortName='" + EntityShortName + '\'' +
                ", EntityStorageFolderName='" + EntityStorageFolderName + '\'' +
                ", OrgStorageFolderName='" + OrgStorageFolderName + '\'' +
                ", AccountSoftwareID=" + AccountSoftwareID +
                ", BlockReasonId=" + BlockReasonId +
                ", FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", ChangeEmail='" + ChangeEmail + '\'' +
                ", NewPassword='" + NewPassword + '\'' +
                ", ExternalBillerId='" + ExternalBillerId + '\'' +
                ", BlockMessage='" + BlockMessage + '\'' +
                '}';
    }
}
