/*
 * Holds one industry as read from the sector listing: the name of the sector it belongs to, the id
 * that later per-industry queries are built from, and its display name.
 */
package com.daltevex.data.table;

class Industry {
    String sector;

    String id;

    String name;

    Industry(String sector, String id, String name) {
        this.sector = sector;
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Industry{" +
                "sector='" + sector + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
