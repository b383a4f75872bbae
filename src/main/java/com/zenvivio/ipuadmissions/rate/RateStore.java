package com.zenvivio.ipuadmissions.rate;

/**
 * The store whose page "rate now" opens.
 */
public enum RateStore {
    /**
     * storeUri ignores the store type and always builds a market link.
     */
    GOOGLEPLAY
}
