/*
 * Adds a byte length to the shared packet fields and reports "udp"; Conversation adds that length
 * to its forward or reverse byte total.
 */
package com.daltevex.data.table;

/**
 * UDP packet
 *
 */
class UdpPacket extends TcpdumpPacket {

    private int length;
    final TcpdumpTableModel model;

    UdpPacket(TcpdumpTableModel model, String source, String destination, Number timestamp, int length) {
        super(model, source, destination, timestamp);
        this.model = model;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String getProtocol() {
        return "udp";
    }


}
