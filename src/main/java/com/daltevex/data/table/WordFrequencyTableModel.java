/*
 * Counts how often each word occurs in an RTF, HTML or plain text stream and shows one row per
 * distinct word, with its count and its length. The constructor chooses the parser from the type
 * of the file filter, extracts the text, splits it on whitespace and passes each token to addTag.
 * addTag cleans the token and updates both the word list and the count map, and the list is sorted
 * once at the end.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.format.HtmlOptions;
import com.daltevex.util.file.format.StreamOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

/**
 * Shows word frequencies
 */
public class WordFrequencyTableModel extends BaseTableModel {

    /**
     * Distinct words in first-seen order until the constructor sorts them; this is the table's row
     * order.
     */
    private final List tags = new ArrayList();
    /**
     * Word to count, always holding an entry for each element of tags.
     */
    private final Map frequencies = new HashMap();

    public WordFrequencyTableModel(InputStream in, FileFilter format) {
        // RTF
        if (format instanceof StreamOptions) {
            DefaultStyledDocument doc = new DefaultStyledDocument();
            RTFEditorKit rtfParser = new RTFEditorKit();

            try {
                // Any exception while reading is printed and swallowed here, leaving the model
                // with no words instead of failing.
                rtfParser.read(in, doc, doc.getStartPosition().getOffset());
                String text = doc.getText(doc.getStartPosition().getOffset(), doc.getLength());
                StrTokenizer tokens = new StrTokenizer(text, StrMatcher.splitMatcher());
                while (tokens.hasNext()) {
                    String tag = tokens.nextToken();
                    addTag(tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // HTML
        } else if (format instanceof HtmlOptions) {
            HTMLDocument doc = new HTMLDocument();
            // Tells the Swing HTML reader to ignore charset declarations inside the page instead
            // of throwing when one differs from the current reader's.
            doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);

            HTMLEditorKit htmlParser = new HTMLEditorKit();
            try {
                htmlParser.read(in, doc, doc.getStartPosition().getOffset());
                String text = doc.getText(doc.getStartPosition().getOffset(), doc.getLength());
                StrTokenizer tokens = new StrTokenizer(text, StrMatcher.splitMatcher());
                while (tokens.hasNext()) {
                    String tag = tokens.nextToken();
                    addTag(tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String str = null;
                while ((str = br.readLine()) != null) {
                    // Each line is tokenized on its own, so a word never spans lines; the split
                    // matcher breaks on space, tab, newline, carriage return and form feed.
                    StrTokenizer tokens = new StrTokenizer(str, StrMatcher.splitMatcher());
                    while (tokens.hasNext()) {
                        String tag = tokens.nextToken();
                        addTag(tag);
                    }
                }
                br.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Natural String order is case-sensitive, so words starting with an ASCII capital sort
        // before lowercase ones, and "The" and "the" are counted separately.
        Collections.sort(tags);
    }

    private void addTag(String tag) {
        // Only the listed punctuation is stripped, and only at the ends: "(Hello," becomes
        // "Hello", "don't" keeps its apostrophe, and "..." becomes empty and is dropped.
        tag = StringUtils.strip(tag, "_,;!?.:()[]{}|\"'");
        tag = StringUtils.trim(tag);
        // Blank tags are never counted.
        if (!StringUtils.isBlank(tag)) {
            if (frequencies.containsKey(tag)) {
                int frequency = (Integer) frequencies.get(tag);
                frequencies.put(tag, ++frequency);
            } else {
                tags.add(tag);
                frequencies.put(tag, 1);
            }
        }
    }

    public int getRowCount() {
        return tags.size();
    }

    public int getColumnCount() {
        return 3;
    }

    /**
     * Returns name of <code>column</code>.
     *
     *
     * @param column The column index.
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: {
                return "Tag";
            }

            case 1: {
                return "Frequency";
            }

            case 2: {
                return "Length";
            }

            default: {
                // Columns past 2 have no name; getColumnClass and getValueAt likewise return null
                // for them.
                return null;
            }
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0: {
                return String.class;
            }

            case 1: {
                return Integer.class;
            }

            case 2: {
                return Integer.class;
            }

            default: {
                return null;
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: {
                return tags.get(rowIndex);
            }

            case 1: {
                return frequencies.get(tags.get(rowIndex));
            }

            case 2: {
                // Length in characters of the cleaned word, for example 5 for "Hello".
                return ((String) tags.get(rowIndex)).length();
            }

            default: {
                return null;
            }
        }
    }
}
