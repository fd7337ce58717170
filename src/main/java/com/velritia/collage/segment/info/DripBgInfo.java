/*
 * Plain holder for a drip background. ParseDripInfoHelpr sets path after unzipping it.
 */
package com.velritia.collage.segment.info;

/**
 * A drip background package: zipUrl is the server storage path of its zip, path the folder it was
 * unpacked into.
 */
public class DripBgInfo {

    public int resId;
    public String zipUrl;
    public String path;
}
