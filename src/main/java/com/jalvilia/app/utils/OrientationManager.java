package com.jalvilia.app.utils;

/**
 * Kept for KalturaPlay's mOrientationManager field, which is never assigned or used.
 */
public class OrientationManager {
}
