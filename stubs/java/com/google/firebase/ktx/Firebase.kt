// Stand-in for firebase-common-ktx's Firebase entry object (Firebase is not rebuilt here): the
// receiver of the messaging and dynamic-links extensions.
package com.google.firebase.ktx

object Firebase
