/*
 * Chooses a TableSource for a local file, a URL or a saved XML description of a data source.
 * createFromUrl and createFromFile walk allFormats in order and hand the input to the first
 * FormatHandler whose file filter accepts it. createFromFileWithFilter instead picks the handler
 * whose filter equals a given one. The two XML readers take the first DataSource child of a
 * TreeMap root. They build fixed source classes for known type attributes, and otherwise resolve a
 * location from url, relativePath, absolutePath and path before delegating to the lookups above.
 * The class holds only static handler instances and arrays, so calls share no changing state.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TableModelIo;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.DataFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

public class DataSourceFactory {

    /**
     * Each handler is a single static instance, created when the class loads, and reused by every
     * lookup and by every array below.
     */
    private final static com.daltevex.data.format.FormatHandler csvHandler = new com.daltevex.data.format.CsvHandler();
    private final static com.daltevex.data.format.FormatHandler charsetTextHandler = new com.daltevex.data.format.CharsetTextHandler();
    private final static com.daltevex.data.format.FormatHandler directoryHandler = new com.daltevex.data.format.DirectoryHandler();
    private final static com.daltevex.data.format.FormatHandler tagCloudHandler = new com.daltevex.data.format.TagCloudHandler();
    private final static com.daltevex.data.format.FormatHandler odsHandler = new com.daltevex.data.format.OdsHandler();
    private final static com.daltevex.data.format.FormatHandler excelHandler = new com.daltevex.data.format.ExcelHandler();
    private final static com.daltevex.data.format.FormatHandler indicatorHandler = new com.daltevex.data.format.IndicatorHandler();
    private final static com.daltevex.data.format.FormatHandler classDependencyHandler = new com.daltevex.data.format.ClassDependencyHandler();
    private final static com.daltevex.data.format.FormatHandler jdbcHandler = new com.daltevex.data.format.JdbcHandler();
    private final static com.daltevex.data.format.FormatHandler projectHandler = new com.daltevex.data.format.ProjectHandler();
    private final static com.daltevex.data.format.FormatHandler binaryTableHandler = new com.daltevex.data.format.BinaryTableHandler();
    private final static com.daltevex.data.format.FormatHandler googleSpreadsheetHandler = new com.daltevex.data.format.GoogleSpreadsheetHandler();
    private final static com.daltevex.data.format.FormatHandler tsvHandler = new com.daltevex.data.format.TsvHandler();
    private final static com.daltevex.data.format.FormatHandler multiFormatHandler = new com.daltevex.data.format.MultiFormatHandler();
    private final static com.daltevex.data.format.FormatHandler zipHandler = new com.daltevex.data.format.ZipHandler();
    private final static com.daltevex.data.format.FormatHandler archiveHandler = new com.daltevex.data.format.ArchiveHandler();
    private final static com.daltevex.data.format.FormatHandler fileOrUrlHandler = new com.daltevex.data.format.FileOrUrlHandler();
    private final static com.daltevex.data.format.FormatHandler dataFileHandler = new com.daltevex.data.format.DataFileHandler();
    private final static com.daltevex.data.format.FormatHandler streamTableHandler = new com.daltevex.data.format.StreamTableHandler();
    private final static com.daltevex.data.format.FormatHandler cartoPlotHandler = new com.daltevex.data.format.CartoPlotHandler();
    private final static com.daltevex.data.format.FormatHandler readableHandler = new com.daltevex.data.format.ReadableHandler();
    private final static com.daltevex.data.format.FormatHandler jsonHandler = new com.daltevex.data.format.JsonHandler();
    private final static com.daltevex.data.format.FormatHandler yahooIndustryHandler = new com.daltevex.data.format.YahooIndustryHandler();
    private final static com.daltevex.data.format.FormatHandler imageHandler = new com.daltevex.data.format.ImageHandler();
    private final static com.daltevex.data.format.FormatHandler financeHandler = new com.daltevex.data.format.FinanceHandler();
    private final static com.daltevex.data.format.FormatHandler experimentHandler = new com.daltevex.data.format.ExperimentHandler();
    private final static com.daltevex.data.format.FormatHandler exifHandler = new com.daltevex.data.format.ExifHandler();

    /**
     * Order decides ties, because the lookups return the first handler that accepts: a file both
     * indicatorHandler and csvHandler accept goes to indicatorHandler. jdbcHandler,
     * googleSpreadsheetHandler, experimentHandler and exifHandler are not in this array, so
     * createFromUrl, createFromFile and createFromFileWithFilter never choose them.
     */
    private final static com.daltevex.data.format.FormatHandler[] allFormats = new com.daltevex.data.format.FormatHandler[] {
            indicatorHandler, classDependencyHandler, projectHandler, binaryTableHandler, csvHandler, charsetTextHandler, directoryHandler, tagCloudHandler, odsHandler, excelHandler, tsvHandler,
            multiFormatHandler, archiveHandler, zipHandler, fileOrUrlHandler, dataFileHandler, streamTableHandler, cartoPlotHandler, readableHandler, jsonHandler, yahooIndustryHandler, imageHandler,
            financeHandler};

    /**
     * A shorter list than allFormats, without tsv, json, zip, archive and the other generic stream
     * handlers, led by projectHandler and ending with experimentHandler, which allFormats does not
     * hold.
     */
    private final static com.daltevex.data.format.FormatHandler[] projectFirstFormats = new com.daltevex.data.format.FormatHandler[]{
            projectHandler, indicatorHandler, classDependencyHandler, binaryTableHandler, csvHandler, charsetTextHandler, directoryHandler, tagCloudHandler, yahooIndustryHandler, odsHandler, excelHandler, imageHandler, financeHandler, experimentHandler};

    /**
     * The same handlers as projectFirstFormats except experimentHandler, with binaryTableHandler
     * moved to the front.
     */
    private final static com.daltevex.data.format.FormatHandler[] binaryTableFirstFormats = new com.daltevex.data.format.FormatHandler[]{
            binaryTableHandler, projectHandler, indicatorHandler, classDependencyHandler, csvHandler, charsetTextHandler, directoryHandler, tagCloudHandler, yahooIndustryHandler, odsHandler, excelHandler, imageHandler, financeHandler};

    /**
     * The same handlers and order as binaryTableFirstFormats, with binaryTableHandler back after
     * classDependencyHandler and googleSpreadsheetHandler added in front.
     */
    private final static com.daltevex.data.format.FormatHandler[] googleSpreadsheetFirstFormats = new com.daltevex.data.format.FormatHandler[]{
            googleSpreadsheetHandler, projectHandler, indicatorHandler, classDependencyHandler, binaryTableHandler, csvHandler, charsetTextHandler, directoryHandler, tagCloudHandler, yahooIndustryHandler, odsHandler, excelHandler, imageHandler, financeHandler};

    /**
     * Runs a first-match lookup over allFormats. A null url, or one no handler accepts, trips the
     * assertion when assertions are enabled and otherwise yields null.
     */
    public static TableSource createFromUrl(URL url) {
        assert url != null;
        if (url != null) {
            for (com.daltevex.data.format.FormatHandler handler : allFormats) {
                if (handler.getFileFilter().accepts(url)) {
                    return handler.createSource(url);
                }
            }
        }
        assert (false) : "Could not find format for " + url;
        return null;
    }

    /**
     * Runs the same first-match lookup for a local file. It returns null when no handler accepts,
     * which loadAndReport checks for.
     */
    public static TableSource createFromFile(File file) {
        for (com.daltevex.data.format.FormatHandler handler : allFormats) {
            if (handler.getFileFilter().accept(file)) {
                return handler.createSource(file);
            }
        }
        return null;
    }

    /**
     * Matches by equality of filters, not by asking a filter to accept the file, so filter must
     * equal the one a handler returns. It must be non-null whenever file is non-null. A null file
     * yields null, and a filter matching no handler in allFormats gives a DelimitedTextDataSource.
     */
    public static TableSource createFromFileWithFilter(File file, FileFilter filter) {
        if (file != null) {
            for (com.daltevex.data.format.FormatHandler handler : allFormats) {
                if (filter.equals(handler.getFileFilter())) {
                    return handler.createSource(file);
                }
            }

            // If the selected filter is not known fall back to plain delimited text.
            return new DelimitedTextDataSource(file);
        }
        return null;
    }

    /**
     * Every branch inside the DataSource case returns, so only the first DataSource child is ever
     * read and later ones are ignored. A root not named TreeMap, or one with no DataSource child,
     * yields null. sourceFile serves as the parent for relativePath and for the sibling fallback.
     */
    public static TableSource createFromFileXml(File sourceFile, nu.xom.Element element) throws MalformedURLException {
        if (element.getLocalName().equals("TreeMap")) {
            com.daltevex.application.Version version;
            nu.xom.Attribute versionAttribute = element.getAttribute("version");
            if (versionAttribute != null) {
                version = new com.daltevex.application.Version(versionAttribute.getValue());
            } else {
                version = new com.daltevex.application.Version(1, 0, 0, 0);
            }

            nu.xom.Elements children = element.getChildElements();
            for (int j = 0; j < children.size(); j++) {
                nu.xom.Element childElement = children.get(j);
                if (childElement.getLocalName().equals("DataSource")) {
                    String type = childElement.getAttributeValue("type");
                    // Known type values map straight to source classes that read their own
                    // settings from the element. Excel resolves a location but keeps its sheet.
                    // Any other or missing type falls through to the generic location lookup.
                    if ("JDBC".equals(type)) {
                        return new JDBCDataSource(childElement);
                    } else if ("GoogleSpreadsheet".equals(type)) {
                        return new GoogleSpreadsheetDataSource(childElement);
                    } else if ("Directory".equals(type)) {
                        // Only the file-based reader gives the directory source a sourceFile;
                        // createFromUrlXml passes null here.
                        return new DirectoryDataSource(sourceFile, childElement);
                    } else if ("YahooFinance".equals(type)) {
                        return new IndicatorDataSource(childElement);
                    } else if ("YahooIndustryBrowser".equals(type)) {
                        return new IndustryBrowserDataSource(childElement);
                    } else if ("Excel".equals(type)) {
                        // A missing sheet attribute leaves sheetName null for ExcelDataSource.
                        String sheetName = childElement.getAttributeValue("sheet");

                        // 1) First try external URL.
                        String urlString = childElement.getAttributeValue("url");
                        // A url attribute wins even when local files exist, and a malformed value
                        // throws MalformedURLException to the caller.
                        if (urlString != null) {
                            return new ExcelDataSource(new URL(urlString), sheetName);
                        }

                        // 2) Then try relative path.
                        String relativePathString = childElement.getAttributeValue("relativePath");
                        if (relativePathString != null) {
                            File relativeFile = new File(sourceFile, relativePathString);
                            // The relative and absolute candidates are used only if they exist on
                            // disk; otherwise the next step is tried.
                            if (relativeFile.exists()) {
                                return new ExcelDataSource(relativeFile, sheetName);
                            }
                        }

                        // 3) Then try absolute path.
                        String absolutePathString = childElement.getAttributeValue("absolutePath");
                        if (absolutePathString != null) {
                            File absoluteFile = new File(absolutePathString);
                            if (absoluteFile.exists()) {
                                return new ExcelDataSource(absoluteFile, sheetName);
                            }
                        }

                        // 4) Then try whatever the path string is.
                        String pathString = childElement.getAttributeValue("path");
                        // This step has no existence check on what it finally returns. A missing
                        // path attribute makes new File(null) throw NullPointerException. If
                        // neither the path nor the name FileHelper.getFileName gives for it under
                        // sourceFile exists, the path as written is passed on.
                        File file = new File(pathString);
                        if (!file.exists()) {
                            File siblingFile = new File(sourceFile, FileHelper.getFileName(pathString));
                            if (siblingFile.exists()) {
                                return new ExcelDataSource(siblingFile, sheetName);
                            }
                        }
                        return new ExcelDataSource(file, sheetName);
                    }

                    // 1) First try external URL.
                    String urlString = childElement.getAttributeValue("url");
                    if (urlString != null) {
                        return createFromUrl(new URL(urlString));
                    }

                    // 2) Then try relative path.
                    String relativePathString = childElement.getAttributeValue("relativePath");
                    if (relativePathString != null) {
                        // Example: sourceFile /proj with relativePath data/a.csv gives
                        // /proj/data/a.csv, which is looked up only if it exists.
                        File relativeFile = new File(sourceFile, relativePathString);
                        if (relativeFile.exists()) {
                            return createFromFile(relativeFile);
                        }
                    }

                    // 3) Then try absolute path.
                    String absolutePathString = childElement.getAttributeValue("absolutePath");
                    if (absolutePathString != null) {
                        File absoluteFile = new File(absolutePathString);
                        if (absoluteFile.exists()) {
                            return createFromFile(absoluteFile);
                        }
                    }

                    // 4) Then try whatever the path string is.
                    String pathString = childElement.getAttributeValue("path");
                    File file = new File(pathString);
                    // The sibling fallback is tried only when the path as written is absent, so an
                    // existing file at that path always wins over one under sourceFile.
                    if (!file.exists()) {
                        File siblingFile = new File(sourceFile, FileHelper.getFileName(pathString));
                        if (siblingFile.exists()) {
                            return createFromFile(siblingFile);
                        }
                    }
                    return createFromFile(file);
                }
            }
        }
        return null;
    }

    /**
     * Mirrors createFromFileXml for a description read from url. Relative names are built from url
     * instead of a parent directory, remote candidates are not checked for existence, and a
     * directory source gets a null source file.
     */
    public static TableSource createFromUrlXml(URL url, nu.xom.Element element) throws MalformedURLException {
        if (element.getLocalName().equals("TreeMap")) {
            com.daltevex.application.Version version;
            nu.xom.Attribute versionAttribute = element.getAttribute("version");
            if (versionAttribute != null) {
                version = new com.daltevex.application.Version(versionAttribute.getValue());
            } else {
                version = new com.daltevex.application.Version(1, 0, 0, 0);
            }

            nu.xom.Elements children = element.getChildElements();
            for (int j = 0; j < children.size(); j++) {
                nu.xom.Element childElement = children.get(j);
                if (childElement.getLocalName().equals("DataSource")) {
                    String type = childElement.getAttributeValue("type");
                    if ("JDBC".equals(type)) {
                        return new JDBCDataSource(childElement);
                    } else if ("GoogleSpreadsheet".equals(type)) {
                        return new GoogleSpreadsheetDataSource(childElement);
                    } else if ("Directory".equals(type)) {
                        return new DirectoryDataSource(null, childElement);
                    } else if ("YahooFinance".equals(type)) {
                        return new IndicatorDataSource(childElement);
                    } else if ("YahooIndustryBrowser".equals(type)) {
                        return new IndustryBrowserDataSource(childElement);
                    } else if ("Excel".equals(type)) {
                        String sheetName = childElement.getAttributeValue("sheet");

                        // 1) First try external URL.
                        String urlString = childElement.getAttributeValue("url");
                        if (urlString != null) {
                            return new ExcelDataSource(new URL(urlString), sheetName);
                        }

                        // 2) Then try relative path.
                        String relativePathString = childElement.getAttributeValue("relativePath");
                        if (relativePathString != null) {
                            URL documentUrl = new URL(url + relativePathString);
                            return new ExcelDataSource(documentUrl, sheetName);
                        }

                        // 3) Then try absolute path.
                        String absolutePathString = childElement.getAttributeValue("absolutePath");
                        if (absolutePathString != null) {
                            File absoluteFile = new File(absolutePathString);
                            if (absoluteFile.exists()) {
                                return new ExcelDataSource(absoluteFile, sheetName);
                            }
                        }

                        // 4) Then try whatever the path string is.
                        String pathString = childElement.getAttributeValue("path");
                        File file = new File(pathString);
                        // When path is missing locally, this Excel branch appends the file name to
                        // the text of url. The generic branch below resolves it with new URL(url,
                        // name) instead.
                        if (file.exists()) {
                            return new ExcelDataSource(file, sheetName);
                        } else {
                            URL siblingUrl = new URL(url + FileHelper.getFileName(pathString));
                            return new ExcelDataSource(siblingUrl, sheetName);
                        }
                    }

                    // 1) First try external URL.
                    String urlString = childElement.getAttributeValue("url");
                    if (urlString != null) {
                        return createFromUrl(new URL(urlString));
                    }

                    // 2) Then try relative path.
                    String relativePathString = childElement.getAttributeValue("relativePath");
                    if (relativePathString != null) {
                        // Because remote URLs are not probed, a relativePath ends the search here
                        // and absolutePath and path are never consulted.
                        return createFromUrl(new URL(url + relativePathString));
                    }

                    // 3) Then try absolute path.
                    String absolutePathString = childElement.getAttributeValue("absolutePath");
                    if (absolutePathString != null) {
                        File absoluteFile = new File(absolutePathString);
                        if (absoluteFile.exists()) {
                            return createFromFile(absoluteFile);
                        }
                    }

                    // 4) Then try whatever the path string is.
                    String pathString = childElement.getAttributeValue("path");
                    File file = new File(pathString);
                    if (file.exists()) {
                        return createFromFile(file);
                    } else {
                        return createFromUrl(new URL(url, FileHelper.getFileName(pathString)));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs as a command-line harness. One argument loads that file and prints its size. Two or
     * more load the first, save it to the second with TableModelIo, and reload it. No arguments
     * loads every entry of the working directory that DataFileFilter(false) passes and prints the
     * total time.
     */
    public static void main(String[] args) {
        // Headless mode lets the harness run without a display. loadTable always gets a null
        // parent here, and OdsDataSource, for one, then takes the first non-empty sheet instead of
        // asking.
        System.setProperty("java.awt.headless", "true");

        if (args.length == 1) {
            String arg1 = args[0];
            TableSource dataSource = DataSourceFactory.createFromFile(new File(arg1));
            // If no handler accepts the file, dataSource is null, and the resulting
            // NullPointerException is caught and printed like any load error.
            try {
                TableModel tableModel = dataSource.loadTable(null);
                System.err.println("Loaded " + tableModel.getRowCount() + " x " + tableModel.getColumnCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (args.length > 1) {
            String arg1 = args[0];
            String arg2 = args[1];
            TableSource dataSource = DataSourceFactory.createFromFile(new File(arg1));
            try {
                TableModel tableModel = dataSource.loadTable(null);
                System.err.println("Loaded " + tableModel.getRowCount() + " x " + tableModel.getColumnCount());
                File tmpFile = new File(arg2);
                // The saved copy is read back so that the two printed sizes show whether the round
                // trip kept every row and column.
                TableModelIo.save(tableModel, tmpFile);

                TableModel tableModel2 = TableModelIo.load(tmpFile);
                System.err.println("Checked " + tableModel2.getRowCount() + " x " + tableModel2.getColumnCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        long t = System.currentTimeMillis();

        File rootDirectory = new File(".");
        // Directories the filter lets through are skipped, and each remaining file is timed on its
        // own in loadAndReport.
        for (File file : rootDirectory.listFiles(new DataFileFilter(false))) {
            if (!file.isDirectory()) {
                loadAndReport(file);
            }
        }

        System.err.println("Completed in " + (System.currentTimeMillis() - t) + " ms");
    }

    /**
     * Files no handler accepts are skipped without output. IOException and SQLException from
     * loading are printed with the file name and do not stop the directory scan. The reported time
     * covers both the handler lookup and the load.
     */
    private static void loadAndReport(File file) {
        long t = System.currentTimeMillis();
        TableSource dataSource = DataSourceFactory.createFromFile(file);
        if (dataSource != null) {
            try {
                TableModel tableModel = dataSource.loadTable(null);
                System.err.println("Loaded " + file + ": " + tableModel.getRowCount() + " x " + tableModel.getColumnCount() + " in " + (System.currentTimeMillis() - t) + " ms");
            } catch (IOException e) {
                System.err.println("Error in " + file);
                e.printStackTrace();
            } catch (SQLException e) {
                System.err.println("Error in " + file);
                e.printStackTrace();
            }
        }
    }

}
