/*
 * Resolves external entities while a TreeML document is parsed. Any earlier resolver is asked
 * first. If it returns nothing, a system id ending in treeml.dtd is served from the classpath
 * beside TreeMLTableModel, and every other entity resolves to empty text.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class TreeMLEntityResolver implements EntityResolver {

    final EntityResolver delegate;
    final TreeMLTableModel owner;

    TreeMLEntityResolver(TreeMLTableModel owner, EntityResolver delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        InputSource result = null;
        // A null delegate is allowed, and resolution then goes straight to the local rules.
        if (delegate != null) {
            result = delegate.resolveEntity(publicId, systemId);
        }
        if (result == null) {
            if (systemId != null && systemId.endsWith("treeml.dtd")) {
                // Try to resolve missing DTD from JAR
                result = new InputSource(TreeMLTableModel.class.getResourceAsStream("treeml.dtd"));
            } else {
                // Other external entities are not loaded
                result = new InputSource(new StringReader(""));
            }
        }
        return result;
    }
}
