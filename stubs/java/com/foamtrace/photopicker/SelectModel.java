/* Stand-in for photopicker (not served by a registry): single or multiple choice. */
package com.foamtrace.photopicker;

public enum SelectModel { SINGLE, MULTI }
