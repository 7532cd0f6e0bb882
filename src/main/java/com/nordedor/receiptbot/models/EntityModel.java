package com.nordedor.receiptbot.models;

/**
 * One business (entity) of an organisation, as the entity list answer gives it.
 */
public class EntityModel {

    private String entityShortName;
    private int entityId;
    private String entityName;
    private int organizationId;
    private String organizationName;

    public EntityModel(String entityShortName, int entityId, String entityName, int organizationId, String organizationName) {
        this.entityShortName = entityShortName;
        this.entityId = entityId;
        this.entityName = entityName;
        this.organizationId = organizationId;
        this.organizationName = organizationName;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }
}
