package com.vellaria.ad.model;

/**
 * The ad config JSON as a whole (see AdConfigHelper); the ad unit ids are read from it by key.
 */
public class AdConfigModel {
}
