/*
 * Bridges a Firebase instance-ID task into an RxJava Single by handing the token string to the
 * emitter once the task completes.
 */
package co.taltevio.weltalia.network

import co.taltevio.weltalia.extensions.safeOnSuccess
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.SingleEmitter
import timber.log.Timber

internal class FcmTokenListener(
    private val emitter: SingleEmitter<String>
): OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        // A failed task is logged and reported through the success path with an empty string, not
        // as an error.
        if (!task.isSuccessful) {
            Timber.d("Firebase getInstanceId failed")
            emitter.safeOnSuccess("")
        } else {
            // A null result or token is passed on as is.
            emitter.safeOnSuccess(task.result?.token)
        }
    }
}
