/*
 * Checks that a plain text file gives the same word-count table and tag-cloud layout through the
 * tag-cloud source and through the tree-map source given the file's URL. It also checks that an
 * RTF file read through the binary table source counts only its text words.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.FileOrUrlDataSourceTest.show;
import static com.daltevex.data.source.FileOrUrlDataSourceTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TagCloudDataSourceTest {

    @Test
    void countsTheWordsOfTextAndRtfAndLaysThemOutAsATagCloud(@TempDir Path dir) throws Exception {
        File text = write(dir, "t.txt", "the cat and the hat");
        TagCloudDataSource tagCloud = new TagCloudDataSource(text);
        TreeMapDataSource treeMap = new TreeMapDataSource(text.toURI().toURL());
        // The five words hold four distinct ones, hence 4x3. The row shown is and, first
        // alphabetically, counted once and three letters long.
        assertEquals("4x3|Tag,Frequency,Length|and,1,3", show(tagCloud.loadTable(null)));
        assertEquals("4x3|Tag,Frequency,Length|and,1,3", show(treeMap.loadTable(null)));
        String layout = "<TreeMap><Layout><Algorithm name=\"Tag Cloud\" /></Layout></TreeMap>";
        assertEquals(layout, tagCloud.getLayout(null).getRootElement().toXML());
        assertEquals(layout, treeMap.getLayout(null).getRootElement().toXML());
        File rtf = write(dir, "t.rtf", "{\\rtf1\\ansi {\\b bold} words,\\par more words.}");
        // RTF control words are not counted: bold, words and more give three rows.
        assertEquals("3x3|Tag,Frequency,Length|bold,1,4", show(new BinaryTableDataSource(rtf).loadTable(null)));
    }
}
