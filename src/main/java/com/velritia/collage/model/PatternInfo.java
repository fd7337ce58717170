package com.velritia.collage.model;

/**
 * A text-background pattern.
 */
public class PatternInfo extends BaseResInfo {
}
