/*
 * Registers an Experiment format with no extensions and no createSource of its own.
 */
package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Experiments, which no source reads.
 */
public class ExperimentHandler extends FormatHandler {

    public ExperimentHandler() {
        super(new ExtensionFormat("Experiment"));
    }
}
