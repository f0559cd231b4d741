package com.zenvilio.Models;

/**
 * One hidden file as stored in the vault's table: its row id, the path of its encrypted (or, for
 * videos, copied) file, its extension and its thumbnail (Base64 image, or the audio file's name).
 */
public class EncryptedDataModel {

    private Long m_SqliteId;
    private String mEncryptedName;
    private String mediaType;
    private String mThumbNail;

    public Long getM_SqliteId() {
        return m_SqliteId;
    }

    public void setM_SqliteId(Long m_SqliteId) {
        this.m_SqliteId = m_SqliteId;
    }

    public String getmEncryptedName() {
        return mEncryptedName;
    }

    public void setmEncryptedName(String mEncryptedName) {
        this.mEncryptedName = mEncryptedName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getmThumbNail() {
        return mThumbNail;
    }

    public void setmThumbNail(String mThumbNail) {
        this.mThumbNail = mThumbNail;
    }
}
