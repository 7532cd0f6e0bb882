/*
 * Record of one uploaded document as exchanged through Gson. It holds identifiers, text fields,
 * status strings and an in-memory image. Every field has a getter and setter, and Gson binds the
 * fields by their @SerializedName keys, so the accessor spelling plays no part in mapping.
 */
package com.nordedor.receiptbot.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class RecentUpload
{

    /**
     * Gson matches these keys exactly, so "ApiKey" in the payload fills apiKey while a key spelled
     * "apiKey" would be ignored.
     */
    @SerializedName("ApiKey")
    private String apiKey;

    /**
     * The int ids default to 0 when their key is absent, so a 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("CategoryID")
    private int categoryID;

    @SerializedName("Date")
    private String date;

    @SerializedName("Description")
    private String description;

    @SerializedName("EntityID")
    private int entityId;

    /**
     * This key is lowercase snake case, unlike the others, and maps onto Field_Api_status.
     */
    @SerializedName("failed_api_status")
    private String Field_Api_status;

    @SerializedName("FileName")
    private String fileNameOrignal;

    /**
     * Holds a Bitmap image, and getFilePath returns that Bitmap rather than a path string.
     */
    @SerializedName("FilePath")
    private Bitmap filePath;

    @SerializedName("FolderType")
    private String folderType;

    @SerializedName("ID")
    private int id;

    @SerializedName("Message")
    private String message;

    @SerializedName("PaymentID")
    private int paymentID;

    @SerializedName("Status")
    private String status;

    @SerializedName("UploadBy")
    private String uploadBy;

    /**
     * The key is "Userid" with a lowercase i, and Gson matches it exactly as spelled.
     */
    @SerializedName("Userid")
    private int userID;
    @SerializedName("PaymentID")
    private int vatRateID;

    public String getApiKey()
    {
        return apiKey;
    }

    /**
     * The accessor uses different casing from the field categoryID; only the field and its key
     * matter to Gson.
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
     * The accessor is spelled getUserid while the field is userID; renaming accessors does not
     * change JSON mapping.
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
