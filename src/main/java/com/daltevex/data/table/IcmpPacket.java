package com.daltevex.data.table;

/**
 * ICMP packet
 *
 */
class IcmpPacket extends TcpdumpPacket {

    final TcpdumpTableModel model;

    IcmpPacket(TcpdumpTableModel model, String source, String destination, Number timestamp) {
        // Suffixes are appended so that the strings can be tested against HOST_PORT_PATTERN. For
        // the source, "0" is appended without a dot, unlike the destination.
        super(model, source + "0", destination + ".0", timestamp);
        this.model = model;
    }

    @Override
    public String getProtocol() {
        return "icmp";
    }

}
