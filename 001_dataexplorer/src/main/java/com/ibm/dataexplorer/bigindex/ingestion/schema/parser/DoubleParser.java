/*
 * Parses a string field value into a Double with a NumberFormat held per thread, because
 * NumberFormat instances are not safe to share. A failed parse becomes a ParsingException that
 * names the field.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema.parser;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import java.text.NumberFormat;
import java.text.ParseException;

public class DoubleParser implements Parser<String, Double> {

    private final ThreadLocal<NumberFormat> numberFormat;

    public DoubleParser(NumberFormat numberFormat) {
        Preconditions.checkArgumentNotNull(numberFormat, "numberFormat");
        // Other threads get their own copy of the format
        this.numberFormat = ThreadLocal.withInitial(() -> (NumberFormat) numberFormat.clone());
        this.numberFormat.set(numberFormat);
    }

    @Override
    public Double parse(String fieldValue, FieldDefinition fieldDefinition) throws ParsingException {
        try {
            // parse(String) needs only a leading number, so with a plain format "12.5kg" gives
            // 12.5 rather than an error.
            return numberFormat.get().parse(fieldValue).doubleValue();
        } catch (ParseException e) {
            throw new ParsingException("Failed to parse Field name[" + fieldDefinition.getName() + "], value["
                    + fieldValue + "] as Double.");
        }
    }

    public NumberFormat getNumberFormat() {
        return numberFormat.get();
    }
}
