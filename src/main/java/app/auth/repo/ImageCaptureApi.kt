package app.auth.repo

import android.net.Uri
import app.gohere.content.Destination

interface ImageCaptureApi {
    fun clear()
    /**
     * Emits each destination chosen for a captured image.
     */
    fun observeDestination(): rc.m_2<Destination>
    fun saveImage(uri: Uri)
}
