package com.daltevex.data.db;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Maps the SQL types of java.sql.Types to the classes that AbstractDatabaseConnector.getValue reads.
 */
public class SqlTypeMapper {

    /**
     * @param sqlType a constant of java.sql.Types
     * @return the Java class of the values, Object for a type without its own class
     */
    public static Class getJavaClass(int sqlType) {
        // These classes must match what getValue reads; change both together.
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return String.class;
            case Types.TINYINT:
                return Byte.class;
            case Types.SMALLINT:
                return Short.class;
            case Types.INTEGER:
                return Integer.class;
            case Types.BIGINT:
                return Long.class;
            case Types.REAL:
                return Float.class;
            // JDBC FLOAT is double precision, so only REAL maps to Float.
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class;
            case Types.NUMERIC:
            // BigDecimal keeps the exact decimal digits that Double would round.
            case Types.DECIMAL:
                return BigDecimal.class;
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class;
            case Types.DATE:
                return java.sql.Date.class;
            case Types.TIMESTAMP:
                return Timestamp.class;
            // Every other type, including TIME, binary and array types, maps to Object.
            default:
                return Object.class;
        }
    }
}
