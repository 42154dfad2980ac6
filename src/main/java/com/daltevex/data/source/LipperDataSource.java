/*
 * Reads a zip archive of text tables, keeps only the entries with the expected names, and joins
 * them in two passes into one fund profile table, which loadTable returns wrapped in an
 * ExternalizableTableModel. The first pass joins Asset, FundCompany, GlobalClass, LocalClass and
 * an AssetStat view onto Fund; AssetStat is read through a CrosstabTableModel so that statistics
 * such as ACR1M can be looked up as columns. The second pass joins that result with Company and
 * Domicile to put names in place of the code columns. getLayout builds a separate XOM settings
 * document for each supported application context, and its variable names refer to the column
 * names the joins produce. main runs both steps and writes the table and the profile-plot layout
 * into a new zip archive.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.application.ApplicationContexts;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.export.TableModelAdapter;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.table.ColumnPair;
import com.daltevex.data.table.CrosstabTableModel;
import com.daltevex.data.table.ExternalizableTableModel;
import com.daltevex.data.table.IndexColumn;
import com.daltevex.data.table.InMemoryDatabase;
import com.daltevex.util.file.EncodingReader;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.log.ErrorLogger;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

/**
 * A FileOrUrlDataSource whose source is a zip archive. Both constructors just pass the location to
 * the superclass, which supplies the stream and the parent component that loadTable uses.
 */
public class LipperDataSource extends FileOrUrlDataSource {

    public LipperDataSource(File file) {
        super(file);
    }

    public LipperDataSource(URL url) {
        super(url);
    }

