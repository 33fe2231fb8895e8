package app.auth.repo

import io.reactivex.Observable

import android.net.Uri
import app.gohere.content.Destination

interface ImageCaptureApi {
    /**
     * Forgets the pending deep link.
     */
    fun clear()
    /**
     * Emits the pending destination: a deep link kept until it is handled, else Home.
     */
    fun deepLinks(): Observable<Destination>
    fun storeDeepLink(uri: Uri)
}
