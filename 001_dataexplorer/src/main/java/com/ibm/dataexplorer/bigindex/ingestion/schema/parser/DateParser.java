/*
 * Turns a string field value into a Date using a date pattern, with one SimpleDateFormat per
 * thread because that class is not safe to share while parsing. A failed parse becomes a
 * ParsingException that names the field.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema.parser;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser implements Parser<String, Date> {

    private final ThreadLocal<SimpleDateFormat> simpleDateFormat;

    public DateParser(SimpleDateFormat simpleDateFormat) {
        Preconditions.checkArgumentNotNull(simpleDateFormat, "simpleDateFormat");
        // Other threads get their own copy of the format, cloned from one that no thread parses with
        SimpleDateFormat original = (SimpleDateFormat) simpleDateFormat.clone();
        this.simpleDateFormat = ThreadLocal.withInitial(() -> (SimpleDateFormat) original.clone());
        // The constructing thread parses with the caller's own instance, while every other thread
        // gets a clone on its first get().
        this.simpleDateFormat.set(simpleDateFormat);
    }

    @Override
    public Date parse(String fieldValue, FieldDefinition fieldDefinition) throws ParsingException {
        try {
            return simpleDateFormat.get().parse(fieldValue);
        } catch (ParseException e) {
            throw new ParsingException("Failed to parse Field name[" + fieldDefinition.getName() + "], value["
                    + fieldValue + "] as Date.");
        }

    }

    /**
     * Returns the calling thread's copy, which is the caller's original instance only on the
     * constructing thread.
     */
    public SimpleDateFormat getSimpleDateFormat() {
        return simpleDateFormat.get();
    }
}
