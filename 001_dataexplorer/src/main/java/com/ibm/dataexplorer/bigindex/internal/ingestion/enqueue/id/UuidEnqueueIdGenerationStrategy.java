/*
 * Hands out enqueue ids as fresh random UUID strings, one per call.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.id;

import java.util.UUID;

public class UuidEnqueueIdGenerationStrategy implements EnqueueIdGenerationStrategy {

  @Override
  public String generateEnqueueId() {
    return UUID.randomUUID().toString();
  }

}
