package com.nordedor.receiptbot.models;

import android.graphics.Bitmap;

import b.h.d.z.b_2;

/**
 * One uploaded receipt record, with each field mapped to the key named in its annotation.
 */
public class RecentUpload
{

    @b_2("ApiKey")
    private String apiKey;

    @b_2("CategoryID")
    private int categoryID;

    @b_2("Date")
    private String date;

    @b_2("Description")
    private String description;

    @b_2("EntityID")
    private int entityId;

    /**
     * Maps the key "failed_api_status"; the field and its accessors use the spelling
     * Field_Api_status.
     */
    @b_2("failed_api_status")
    private String Field_Api_status;

    @b_2("FileName")
    private String fileNameOrignal;

    /**
     * Holds a Bitmap even though it is named like a path.
     */
    @b_2("FilePath")
    private Bitmap filePath;

    @b_2("FolderType")
    private String folderType;

    @b_2("ID")
    private int id;

    @b_2("Message")
    private String message;

    @b_2("PaymentID")
    private int paymentID;

    @b_2("Status")
    private String status;

    @b_2("UploadBy")
    private String uploadBy;

    @b_2("Userid")
    private int userID;
    @b_2("PaymentID")
    private int vatRateID;

    public String getApiKey()
    {
        return apiKey;
    }

    /**
     * The accessors are named CategoryId, but the field is categoryID.
     */
    public int getCategoryId()
    {
        return categoryID;
    }

    public String getDate()
    {
        return date;
    }

    public String getDescription()
    {
        return description;
    }

    public int getEntityID()
    {
        return entityId;
    }

    public String getField_Api_status()
    {
        return Field_Api_status;
    }

    public String getFileNameOrignal()
    {
        return fileNameOrignal;
    }

    public Bitmap getFilePath()
    {
        return filePath;
    }

    public String getFolderType() {
        return folderType;
    }

    public int getID()
    {
        return id;
    }

    public String getMessage()
    {
        return message;
    }

    public int getPaymentID()
    {
        return paymentID;
    }

    public String getStatus()
    {
        return status;
    }

    public String getUploadBy()
    {
        return uploadBy;
    }

    /**
     * The accessors use "Userid", while the field is userID and the key is "Userid".
     */
    public int getUserid()
    {
        return userID;
    }

    public int getVatRateID()
    {
        return vatRateID;
    }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryID = categoryId;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEntityID(int entityID)
    {
        this.entityId = entityID;
    }

    public void setField_Api_status(String field_Api_status)
    {
        Field_Api_status = field_Api_status;
    }

    public void setFileNameOrignal(String fileNameOrignal)
    {
        this.fileNameOrignal = fileNameOrignal;
    }

    public void setFilePath(Bitmap filePath)
    {
        this.filePath = filePath;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    public void setID(int ID)
    {
        this.id = ID;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setPaymentID(int paymentID)
    {
        this.paymentID = paymentID;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setUploadBy(String uploadBy)
    {
        this.uploadBy = uploadBy;
    }

    public void setUserid(int userid)
    {
        this.userID = userid;
    }

    public void setVatRateID(int vatRateID)
    {
        this.vatRateID = vatRateID;
    }
}
