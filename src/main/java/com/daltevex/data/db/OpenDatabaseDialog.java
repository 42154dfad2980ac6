/*
 * Shows a modal dialog where the user picks a database connector, which the caller reads back
 * through getConnector once the dialog is hidden. The constructor lays out the combo box and the
 * buttons and wires the listeners. It then fills the list with reload and sets the OK button's
 * state with update, and packs only after both. Changing the selection calls update again, so OK
 * is enabled only while a connector is selected. OK and Cancel both just hide the dialog, and
 * neither records which one was pressed.
 */
package com.daltevex.data.db;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for a database to open: the kind of database, one of the connectors of
 * DatabaseConnectorFactory.
 */
public class OpenDatabaseDialog extends JDialog {

    final JComboBox connectorBox = new JComboBox();
    final JButton okButton = new JButton("OK");

    public OpenDatabaseDialog(Window owner) {
        // Application-modal, so setVisible(true) blocks the caller until a button hides the
        // dialog.
        super(owner, "Open database", ModalityType.APPLICATION_MODAL);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel("Database type"));
        fields.add(connectorBox);

        JButton cancelButton = new JButton("Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        connectorBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        // Enter presses OK, but only while update keeps it enabled, that is, while a connector is
        // selected.
        getRootPane().setDefaultButton(okButton);

        reload();
        update();
        pack();
    }

    /**
     * Fills the list of database kinds anew from the factory and selects its default connector.
     */
    public void reload() {
        connectorBox.removeAllItems();
        for (Object connector : DatabaseConnectorFactory.getConnectors())
            connectorBox.addItem(connector);
        // In a combo box that is not editable, an item missing from the list leaves the current
        // selection unchanged.
        connectorBox.setSelectedItem(DatabaseConnectorFactory.getDefaultConnector());
    }

    /**
     * Enables the controls that the current choices allow.
     */
    public void update() {
        okButton.setEnabled(getConnector() != null);
    }

    DatabaseConnector getConnector() {
        return (DatabaseConnector) connectorBox.getSelectedItem();
    }
}
