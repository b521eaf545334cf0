/*
 * Carries complaint text with a List of Files and an ArrayList of attachment strings.
 */
package com.aldelin.linkage.eventbus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventComplaintContent {

    public String content;
    public List<File> fileList;
    public ArrayList<String> mAttachList;

}
