package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import nu.xom.Document;

/**
 * A source of a table: a file, a URL, a database query or a web service.
 */
public abstract class TableSource {

    /**
     * Reads the table.
     *
     * @param parent the component over which progress and dialogs are shown, or null
     */
    public abstract TableModel loadTable(Component parent) throws IOException, SQLException;

    /**
     * The layout saved with the data for a view of the application, or null when there is none.
     */
    public Document getLayout(ApplicationContext applicationContext) {
        return null;
    }
}
