/*
 * Converts settings between a key/value map and a three-column text table of key, class name and
 * value text. toTable writes Colors as red,green,blue and other values with toString; fromTable
 * rebuilds each value from its class name and text and hands all parsed rows to the settings in
 * one putAll call.
 */
package com.daltevex.data.settings;

import com.daltevex.color.RGBColorModel;
import com.daltevex.data.CompositeDataModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.row.DataRow;
import com.daltevex.view.state.ViewState;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Table converter for Settings.
 *
 * @see Settings
 */
public class SettingsTables {
    /**
     * Returns null when settings is null; otherwise one DataRow per entry is appended, in the
     * map's iteration order.
     */
    public static DataModel toTable(ViewState settings) {
        CompositeDataModel table = null;
        if (settings != null) {
            Class[] columnClasses = new Class[]{String.class, String.class, String.class};
            String[] columnNames = new String[]{"Key", "Class", "Value"};

            table = new CompositeDataModel(columnNames, columnClasses);
            for (Iterator it = settings.getValues().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Class clazz = entry.getValue().getClass();
                String classValue;
                // Colors are written as comma-separated components, e.g. pure red as 255,0,0.
                if (Color.class.equals(clazz)) {
                    Color c = (Color) entry.getValue();
                    classValue = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
                } else {
                    classValue = entry.getValue().toString();
                }
                // The full class name, e.g. java.lang.Integer, is written so fromTable can resolve
                // it with Class.forName.
                Object[] row = new Object[]{entry.getKey(), clazz.getName(), classValue};

                table.addColumn(new DataRow(row, columnClasses, columnNames));
            }
        }
        return table;
    }

    public static void fromTable(ViewState settings, DataModel table) {
        if (table != null) {
            Hashtable hashtable = new Hashtable();

            for (int row = 0; row < table.getRowCount(); row++) {
                try {
                    // Each row is parsed on its own; a failure is printed and skips only that row.
                    String key = (String) table.getValue(row, 0);
                    String className = table.getValue(row, 1).toString();
                    Class clazz;
                    // Short names of common types map directly; any other name is tried as given,
                    // then with a java.lang. prefix, so both Character and java.lang.Character
                    // resolve.
                    if (className.equals("Double")) {
                        clazz = java.lang.Double.class;
                    } else if (className.equals("Float")) {
                        clazz = java.lang.Float.class;
                    } else if (className.equals("Long")) {
                        clazz = java.lang.Long.class;
                    } else if (className.equals("Integer")) {
                        clazz = java.lang.Integer.class;
                    } else if (className.equals("Short")) {
                        clazz = java.lang.Short.class;
                    } else if (className.equals("Byte")) {
                        clazz = java.lang.Byte.class;
                    } else if (className.equals("Boolean")) {
                        clazz = java.lang.Boolean.class;
                    } else if (className.equals("String")) {
                        clazz = java.lang.String.class;
                    } else if (className.equals("StringBuffer")) {
                        clazz = java.lang.StringBuffer.class;
                    } else if (className.equals("Color")) {
                        clazz = Color.class;
                    } else {
                        try {
                            clazz = Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            clazz = Class.forName("java.lang." + className);
                        }
                    }
                    String str = ((String) table.getValue(row, 2)).trim();
                    Object value;
                    if (clazz == Color.class) {
                        // Color text is parsed by RGBColorModel instead of a String constructor.
                        value = new RGBColorModel(str).getColor();
                    } else {
                        // The String constructor is looked up first, so a class without one fails
                        // the row even when the text names a field.
                        Constructor constructor = clazz.getConstructor(new Class[]{String.class});
                        try {
                            // Text naming a public static field uses that field, e.g. Boolean with
                            // TRUE; otherwise the constructor parses it, e.g. Integer with 42.
                            value = clazz.getField(str).get(null);
                        } catch (NoSuchFieldException e) {
                            try {
                                value = constructor.newInstance(new Object[]{str});
                            } catch (InvocationTargetException e2) {
                                // A constructor that rejects the text leaves value null, so the
                                // row is skipped below.
                                value = null;
                                System.err.println("Invalid value for " + clazz.getName() + ":" + str);
                                e2.printStackTrace();
                            }
                        }
                    }

                    if (key !=null && value != null) {
                        hashtable.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("Error in row " + row);
                }
            }

            // All rows go in one putAll, so a Settings fires one event for the whole table.
            settings.putAll(hashtable);
        }
    }
}
