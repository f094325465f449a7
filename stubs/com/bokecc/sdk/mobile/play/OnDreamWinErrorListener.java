/*
 * Stand-in for the CC video SDK's OnDreamWinErrorListener (the bokecc SDK is a vendor jar that no
 * registry serves).
 */
package com.bokecc.sdk.mobile.play;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface OnDreamWinErrorListener {

    void onPlayError(DreamwinException e);
}
