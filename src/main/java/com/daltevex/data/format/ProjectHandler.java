package com.daltevex.data.format;

import com.daltevex.data.source.ProjectDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * A project archive with its data and layout.
 */
public class ProjectHandler extends FormatHandler {

    public ProjectHandler() {
        super(new ExtensionFormat("Project", "mpc"));
    }

    public TableSource createSource(File file) {
        return new ProjectDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new ProjectDataSource(url);
    }
}
