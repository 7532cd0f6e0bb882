package com.nordedor.receiptbot.models;

/**
 * One organisation of the account with the user's role in it, as the login answer lists them
 * when the account belongs to several.
 */
public class OrganizationsModel {

    private String orgId;
    private String orgName;
    private String roleId;

    public OrganizationsModel(String orgId, String orgName, String roleId) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.roleId = roleId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRoleId() {
        return roleId;
    }
}