    /**
     * Opens the archive, reads its first entry and hands both to joinTables. The finally block
     * closes the zip stream, and with it the buffered stream beneath it, whether the join returns
     * or throws.
     */
    public TableModel loadTable(Component caller) throws IOException, SQLException {
        BufferedInputStream bufferedInputStream = openBufferedStream(getParentComponent(caller));
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
        try {
            // joinTables receives the stream already positioned inside the first entry, so it
            // reads that entry before advancing.
            return joinTables(zipInputStream, zipInputStream.getNextEntry());
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Scans the entries starting at the given one, loads each wanted table, then builds the
     * profile table. The caller must pass the entry just read from zipInputStream, because the
     * loop tests that entry before it calls getNextEntry. The loop ends when getNextEntry returns
     * null at the end of the archive.
     */
    static TableModel joinTables(ZipInputStream zipInputStream, ZipEntry entry) {
        // Tables are keyed by entry name without extension. The joins below fetch them by bare
        // names such as "Fund" for the entry "Fund.txt".
        Map<String, TableModel> model = new HashMap<String, TableModel>();

        // Only these entry names are loaded. HashSet.contains uses exact, case-sensitive String
        // equality, so an entry stored with a directory prefix or spelled differently is skipped.
        Set<String> tables = new HashSet<String>(Arrays.asList("Asset.txt", "AssetStat.txt", "Fund.txt", "FundCompany.txt", "GlobalClass.txt", "LocalClass.txt", "Company.txt", "Domicile.txt"));
        
        try {
            do {
                // Directory entries carry no table data and are passed over.
                if (!entry.isDirectory()) {
                    if (tables.contains(entry.getName())) {
                        System.out.print("Processing " + entry);
                        // Each table is read straight from zipInputStream, which reports end of
                        // stream at the end of the current entry, so the reader sees only that
                        // entry's bytes, decoded as ISO-8859-1. The table must be read fully here,
                        // since getNextEntry moves the shared stream on. The wrappers are left
                        // open because closing the BufferedInputStream would also close
                        // zipInputStream.
                        DataReader dataReader = new DataReader(new EncodingReader(new BufferedInputStream(zipInputStream), Charset.forName("ISO-8859-1")).getReader(), DataReaderFactory.createDefault(), true, false, "String");
                        // Strips the extension to form the map key, for example "AssetStat.txt"
                        // becomes "AssetStat", which matches the lookups below.
                        String stripExtension = FileHelper.removeExtension(entry.getName());
                        NamedColumn namedColumn = new NamedColumn(dataReader, stripExtension);
                        // Progress line giving rows by columns, for example "... loaded 1200x9".
                        System.out.println("... loaded " + namedColumn.getRowCount() + "x" + namedColumn.getColumnCount());
                        // If two entries have the same name, the later one replaces the earlier
                        // table under this key.
                        model.put(stripExtension, namedColumn);
                    }
                }
            } while ((entry = zipInputStream.getNextEntry()) != null);
        } catch (IOException e) {
            // A read error stops the scan. The error is printed, and the joins below run with
            // whichever tables were stored before it.
            e.printStackTrace();
        }

        // The first join uses its own InMemoryDatabase, and every findColumn call that feeds this
        // join goes through the same database.
        InMemoryDatabase database = new InMemoryDatabase();
        // HashMap.get returns null here for any table that was not found in the archive.
        final TableModel asset = model.get("Asset");
        TableModel assetStat = model.get("AssetStat");
        TableModel fund = model.get("Fund");
        TableModel fundCompany = model.get("FundCompany");
        TableModel globalClass = model.get("GlobalClass");
        TableModel localClass = model.get("LocalClass");

        // AssetStat is read through a CrosstabTableModel built with its column indices 0, 1 and 7.
        // The join looks up LipperId and the statistic names such as ACR1M on this view, not on
        // assetStat itself.
        CrosstabTableModel assetStatX = new CrosstabTableModel(assetStat, 0, 1, 7);


        // lipperId is reused as the first output column. The two class-code pairs become the join
        // keys for GlobalClass and LocalClass.
        IndexColumn lipperId = database.findColumn(fund, "LipperId");
        IndexColumn globalClassCode1 = database.findColumn(fund, "GlobalClassCode");
        IndexColumn globalClassCode2 = database.findColumn(globalClass, "GlobalClassCode");
        IndexColumn localClassCode1 = database.findColumn(fund, "LocalClassCode");
        IndexColumn localClassCode2 = database.findColumn(localClass, "LocalClassCode");
        // Joins onto fund as the base table. Each ColumnPair puts the other table's column first
        // and the matching fund column second, which links Asset, FundCompany, GlobalClass,
        // LocalClass and the AssetStat view by LipperId or class code. The trailing arguments are
        // the output columns, in order. Wrapping a column in new IndexColumn(column, label)
        // renames it, so GlobalClass Name appears as "Global Classification" and TNAValue as
        // "Total Net Assets". CompanyCode and DomicileCode are carried through because the second
        // join keys on them.
        final TableModel joinedTables = database.join(fund, new ColumnPair[]{
                new ColumnPair(database.findColumn(asset, "LipperId"), database.findColumn(fund, "LipperId")),
                new ColumnPair(database.findColumn(fundCompany, "LipperId"), database.findColumn(fund, "LipperId")),
                new ColumnPair(globalClassCode2, globalClassCode1),
                new ColumnPair(localClassCode2, localClassCode1),
                new ColumnPair(database.findColumn(assetStatX, "LipperId"), database.findColumn(fund, "LipperId")),
        },
                lipperId,
                database.findColumn(fundCompany, "CompanyCode"),
                database.findColumn(asset, "Name"),
                database.findColumn(asset, "ShortName"),
                new IndexColumn(database.findColumn(globalClass, "Name"), "Global Classification"),
                new IndexColumn(database.findColumn(localClass, "Name"), "Local Classification"),
                database.findColumn(fund, "DomicileCode"),
                new IndexColumn(database.findColumn(fund, "TNAValue"), "Total Net Assets"),
                database.findColumn(assetStatX, "ACR1M"),
                database.findColumn(assetStatX, "ACR3M"),
                database.findColumn(assetStatX, "ACR6M"),
                database.findColumn(assetStatX, "ACR1Y"),
                database.findColumn(assetStatX, "ACR3Y"),
                database.findColumn(assetStatX, "ACR5Y"),
                database.findColumn(assetStatX, "ACR10Y"),
                database.findColumn(assetStatX, "ASTD3Y"),
                database.findColumn(assetStatX, "ASTD5Y"),
                database.findColumn(assetStatX, "ASTD10Y"),
                database.findColumn(assetStatX, "STD6M"),
                database.findColumn(assetStatX, "STD1Y"),
                database.findColumn(assetStatX, "STD3Y"),
                database.findColumn(assetStatX, "STD5Y"),
                database.findColumn(assetStatX, "STD10Y"),
                database.findColumn(assetStatX, "PCT1YT0"),
                database.findColumn(assetStatX, "PCT1YT1"),
                database.findColumn(assetStatX, "PCT1YT2"),
                database.findColumn(assetStatX, "PCT1YT3"),
                database.findColumn(assetStatX, "PCT1YT4"),
                database.findColumn(assetStatX, "PCT1M"),
                database.findColumn(assetStatX, "PCT3M"),
                database.findColumn(assetStatX, "PCT6M"),
                database.findColumn(assetStatX, "PCT1Y"),
                database.findColumn(assetStatX, "PCT3Y"),
                database.findColumn(assetStatX, "PCT5Y"),
                database.findColumn(assetStatX, "PCT10Y"),
                database.findColumn(assetStatX, "RPA1K1M"),
                database.findColumn(assetStatX, "RPA1K3M"),
                database.findColumn(assetStatX, "RPA1K6M"),
                database.findColumn(assetStatX, "RPA1K9M"),
                database.findColumn(assetStatX, "RPA1K1Y"),
                database.findColumn(assetStatX, "RPA1K2Y"),
                database.findColumn(assetStatX, "RPA1K3Y"),
                database.findColumn(assetStatX, "RPA1K4Y"),
                database.findColumn(assetStatX, "RPA1K5Y"),
                database.findColumn(assetStatX, "RPA1K7Y"),
                database.findColumn(assetStatX, "RPA1K10Y"));

        // A fresh InMemoryDatabase performs the second pass, with joinedTables as its base table.
        InMemoryDatabase database4 = new InMemoryDatabase();
        // Company and Domicile are loaded in the scan but take no part in the first join.
        final TableModel company = model.get("Company");
        final TableModel domicile = model.get("Domicile");
        // Keys Company and Domicile on the codes carried in joinedTables, and reads joinedTables
        // columns by their output names from the first join. A label such as "Total Net Assets"
        // must therefore be spelled the same in both lists. The result puts company Name under
        // "Company" and domicile Name under "Domicile", keeps the asset "Name" column, and drops
        // CompanyCode and DomicileCode, which are not in this output list.
        final TableModel profileTable = database4.join(joinedTables, new ColumnPair[]{
                new ColumnPair(database4.findColumn(company, "CompanyCode"), database4.findColumn(joinedTables, "CompanyCode")),
                new ColumnPair(database4.findColumn(domicile, "DomicileCode"), database4.findColumn(joinedTables, "DomicileCode")),
        },
                database4.findColumn(joinedTables, "LipperId"),
                new IndexColumn(database4.findColumn(company, "Name"), "Company"),
                database4.findColumn(joinedTables, "Name"),
                database4.findColumn(joinedTables, "Global Classification"),
                database4.findColumn(joinedTables, "Local Classification"),
                new IndexColumn(database4.findColumn(domicile, "Name"), "Domicile"),
                database4.findColumn(joinedTables, "Total Net Assets"),
                database4.findColumn(joinedTables, "ACR1M"),
                database4.findColumn(joinedTables, "ACR3M"),
                database4.findColumn(joinedTables, "ACR6M"),
                database4.findColumn(joinedTables, "ACR1Y"),
                database4.findColumn(joinedTables, "ACR3Y"),
                database4.findColumn(joinedTables, "ACR5Y"),
                database4.findColumn(joinedTables, "ACR10Y"),
                database4.findColumn(joinedTables, "ASTD3Y"),
                database4.findColumn(joinedTables, "ASTD5Y"),
                database4.findColumn(joinedTables, "ASTD10Y"),
                database4.findColumn(joinedTables, "STD6M"),
                database4.findColumn(joinedTables, "STD1Y"),
                database4.findColumn(joinedTables, "STD3Y"),
                database4.findColumn(joinedTables, "STD5Y"),
                database4.findColumn(joinedTables, "STD10Y"),
                database4.findColumn(joinedTables, "PCT1YT0"),
                database4.findColumn(joinedTables, "PCT1YT1"),
                database4.findColumn(joinedTables, "PCT1YT2"),
                database4.findColumn(joinedTables, "PCT1YT3"),
                database4.findColumn(joinedTables, "PCT1YT4"),
                database4.findColumn(joinedTables, "PCT1M"),
                database4.findColumn(joinedTables, "PCT3M"),
                database4.findColumn(joinedTables, "PCT6M"),
                database4.findColumn(joinedTables, "PCT1Y"),
                database4.findColumn(joinedTables, "PCT3Y"),
                database4.findColumn(joinedTables, "PCT5Y"),
                database4.findColumn(joinedTables, "PCT10Y"),
                database4.findColumn(joinedTables, "RPA1K1M"),
                database4.findColumn(joinedTables, "RPA1K3M"),
                database4.findColumn(joinedTables, "RPA1K6M"),
                database4.findColumn(joinedTables, "RPA1K9M"),
                database4.findColumn(joinedTables, "RPA1K1Y"),
                database4.findColumn(joinedTables, "RPA1K2Y"),
                database4.findColumn(joinedTables, "RPA1K3Y"),
                database4.findColumn(joinedTables, "RPA1K4Y"),
                database4.findColumn(joinedTables, "RPA1K5Y"),
                database4.findColumn(joinedTables, "RPA1K7Y"),
                database4.findColumn(joinedTables, "RPA1K10Y"));

        InMemoryDatabase.printTable(profileTable, 10);

        // The joined table is returned wrapped in ExternalizableTableModel. main later adapts this
        // result into a SimpleDataModel for serialization.
        return new ExternalizableTableModel(profileTable);
    }

    @Override
    public Document getLayout(ApplicationContext applicationContext) {
        return buildSettingsXml(applicationContext);
    }

    /**
     * Picks a layout by identity comparison against the ApplicationContexts constants, so only
     * those exact instances match and any other context yields null. XYT_CHART and PROFILE_PLOT
     * get the same list of ranged variables under different root elements, and the two brushing
     * contexts share one TreeMap layout.
     */
    static Document buildSettingsXml(ApplicationContext applicationContext) {
        if (applicationContext == ApplicationContexts.XYT_CHART) {
            // The root "High-D" has a single "Variables" child, which receives each variable
            // element in the order appended.
            Element highdElement = new Element("High-D");
            Element variablesElement = new Element("Variables");
            highdElement.appendChild(variablesElement);

            // Core Data
            Element totalNetAssets = createRangedVariable("Total Net Assets", false, 0.0, null, null);
            // Because min and max are null, createRangedVariable writes only name, hidden="false"
            // and location="0.0" for this variable.
            variablesElement.appendChild(totalNetAssets);

            // ACR
            Element acr10y = createRangedVariable("ACR10Y", false, 1 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr10y);
            Element acr5y = createRangedVariable("ACR5Y", false, 3 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr5y);
            Element acr3y = createRangedVariable("ACR3Y", false, 5 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr3y);
            Element acr1y = createRangedVariable("ACR1Y", false, 7 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr1y);
            // 0.4 and the next literal are written as decimals, yet still fall between ACR1Y at 7
            // / 26.0 (about 0.269) and ACR1M at 15 / 26.0 (about 0.577), so the locations keep
            // increasing.
            Element acr6m = createRangedVariable("ACR6M", false, 0.4, -100.0, 150.0);
            variablesElement.appendChild(acr6m);
            Element acr3m = createRangedVariable("ACR3M", false, 0.42307692307692313, -100.0, 150.0);
            variablesElement.appendChild(acr3m);
            Element acr1m = createRangedVariable("ACR1M", false, 15 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr1m);

            // STD
            Element std6m = createRangedVariable("STD6M", false, 17 / 26.0, 0.0, 20.0);
            variablesElement.appendChild(std6m);
            Element std1y = createRangedVariable("STD1Y", false, 0.7307692307692308, 0.0, 20.0);
            variablesElement.appendChild(std1y);
            Element std3y = createRangedVariable("STD3Y", false, 21 / 26.0, 0.0, 20.0);
            variablesElement.appendChild(std3y);
            Element std5y = createRangedVariable("STD5Y", false, 0.8846153846153847, 0.0, 20.0);
            variablesElement.appendChild(std5y);
            Element std10y = createRangedVariable("STD10Y", false, 0.9615384615384615, 0.0, 20.0);
            variablesElement.appendChild(std10y);

            // Hidden data
            Element acrytm = createRangedVariable("ACRYTM", true, 9 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acrytm);
            Element lipperId = createRangedVariable("LipperId", true, 9 / 26.0, 60000008.0, 68150415.0);
            variablesElement.appendChild(lipperId);
            // Each range is a fixed literal, not a value measured from the loaded table, and each
            // is written out through Double.toString.
            Element pctYTM = createRangedVariable("PCTYTM", true, 9 / 26.0, -30.83035, 99.17137);
            variablesElement.appendChild(pctYTM);
            Element ssaYTM = createRangedVariable("SSAYTM", true, 9 / 26.0, 6916.965, 19917.14);
            variablesElement.appendChild(ssaYTM);
            Element ssa1M = createRangedVariable("SSA1M", true, 9 / 26.0, 7313.21, 17812.22);
            variablesElement.appendChild(ssa1M);
            Element ssa3M = createRangedVariable("SSA3M", true, 9 / 26.0, 6916.965, 19917.14);
            variablesElement.appendChild(ssa3M);
            Element ssa6M = createRangedVariable("SSA6M", true, 9 / 26.0, 5517.592, 20005.42);
            variablesElement.appendChild(ssa6M);
            Element ssa3Y = createRangedVariable("SSA3Y", true, 9 / 26.0, 4073.135, 76500.66);
            variablesElement.appendChild(ssa3Y);
            Element pct1M = createRangedVariable("PCT1M", true, 9 / 26.0, -26.8679, 78.12224);
            variablesElement.appendChild(pct1M);
            Element ssa1Y = createRangedVariable("SSA1Y", true, 9 / 26.0, 2436.075, 19114.33);
            variablesElement.appendChild(ssa1Y);
            Element pct3M = createRangedVariable("PCT3M", true, 9 / 26.0, -30.83035, 99.17137);
            variablesElement.appendChild(pct3M);
            Element pct6M = createRangedVariable("PCT6M", true, 9 / 26.0, -44.82408, 100.0542);
            variablesElement.appendChild(pct6M);
            Element pct1Y = createRangedVariable("PCT1Y", true, 9 / 26.0, -75.63925, 91.14333);
            variablesElement.appendChild(pct1Y);
            Element pct3Y = createRangedVariable("PCT3Y", true, 9 / 26.0, -59.26865, 665.0067);
            variablesElement.appendChild(pct3Y);
            Element pct5Y = createRangedVariable("PCT5Y", true, 9 / 26.0, -69.31401, 159.17);
            variablesElement.appendChild(pct5Y);
            Element ssa5Y = createRangedVariable("SSA5Y", true, 9 / 26.0, 3068.599, 25917.00);
            variablesElement.appendChild(ssa5Y);
            Element pct10Y = createRangedVariable("PCT10Y", true, 9 / 26.0, -27.70844, 776.6918);
            variablesElement.appendChild(pct10Y);
            Element ssa10Y = createRangedVariable("SSA10Y", true, 9 / 26.0, 7229.156, 87669.18);
            variablesElement.appendChild(ssa10Y);
            Element pctcal0 = createRangedVariable("PCT1YT0", true, 9 / 26.0, -75.63925, 91.14333);
            variablesElement.appendChild(pctcal0);
            Element pctcal1 = createRangedVariable("PCT1YT1", true, 9 / 26.0, -32.88097, 141.5042);
            variablesElement.appendChild(pctcal1);
            Element pctcal2 = createRangedVariable("PCT1YT2", true, 9 / 26.0, -36.04, 287.1027);
            variablesElement.appendChild(pctcal2);
            Element pctcal3 = createRangedVariable("PCT1YT3", true, 9 / 26.0, -89.69628, 26.64832);
            variablesElement.appendChild(pctcal3);
            Element pctcal4 = createRangedVariable("PCT1YT4", true, 9 / 26.0, -40.46625, 86.73238);
            variablesElement.appendChild(pctcal4);
            Element rpa1kytm = createRangedVariable("RPA1KYTM", true, 9 / 26.0, 9738.523, 24579.04);
            variablesElement.appendChild(rpa1kytm);
            Element rpa1k1m = createRangedVariable("RPA1K1M", true, 9 / 26.0, 8313.210, 18812.22);
            variablesElement.appendChild(rpa1k1m);
            Element rpa1k3m = createRangedVariable("RPA1K3M", true, 9 / 26.0, 9738.523, 24579.04);
            variablesElement.appendChild(rpa1k3m);
            Element rpa1k6m = createRangedVariable("RPA1K6M", true, 9 / 26.0, 10473.27, 30447.48);
            variablesElement.appendChild(rpa1k6m);
            Element rpa1k9m = createRangedVariable("RPA1K9M", true, 9 / 26.0, 9779.204, 33663.39);
            variablesElement.appendChild(rpa1k9m);
            Element rpa1k1y = createRangedVariable("RPA1K1Y", true, 9 / 26.0, 10123.36, 40021.33);
            variablesElement.appendChild(rpa1k1y);
            Element rpa1k2y = createRangedVariable("RPA1K2Y", true, 9 / 26.0, 13999.14, 64266.57);
            variablesElement.appendChild(rpa1k2y);
            Element rpa1k3y = createRangedVariable("RPA1K3Y", true, 9 / 26.0, 18673.79, 159561.30);
            variablesElement.appendChild(rpa1k3y);
            Element rpa1k4y = createRangedVariable("RPA1K4Y", true, 9 / 26.0, 28712.31, 155476.00);
            variablesElement.appendChild(rpa1k4y);
            Element rpa1k5y = createRangedVariable("RPA1K5Y", true, 9 / 26.0, 44190.47, 168797.30);
            variablesElement.appendChild(rpa1k5y);
            Element rpa1k7y = createRangedVariable("RPA1K7Y", true, 9 / 26.0, 64884.79, 235429.20);
            variablesElement.appendChild(rpa1k7y);
            Element rpa1k10y = createRangedVariable("RPA1K10Y", true, 9 / 26.0, 97138.28, 517438.20);
            variablesElement.appendChild(rpa1k10y);
            // 27 / 26.0 evaluates to about 1.038, the only location in this list above 1.
            Element astd3y = createRangedVariable("ASTD3Y", true, 27 / 26.0, 0.0, 55.65538);
            variablesElement.appendChild(astd3y);
            Element astd5y = createRangedVariable("ASTD5Y", true, 27 / 26.0, 0.010933, 53.14069);
            variablesElement.appendChild(astd5y);
            Element astd10y = createRangedVariable("ASTD10Y", true, 27 / 26.0, 0.447034, 41.20946);
            variablesElement.appendChild(astd10y);

            // The tree built above becomes the content of the document, with highdElement as its
            // root.
            return new Document(highdElement);
        } else if (applicationContext == ApplicationContexts.PROFILE_PLOT) {
            // Same variables, locations and ranges as the XYT_CHART branch, but under a
            // "ProfilePlot" root. The two lists are separate copies, so editing one leaves the
            // other unchanged.
            Element profilePlot = new Element("ProfilePlot");
            Element variablesElement = new Element("Variables");
            profilePlot.appendChild(variablesElement);

            // Core Data
            Element totalNetAssets = createRangedVariable("Total Net Assets", false, 0.0, null, null);
            variablesElement.appendChild(totalNetAssets);

            // ACR
            Element acr10y = createRangedVariable("ACR10Y", false, 1 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr10y);
            Element acr5y = createRangedVariable("ACR5Y", false, 3 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr5y);
            Element acr3y = createRangedVariable("ACR3Y", false, 5 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr3y);
            Element acr1y = createRangedVariable("ACR1Y", false, 7 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr1y);
            Element acr6m = createRangedVariable("ACR6M", false, 0.4, -100.0, 150.0);
            variablesElement.appendChild(acr6m);
            Element acr3m = createRangedVariable("ACR3M", false, 0.42307692307692313, -100.0, 150.0);
            variablesElement.appendChild(acr3m);
            Element acr1m = createRangedVariable("ACR1M", false, 15 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acr1m);

            // STD
            Element std6m = createRangedVariable("STD6M", false, 17 / 26.0, 0.0, 20.0);
            variablesElement.appendChild(std6m);
            Element std1y = createRangedVariable("STD1Y", false, 0.7307692307692308, 0.0, 20.0);
            variablesElement.appendChild(std1y);
            Element std3y = createRangedVariable("STD3Y", false, 21 / 26.0, 0.0, 20.0);
            variablesElement.appendChild(std3y);
            Element std5y = createRangedVariable("STD5Y", false, 0.8846153846153847, 0.0, 20.0);
            variablesElement.appendChild(std5y);
            Element std10y = createRangedVariable("STD10Y", false, 0.9615384615384615, 0.0, 20.0);
            variablesElement.appendChild(std10y);

            // Hidden data
            Element acrytm = createRangedVariable("ACRYTM", true, 9 / 26.0, -100.0, 150.0);
            variablesElement.appendChild(acrytm);
            Element lipperId = createRangedVariable("LipperId", true, 9 / 26.0, 60000008.0, 68150415.0);
            variablesElement.appendChild(lipperId);
            Element pctYTM = createRangedVariable("PCTYTM", true, 9 / 26.0, -30.83035, 99.17137);
            variablesElement.appendChild(pctYTM);
            Element ssaYTM = createRangedVariable("SSAYTM", true, 9 / 26.0, 6916.965, 19917.14);
            variablesElement.appendChild(ssaYTM);
            Element ssa1M = createRangedVariable("SSA1M", true, 9 / 26.0, 7313.21, 17812.22);
            variablesElement.appendChild(ssa1M);
            Element ssa3M = createRangedVariable("SSA3M", true, 9 / 26.0, 6916.965, 19917.14);
            variablesElement.appendChild(ssa3M);
            Element ssa6M = createRangedVariable("SSA6M", true, 9 / 26.0, 5517.592, 20005.42);
            variablesElement.appendChild(ssa6M);
            Element ssa3Y = createRangedVariable("SSA3Y", true, 9 / 26.0, 4073.135, 76500.66);
            variablesElement.appendChild(ssa3Y);
            Element pct1M = createRangedVariable("PCT1M", true, 9 / 26.0, -26.8679, 78.12224);
            variablesElement.appendChild(pct1M);
            Element ssa1Y = createRangedVariable("SSA1Y", true, 9 / 26.0, 2436.075, 19114.33);
            variablesElement.appendChild(ssa1Y);
            Element pct3M = createRangedVariable("PCT3M", true, 9 / 26.0, -30.83035, 99.17137);
            variablesElement.appendChild(pct3M);
            Element pct6M = createRangedVariable("PCT6M", true, 9 / 26.0, -44.82408, 100.0542);
            variablesElement.appendChild(pct6M);
            Element pct1Y = createRangedVariable("PCT1Y", true, 9 / 26.0, -75.63925, 91.14333);
            variablesElement.appendChild(pct1Y);
            Element pct3Y = createRangedVariable("PCT3Y", true, 9 / 26.0, -59.26865, 665.0067);
            variablesElement.appendChild(pct3Y);
            Element pct5Y = createRangedVariable("PCT5Y", true, 9 / 26.0, -69.31401, 159.17);
            variablesElement.appendChild(pct5Y);
            Element ssa5Y = createRangedVariable("SSA5Y", true, 9 / 26.0, 3068.599, 25917.00);
            variablesElement.appendChild(ssa5Y);
            Element pct10Y = createRangedVariable("PCT10Y", true, 9 / 26.0, -27.70844, 776.6918);
            variablesElement.appendChild(pct10Y);
            Element ssa10Y = createRangedVariable("SSA10Y", true, 9 / 26.0, 7229.156, 87669.18);
            variablesElement.appendChild(ssa10Y);
            Element pctcal0 = createRangedVariable("PCT1YT0", true, 9 / 26.0, -75.63925, 91.14333);
            variablesElement.appendChild(pctcal0);
            Element pctcal1 = createRangedVariable("PCT1YT1", true, 9 / 26.0, -32.88097, 141.5042);
            variablesElement.appendChild(pctcal1);
            Element pctcal2 = createRangedVariable("PCT1YT2", true, 9 / 26.0, -36.04, 287.1027);
            variablesElement.appendChild(pctcal2);
            Element pctcal3 = createRangedVariable("PCT1YT3", true, 9 / 26.0, -89.69628, 26.64832);
            variablesElement.appendChild(pctcal3);
            Element pctcal4 = createRangedVariable("PCT1YT4", true, 9 / 26.0, -40.46625, 86.73238);
            variablesElement.appendChild(pctcal4);
            Element rpa1kytm = createRangedVariable("RPA1KYTM", true, 9 / 26.0, 9738.523, 24579.04);
            variablesElement.appendChild(rpa1kytm);
            Element rpa1k1m = createRangedVariable("RPA1K1M", true, 9 / 26.0, 8313.210, 18812.22);
            variablesElement.appendChild(rpa1k1m);
            Element rpa1k3m = createRangedVariable("RPA1K3M", true, 9 / 26.0, 9738.523, 24579.04);
            variablesElement.appendChild(rpa1k3m);
            Element rpa1k6m = createRangedVariable("RPA1K6M", true, 9 / 26.0, 10473.27, 30447.48);
            variablesElement.appendChild(rpa1k6m);
            Element rpa1k9m = createRangedVariable("RPA1K9M", true, 9 / 26.0, 9779.204, 33663.39);
            variablesElement.appendChild(rpa1k9m);
            Element rpa1k1y = createRangedVariable("RPA1K1Y", true, 9 / 26.0, 10123.36, 40021.33);
            variablesElement.appendChild(rpa1k1y);
            Element rpa1k2y = createRangedVariable("RPA1K2Y", true, 9 / 26.0, 13999.14, 64266.57);
            variablesElement.appendChild(rpa1k2y);
            Element rpa1k3y = createRangedVariable("RPA1K3Y", true, 9 / 26.0, 18673.79, 159561.30);
            variablesElement.appendChild(rpa1k3y);
            Element rpa1k4y = createRangedVariable("RPA1K4Y", true, 9 / 26.0, 28712.31, 155476.00);
            variablesElement.appendChild(rpa1k4y);
            Element rpa1k5y = createRangedVariable("RPA1K5Y", true, 9 / 26.0, 44190.47, 168797.30);
            variablesElement.appendChild(rpa1k5y);
            Element rpa1k7y = createRangedVariable("RPA1K7Y", true, 9 / 26.0, 64884.79, 235429.20);
            variablesElement.appendChild(rpa1k7y);
            Element rpa1k10y = createRangedVariable("RPA1K10Y", true, 9 / 26.0, 97138.28, 517438.20);
            variablesElement.appendChild(rpa1k10y);
            Element astd3y = createRangedVariable("ASTD3Y", true, 27 / 26.0, 0.0, 55.65538);
            variablesElement.appendChild(astd3y);
            Element astd5y = createRangedVariable("ASTD5Y", true, 27 / 26.0, 0.010933, 53.14069);
            variablesElement.appendChild(astd5y);
            Element astd10y = createRangedVariable("ASTD10Y", true, 27 / 26.0, 0.447034, 41.20946);
            variablesElement.appendChild(astd10y);

            // This is the document that main writes to profileplot.xml.
            return new Document(profilePlot);
        } else if (applicationContext == ApplicationContexts.CORRELATION_BRUSHING || applicationContext == ApplicationContexts.TREEMAP_BRUSHING) {
            // Both brushing contexts receive this same TreeMap layout.
            Element treeMapElement = new Element("TreeMap");
            Element variablesElement = new Element("Variables");
            treeMapElement.appendChild(variablesElement);

            // Among the aggregated variables, only LipperId sets an aggregation ("None") and turns
            // on popup and label.
            Element lipperId = createAggregatedVariable("LipperId", "None", true, true);
            variablesElement.appendChild(lipperId);

            // A null aggregation makes createAggregatedVariable leave the aggregation attribute
            // out.
            Element localClassification = createAggregatedVariable("Local Classification", null, false, false);
            variablesElement.appendChild(localClassification);

            Element globalClassification = createAggregatedVariable("Global Classification", null, false, false);
            variablesElement.appendChild(globalClassification);

            // ACR colored
            {
                // ACR values are colored over the range "-25" to "25". These strings are copied
                // verbatim into the attributes.
                Element acr1M = createColoredVariable("ACR1M", "-25", "25", false, false);
                variablesElement.appendChild(acr1M);

                Element acr3M = createColoredVariable("ACR3M", "-25", "25", false, false);
                variablesElement.appendChild(acr3M);

                Element acr6M = createColoredVariable("ACR6M", "-25", "25", false, false);
                variablesElement.appendChild(acr6M);

                Element acr1Y = createColoredVariable("ACR1Y", "-25", "25", false, false);
                variablesElement.appendChild(acr1Y);

                Element acr3Y = createColoredVariable("ACR3Y", "-25", "25", false, false);
                variablesElement.appendChild(acr3Y);

                Element acr5Y = createColoredVariable("ACR5Y", "-25", "25", false, false);
                variablesElement.appendChild(acr5Y);

                Element acr10Y = createColoredVariable("ACR10Y", "-25", "25", false, false);
                variablesElement.appendChild(acr10Y);
            }

            // STD colored
            {
                // Only the three ASTD variables turn on popup and label; the STD variables below
                // keep both off. Every STD color range spans "0" to "10".
                Element asdt3Y = createColoredVariable("ASTD3Y", "0", "10", true, true);
                variablesElement.appendChild(asdt3Y);

                Element asdt5Y = createColoredVariable("ASTD5Y", "0", "10", true, true);
                variablesElement.appendChild(asdt5Y);

                Element asdt10Y = createColoredVariable("ASTD10Y", "0", "10", true, true);
                variablesElement.appendChild(asdt10Y);

                Element std6M = createColoredVariable("STD6M", "0", "10", false, false);
                variablesElement.appendChild(std6M);

                Element std1Y = createColoredVariable("STD1Y", "0", "10", false, false);
                variablesElement.appendChild(std1Y);

                Element std3Y = createColoredVariable("STD3Y", "0", "10", false, false);
                variablesElement.appendChild(std3Y);

                Element std5Y = createColoredVariable("STD5Y", "0", "10", false, false);
                variablesElement.appendChild(std5Y);

                Element std10Y = createColoredVariable("STD10Y", "0", "10", false, false);
                variablesElement.appendChild(std10Y);
            }

            {
                // Configuration refers to variables by column name. GroupBy "Global
                // Classification", Size "Total Net Assets", Color "ACR6M" and Label "Name" must
                // match the names that the second join in joinTables produces.
                Element configurationElement = new Element("Configuration");
                treeMapElement.appendChild(configurationElement);

                Element groupByElement = new Element("GroupBy");
                configurationElement.appendChild(groupByElement);

                Element variableElement = new Element("Variable");
                variableElement.addAttribute(new Attribute("name", "Global Classification"));
                groupByElement.appendChild(variableElement);

                Element sizeByElement = new Element("Size");
                // Size and Color carry the column in a variableName attribute, while GroupBy and
                // Label nest a Variable element with a name attribute.
                sizeByElement.addAttribute(new Attribute("variableName", "Total Net Assets"));
                configurationElement.appendChild(sizeByElement);

                Element colorByElement = new Element("Color");
                colorByElement.addAttribute(new Attribute("variableName", "ACR6M"));
                configurationElement.appendChild(colorByElement);

                Element labelsElement = new Element("Label");
                configurationElement.appendChild(labelsElement);

                Element labelVariableElement = new Element("Variable");
                labelVariableElement.addAttribute(new Attribute("name", "Name"));
                labelsElement.appendChild(labelVariableElement);
            }

            return new Document(treeMapElement);
        } else {
            // Contexts without a layout get null, so callers of getLayout must handle a null
            // Document.
            return null;
        }
    }

    /**
     * Builds a Variable element with name, colorMin, colorMax, showPopup and showLabel attributes.
     * Booleans become "true" or "false" through Boolean.toString, and the color bounds are strings
     * copied as given.
     */
    private static Element createColoredVariable(String name, String colorMin, String colorMax, boolean showPopup, boolean showLabel) {
        Element variable = new Element("Variable");
        variable.addAttribute(new Attribute("name", name));
        variable.addAttribute(new Attribute("colorMin", colorMin));
        variable.addAttribute(new Attribute("colorMax", colorMax));
        variable.addAttribute(new Attribute("showPopup", Boolean.toString(showPopup)));
        variable.addAttribute(new Attribute("showLabel", Boolean.toString(showLabel)));
        return variable;
    }

    /**
     * Like createColoredVariable, but aggregation is added only when it is non-null. For example,
     * ("LipperId", "None", true, true) gives name="LipperId" aggregation="None" showPopup="true"
     * showLabel="true".
     */
    private static Element createAggregatedVariable(String name, String aggregation, boolean showPopup, boolean showLabel) {
        Element variable = new Element("Variable");
        variable.addAttribute(new Attribute("name", name));
        if (aggregation != null) {
            variable.addAttribute(new Attribute("aggregation", aggregation));
        }
        variable.addAttribute(new Attribute("showPopup", Boolean.toString(showPopup)));
        variable.addAttribute(new Attribute("showLabel", Boolean.toString(showLabel)));
        return variable;
    }

    /**
     * Boxed Double parameters let callers pass null to leave out location, min or max; the double
     * literals at the call sites are autoboxed. name and hidden are always written.
     */
    private static Element createRangedVariable(String name, boolean hidden, Double location, Double min, Double max) {
        Element variable = new Element("Variable");
        variable.addAttribute(new Attribute("name", name));
        variable.addAttribute(new Attribute("hidden", Boolean.toString(hidden)));
        if (location != null) {
            // Double.toString renders 0.4 as "0.4" and 150.0 as "150.0".
            variable.addAttribute(new Attribute("location", Double.toString(location)));
        }
        if (min != null) {
            // Values of 10^7 or more switch to E notation, so the LipperId bound 60000008.0 is
            // written as "6.0000008E7".
            variable.addAttribute(new Attribute("min", Double.toString(min)));
        }
        if (max != null) {
            variable.addAttribute(new Attribute("max", Double.toString(max)));
        }
        return variable;
    }

    /**
     * Batch entry point: loads an archive from a fixed local path, builds the PROFILE_PLOT layout,
     * writes both into a new zip beside the input, and times the run.
     */
    public static void main(String[] args) {
        try {
            long t = System.currentTimeMillis();
            LipperDataSource source = new LipperDataSource(new File("/Users/jdoe/demo/dataset/profileplot/Ch120417.zip"));
            // The null caller is passed through to getParentComponent inside loadTable.
            TableModel tableModel = source.loadTable(null);
            Document layout = source.getLayout(ApplicationContexts.PROFILE_PLOT);
            try {
                // The output archive gets two entries in order: first the serialized data model,
                // then the layout XML.
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(new File("/Users/jdoe/demo/dataset/profileplot/Ch120417.mpc"))));
                out.putNextEntry(new ZipEntry("datasource.ser"));
                // The loaded table is adapted through TableModelAdapter into a SimpleDataModel and
                // written with Java serialization into the current entry.
                SimpleDataModel dataModel = new SimpleDataModel(new TableModelAdapter(tableModel));
                ObjectOutputStream stream = new ObjectOutputStream(out);
                stream.writeObject(dataModel);
                // closeEntry ends datasource.ser before the next putNextEntry starts
                // profileplot.xml.
                out.closeEntry();

                out.putNextEntry(new ZipEntry("profileplot.xml"));
                // XOM's Serializer writes the layout as UTF-8 with four-space indentation into the
                // open entry.
                Serializer serializer = new Serializer(out, "UTF-8");
                serializer.setIndent(4);
                serializer.write(layout);

                out.closeEntry();
                // Closing the ZipOutputStream writes the archive's central directory and closes
                // the file stream beneath it.
                out.close();
            } catch (IOException e) {
                // Failures while writing are logged, and main still goes on to print the timing.
                ErrorLogger.getInstance().log(e);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }

            // Elapsed milliseconds are divided by 1000 in long arithmetic, so the figure is
            // truncated; for example, 2999 ms prints as 2 seconds.
            System.out.println("Processed in " + (System.currentTimeMillis() - t) / 1000 + " seconds");

        } catch (IOException e) {
            // An IOException or SQLException from loadTable skips both the writing and the timing
            // and is printed here.
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
