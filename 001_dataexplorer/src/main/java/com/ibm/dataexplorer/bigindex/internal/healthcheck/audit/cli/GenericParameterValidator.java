package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

/**
 * Generic validator for JCommander parameters.
 *
 */
public class GenericParameterValidator implements IParameterValidator
{
    /**
     * Any value starting with '-' is rejected, including negative numbers. An empty value is
     * accepted.
     */
    @Override
    public void validate(String name, String value) throws ParameterException
    {
        // catch the case where a user leaves out the arg, and then the actually desired arg gets
        // eaten by greedy parsing
        if (value.length() > 0 && value.charAt(0) == '-')
        {
            throw new ParameterException("Expected a value for " + name);
        }
    }

}
