/*
 * Builds one table row for each class vertex of a Classycle dependency graph, filling eleven slots
 * per row. The slots hold the simple name, type, inner flag, size, incoming arc count, internal
 * and external outgoing counts, the vertexIndex value, the strong component name, sources, and the
 * package parts. Column names, count and classes come from ClassDependencySource's arrays, so the
 * slot order filled here must line up with those arrays.
 */
package com.daltevex.data.source;

import classycle.ClassAttributes;
import classycle.NameAndSourceAttributes;
import classycle.graph.AtomicVertex;
import classycle.graph.StrongComponent;
import classycle.renderer.AbstractStrongComponentRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * A table model that contains information about classes. 
 */
class ClassInfoTableModel extends DefaultTableModel {
    public ClassInfoTableModel(AtomicVertex[] vertexes, Map vertexIndex, List sccs) {
        super();
        for (int i = 0; i < vertexes.length; i++) {
            AtomicVertex vertex = vertexes[i];
            // This is null when the vertex has no entry in the map, and it is stored as-is in slot
            // 7.
            final Integer atomicDistance = (Integer) vertexIndex.get(vertex);
            final Object[] row = new Object[11];
            final NameAndSourceAttributes attributes = (NameAndSourceAttributes) vertex.getAttributes();
            // Example: "com.a.Foo" splits into ["com","a","Foo"], so slot 0 holds "Foo" and slot
            // 10 holds ["com","a"]. A name with no dot gives an empty package array.
            final String[] nameAndPackage = attributes.getName().split("\\.");
            row[0] = nameAndPackage[nameAndPackage.length - 1];

            row[10] = Arrays.copyOf(nameAndPackage, nameAndPackage.length - 1);
            row[3] = attributes.getSize(); // Size
            row[9] = attributes.getSources(); // Sources

            // Attributes of any other kind leave the type and inner-class slots null.
            if (attributes instanceof ClassAttributes) {
                final ClassAttributes classAttributes = (ClassAttributes) attributes;
                row[1] = classAttributes.getType(); // Type
                row[2] = classAttributes.isInnerClass(); // Inner Class
            } else {
                row[1] = null;
                row[2] = null;
            }
            
            row[4] = vertex.getNumberOfIncomingArcs();

            int internalCount = 0, externalCount = 0;
            // Outgoing arcs are counted as internal when the head vertex belongs to the analysed
            // graph and as external otherwise. For example, three arcs of which one leaves the
            // graph give 2 and 1.
            for (int j = 0, n = vertex.getNumberOfOutgoingArcs(); j<n; j++) {
                final AtomicVertex headVertex = (AtomicVertex) vertex.getHeadVertex(j);
                if (headVertex.isGraphVertex()) {
                    internalCount++;
                } else {
                    externalCount++;
                }
            }
            row[5] = internalCount;
            row[6] = externalCount;

            row[7] = atomicDistance;

            StrongComponent scc = ClassDependencySource.findComponentOf(vertex, sccs);
            // A vertex with no matching strong component gets null in slot 8 instead of a name.
            row[8] = scc == null ? null : AbstractStrongComponentRenderer.createName(scc);

            addRow(row);
        }
    }


    @Override
    public String getColumnName(int column) {
        // An index outside the names array throws ArrayIndexOutOfBoundsException.
        return ClassDependencySource.columnNames[column];
    }

    @Override
    public int getColumnCount() {
        return ClassDependencySource.columnNames.length;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return ClassDependencySource.columnTypes[columnIndex];
    }
}
