package co.taltevio.weltalia.network

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Asks Firebase for this install's token and emits it through [FcmTokenListener].
 */
object FcmTokenSubscriber : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(FcmTokenListener(emitter))
    }
}
