package com.zenvilio.Picker;

/**
 * A media file ticked in the CustomGallery: its path and its format (MIME type).
 */
public class MediaData {

    private String urlHD;
    private String fileFormat;

    public MediaData(String urlHD, String fileFormat) {
        this.urlHD = urlHD;
        this.fileFormat = fileFormat;
    }

    public String getUrlHD() {
        return urlHD;
    }

    public String getFileFormat() {
        return fileFormat;
    }
}
