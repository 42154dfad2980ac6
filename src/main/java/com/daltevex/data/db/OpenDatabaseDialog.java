package com.daltevex.data.db;

import com.daltevex.util.log.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a database to open: the kind of database (one of the connectors of
 * DatabaseConnectorFactory), the server, the user name and password, and one of the databases that
 * the server lists.
 */
public class OpenDatabaseDialog extends JDialog {

    final JComboBox connectorBox = new JComboBox();
    final JTextField serverField = new JTextField("localhost", 20);
    final JTextField userField = new JTextField(20);
    final JPasswordField passwordField = new JPasswordField(20);
    final JComboBox databaseBox = new JComboBox();
    final JButton listButton = new JButton("List databases");
    final JButton okButton = new JButton("OK");

    public OpenDatabaseDialog(Window owner) {
        super(owner, "Open database", ModalityType.APPLICATION_MODAL);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel("Database type"));
        fields.add(connectorBox);
        fields.add(new JLabel("Server"));
        fields.add(serverField);
        fields.add(new JLabel("User"));
        fields.add(userField);
        fields.add(new JLabel("Password"));
        fields.add(passwordField);
        fields.add(listButton);
        fields.add(databaseBox);

        JButton cancelButton = new JButton("Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        connectorBox.addActionListener(e -> {
            databaseBox.removeAllItems();
            update();
        });
        listButton.addActionListener(e -> listDatabases());
        okButton.addActionListener(e -> setVisible(false));
        cancelButton.addActionListener(e -> setVisible(false));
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
        connectorBox.setSelectedItem(DatabaseConnectorFactory.getDefaultConnector());
    }

    /**
     * Enables the controls that the current choices allow.
     */
    public void update() {
        boolean hasConnector = getConnector() != null;
        listButton.setEnabled(hasConnector);
        databaseBox.setEnabled(databaseBox.getItemCount() > 0);
        okButton.setEnabled(hasConnector);
    }

    private void listDatabases() {
        databaseBox.removeAllItems();
        try {
            for (Object name : getConnector().getDatabaseNames(serverField.getText(), getUserName(), getPassword()))
                databaseBox.addItem(name);
        } catch (SQLException ex) {
            ErrorLogger.getInstance().report(this, ex);
        }
        update();
    }

    DatabaseConnector getConnector() {
        return (DatabaseConnector) connectorBox.getSelectedItem();
    }

    /**
     * @return the user name, null when none is given
     */
    private String getUserName() {
        return userField.getText().length() > 0 ? userField.getText() : null;
    }

    private String getPassword() {
        return new String(passwordField.getPassword());
    }
}
