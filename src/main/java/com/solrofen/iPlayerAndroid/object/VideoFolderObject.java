/*
 * Groups one folder's name, a count and its videos, so a list of folders can be passed between
 * screens as a serializable extra.
 */
package com.solrofen.iPlayerAndroid.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One folder of videos; travels inside the "array" intent extra.
 */
public class VideoFolderObject implements Serializable {

    String folder;
    /**
     * Set independently of arr; nothing here keeps it equal to arr's size.
     */
    int count;
    ArrayList<VideoListObject> arr = new ArrayList<VideoListObject>();

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<VideoListObject> getArr() {
        return arr;
    }

    public void setArr(ArrayList<VideoListObject> arr) {
        this.arr = arr;
    }
}
