/*
 * Feeds text tcpdump output to TcpdumpTableModel and checks that packets are grouped into one row
 * per conversation, with times, hosts, ports, protocol, packet and byte counts and flags in 16
 * columns. row joins a row's cells with | so that a whole row is compared as one string. A second
 * test splits the input across two streams, and a third runs main against a capture written to the
 * path main reads and looks at the table in its window.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class TcpdumpTableModelTest {

    /**
     * Nine packets: a five-packet TCP exchange, a UDP request and reply, and an ICMP echo request
     * and reply.
     */
    static final String CAPTURE =
            "12:34:56.789012 172.16.112.20.1029 > 192.168.1.10.80: S 100:100(0) win 512\n"
            + "12:34:56.790000 192.168.1.10.80 > 172.16.112.20.1029: S 200:200(0) ack 101 win 512\n"
            + "12:34:56.800000 172.16.112.20.1029 > 192.168.1.10.80: P 1:101(100) ack 1 win 512\n"
            + "12:34:56.810000 192.168.1.10.80 > 172.16.112.20.1029: P 1:301(300) ack 101 win 512\n"
            + "12:34:56.820000 172.16.112.20.1029 > 192.168.1.10.80: . ack 301 win 512\n"
            + "12:34:57.000000 172.16.112.20.53 > 192.168.1.1.53: udp 40\n"
            + "12:34:57.001000 192.168.1.1.53 > 172.16.112.20.53: udp 120\n"
            + "12:34:58.000000 172.16.112.20 > 192.168.1.10: icmp: echo request\n"
            + "12:34:58.000500 192.168.1.10 > 172.16.112.20: icmp: echo reply\n";

    /**
     * Null cells print as null, which the expected rows rely on.
     */
    static String row(TcpdumpTableModel model, int row) {
        StringBuilder s = new StringBuilder();
        for (int c = 0; c < model.getColumnCount(); c++) {
            s.append(c == 0 ? "" : "|").append(model.getValueAt(row, c));
        }
        return s.toString();
    }

    @Test
    void groupsPacketsIntoConversations() {
        TcpdumpTableModel model = new TcpdumpTableModel(new BufferedInputStream(
                new ByteArrayInputStream(CAPTURE.getBytes(StandardCharsets.US_ASCII))));

        // Five TCP packets, two UDP packets and two ICMP packets collapse to three conversations.
        assertEquals(3, model.getRowCount());
        assertEquals("Packets", model.getColumnName(9));
        // The first packet's bytes count as sent bytes too.
        assertEquals("172.16.112.20.1029|192.168.1.10.80|12:34:56.789012|12:34:56.820000|172.16.112.20|1029"
                + "|192.168.1.10|80|tcp|5|400|100|300|external|S|.", row(model, 0));
        // The udp lengths add up the same way, 40 sent and 120 received for 160 in all, and a
        // conversation without flags reads null in the last two columns.
        assertEquals("172.16.112.20.53|192.168.1.1.53|12:34:57.000000|12:34:57.001000|172.16.112.20|53"
                + "|192.168.1.1|53|udp|2|160|40|120|external|null|null", row(model, 1));
        // Echo request and reply are one conversation, from the request's source address.
        assertEquals("172.16.112.20.0|192.168.1.10.0|12:34:58.000000|12:34:58.000500|172.16.112.20|0"
                + "|192.168.1.10|0|icmp|2|0|0|0|external|null|null", row(model, 2));

        // Column 2 holds the start as seconds since midnight: 12 * 3600 + 34 * 60 + 56.789012 =
        // 45296.789012.
        assertEquals(45296.789012, ((Number) model.getValueAt(0, 2)).doubleValue(), 1e-9);
        // The source host in column 4 also reads as a number, its four octets packed with the
        // first in the highest byte.
        assertEquals((172L << 24) + (16 << 16) + (112 << 8) + 20, ((Number) model.getValueAt(0, 4)).longValue());
    }

    @Test
    void readsAStreamThatArrivesInParts() {
        // Splits just after the first line, so the reader has to carry on into the second stream
        // for the other eight packets.
        int split = CAPTURE.indexOf('\n') + 1;
        TcpdumpTableModel model = new TcpdumpTableModel(new BufferedInputStream(new SequenceInputStream(
                new ByteArrayInputStream(CAPTURE.substring(0, split).getBytes(StandardCharsets.US_ASCII)),
                new ByteArrayInputStream(CAPTURE.substring(split).getBytes(StandardCharsets.US_ASCII)))));

        assertEquals(3, model.getRowCount());
    }

    @Test
    void mainShowsTheCaptureAtItsPathInAWindow() throws Exception {
        // Skips rather than fails where no display is available.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
        Path file = Paths.get("/Users/demo/projects/dataset/shootout/baseline.tcpdump");
        // Skips instead of overwriting a capture already at the path main reads.
        Assumptions.assumeFalse(Files.exists(file), "leaves an existing " + file + " alone");
        Path created = file.getParent();
        // Finds the highest missing directory on the way to the file, so cleanup deletes only
        // directories this test created.
        while (!Files.exists(created.getParent())) {
            created = created.getParent();
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, CAPTURE);
        try {
            // After main returns, the visible JFrame is picked out of all open frames.
            TcpdumpTableModel.main(new String[0]);
            JFrame frame = null;
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && f.isVisible()) {
                    frame = (JFrame) f;
                }
            }
            assertTrue(frame != null, "no window shown");
            // The table is the view of a JScrollPane that is the content pane's first component.
            JTable table = (JTable) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
            assertEquals(3, table.getRowCount());
            assertEquals(16, table.getColumnCount());
            JFrame shown = frame;
            // Disposes on the event dispatch thread and waits, so the window is gone before the
            // files are removed.
            SwingUtilities.invokeAndWait(shown::dispose);
        } finally {
            // Deletes the file, then walks up deleting each parent for as long as it is still
            // under created, the topmost directory this test made.
            Files.delete(file);
            for (Path dir = file.getParent(); dir.startsWith(created); dir = dir.getParent()) {
                Files.delete(dir);
            }
        }
    }
}
