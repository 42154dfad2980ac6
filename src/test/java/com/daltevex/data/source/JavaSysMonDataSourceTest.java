/*
 * Checks that the process table lists the running test JVM exactly once, matching rows by the
 * start of column 2. That row must show the current user in column 0 and a positive number in
 * column 3.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class JavaSysMonDataSourceTest {

    @Test
    void listsTheProcessesOfThisMachineWithThisOne() throws Exception {
        TableModel model = new JavaSysMonDataSource().loadTable(null);
        // The JDK cuts a long command line short, so the row starts with it.
        String command = ProcessHandle.current().info().commandLine().get();
        // Every match is counted instead of stopping at the first, so the final check also proves
        // that no other row starts with the same command line.
        int own = 0;
        for (int row = 0; row < model.getRowCount(); row++) {
            if (((String) model.getValueAt(row, 2)).startsWith(command)) {
                own++;
                assertEquals(System.getProperty("user.name"), model.getValueAt(row, 0));
                assertTrue((Long) model.getValueAt(row, 3) > 0);
            }
        }
        assertEquals(1, own);
    }
}
