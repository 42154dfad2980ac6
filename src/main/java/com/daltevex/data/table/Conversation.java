/*
 * Accumulates statistics for one exchange of packets. The first packet fixes the forward
 * direction. Every packet passed to addPacket is counted. For TCP and UDP packets, the length goes
 * to the forward or the reverse byte total, depending on whether the packet's source matches the
 * first packet's source. The first packet also decides the direction label, and the last packet
 * added supplies the last service.
 */
package com.daltevex.data.table;

/**
 * Conversation between two hosts. Belongs to one model.
 *
 */
class Conversation {

    Packet first;
    Packet last;
    int packetCount;
    long forwardBytes;
    long reverseBytes;

    final TcpdumpTableModel model;

    Conversation(TcpdumpTableModel model, Packet first) {
        this.model = model;
        this.packetCount = 0;
        // addPacket counts the first packet and adds its bytes to the forward total.
        this.forwardBytes = 0;
        this.reverseBytes = 0;
        // first must be assigned before addPacket runs, because addPacket compares each packet's
        // source with first.getSource().
        this.first = first;
        addPacket(first);
    }

    public int getPacketCount() {
        return packetCount;
    }

    public long getForwardBytes() {
        return forwardBytes;
    }

    public long getReverseBytes() {
        return reverseBytes;
    }

    public String getDirection() {
        // The result depends only on whether the first packet's source and destination strings
        // start with this fixed prefix: both gives "internal", only the source gives "outbound",
        // only the destination gives "inbound", and neither gives "external".
        if (first.getSource().startsWith("1.0.256.256")) {
            if (first.getDestination().startsWith("1.0.256.256")) {
                return "internal";
            } else {
                return "outbound";
            }
        } else {
            if (first.getDestination().startsWith("1.0.256.256")) {
                return "inbound";
            } else {
                return "external";
            }
        }
    }

    public String getFirstService() {
        // Null whenever the first packet is not a TcpPacket.
        if (first instanceof TcpPacket) {
            return ((TcpPacket) first).service;
        } else {
            return null;
        }
    }

    public String getLastService() {
        if (last instanceof TcpPacket) {
            return ((TcpPacket) last).service;
        } else {
            return null;
        }
    }


    public void addPacket(Packet packet) {
        last = packet;
        // Packets that are neither UDP nor TCP, such as IcmpPacket, still raise packetCount but
        // add no bytes.
        if (packet instanceof UdpPacket) {
            UdpPacket udpPacket = (UdpPacket) packet;
            if (packet.getSource().equals(first.getSource())) {
                forwardBytes += udpPacket.getLength();
            } else {
                reverseBytes += udpPacket.getLength();
            }
        } else if (packet instanceof TcpPacket) {
            TcpPacket tcpPacket = (TcpPacket) packet;
            if (packet.getSource().equals(first.getSource())) {
                forwardBytes += tcpPacket.getLength();
            } else {
                reverseBytes += tcpPacket.getLength();
            }
        }
        packetCount++;
    }
}
