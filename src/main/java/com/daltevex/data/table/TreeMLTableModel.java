/*
 * Reads a TreeML document into a table with one row per branch or leaf element. The constructor
 * builds a XOM tree through a SAX reader with external entities turned off and a
 * TreeMLEntityResolver in place. parseNode then walks the tree depth-first, calling startElement
 * before an element's children and endElement after them. attributeDecl elements declare typed
 * columns, each branch or leaf appends a row whose path is the stack of open names, and attribute
 * elements store a converted value into the most recently added row. Column 0 is the path array,
 * and column i is declared column i - 1.
 */
package com.daltevex.data.table;

import com.daltevex.data.column.Column;
import com.daltevex.data.column.TypedColumn;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Node;

import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * TreeMLTableModel. A TreeML table model reads TreeML files as tables.
 */
public class TreeMLTableModel extends BaseTableModel {

    private final List rows;
    /**
     * Last path element of each row, appended in step with rows.
     */
    private final List rowNames;
    private final List columns;
    /**
     * Same columns keyed by declared name. A repeated name replaces the earlier map entry, while
     * both copies stay in columns.
     */
    private final Map columnsByName;
    /**
     * Rows added so far. While parsing, rowCount - 1 is the row that attribute values are written
     * to.
     */
    private int rowCount = 0;
    /**
     * Names of the branch and leaf elements that are currently open, outermost first. startElement
     * pushes onto it and endElement pops.
     */
    private final List pathStack = new ArrayList();

    Class toClass(String type) {
        // Case is normalized so only the first letter is upper case, so "INT", "int" and "Int" all
        // become "Int". An empty type string throws StringIndexOutOfBoundsException from
        // charAt(0).
        final String cl = Character.toUpperCase(type.charAt(0)) + type.substring(1).toLowerCase();
        if (cl.equals("Int") || cl.equals("Integer")) {
            return Integer.class;
        } else if (cl.equals("Long")) {
            return Long.class;
        } else if (cl.equals("Float")) {
            return Float.class;
        } else if (cl.equals("Double") || cl.equals("Real")) {
            return Double.class;
        } else if (cl.equals("Boolean")) {
            return Boolean.class;
        } else if (cl.equals("String")) {
            return String.class;
        } else if (cl.equals("Date")) {
            return Date.class;
        } else {
            // This unchecked exception escapes the constructor, which catches only SAX, parsing
            // and IO exceptions.
            throw new RuntimeException("Unrecognized data type: " + cl);
        }
    }

    void endElement(String uri, String localName, String qName) {
        // Branch and leaf elements are popped, because each pushes its name when it adds its row.
        if (qName.equals("branch") || qName.equals("leaf")) {
            pathStack.remove(pathStack.size() - 1);
        }
    }

