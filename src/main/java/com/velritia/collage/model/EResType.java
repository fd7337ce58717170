/*
 * Tells bundled resources from downloaded ones; BaseResInfo treats an unset type as NETWORK.
 */
package com.velritia.collage.model;

/**
 * Where a resource comes from: bundled in the app's assets, or downloaded from the server.
 */
public enum EResType {
    ASSET,
    NETWORK
}
