/*
 * Parses a string field value into a Long with a NumberFormat held per thread, because
 * NumberFormat instances are not safe to share. A failed parse becomes a ParsingException that
 * names the field.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema.parser;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import java.text.NumberFormat;
import java.text.ParseException;

public class LongParser implements Parser<String, Long> {

    private final ThreadLocal<NumberFormat> numberFormat;

    public LongParser(NumberFormat numberFormat) {
        Preconditions.checkArgumentNotNull(numberFormat, "numberFormat");
        // Other threads get their own copy of the format
        this.numberFormat = ThreadLocal.withInitial(() -> (NumberFormat) numberFormat.clone());
        // The constructing thread uses the caller's instance itself, while every other thread
        // clones it on its first get().
        this.numberFormat.set(numberFormat);
    }

    @Override
    public Long parse(String fieldValue, FieldDefinition fieldDefinition) throws ParsingException {
        try {
            // longValue() truncates toward zero, so when the format accepts fractions "7.9" gives
            // 7 instead of failing.
            return numberFormat.get().parse(fieldValue).longValue();
        } catch (ParseException e) {
            throw new ParsingException("Failed to parse Field name[" + fieldDefinition.getName() + "], value["
                    + fieldValue + "] as Long.");
        }
    }

    public NumberFormat getNumberFormat() {
        return numberFormat.get();
    }
}
