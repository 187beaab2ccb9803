/*
 * Process exit statuses come from the ordinals: Ok 0, MessageAcquisition 1, KeyProblem 2.
 */
package com.ibm.dataexplorer.vcrypt;

enum ExitCodes {
   Ok,
   MessageAcquisition,
   KeyProblem,
}
