/*
 * Abstracts a captured packet: protocol, source and destination strings, timestamp, and parsed
 * host values and ports.
 */
package com.daltevex.data.table;

/**
 * Interface for packets
 *
 */
interface Packet {

    String getProtocol();

    String getSource();

    String getDestination();

    Number getTimestamp();

    Number getSourceHostValue();

    int getSourcePort();

    Number getDestinationHostValue();

    int getDestinationPort();
}
