package app.social

import android.net.Uri
import app.gohere.content.Destination
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.auth.repo.ImageCaptureApi

class PendingDeepLinkRepository() : ImageCaptureApi {

    /**
     * Starting with None means a new subscriber gets the current state straight away, even when no
     * link has arrived.
     */
    private val subject = BehaviorSubject.createDefault<Destination>(Destination.Home)
    private val deepLinks: Observable<Destination> = subject.hide()

    override fun storeDeepLink(uri: Uri) {
        this.subject.onNext(Destination.DeepLink(uri))
    }

    override fun deepLinks(): Observable<Destination> = deepLinks

    override fun clear() {
        // Clearing means emitting Home, so subscribers see that the pending link has been handled.
        subject.onNext(Destination.Home)
    }
}
