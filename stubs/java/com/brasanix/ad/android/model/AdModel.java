package com.brasanix.ad.android.model;

/**
 * Stand-in for the maker's ad SDK (not available here): an ad; the stand-in never has one.
 */
public class AdModel {
}