    void startElement(String uri, String localName, String qName, Element e) {
        if (qName.equals("attributeDecl")) {
            // An attributeDecl without a name or type attribute gets null from getAttribute and
            // throws NullPointerException.
            final String name = e.getAttribute("name").getValue();
            final String type = e.getAttribute("type").getValue();
            final Class cl = toClass(type);
            TypedColumn column = new TypedColumn(cl, name);
            columns.add(column);
            columnsByName.put(name, column);
        } else if (qName.equals("branch") || qName.equals("leaf")) {
            for (Object o : columnsByName.values()) {
                final TypedColumn column = (TypedColumn)o;
                column.setDefaultValue(null);
            }

            String name = null;
            // Looks for the row name among the attribute children. The attribute named "name"
            // supplies it, and the loop stops there; without one, the first attribute child that has
            // both a name and a value supplies it.
            for (int i = 0; i < e.getChildCount(); i++) {
                Node node = e.getChild(i);

                if (node instanceof Element) {
                    Element child = (Element) node;
                    if (child.getQualifiedName().equals("attribute")) {
                        String k = null;
                        String value = null;
                        for (int ii = 0; ii < child.getAttributeCount(); ii++) {
                            Attribute attribute = child.getAttribute(ii);
                            String aName = attribute.getLocalName();
                            if (aName.equals("name")) {
                                k = attribute.getValue();
                            } else if (aName.equals("value")) {
                                value = attribute.getValue();
                            }
                        }
                        // For attribute children (size, 3) followed by (name, root), the row name
                        // becomes root. With only (size, 3) it is 3. A child that has a name but
                        // no value is skipped.
                        if (k != null && (k.equals("name") || name == null)) {
                            if (value != null) {
                                name = value;
                                if (k.equals("name")) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // A branch or leaf pushes its name, so its path ends with it and its row name is its
            // own.
            if (name != null) {
                pathStack.add(name);
            } else {
                // A branch or leaf without a usable name uses its row index as its path element,
                // for example "7" for the eighth row.
                pathStack.add(Integer.toString(rowCount));
            }
            // Copying the stack gives the row a snapshot that later pushes and pops leave alone.
            // For a leaf c under branches a and b the path is {a, b, c}.
            final String[] path = new String[pathStack.size()];
            for (int i = 0; i < pathStack.size(); i++) {
                path[i] = (String)pathStack.get(i);
            }
            rows.add(path);
            rowNames.add(pathStack.get(pathStack.size() - 1)); // last is name
            rowCount++;
        } else if (qName.equals("attribute")) {
            // parseNode also recurses into the attribute children of a branch or leaf, so their
            // values land on that element's row. The name scan above only reads them.
            parseAttribute(e);
        }
    }

    void parseAttribute(Element e) {
        String name = null;
        String value = null;
        for (int i = 0; i < e.getAttributeCount(); i++) {
            Attribute attribute = e.getAttribute(i);
            String aName = attribute.getLocalName();
            if (aName.equals("name")) {
                name = attribute.getValue();
            } else if (aName.equals("value")) {
                value = attribute.getValue();
            }
        }
        if (name != null && value != null) {
            try {
                // An attribute name with no matching attributeDecl gives a null column. The
                // resulting NullPointerException is rethrown unchecked, as is a value that fails
                // to parse.
                final TypedColumn column = (TypedColumn)columnsByName.get(name);
                column.setValue(rowCount - 1, convertValue(value, column.getColumnClass()));
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
        } else {
            // An attribute missing its name or value is reported and skipped, and no value is
            // written for it.
            System.err.println("Attribute under-specified");
        }
    }

    private Object convertValue(String value, Class type) {
        // String columns take the raw text with no conversion.
        if (type.isAssignableFrom(value.getClass())) {
            return value;
        } else if (type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == Double.class) {
            return Double.parseDouble(value);
        } else if (type == Float.class) {
            return Float.parseFloat(value);
        } else if (type == Long.class) {
            return Long.parseLong(value);
        } else if (type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == Date.class) {
            // Date.parse throws IllegalArgumentException on text it cannot read, and
            // parseAttribute wraps that in a RuntimeException.
            return new Date(Date.parse(value));
        } else {
            return null;
        }
    }

    public TreeMLTableModel(InputStream in) {
        columns = new ArrayList();
        rows = new ArrayList();
        rowNames = new ArrayList();
        columnsByName = new HashMap();

        try {
            final XMLReader re = XMLReaderFactory.createXMLReader();
            try {
                // TreeML documents need no external general entities
                re.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (SAXException e) {
                // the parser does not support turning this feature off
            }
            try {
                // TreeML documents need no external parameter entities
                re.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not support turning this feature off
            }
            // The parser's existing resolver, which may be null, is kept as the delegate so that
            // it is consulted before the local rules.
            final EntityResolver oldEntityResolver = re.getEntityResolver();
            re.setEntityResolver(new TreeMLEntityResolver(this, oldEntityResolver));
            final Builder builder = new Builder(re);
            // The whole document is built before parseNode runs. A SAX, parsing or IO failure
            // therefore leaves an empty model with no rows and only the Path column.
            parseNode(builder.build(in).getRootElement(), 0);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (nu.xom.ParsingException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * startElement runs first, then each child in order, then endElement. This way a branch's row
     * exists before its attributes and nested rows are handled, and its name is popped only after
     * them.
     */
    void parseNode(Node node, int depth) {
        if (node instanceof Element) {
            final Element e = (Element)node;
            startElement(null, e.getLocalName(), e.getQualifiedName(), e);
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            parseNode(node.getChild(i), depth + 1);
        }

        if (node instanceof Element) {
            final Element e = (Element)node;
            endElement(null, e.getLocalName(), e.getQualifiedName());
        }
    }

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String[].class;
            default:
                return ((Column)columns.get(columnIndex - 1)).getColumnClass();
        }
    }

    public int getColumnCount() {
        return columns.size() + 1; // plus the path column
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Path";
            default:
                return ((Column)columns.get(columnIndex - 1)).getColumnName().toString();
        }
    }

    public int getRowCount() {
        // After parsing this equals rows.size(), because every branch or leaf adds one path and
        // one count.
        return rowCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return rows.get(rowIndex);
            default:
                return ((Column)columns.get(columnIndex - 1)).getValue(rowIndex);
        }
    }
}
