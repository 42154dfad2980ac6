package com.daltevex.data.format;

import com.daltevex.data.source.TableSource;
import com.daltevex.data.source.TagCloudDataSource;
import com.daltevex.util.file.text.Tokenizer;

import java.io.File;

/**
 * The word frequencies of a text, shown as a tag cloud.
 */
public class TagCloudHandler extends FormatHandler {

    public TagCloudHandler() {
        super(new Tokenizer());
    }

    public TableSource createSource(File file) {
        return new TagCloudDataSource(file);
    }
}
