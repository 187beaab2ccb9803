package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.vivisimo.gelato.utils.Preconditions;

/**
 * Represents the exception that is thrown when the audit tool encounters
 * an erroneous command line usage.
 */
public class AuditToolUsageException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final String usage;

	/**
	 * Constructs a new exception with a reason message and usage information.
	 *
	 * @param reason is an explanation of why the command line usage is erroneous.
	 * @param usage is the usage information that should be sent to the console.
	 * @throws IllegalArgumentException if either argument is null or
	 *         a blank string.
	 */
	public AuditToolUsageException(String reason, String usage) {
		super(reason);
		Preconditions.checkArgumentNotBlank(reason, "reason");
		// main prints the usage right after the reason, so both are required to be non-blank.
		// Otherwise construction fails with IllegalArgumentException.
		Preconditions.checkArgumentNotBlank(usage, "usage");
		this.usage = usage;
	}

	/**
	 * @return the usage information that was passed to the constructor.
	 */
	public String getUsage() {
		return this.usage;
	}

}
