/*
 * Lists the four kinds of value a Field can declare.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

public enum FieldType {
	TEXT, LONG, DOUBLE, DATE
}
