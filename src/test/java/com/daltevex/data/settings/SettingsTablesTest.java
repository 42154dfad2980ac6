/*
 * Tests turning Settings into a table and back, lookups by class, value and key, and rereading a
 * settings file. The table from toTable has one row per setting with the value in its third
 * column; fromTable restores all the values into another Settings and notifies its listeners once.
 * The file test writes that table with TableWriter and reads it back through a URL.
 */
package com.daltevex.data.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltevex.data.DataModel;
import com.daltevex.data.TableWriter;

class SettingsTablesTest {

    @Test
    void settingsGoThroughATableAndBack() {
        Settings settings = new Settings();
        settings.setValue("title", "Sales");
        settings.setValue("visible", Boolean.TRUE);
        settings.setValue("size", 12);
        settings.setValue("ratio", 0.25);
        // Five values of five different types, so the equality of the value maps below requires
        // each type, the Color among them, to survive the trip through the table.
        settings.setValue("background", new Color(10, 20, 30));

        DataModel table = SettingsTables.toTable(settings);
        assertEquals(5, table.getRowCount());
        assertEquals("Value", table.getColumnName(2));

        List<Object> events = new ArrayList<>();
        Settings copy = new Settings();
        copy.addListener(e -> events.add(e.getSource()));
        SettingsTables.fromTable(copy, table);
        assertEquals(settings.getValues(), copy.getValues());
        assertEquals(new Color(10, 20, 30), copy.getColor("background"));
        // One change of the whole state.
        assertEquals(1, events.size());
        assertSame(copy, events.get(0));
        // A Settings built straight from the table must also give back the Double, not a String.
        assertEquals(0.25, new Settings(table).get("ratio"));
    }

    @Test
    void lookupPrefersTheValueSpecificKey() {
        Settings settings = new Settings();
        settings.putValue(String.class, "red", "width", 2);
        settings.setValue("java.lang.String.width", 1);
        // The entry stored for the value red wins over the class-wide key; blue has no entry of
        // its own, so the class-wide 1 is returned.
        assertEquals(2, settings.getRequired(String.class, "red", "width"));
        assertEquals(1, settings.getRequired(String.class, "blue", "width"));
        assertEquals(1, settings.getRequiredValue(String.class, "width"));
    }

    @Test
    void refreshReadsTheSettingsFileAgain(@TempDir Path dir) throws Exception {
        Settings settings = new Settings();
        settings.setValue("title", "Sales");
        File file = dir.resolve("settings.txt").toFile();
        TableWriter.write(SettingsTables.toTable(settings), file);
        // The settings are read through the file's URL; refresh below reads that same URL again.
        Settings read = new Settings(file.toURI().toURL());
        assertEquals("Sales", read.get("title"));

        settings.setValue("title", "Costs");
        TableWriter.write(SettingsTables.toTable(settings), file);
        // The file has been overwritten with a new title, and refresh must read it again for Costs
        // to show.
        read.refresh();
        assertEquals("Costs", read.get("title"));
    }
}
