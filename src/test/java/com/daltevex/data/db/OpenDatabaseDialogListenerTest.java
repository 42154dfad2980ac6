/*
 * Checks that a change event makes OpenDatabaseDialogListener refill the dialog's emptied
 * connector box with six connectors, select the default connector and enable the OK button.
 */
package com.daltevex.data.db;

import com.daltevex.observable.event.ChangeEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OpenDatabaseDialogListenerTest {

    @Test
    void changeReloadsTheConnectorsAndUpdatesTheDialog() {
        OpenDatabaseDialog dialog = new OpenDatabaseDialog(null);
        // The box is emptied first so that every item counted afterwards was put there by the
        // listener.
        dialog.connectorBox.removeAllItems();
        assertFalse(dialog.okButton.isEnabled());

        new OpenDatabaseDialogListener(dialog).changed(new ChangeEvent(this));

        assertEquals(6, dialog.connectorBox.getItemCount());
        assertSame(DatabaseConnectorFactory.getDefaultConnector(), dialog.getConnector());
        assertTrue(dialog.okButton.isEnabled());
        dialog.dispose();
    }
}
