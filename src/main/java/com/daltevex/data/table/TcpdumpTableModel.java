/*
 * Reads tcpdump text output line by line, parses each line into an ICMP, UDP or TCP packet, and
 * groups the packets into conversations, each shown as one table row. Grouping uses a map keyed by
 * packet, so two packets share a conversation when they are equal as map keys. Rows keep the order
 * in which conversations first appear. The sixteen columns give endpoints, start and end times,
 * packet and byte counts, direction, and the first and last flags. Tokens that cannot be
 * converted, or a line too short for the parser, abort construction; unmatched time or sequence
 * tokens are only logged.
 */
package com.daltevex.data.table;

import com.daltevex.data.type.StringDouble;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TcpdumpTableModel extends BaseTableModel {
    static final Pattern HOST_PORT_PATTERN = Pattern.compile("^\\s*(.*?).(\\d+)\\s*$");
    private static final Pattern sequencePattern = Pattern.compile("(\\d+):(\\d+).(\\d+)\\)");
    private static final Pattern timePattern = Pattern.compile("(\\d+):(\\d+):(\\d+).(\\d+)");

    /**
     * Holds one Conversation per distinct packet key, in the order each was first seen.
     */
    private List rows = new ArrayList();

    public TcpdumpTableModel(BufferedInputStream in) {
        try {
            Map aggregations = new HashMap();
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {

                Scanner scanner = new Scanner(line);

                String time = scanner.next();
                Matcher m = timePattern.matcher(time);
                StringDouble stringDouble = null;
                if (m.matches()) {
                    double hour = Integer.parseInt(m.group(1));
                    double minute = Integer.parseInt(m.group(2));
                    double second = Integer.parseInt(m.group(3));
                    double micro = Integer.parseInt(m.group(4));

                    // Converts h:m:s.micro to seconds since midnight: 12:34:56.789012 gives 43200
                    // + 2040 + 56 + 0.789012 = 45296.789012. An unparsable time leaves the
                    // timestamp null, and parsing of the line goes on.
                    double t = hour * 3600d + minute * 60d + second + micro / 1000000d;
                    stringDouble = new StringDouble(t, time);
                } else {
                    System.err.println("Couldn't parse time " + time);
                }
                String src = scanner.next();
                String arrow = scanner.next();
                String dest = scanner.next();
                // Drops the last character of the destination, such as the colon that ends it.
                dest = dest.substring(0, dest.length() - 1);

                String flags = scanner.next();
                TcpdumpPacket packet;
                if (src.endsWith(".") || src.split("\\.").length == 4) {
                    // icmp
                    packet = new IcmpPacket(this, src, dest, stringDouble);
                } else if ("udp".equals(flags)) {
                    // For UDP, the token after the udp marker is taken as the payload size.
                    int size = scanner.nextInt();
                    packet = new UdpPacket(this, src, dest, stringDouble, size);
                } else {
                    int size = 0;
                    String w = scanner.next();
                    // The next token is either ack or a sequence range. For 1000:1050(50), the
                    // third group gives 50, which is taken as the size. Anything else leaves the
                    // size at 0 and is logged.
                    if (!"ack".equals(w)) {
                        m = sequencePattern.matcher(w);
                        if (m.matches()) {
                            size = Integer.parseInt(m.group(3));
                        } else {
                            System.out.println(w + " does not match. flag = " + flags);
                        }
                    }
                    int win = -1;
                    // Consumes the rest of the line and reads the number that follows win.
                    while (scanner.hasNext()) {
                        if (scanner.hasNext("win")) {
                            scanner.next();
                            win = scanner.nextInt();
                        } else {
                            scanner.next();
                        }
                    }
                    // Flag tokens longer than two characters, or starting with a digit, are not
                    // kept as flags: S and P. are kept, while ack becomes null.
                    if (flags.length() > 2 || (flags.length() > 0 && Character.isDigit(flags.charAt(0)))) {
                        flags = null;
                    }
                    packet = new TcpPacket(this, src, dest, stringDouble, size, flags);
                }
                // The first packet of a conversation creates its row. Later equal packets are
                // added to that row.
                if (!aggregations.containsKey(packet)) {
                    Conversation aggregation = new Conversation(this, packet);
                    aggregations.put(packet, aggregation);
                    rows.add(aggregation);
                } else {
                    Conversation aggregation = (Conversation) aggregations.get(packet);
                    aggregation.addPacket(packet);
                    // HashMap.put on an existing key keeps the old key object, so removing first
                    // makes the latest packet the stored key for this conversation.
                    aggregations.remove(packet);
                    aggregations.put(packet, aggregation);
                }
            }
            r.close();
        } catch (Throwable thrown) {
            // Any failure, such as a Scanner running out of tokens on a short line, is rethrown
            // unchecked and no model is built.
            throw rethrow(thrown);
        }
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "From";
            case 1:
                return "To";
            case 2:
                return "Start";
            case 3:
                return "End";
            case 4:
                return "src_addr";
            case 5:
                return "src_port";
            case 6:
                return "dest_addr";
            case 7:
                return "dest_port";
            case 8:
                return "type";
            case 9:
                return "Packets";
            case 10:
                return "Bytes";
            case 11:
                return "Sent bytes";
            case 12:
                return "Rcvd bytes";
            case 13:
                return "Direction";
            case 14:
                return "First Flag";
            case 15:
                return "Last Flag";
        }

        return null;
    }


    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return Number.class;
            case 3:
                return Number.class;
            case 4:
                return Number.class;
            case 5:
                return Integer.class;
            case 6:
                return Number.class;
            case 7:
                return Integer.class;
            case 8:
                return String.class;
            case 9:
                return Integer.class;
            case 10:
                return Long.class;
            case 11:
                return Long.class;
            case 12:
                return Long.class;
            case 13:
                return String.class;
            case 14:
                return String.class;
            case 15:
                return String.class;
        }

        return null;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 16;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Columns 0 to 8 describe the conversation's first packet, except End, which uses its last
        // packet. Columns 9 onward come from the conversation's totals.
        Conversation row = (Conversation) rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.first.getSource();
            case 1:
                return row.first.getDestination();
            case 2:
                return row.first.getTimestamp();
            case 3:
                return row.last.getTimestamp();
            case 4:
                return row.first.getSourceHostValue();
            case 5:
                return row.first.getSourcePort();
            case 6:
                return row.first.getDestinationHostValue();
            case 7:
                return row.first.getDestinationPort();
            case 8:
                return row.first.getProtocol();
            case 9:
                return row.getPacketCount();
            case 10:
                return row.getForwardBytes() + row.getReverseBytes();
            case 11:
                return row.getForwardBytes();
            case 12:
                return row.getReverseBytes();
            case 13:
                return row.getDirection();
            case 14:
                return row.getFirstService();
            case 15:
                return row.getLastService();
        }
        return null;
    }

    public static void main(String[] args) {
        try {
            // Prints the conversation count, then shows a fixed local capture in a sortable table.
            TableModel tableModel = new TcpdumpTableModel(new BufferedInputStream(new URL("file:/Users/demo/projects/dataset/shootout/baseline.tcpdump").openStream()));

            System.err.println(tableModel.getRowCount());

            JFrame frame = new JFrame();
            JTable table = new JTable(tableModel);
            table.setAutoCreateRowSorter(true);
            frame.getContentPane().add(new JScrollPane(table));

            frame.setSize(800, 600);
            frame.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static long toHostValue(String addressString) {
        long l = 0;
        String[] parts = addressString.split(Pattern.quote("."));
        for (String part : parts) {
            l = l << 8 | Long.parseLong(part);
        }
        return l;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException, so the cast is unchecked and the original Throwable
        // propagates as it is.
        throw (T) thrown;
    }

}
