/*
 * Plain serializable record for one video, carried inside a folder's list when screens pass
 * folders to each other; every field has a getter and a setter, and none is checked.
 */
package com.solrofen.iPlayerAndroid.object;

import java.io.Serializable;

/**
 * One video from the media store; duration is in milliseconds.
 */
public class VideoListObject implements Serializable {

    String id;
    String name;
    /**
     * The size is kept as text, not as a number.
     */
    String size;
    /**
     * An int of milliseconds holds up to 2147483647 ms, about 596 hours.
     */
    int duration;
    String videoPath;
    String folderName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
