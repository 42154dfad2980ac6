/*
 * Runs the classycle Analyser over the given file's path and turns the result into a
 * ClassInfoTableModel. loadTable reads three things from the analyser: the class graph, its
 * condensed graph of strong components and the class layer map. It keeps only the strong
 * components that hold more than one class and hands all three to the table model. findComponentOf
 * maps a class vertex back to the cycle that contains it, and columnNames with columnTypes hold
 * the eleven column names and their types.
 */
package com.daltevex.data.source;

import classycle.Analyser;
import classycle.graph.AtomicVertex;
import classycle.graph.StrongComponent;
import classycle.util.TrueStringPattern;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class ClassDependencySource extends FileOrUrlDataSource {

    public ClassDependencySource(File file) {
        super(file);
    }

    public TableModel loadTable(Component parent) {

        // The file's absolute path is the single class path entry given to the Analyser.
        String[] classPath = new String[] {file.getAbsolutePath()};
        TrueStringPattern includedRegex = new TrueStringPattern();
        TrueStringPattern excludedRegex = new TrueStringPattern();
        boolean ignoringDeadVertices = true;
        Analyser analyser  = new Analyser(classPath, includedRegex, excludedRegex,
                ignoringDeadVertices );
        boolean detectingDeadSourceVertices = false;
        try {
            // A failed read only prints the stack trace, and the graph getters below are still
            // called, so the table is built from whatever the analyser holds afterwards.
            analyser.readAndAnalyse(detectingDeadSourceVertices);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StrongComponent[] condensedClassGraph = analyser.getCondensedClassGraph();
        AtomicVertex[] classGraph = analyser.getClassGraph();
        Map classLayerMap = analyser.getClassLayerMap();

        List cyclicComponents = findCyclicComponents(condensedClassGraph);

        return new ClassInfoTableModel(classGraph, classLayerMap, cyclicComponents);
    }

    // Strong components with more than one vertex form a dependency cycle
    private List findCyclicComponents(StrongComponent[] verticesOfCondensedClassGraph) {
        List result = new ArrayList();
        // A null array gives an empty list, never null; for components of sizes 1, 3 and 1, only
        // the three-vertex component is kept.
        if (verticesOfCondensedClassGraph != null) {
            for (int i = 0; i < verticesOfCondensedClassGraph.length; ++i) {
                if (verticesOfCondensedClassGraph[i].getNumberOfVertices() > 1) {
                    result.add(verticesOfCondensedClassGraph[i]);
                }
            }
        }
        return result;
    }

    /**
     * Compares vertices by identity, not equals, and returns the first cyclic component that holds
     * the vertex, or null when it belongs to no cycle; the cost grows with the total vertex count
     * of all cycles.
     */
    static StrongComponent findComponentOf(AtomicVertex vertex, List cyclicStrongComponents) {
        for (int i = 0, n = cyclicStrongComponents.size(); i < n; ++i) {
            StrongComponent component = (StrongComponent) cyclicStrongComponents.get(i);
            for (int j = 0, m = component.getNumberOfVertices(); j < m; ++j) {
                if (component.getVertex(j) == vertex) {
                    return component;
                }
            }
        }
        return null;
    }

    /**
     * Entries line up by index with columnTypes, so column 0 is the String "class name" and column
     * 10, "package", holds String arrays.
     */
    static String[] columnNames = {
            "class name", "type", "inner class", "size",
            "used by", "uses internal classes", "uses external classes", "layer index",
            "cycle", "source", "package"
    };

    /**
     * Must keep the same length and order as columnNames; both hold eleven entries.
     */
    static Class[] columnTypes = {
            String.class, String.class, Boolean.class, Integer.class,
            Integer.class,  Integer.class,  Integer.class,  Integer.class,
            String.class,  String.class,  String[].class
    };

}
