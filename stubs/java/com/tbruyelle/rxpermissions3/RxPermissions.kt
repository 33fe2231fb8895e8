// Stand-in for rxpermissions3's RxPermissions (the library is not served here): asks for runtime
// permissions through a headless child fragment of the caller and emits the combined result.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class RxPermissions(private val fragment: Fragment) {

    /**
     * One Permission for all [permissions]: granted when every one is granted; a rationale may be
     * shown when it may for any of them.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.defer {
        val context = fragment.requireContext()
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            Observable.just(Permission(permissions.joinToString(), true))
        } else {
            val manager = fragment.childFragmentManager
            val request = manager.findFragmentByTag(TAG) as? RequestFragment
                ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
            request.request(permissions.toList().toTypedArray())
        }
    }

    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Permission>()

        fun request(permissions: Array<String>): Observable<Permission> {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
            return results.take(1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            @Suppress("DEPRECATION")
            val rationale = permissions.any { shouldShowRequestPermissionRationale(it) }
            results.onNext(Permission(permissions.joinToString(), granted, rationale))
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
