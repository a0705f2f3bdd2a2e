// Stand-in for PictureSelector (com.luck.picture.lib): one picked picture: its local copy and, when compression was
// asked for, the compressed file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;
    private final String cutPath;

    public LocalMedia(String path, String compressPath, String cutPath) {
        this.path = path;
        this.compressPath = compressPath;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    /** No cropping in this stand-in, so this is always false. */
    public boolean isCut() {
        return cutPath != null;
    }

    /** No cropping in this stand-in, so this is always null. */
    public String getCutPath() {
        return cutPath;
    }
}
