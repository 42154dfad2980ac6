package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * The Yahoo industry browser, restored from a saved project only.
 */
public class YahooIndustryHandler extends FormatHandler {

    public YahooIndustryHandler() {
        super(new ExtensionFormat("Yahoo industries"));
    }
}
