package app.social

import android.net.Uri
import app.gohere.content.PendingDeepLink
import rc.Observable
import sd.BehaviorSubject
import app.auth.repo.ImageCaptureApi

class PendingDeepLinkRepository() : ImageCaptureApi {

    /**
     * Starting with None means a new subscriber gets the current state straight away, even when no
     * link has arrived.
     */
    private val subject = BehaviorSubject.createDefault<PendingDeepLink>(PendingDeepLink.None)
    private val deepLinks: Observable<PendingDeepLink> = subject.hide()

    override fun onDeepLink(uri: Uri) {
        this.subject.onNext(PendingDeepLink.DeepLink(uri))
    }

    override fun getPendingDeepLinks(): Observable<PendingDeepLink> = deepLinks

    override fun clearPendingDeepLink() {
        // Clearing means emitting None, so subscribers see that the pending link has been handled.
        subject.onNext(PendingDeepLink.None)
    }
}
