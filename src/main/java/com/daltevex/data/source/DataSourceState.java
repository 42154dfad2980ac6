/*
 * Holds the saved state of a data source and restores it through Externalizable. Deserialization
 * first calls the public no-arg constructor, which sets defaults; readExternal then overwrites the
 * fields that the stream's format version carries. The stream starts with an int version that
 * decides which later objects are read, in a fixed order. getRawData looks up the model stored
 * under the key raw.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationVersion;
import com.daltevex.application.VersionInfo;
import com.daltevex.data.DataModel;
import com.daltevex.data.settings.Settings;
import com.daltevex.database.SimpleDatabaseModel;
import com.daltevex.view.state.ViewState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;

public class DataSourceState implements Externalizable {
    static final long serialVersionUID = 116221269031126973L;

    /**
     * settings, theme, icon and flag3 are not restored by readExternal, so after loading they keep
     * their constructor values.
     */
    private DataSourceSettings settings;
    private ViewState theme;
    private SimpleDatabaseModel databaseModel;
    private Date savedDate;
    private VersionInfo versionInfo;
    private Boolean flag1;
    private Boolean flag2;
    private Locale locale;
    private ImageIcon icon;
    private Boolean flag3;

    private transient boolean enabled = true;

    public DataSourceState() {
        databaseModel = new SimpleDatabaseModel();
        this.settings = new DataSourceSettings();
        this.versionInfo = new ApplicationVersion("3.3.2");
        this.flag1 = Boolean.TRUE;
        this.flag2 = Boolean.TRUE;
        this.icon = null;
        this.flag3 = true;
        this.theme = new Settings();
    }

    public DataModel getRawData() {
        return databaseModel.getByKey("raw");
    }

    public void writeExternal(ObjectOutput out) {
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Each known version reads its objects in the order they were written; an unknown version
        // reads nothing more and keeps the constructor defaults.
        final int version = in.readInt();
        // Version 10000 carries only the database model; locale and date become null, and the
        // version info is fixed at 3.0.1.
        if (version == 10000) {
            databaseModel = (SimpleDatabaseModel) in.readObject();
            this.locale = null;
            this.savedDate = null;
            this.versionInfo = new ApplicationVersion("3.0.1");
            this.flag1 = Boolean.TRUE;
            this.flag2 = Boolean.TRUE;
        } else if (version == 20000) {
            databaseModel = (SimpleDatabaseModel) in.readObject();
            this.locale = (Locale) in.readObject();
            this.savedDate = (Date) in.readObject();
            this.versionInfo = new ApplicationVersion("3.0.1");
            this.flag1 = Boolean.TRUE;
            this.flag2 = Boolean.TRUE;
        } else if (version == 20100) {
            // 20100 also carries the version string and two primitive booleans, which are boxed
            // into flag1 and flag2.
            databaseModel = (SimpleDatabaseModel) in.readObject();
            this.locale = (Locale) in.readObject();
            this.savedDate = (Date) in.readObject();
            this.versionInfo = new ApplicationVersion((String) in.readObject());
            this.flag1 = in.readBoolean();
            this.flag2 = in.readBoolean();
        }
    }
}
