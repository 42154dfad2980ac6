/*
 * Exposes the cell feed of an online spreadsheet as a table model. The constructor fetches the
 * feed through the Google Data SpreadsheetService, and loadFeed indexes each cell entry by column
 * and row while growing a bounding rectangle around them. The top row of that rectangle supplies
 * the column names and the rows below it hold the data, so every table index is offset by the
 * rectangle origin. A failed fetch or insert prints its stack trace and yields null, and a null
 * feed loads as an empty model.
 */
package com.daltevex.data.table;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.Link;
import com.google.gdata.data.spreadsheet.Cell;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.util.ServiceException;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpreadsheetTableModel extends BaseTableModel {
  private SpreadsheetService service;
  private URL feedUrl;
  private List columnClasses;

  private Map cellEntries = new HashMap();
  /**
   * This is the smallest rectangle holding every loaded cell, with x as the column and y as the
   * row. It is null when no cells are loaded.
   */
  private Rectangle bounds;

  public SpreadsheetTableModel(SpreadsheetService service, URL feedUrl) {
    this.service = service;
    this.feedUrl = feedUrl;

    loadFeed(fetchFeed());
  }

  private CellFeed fetchFeed() {
    try {
      return service.getFeed(feedUrl, CellFeed.class);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (ServiceException e) {
      e.printStackTrace();
      return null;
    }
  }

  public synchronized void loadFeed(CellFeed feed) {
    cellEntries.clear();
    Rectangle previousBounds = bounds;
    Rectangle bounds = null;
    if (feed != null) {
      for (CellEntry entry : feed.getEntries()) {
        bounds = extendBounds(entry, bounds);
      }
    }

    this.bounds = bounds;

    // Update column classes
    columnClasses = new ArrayList();
    for (int i = 0; i < getColumnCount(); i++) {
      columnClasses.add(Object.class);
    }

    // Each column takes the class of its first non-null value and becomes Object if any other
    // value has a different class. Object columns then end up as String. During this pass
    // getValueAt still sees Object for the column, so it returns numeric values where they exist.
    // A column mixing numbers with the text abc therefore becomes String.
    if (getRowCount() > 0) {
      for (int i = 0; i < getColumnCount(); i++) {
        Class t = getColumnClass(i);
        for (int j = 0; j < getRowCount(); j++) {
          if (getValueAt(j, i) != null) {
            t = getValueAt(j, i).getClass();
            break;
          }
        }

        for (int j = 0; j < getRowCount(); j++) {
          if (getValueAt(j, i) != null) {
            if (getValueAt(j, i).getClass() != t) {
              t = Object.class;
              break;
            }
          }
        }

        columnClasses.set(i, t);
      }

      for (int i = 0; i < getColumnCount(); i++) {
        if (getColumnClass(i) == Object.class) {
          columnClasses.set(i, String.class);
        }
      }
    }


    fireDataChanged();

    // Fire structure changed only if table dimensions have changed
    if (previousBounds == null || bounds == null || (previousBounds.width != bounds.width || previousBounds.height != bounds.height)) {
      fireStructureChanged();
    }
  }

  public Class getColumnClass(int columnIndex) {
    return (Class) columnClasses.get(columnIndex);
  }

  public String getColumnName(int columnIndex) {
    CellEntry entry = getCellEntry(0, columnIndex);
    if (entry == null) {
      return null;
    }
    return entry.getCell().getValue();
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    // The sheet row is offset by one to skip the header row. When the service returns the inserted
    // entry, that entry is indexed and the bounds widen to include it.
    CellEntry entry = insertCell(bounds.y + rowIndex + 1, bounds.x + columnIndex, value.toString());
    if (entry != null) {
      bounds = extendBounds(entry, bounds);
    }
    fireDataChanged();
  }

  /**
   * Rectangle.add grows width and height by the offset of the point. Cells at (1,1) and (3,4)
   * therefore give width 2 and height 3, which means three columns (hence the +1) and three data
   * rows below the header.
   */
  public int getRowCount() {
    return bounds == null ? 0 : bounds.height;
  }

  public int getColumnCount() {
    return bounds == null ? 0 : bounds.width + 1;
  }

  public CellEntry getCellEntry(int rowIndex, int columnIndex) {
    return (CellEntry) cellEntries.get(new Point(bounds.x + columnIndex, bounds.y + rowIndex));
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Row 0 of the rectangle is the header, so table row 0 reads sheet row bounds.y + 1.
    CellEntry entry = getCellEntry(rowIndex + 1, columnIndex);
    if (entry == null) {
      return null;
    }

    Cell cell = entry.getCell();
    final Class columnClass = getColumnClass(columnIndex);
    if (columnClass == String.class) {
      return cell.getValue();
    } else {
      if (cell.getNumericValue() != null) {
        return cell.getNumericValue();
      } else {
        return cell.getValue();
      }
    }

  }

  private Rectangle extendBounds(CellEntry entry, Rectangle bounds) {
    int row = entry.getCell().getRow();
    int column = entry.getCell().getCol();

    Point p = new Point(column, row);
    if (bounds != null) {
      bounds.add(p);
    } else {
      bounds = new Rectangle(p);
    }

    cellEntries.put(p, entry);

    return bounds;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    CellEntry entry = getCellEntry(rowIndex + 1, columnIndex);
    if (entry == null) {
      return true; // Missing cells can be added
    }

    Link editLink = entry.getEditLink();
    return editLink != null;
  }

  private CellEntry insertCell(int rowIndex, int columnIndex, String value) {
    try {
      CellEntry newEntry = new CellEntry(rowIndex, columnIndex, value);
      return service.insert(feedUrl, newEntry);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (ServiceException e) {
      e.printStackTrace();
      return null;
    }
  }
}
