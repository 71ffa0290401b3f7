/*
 * One storage volume found by StorageUtils: the getVolumePaths entry, its own path and
 * description.
 */
package com.elvator.device;

public class VolumeInfo {
    String description;
    String path;
    String volumePath;

    public VolumeInfo(String volumePath, String path, String description) {
        this.description = description;
        this.volumePath = volumePath;
        this.path = path;
    }
}
