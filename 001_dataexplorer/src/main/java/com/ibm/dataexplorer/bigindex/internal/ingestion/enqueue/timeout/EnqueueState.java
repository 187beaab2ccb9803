package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout;

import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * State of enqueue task.
 */
public class EnqueueState {

	/**
	 * The id of the enqueue.
	 */
	private final String enqueueId;

	/**
	 * The actual status of the task.
	 */
	private final WeakReference<InternalRequestStatus> enqueueStatus;

	/**
	 * The time the enqueue was added.
	 */
	private final long enqueueTime;

	/**
	 * Constructor
	 * 
	 * @param enqueueId
	 *            the enqueue id
	 * @param enqueueStatus
	 *            the status of the task
	 * @param enqueueTime
	 *            the time the enqueue was added
	 */
	public EnqueueState(String enqueueId, WeakReference<InternalRequestStatus> enqueueStatus, long enqueueTime) {
		// The status is held through a WeakReference, so get() may return null once the status is
		// no longer referenced elsewhere.
		super();
		this.enqueueId = enqueueId;
		this.enqueueStatus = enqueueStatus;
		this.enqueueTime = enqueueTime;
	}

	/**
	 * The id of the enqueue.
	 * 
	 * @return the enqueueId
	 */
	public String getEnqueueId() {
		return enqueueId;
	}

	/**
	 * The actual status of the task.
	 * 
	 * @return the enqueueStatus
	 */
	public WeakReference<InternalRequestStatus> getEnqueueStatus() {
		return enqueueStatus;
	}

	/**
	 * The time the enqueue was added.
	 * 
	 * @return the enqueueTime
	 */
	public long getEnqueueTime() {
		return enqueueTime;
	}

	@Override
	public int hashCode() {
		// WeakReference keeps Object identity equality. Hash and equality therefore depend on the
		// reference object itself, not the status it points to.
		return new HashCodeBuilder().append(enqueueId).append(enqueueStatus).append(enqueueTime).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != this.getClass()) {
			return false;
		}

		EnqueueState rhs = (EnqueueState) obj;
		return new EqualsBuilder().append(this.enqueueId, rhs.enqueueId).append(this.enqueueStatus, rhs.enqueueStatus)
				.append(this.enqueueTime, rhs.enqueueTime).isEquals();
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);

		builder.append("enqueueId", this.enqueueId);
		// Once the status has been collected, this prints null.
		builder.append("enqueueStatus", this.enqueueStatus.get());
		builder.append("enqueueTime", this.enqueueTime);

		return builder.toString();
	}
}
