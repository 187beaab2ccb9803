package com.ibm.dataexplorer.bigindex.internal.ingestion.utils;

import com.ibm.dataexplorer.bigindex.ingestion.record.AclEntry;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DataIndexingUtils {

	/**
   * Create a new random unique id.
   */
	public static String createUniqueId() {
    return UUID.randomUUID().toString();
	}

  public static String formatDateToISO8601(Date date) {

    // Fails fast on null; a Joda DateTime built from null would silently mean the current time.
    Preconditions.checkArgumentNotNull(date, "date");
    DateTime dateTime = new DateTime( date );
    // Prints as yyyy-MM-dd'T'HH:mm:ssZZ. Milliseconds are dropped and the offset is taken from the
    // JVM default time zone.
    DateTimeFormatter fmt = ISODateTimeFormat.dateTimeNoMillis();
    return fmt.print( dateTime );
  }

  /**
   * Create a new field that is a copy of the specified field, with the specified ACL
   * entry added.
   *
   * @param field the base field to copy
   * @param rights the new ACL entry to add to the copy of the field
   * @return a new field that is a copy of the specific field, with the given ACL
   * entry added
   */
  public static Field copyFieldAddAclEntry(Field field, AclEntry rights) {
    // Each attribute of the source field is copied by hand; an attribute added to Field must be
    // added here too, or the copy loses it.
    Field.Builder copiedField = new Field.Builder(field.getName(), field.getValue(), field.getType());
    copiedField.filterable(field.isFilterable());
    copiedField.searchable(field.isSearchable());
    copiedField.retrievable(field.isRetrievable());
    copiedField.facetable(field.isFacetable());
    copiedField.sortable(field.isSortable());
    copiedField.weight(field.getWeight());
    // Null options are not passed on, so the builder keeps its defaults for them.
    if (field.getFieldOptions() != null) {
      copiedField.fieldOptions(field.getFieldOptions());
    }
    if (field.getTokenizationOptions() != null) {
      copiedField.tokenizationOptions(field.getTokenizationOptions());
    }

    if (field.getAclEntries() != null) {
      for (AclEntry individualAclEntry : field.getAclEntries()) {
        copiedField.addAclEntry(individualAclEntry);
      }
    }
    // The new entry is added after all the copied entries.
    copiedField.addAclEntry(rights);

    return copiedField.build();
  }

}
