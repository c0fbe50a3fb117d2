// Stand-in for the AlertView library's action (button) styles.
package com.irozon.alertview;

public enum AlertActionStyle {
    POSITIVE, NEGATIVE, DEFAULT
}
