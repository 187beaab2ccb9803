package com.ibm.dataexplorer.bigindex.configuration;

import org.apache.commons.lang.builder.ToStringBuilder;

/** Data Explorer Engine options of a field. */
public final class DataExplorerEngineFieldOptions {

    private final Boolean secureFastIndex;

    DataExplorerEngineFieldOptions(Boolean secureFastIndex) {
        this.secureFastIndex = secureFastIndex;
    }

    /** @return whether the field's fast index is secured, or null for the default */
    public Boolean isSecureFastIndex() {
        return secureFastIndex;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("secureFastIndex", secureFastIndex).toString();
    }
}
