// Stand-in for Firebase instance id (com.google.firebase:firebase-iid), which no registry serves.
package com.google.firebase.iid;

/** The instance id's push token. */
public interface InstanceIdResult {
    String getToken();
}
