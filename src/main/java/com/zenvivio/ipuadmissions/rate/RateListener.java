package com.zenvivio.ipuadmissions.rate;

/**
 * Hears which button of the rate dialog was pressed (a DialogInterface.BUTTON_* value).
 */
public interface RateListener {
    /**
     * which is BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE, and the choice is already saved
     * when this is called.
     */
    void onClickButton(int which);
}
