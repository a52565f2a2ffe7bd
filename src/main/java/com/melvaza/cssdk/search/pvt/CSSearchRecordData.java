package com.melvaza.cssdk.search.pvt;

/**
 * Plain holder for one search match: the vpath of the file and its relevance.
 */
public class CSSearchRecordData {
    private String fileVPath;
    private float relevance;

    public CSSearchRecordData(String fileVPath, float relevance) {
        this.fileVPath = fileVPath;
        this.relevance = relevance;
    }

    public String getFileVPath() {
        return fileVPath;
    }

    public float getRelevance() {
        return relevance;
    }
}
