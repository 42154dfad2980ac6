package com.daltevex.data.table;

/**
 * ICMP packet
 *
 */
class IcmpPacket extends TcpdumpPacket {

    final TcpdumpTableModel model;

    IcmpPacket(TcpdumpTableModel model, String source, String destination, Number timestamp) {
        // Suffixes are appended so that the strings can be tested against HOST_PORT_PATTERN. A
        // source that already ends in '.' gets "0" alone; both then carry port 0.
        super(model, source + (source.endsWith(".") ? "0" : ".0"), destination + ".0", timestamp);
        this.model = model;
    }

    @Override
    public String getProtocol() {
        return "icmp";
    }

}
