/*
 * Holds the fields shared by all packet kinds and splits each address string into host and port
 * with the model's HOST_PORT_PATTERN. An address that does not match leaves its host value null
 * and its port 0. Equality treats a packet and its reverse as the same and ignores the timestamp
 * and any subclass fields.
 */
package com.daltevex.data.table;

import com.daltevex.data.type.LabeledNumber;

import java.util.regex.Matcher;

/**
 * Tcpdump packet
 *
 */
abstract class TcpdumpPacket implements Packet {

    String source;
    String destination;
    Number timestamp;
    Number sourceHostValue;
    int sourcePort;
    Number destinationHostValue;
    int destinationPort;
    final TcpdumpTableModel model;

    TcpdumpPacket(TcpdumpTableModel model, String source, String destination, Number timestamp) {
        this.model = model;
        this.source = source;
        this.destination = destination;
        this.timestamp = timestamp;

        Matcher m = TcpdumpTableModel.HOST_PORT_PATTERN.matcher(source);
        if (m.matches()) {
            String host = m.group(1);
            int port = Integer.parseInt(m.group(2));

            // The host value is the number from toHostValue, labelled with the host text it came
            // from.
            this.sourceHostValue = new LabeledNumber(TcpdumpTableModel.toHostValue(host), host);
            this.sourcePort = port;
        }

        m = TcpdumpTableModel.HOST_PORT_PATTERN.matcher(destination);
        if (m.matches()) {
            String host = m.group(1);
            int port = Integer.parseInt(m.group(2));

            this.destinationHostValue = new LabeledNumber(TcpdumpTableModel.toHostValue(host), host);
            this.destinationPort = port;
        }
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public Number getTimestamp() {
        return timestamp;
    }

    public Number getSourceHostValue() {
        return sourceHostValue;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public Number getDestinationHostValue() {
        return destinationHostValue;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TcpdumpPacket)) return false;
        TcpdumpPacket that = (TcpdumpPacket) obj;
        if (getClass() != obj.getClass()) return false;
        // Either direction matches: a packet from "a.1" to "b.2" equals one from "b.2" to "a.1",
        // but only when both have the same class.
        if (source.equals(that.source)) return destination.equals(that.destination);
        else if (destination.equals(that.source)) return source.equals(that.destination);
        else return false;
    }

    @Override
    public int hashCode() {
        // The sum does not depend on order, so the two directions that equals treats as equal also
        // share a hash code.
        return source.hashCode() + destination.hashCode();
    }

}
