/*
 * Two constants naming a vertical or a horizontal direction.
 */
package com.zenvivio.ipuadmissions.entrance.model;

public enum Orientation {
    VERTICAL,
    HORIZONTAL;
}
