/*
 * Checks that WordFrequencyTableModel counts words in plain text, HTML and RTF, reading each input
 * by the file filter passed with it. count flattens each row into word=column1/column2; in these
 * cases column 1 is the count and column 2 the word's length.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.util.file.format.HtmlOptions;
import com.daltevex.util.file.format.StreamOptions;
import com.daltevex.util.file.format.TextFormat;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;

class WordFrequencyTableModelTest {

    static String count(String text, FileFilter format) {
        WordFrequencyTableModel model = new WordFrequencyTableModel(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), format);
        StringBuilder s = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            s.append(model.getValueAt(row, 0)).append('=').append(model.getValueAt(row, 1)).append('/').append(model.getValueAt(row, 2)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    void countsTheWordsOfTextHtmlAndRtf() {
        // Case is kept, so The and the count apart, and rows sort upper case first. Quotes,
        // brackets, punctuation and tabs are split off, and "..." gives no word.
        assertEquals("The=1/3 and=1/3 cat=2/3 hat=1/3 the=2/3",
                count("the cat\tand the \"hat\".\n\nThe (cat)! ...\n", new TextFormat()));
        // Tags are dropped, and the <b> inside the sentence leaves fish whole, so fish counts 2.
        assertEquals("blue=1/4 fish=2/4 red=1/3",
                count("<html><body><p>red fish,</p><p>blue <b>fish</b>.</p></body></html>", new HtmlOptions()));
        // Control words and braces are dropped, so only the text words are counted.
        assertEquals("bold=1/4 more=1/4 words=2/5",
                count("{\\rtf1\\ansi {\\b bold} words,\\par more words.}", new StreamOptions()));
    }
}
