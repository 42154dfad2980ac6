/*
 * Keeps view settings in a Hashtable keyed by strings, most built as class name, an optional value
 * and a setting name joined with dots. Changes through setValue, putValue, putAll, loadValues,
 * replaceValues and refresh notify registered listeners synchronously, in registration order. A
 * Settings built from a URL remembers it so refresh can reload and merge that table.
 * Externalization writes only a version marker and the table, so listeners and the URL are not
 * saved.
 */
package com.daltevex.data.settings;

import com.daltevex.data.DataModel;
import com.daltevex.data.TableWriter;
import com.daltevex.view.state.AbstractViewState;
import com.daltevex.view.state.StateChangeEvent;
import com.daltevex.view.state.StateListener;
import com.daltevex.view.state.ViewState;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Basic settings container to implement ViewState.
 *
 * @see ViewState
 */
public class Settings extends AbstractViewState implements java.io.Externalizable {
    static final long serialVersionUID = 2877230954486493251L;

    /**
     * Holds all settings.
     */
    private Hashtable values;

    /**
     * List of listeners.
     */
    private Vector listeners;

    public Settings() {
        listeners = new Vector();
        values = new Hashtable();
    }

    public Settings(DataModel settingsTable) {
        listeners = new Vector();
        values = new Hashtable();
        if (settingsTable != null) {
            SettingsTables.fromTable(this, settingsTable);
        }
    }

    /**
     * Reads the settings table at the URL, which refresh reads again.
     */
    public Settings(URL url) {
        this(TableWriter.read(url));
        this.url = url;
    }

    public void refresh() {
        // Merges the reread table: keys missing from it keep their old values, and putAll fires
        // one event before the one below.
        SettingsTables.fromTable(this, TableWriter.read(url));
        fireChange(new StateChangeEvent(this));
    }

    public boolean contains(String name) {
        return values.get(name) != null ;
    }

    public boolean hasValue(Class clazz, String value, String name) {
        // True if either the value-specific key or the generic class key is present.
        return (value != null && values.get(clazz.getName() + "." + value + "." + name) != null) || (values.get(clazz.getName() + "." + name) != null);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Object getOrDefault(String string, Object defaultValue) {
        if (values.containsKey(string)) {
            Object value =  values.get(string);
            if (value == null) {
                throw new RuntimeException("Cannot find value for " + string);
            } else {
                return value;
            }
        } else {
            return defaultValue;
        }
    }

    public Color getColor(String name) {
        return (Color) get(name);
    }

    /**
     * Looks in value-specific and generic keys.
     */
    public Object getRequired(Class clazz, String value, String name) {
        // For class com.x.Chart, value bar and name color, tries com.x.Chart.bar.color, then
        // com.x.Chart.color, and throws if neither is set.
        Object v = null;
        if (value != null && values.get(clazz.getName() + "." + value + "." + name) != null) {
            v = values.get(clazz.getName() + "." + value + "." + name);
        } else if (values.get(clazz.getName() + "." + name) != null) {
            v = values.get(clazz.getName() + "." + name);
        }

        if (v == null) {
            throw new RuntimeException("Cannot find value for " + clazz.getName() + "." + value + "." + name);
        } else {
            return v;
        }
    }

    public Object getRequiredValue(Class clazz, String name) {
        Object value = values.get(clazz.getName() + "." + name);
        if (value == null) {
            throw new RuntimeException("Cannot find value for " + clazz.getName() + "." + name);
        } else {
            return value;
        }
    }

    /**
     * newValue must be non-null, since it is compared with equals and stored in a Hashtable; an
     * event fires only when the key is new or its value changes.
     */
    public void putValue(Class clazz, String value, String name, Object newValue) {
        String key = clazz.getName() + "." + value + "." + name;
        if (values.containsKey(key)) {
            Object oldValue = values.get(key);
            if (!newValue.equals(oldValue)) {
                values.put(key, newValue);
                fireChange(new StateChangeEvent(this, key, newValue, oldValue));
            }
        } else {
            values.put(key, newValue);
            fireChange(new StateChangeEvent(this, key, newValue, null));
        }
    }

    public void setValue(String key, Object newValue) {
        if (values.containsKey(key)) {
            Object oldValue = values.get(key);
            // A Hashtable cannot hold null, so a null value removes the key.
            if (newValue == null || !newValue.equals(oldValue)) {
                if (newValue == null) {
                    values.remove(key);
                } else {
                    values.put(key, newValue);
                }
                fireChange(new StateChangeEvent(this, key, newValue, oldValue));
            }
        } else {
            if (newValue != null) {
                values.put(key, newValue);
            }
            // A new key fires a detailed event even when newValue is null and nothing is stored.
            fireChange(new StateChangeEvent(this, key, newValue, null));
        }

        // Always fires a general event as well, so a change yields two events and an unchanged
        // value one.
        fireChange(new StateChangeEvent(this));
    }

    public void loadValues(ViewState customSettings) {
        // Merges, overwriting equal keys and keeping the rest.
        values.putAll(customSettings.getValues());

        fireChange(new StateChangeEvent(this));
    }

    public void putAll(Hashtable info) {
        values.putAll(info);

        fireChange(new StateChangeEvent(this));
    }

    public void replaceValues(ViewState customSettings) {
        // Copies the entries into a fresh table, so later changes to the other state's map do not
        // reach this one.
        Hashtable newValues = new Hashtable();
        newValues.putAll(customSettings.getValues());
        values = newValues;

        fireChange(new StateChangeEvent(this));
    }

    /**
     * Returns the live table; changes made through it fire no events.
     */
    public Map getValues() {
        return values;
    }

    public void addListener(StateListener listener) {
        listeners.addElement(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.removeElement(listener);
    }

    private void fireChange(StateChangeEvent sce) {
        // Listeners run on the caller's thread; one that throws stops the rest from being
        // notified.
        for (StateListener listener : ((Vector<StateListener>)listeners)) {
            listener.stateChanged(sce);
        }
    }

    /**
     * Saves the state of this Settings object to an external stream.
     *
     * @param out the stream to write to.
     * @throws IOException if there is an I/O problem.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Version marker; readExternal accepts any positive value.
        out.writeInt(10000);

        out.writeObject(values);
    }

    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version > 0) {
            // Only values is replaced; listeners keep the empty list from the no-arg constructor
            // used by externalization.
            values = (Hashtable) in.readObject();
        }
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string.
     */
    public String toString() {
        return getClass().getName() + "[hashtable=" + values + "]";
    }

    /**
     * Source for refresh; null unless the URL constructor set it.
     */
    private URL url = null;
}
