package com.zenvivio.ipuadmissions.entrance.model;

/**
 * Progress states for an entry; StatusEntry parcels these by ordinal position.
 */
public enum Status {
    COMPLETED,
    ACTIVE,
    INACTIVE;
}
