/*
 * Change listener bound to one dialog: every change event makes it call the dialog's reload and
 * then its update, in that order.
 */
package com.daltevex.data.db;

import com.daltevex.observable.ChangeListener;
import com.daltevex.observable.event.ChangeEvent;

class OpenDatabaseDialogListener implements ChangeListener {

    final OpenDatabaseDialog dialog;

    OpenDatabaseDialogListener(OpenDatabaseDialog dialog) {
        this.dialog = dialog;
    }

    public void changed(ChangeEvent event) {
        dialog.reload();
        dialog.update();
    }
}
