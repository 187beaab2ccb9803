package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.IndexerException;
import com.ibm.dataexplorer.bigsearch.IndexerInterruptedException;
import com.ibm.dataexplorer.bigsearch.IndexerTimeoutException;

/**
 * An utility class for converting IndexerException implementation from the com.ibm.dataexplorer.bigindex.ingestion package
 * to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class IndexerExceptionAdapter {

	/**
	 * This method converts the IndexerException passed in the parameter to an IndexerException object.
	 * @param oldIndexerException
	 * 			the IndexerException instance to be converted
	 * @return the converted IndexerException 
	 */
	@Deprecated
	public static IndexerException adapt(com.ibm.dataexplorer.bigindex.ingestion.IndexerException oldIndexerException) {
		if (oldIndexerException == null) {
			return null;
		}
		// The subtype checks must come before the generic conversion below, or timeouts and
		// interruptions would come out as a plain IndexerException. The cast selects the more
		// specific overload; without it, this call would resolve to this same method and recurse.
		if (oldIndexerException instanceof com.ibm.dataexplorer.bigindex.ingestion.IndexerTimeoutException) {
			return adapt((com.ibm.dataexplorer.bigindex.ingestion.IndexerTimeoutException) oldIndexerException);
		}
		if (oldIndexerException instanceof com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException) {
			return adapt((com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException) oldIndexerException);
		}
		
		// Only the message and cause carry over. The new exception gets its own stack trace, and
		// the old exception is not attached. With no cause, the message-only constructor is used
		// rather than passing null.
		if (oldIndexerException.getCause() != null) {
			return new IndexerException(oldIndexerException.getMessage(), oldIndexerException.getCause());
		}
		
		return new IndexerException(oldIndexerException.getMessage());
	}

	/**
	 * This method converts the IndexerInterruptedException passed in the parameter to a IndexerInterruptedException object.
	 * @param oldIndexerException
	 * 			the IndexerInterruptedException instance to be converted
	 * @return the converted IndexerInterruptedException 
	 */
	@Deprecated
	public static IndexerInterruptedException adapt(com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException oldIndexerException) {
		// Null maps to null, matching the generic overload.
		if (oldIndexerException == null) {
			return null;
		}
		
		// Same message-and-cause rule as the generic conversion above.
		if (oldIndexerException.getCause() != null) {
			return new IndexerInterruptedException(oldIndexerException.getMessage(), oldIndexerException.getCause());
		}
		
		return new IndexerInterruptedException(oldIndexerException.getMessage());
	}

	/**
	 * This method converts the IndexerTimeoutException passed in the parameter to a IndexerTimeoutException object.
	 * @param oldIndexerException
	 * 			the IndexerTimeoutException instance to be converted
	 * @return the converted IndexerTimeoutException 
	 */
	@Deprecated
	public static IndexerTimeoutException adapt(com.ibm.dataexplorer.bigindex.ingestion.IndexerTimeoutException oldIndexerException) {
		if (oldIndexerException == null) {
			return null;
		}
		
		if (oldIndexerException.getCause() != null) {
			return new IndexerTimeoutException(oldIndexerException.getMessage(), oldIndexerException.getCause());
		}
		
		return new IndexerTimeoutException(oldIndexerException.getMessage());
	}
}
