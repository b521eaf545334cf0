/*
 * Serializable plain record of public fields with no logic; callers set and read each value
 * directly.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class DownloadFilePrg implements Serializable {

    public String name;
    public String path;
    public String url;
    public long currentLength;
    public long totalLength;
    public int position;

    /**
     * Nothing here derives this from the two lengths, so callers must keep it consistent.
     */
    public float percentage;
}
