/*
 * Adds a byte length and a service name to the shared packet fields and reports "tcp";
 * Conversation reads both the length and the service.
 */
package com.daltevex.data.table;

/**
 * TCP packet
 */
class TcpPacket extends TcpdumpPacket {

    private int length;
    String service;
    final TcpdumpTableModel model;

    TcpPacket(TcpdumpTableModel model, String source, String destination, Number timestamp, int length, String service) {
        super(model, source, destination, timestamp);
        this.model = model;
        this.length = length;
        this.service = service;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String getProtocol() {
        return "tcp";
    }


}
