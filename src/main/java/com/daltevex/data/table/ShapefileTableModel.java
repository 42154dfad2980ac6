/*
 * Loads every feature of a shapefile into memory and presents the features as a table: one row per
 * feature and one column per attribute of the feature type's schema. Each column's class is the
 * binding of its attribute type. Only the first type name of the data store is read. An I/O
 * failure while loading escapes the constructor unchecked through rethrow.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ShapefileTableModel extends BaseTableModel {
    private SimpleFeatureType schema;

    private List features;

    public ShapefileTableModel(URL shapefile) {
        try {
            ShapefileDataStore ds = new ShapefileDataStore(shapefile);
            SimpleFeatureSource fs = (SimpleFeatureSource) ds.getFeatureSource(ds.getTypeNames()[0]);

            SimpleFeatureCollection features = fs.getFeatures();
            schema = features.getSchema();

            // Features are copied into a list up front so that rows can be fetched by index. The
            // iterator is closed once all features are read.
            this.features = new ArrayList();
            FeatureIterator iterator = features.features();
            while (iterator.hasNext()) {
                SimpleFeature simpleFeature = (SimpleFeature) iterator.next();
                this.features.add(simpleFeature);
            }
            iterator.close();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public String getColumnName(int columnIndex) {
        return schema.getDescriptor(columnIndex).getName().toString();
    }

    public Class getColumnClass(int columnIndex) {
        return schema.getType(columnIndex).getBinding();
    }

    public int getRowCount() {
        return features.size();
    }

    public int getColumnCount() {
        return schema.getAttributeCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        SimpleFeature feature = (SimpleFeature) features.get(rowIndex);
        return feature.getAttribute(columnIndex);
    }

    public static void main(String[] args) {
        try {
            ShapefileTableModel tableModel = new ShapefileTableModel(new URL("file:/Users/demo/projects/dataset/treemap/cshapes.shp"));

            JFrame frame = new JFrame();
            frame.getContentPane().add(new JScrollPane(new JTable(tableModel)));

            frame.setSize(800, 600);
            frame.setVisible(true);
        } catch (IOException e) {
            // Reached for a malformed URL, and also for an IOException that the constructor
            // rethrows unchecked.
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets the
        // original checked exception propagate unchanged. The declared return type lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }
}
