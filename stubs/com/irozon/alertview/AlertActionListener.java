// Stand-in for the AlertView library's action callback: runs when the action's button is tapped.
package com.irozon.alertview;

import com.irozon.alertview.objects.AlertAction;

public interface AlertActionListener {
    void onActionClick(AlertAction action);
}
