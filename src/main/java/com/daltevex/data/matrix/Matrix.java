/*
 * Table whose cells read as doubles and whose columns read as Column views.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.DataModel;
import com.daltevex.data.matrix.view.Column;

public interface Matrix extends DataModel {
	double getDoubleValue(int row, int column);
    Column getColumn(int column);
}
