/*
 * Merges twenty name files, one male and one female per decade, into a single name table and
 * writes it to the path given as the only argument. The constructor does all the work. It lays out
 * the columns, reads each file through SimpleDataModel and merges its rows by name into an
 * ArrayDataModel. It then fills in a total for each decade and passes the table to TableWriter.
 * The column math depends on the file order and on fixed character positions in the file names.
 */
package com.daltevex.data;

import com.daltevex.util.log.ErrorLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class SSA2TXT {

    public static void main(String[] args) {
        // A missing argument throws here, so the usage line is printed and the error is logged;
        // exit is called only when the constructor returns.
        try {
            new SSA2TXT(args[0]);
            System.exit(0);
        } catch (Exception e) {
            System.err.println("Usage: SSA2TXT output.txt");
            ErrorLogger.getInstance().log(e);
        }
    }


    public SSA2TXT(String aPath) {
        DataModel[] files = new DataModel[fileNames.length];
        // There is one name column plus five per decade, so 20 files give 1 + 10 * 5 = 51 columns.
        Class[] columnTypes = new Class[1 + fileNames.length / 2 * 5];
        String[] columnNames = new String[1 + fileNames.length / 2 * 5];
        columnTypes[0] = String.class;
        columnNames[0] = "Name";
        // Decade d owns columns 5d+1 to 5d+5: total, male count, female count, male rank and
        // female rank. The label is characters 4 to 8 of the male file name, for example 1990s.
        for (int i = 0; i < fileNames.length / 2; i++) {
            columnTypes[i * 5 + 1] = Integer.class;
            columnTypes[i * 5 + 2] = Integer.class;
            columnTypes[i * 5 + 3] = Integer.class;
            columnTypes[i * 5 + 4] = Integer.class;
            columnTypes[i * 5 + 5] = Integer.class;
            columnNames[i * 5 + 1] = "Number " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 2] = "Number male " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 3] = "Number female " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 4] = "Rank male " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 5] = "Rank female " + fileNames[i * 2].substring(4, 9);
        }

        ArrayDataModel list = new ArrayDataModel(columnNames, columnTypes);

        for (int i = 0; i < fileNames.length; i++) {
            BufferedReader input = null;

            try {
                // An unopened file is ignored.
                FileInputStream is = new FileInputStream(fileNames[i]);
                input = new BufferedReader(new InputStreamReader(is));
            } catch (Exception ex) {
                // Skipping the file leaves files[i] null and leaves that gender's columns empty.
                continue;
            }

            files[i] = new SimpleDataModel(input);

            // Headers are found by name, so column order may differ between files.
            int nameColumn = files[i].indexOf("Name");
            int rankColumn = files[i].indexOf("Rank");
            int numberColumn = files[i].indexOf("Number");

            int genderShift = 0;
            // Characters 10 to 13 read "male" only in male file names, so female files move one
            // column right within each number and rank pair.
            if (!fileNames[i].substring(10, 14).equals("male")) {
                genderShift = 1;
            }

            for (int j = 0; j < files[i].getRowCount(); j++) {
                // Rows without a name are skipped.
                if (files[i].hasValue(j, nameColumn)) {
                    String name = (String) files[i].getValue(j, nameColumn);
                    Integer rank = (Integer) files[i].getValue(j, rankColumn);
                    Integer number = (Integer) files[i].getValue(j, numberColumn);
                    int row = -1;
                    // If a name already has a row, that row is reused; otherwise one row is added,
                    // so all files share one row per name.
                    for (int k = 0; k < list.getRowCount(); k++) {
                        if (name.equals(list.getValue(k, 0))) {
                            row = k;
                        }
                    }
                    if (row == -1) {
                        list.addRow(this);
                        row = list.getRowCount() - 1;
                    }
                    list.setValue(this, row, 0, name);
                    // For index 3, the 1980s female file, the base is 3/2*5 = 5, the number goes
                    // to column 8 and the rank to column 10.
                    list.setValue(this, row, i/2*5 + 2 + genderShift, number);
                    list.setValue(this, row, i/2*5 + 4 + genderShift, rank);
                }
            }
        }

        // Totals are computed after every file is read, and a missing male or female count counts
        // as zero.
        for (int i = 0; i < list.getRowCount(); i++) {
            for (int j = 0; j < fileNames.length / 2; j++) {
                int sum = 0;
                if (list.hasValue(i, j * 5 + 2)) {
                    sum += ((Integer) list.getValue(i, j * 5 + 2)).intValue();
                }
                if (list.hasValue(i, j * 5 + 3)) {
                    sum += ((Integer) list.getValue(i, j * 5 + 3)).intValue();
                }
                list.setValue(this, i, j * 5 + 1, new Integer(sum));
            }
        }

        // Write errors are logged, not thrown, so main still exits normally.
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(aPath));
            TableWriter.write(list, writer);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Each decade lists its male file, then its female file, newest decade first.
     */
    private static String[] fileNames = new String[]{
            "SSA-1990s-male.txt",
            "SSA-1990s-female.txt",
            "SSA-1980s-male.txt",
            "SSA-1980s-female.txt",
            "SSA-1970s-male.txt",
            "SSA-1970s-female.txt",
            "SSA-1960s-male.txt",
            "SSA-1960s-female.txt",
            "SSA-1950s-male.txt",
            "SSA-1950s-female.txt",
            "SSA-1940s-male.txt",
            "SSA-1940s-female.txt",
            "SSA-1930s-male.txt",
            "SSA-1930s-female.txt",
            "SSA-1920s-male.txt",
            "SSA-1920s-female.txt",
            "SSA-1910s-male.txt",
            "SSA-1910s-female.txt",
            "SSA-1900s-male.txt",
            "SSA-1900s-female.txt"
    };

}
