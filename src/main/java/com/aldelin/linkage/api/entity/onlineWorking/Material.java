/*
 * Holds one material entry as five upper-case String fields. It exposes them through camel-case
 * getters and setters, so getDocumentId reads DOCUMENT_ID, for example. Code that matches by field
 * name sees different names from code that goes through the accessors. The class is Serializable
 * with no declared serialVersionUID, so the JVM derives one from the class structure, and adding
 * or renaming a field changes that derived value.
 */
package com.aldelin.linkage.api.entity.onlineWorking;

import java.io.Serializable;

public class Material implements Serializable {

    private String DOCUMENT_ID;
    private String DOCUMENT_NAME;
    private String FILE_NAME;
    private String TYPE;
    private String FILE_PATH;


    public String getDocumentId() {
        return DOCUMENT_ID;
    }

    public void setDocumentId(String DOCUMENT_ID) {
        this.DOCUMENT_ID = DOCUMENT_ID;
    }

    public String getDocumentName() {
        return DOCUMENT_NAME;
    }

    public void setDocumentName(String DOCUMENT_NAME) {
        this.DOCUMENT_NAME = DOCUMENT_NAME;
    }

    public String getFileName() {
        return FILE_NAME;
    }

    public void setFileName(String FILE_NAME) {
        this.FILE_NAME = FILE_NAME;
    }

    public String getType() {
        return TYPE;
    }

    public void setType(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getFilePath() {
        return FILE_PATH;
    }

    public void setFilePath(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }
}
