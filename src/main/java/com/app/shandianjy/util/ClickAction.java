/*
 * Declares findViewById with a generic return type, so callers need no cast.
 */
package com.app.shandianjy.util;

import android.view.View;

public interface ClickAction {

    <V extends View> V findViewById(int id);
}
