/*
 * Reports the outcome of a Velocity enqueue back to its task. On success it only notifies the
 * task. On failure it wraps the message and the response detail's Velocity exception in an
 * IndexerException and passes it to the task. It then removes the task id from the bouncer and
 * from the verifier's ids pending for that store.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify.IndexVerifier;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.collection.EnqueueResponseDetail;

import org.slf4j.Logger;

public class VelocityEnqueueCallback implements EnqueueCallback {
  
  private static final Logger LOGGER = LoggerUtils.getLogger(VelocityEnqueueCallback.class);
  
  private final Bouncer bouncer;
  private final IndexVerifier indexVerifier;
  
  public VelocityEnqueueCallback(Bouncer bouncer, IndexVerifier indexVerifier) {
    
    Preconditions.checkArgumentNotNull(bouncer, "bouncer");
    Preconditions.checkArgumentNotNull(indexVerifier, "indexVerifier");
    
    this.bouncer = bouncer;
    this.indexVerifier = indexVerifier;
  }
  
  @Override
  public void enqueueSuccess(EnqueueTask task) {
    // Unlike the failure path, success leaves this task's bouncer entry and pending verifier id in
    // place.
    task.enqueueSuccess();
  }

  @Override
  public void enqueueFailure(String clusterCollectionStoreName, EnqueueResponseDetail detail,
      EnqueueTask task, String message) {
    
    LOGGER.debug("VelocityEnqueuer enqueued operation=[{}] failure", detail.getOperation());

    VelocityException velocityException = detail.getVelocityException();
    task.enqueueError(new IndexerException(message, velocityException));
    // The task id keys both the bouncer entry and the verifier entry, so both are cleared with the
    // same id after the task hears of the error.
    bouncer.remove(task.getTaskId());
    indexVerifier.removeEnqueueIdToBeVerified(clusterCollectionStoreName,
                                              task.getTaskId());
  }
}
