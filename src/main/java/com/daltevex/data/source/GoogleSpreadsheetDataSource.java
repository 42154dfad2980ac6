/*
 * Loads a spreadsheet from Google's online spreadsheet feed into a table model. Credentials and
 * the title come either from the constructor or from the username, password and spreadsheet
 * attributes of a DataSource element. loadTable signs in, fetches the account's spreadsheet list
 * and wraps the default worksheet of the matching title in a SpreadsheetTableModel.
 * listSpreadsheetTitles performs the same sign-in and fetch but returns every title. main shows a
 * loaded table in a window.
 */
package com.daltevex.data.source;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.daltevex.application.ApplicationContext;
import com.daltevex.data.table.SpreadsheetTableModel;
import com.daltevex.util.log.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class GoogleSpreadsheetDataSource extends TableSource {

    private final String username;
    private final String password;
    private final String spreadsheetTitle;

    public GoogleSpreadsheetDataSource(String username, String password, String spreadsheetTitle) {
        this.username = username;
        this.password = password;
        this.spreadsheetTitle = spreadsheetTitle;
    }

    /**
     * XOM returns null for a missing attribute, so an absent username, password or spreadsheet
     * leaves that field null. A null title then matches no spreadsheet, and loadTable returns
     * null.
     */
    public GoogleSpreadsheetDataSource(nu.xom.Element xml) {
        this.username = xml.getAttributeValue("username");
        this.password = xml.getAttributeValue("password");
        this.spreadsheetTitle = xml.getAttributeValue("spreadsheet");
    }

    /**
     * Returns null when no title matches or when sign-in or the feed request fails. Those two
     * failures are reported through ErrorLogger against parent instead of being thrown, while
     * IOException still reaches the caller.
     */
    public TableModel loadTable(Component parent) throws IOException {
        // Create a new SpreadsheetService.
        SpreadsheetService service = new SpreadsheetService("daltevex-data");
        try {
            service.setUserCredentials(username, password);

            // Get the authenticated spreadsheet feed.

            SpreadsheetFeed feed = service.getFeed(new URL("http://spreadsheets.google.com/feeds/spreadsheets/private/full"), SpreadsheetFeed.class);

            // Get the list of spreadsheets.
            List spreadsheets = feed.getEntries();

            for (int i = 0; i < spreadsheets.size(); i++) {
                SpreadsheetEntry spreadsheet = (SpreadsheetEntry) spreadsheets.get(i);
                // Titles are compared exactly and case-sensitively as plain text. When several
                // spreadsheets share a title, the first in feed order wins, and only its default
                // worksheet is loaded.
                if (spreadsheet.getTitle().getPlainText().equals(spreadsheetTitle)) {
                    URL cellFeedUrl = spreadsheet.getDefaultWorksheet().getCellFeedUrl();
                    return new SpreadsheetTableModel(service, cellFeedUrl);
                }
            }

            return null;
        } catch (AuthenticationException e) {
            ErrorLogger.getInstance().report(parent, e);
        } catch (ServiceException e) {
            ErrorLogger.getInstance().report(parent, e);
        }

        return null;
    }

    /**
     * Unlike loadTable, this lets authentication and service failures reach the caller.
     */
    public static List listSpreadsheetTitles(String username, String password) throws IOException, ServiceException {
        List titles = new ArrayList();
        // Create a new SpreadsheetService.
        SpreadsheetService service = new SpreadsheetService("daltevex-data");
        service.setUserCredentials(username, password);

        // Get the spreadsheet feed.
        SpreadsheetFeed feed = service.getFeed(new URL("http://spreadsheets.google.com/feeds/spreadsheets/private/full"), SpreadsheetFeed.class);

        // Get the list of spreadsheets.
        List spreadsheets = feed.getEntries();

        // Titles are collected in feed order, with duplicates kept, so the list lines up with the
        // entries loadTable searches.
        for (int i = 0; i < spreadsheets.size(); i++) {
            SpreadsheetEntry spreadsheet = (SpreadsheetEntry) spreadsheets.get(i);
            titles.add(spreadsheet.getTitle().getPlainText());
        }

        return titles;
    }

    public nu.xom.Element toXml(ApplicationContext context) {
        return null;
    }

    /**
     * Manual check that shows the model in a scrolling JTable. Auto-resize is off, so columns keep
     * their widths and scroll sideways. SQLException is caught because TableSource.loadTable
     * declares it.
     */
    public static void main(String[] args) {
        try {
            TableSource dataSource = new GoogleSpreadsheetDataSource("user@mail.example", "YOUR_PASSWORD", "docking");
            TableModel tableModel = dataSource.loadTable(null);
            System.err.println(tableModel);
            JFrame frame = new JFrame("Quotes");
            frame.setSize(800, 600);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JTable table = new JTable(tableModel);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            panel.add(new JScrollPane(table), "Center");
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(panel, "Center");
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            frame.toFront();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
