// Stand-in for the AlertView library's dialog styles.
package com.irozon.alertview;

public enum AlertStyle {
    BOTTOM_SHEET, IOS, DIALOG
}
