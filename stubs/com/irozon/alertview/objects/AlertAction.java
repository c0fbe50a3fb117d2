// Stand-in for the AlertView library's AlertAction: one button (title, style, listener).
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionListener;
import com.irozon.alertview.AlertActionStyle;

public class AlertAction {
    private final String title;
    private final AlertActionStyle style;
    private final AlertActionListener listener;

    public AlertAction(String title, AlertActionStyle style, AlertActionListener listener) {
        this.title = title;
        this.style = style;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public AlertActionStyle getStyle() {
        return style;
    }

    public AlertActionListener getAction() {
        return listener;
    }
}
