/*
 * Holds ten attribute resource ids from the app's R class in one static array, reachable by
 * position.
 */
package app.taltaro.ui;

import kara300.mookjukido.R;

public abstract class AttrIds {
    public static final int[] ids = {R.attr.colorAccent, R.attr.colorError, R.attr.colorPrimary, R.attr.editTextStyle, R.attr.listDividerAlertDialog, R.attr.sectionSeparatorPaddingLeft, R.attr.sectionSeparatorPaddingRight, R.attr.sectionSeparatorPaddingTop, R.attr.textColorError, R.attr.textColorNotice};
}
