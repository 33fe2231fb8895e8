/*
 * Reads the device contacts provider through a ContentResolver and turns its rows into e-mail
 * strings, phone numbers valid for a region, or UserToInvite entries. Each cursor is closed by
 * use, and a null cursor or an empty result gives an empty list. getContacts runs one extra phone
 * query for each contact that reports a phone number. Each phone row of such a contact becomes its
 * own entry, so one contact can appear several times.
 */
package app.contacts

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import app.friends2.UserToInvite
import app.util.getInt
import app.util.getString
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.google.i18n.phonenumbers.PhoneNumberUtil

class ContactsReader(private val contentResolver: ContentResolver) {
    fun getEmailAddresses(): List<String> {
        val emailProjection = arrayOf(CommonDataKinds.Email.ADDRESS)
        val emails = ArrayList<String>()
        // The selection compares the MIME type column to a constant, so only e-mail rows are
        // returned.
        val emailCursor: Cursor? = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, emailProjection, "${CommonDataKinds.Email.MIMETYPE} = '${CommonDataKinds.Email.CONTENT_ITEM_TYPE}'", null, null)
        emailCursor?.use { cursor ->
            if (cursor.moveToFirst() && cursor.count > 0) {
                // moveToFirst has already placed the cursor on a row, so each row is read before
                // moving on, and a null address is skipped.
                while(true) {
                    cursor.getString(CommonDataKinds.Email.ADDRESS)?.let(emails::add)
                    if (!cursor.moveToNext()) break
                }
            }
        }
        return emails
    }

    fun getPhoneNumbersInCountry(countryCode: String): List<String> {
        val phoneProjection = arrayOf(CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.NORMALIZED_NUMBER)
        val phoneNumbers = ArrayList<String>()
        val phoneNumberCursor: Cursor? = contentResolver.query(ContactsContract.Data.CONTENT_URI, phoneProjection, null, null, null)
        val phoneUtil = PhoneNumberUtil.getInstance()
        phoneNumberCursor?.use { cursor ->
            if (cursor.moveToFirst() && cursor.count > 0) {
                while(true) {
                    // The normalized number is both what gets parsed and what gets added, so a row
                    // without one is skipped. Rows that fail to parse or are not valid for
                    // countryCode are dropped.
                    cursor.getString(CommonDataKinds.Phone.NORMALIZED_NUMBER)?.let {
                        val phoneNumber = parsePhoneNumber(phoneUtil, it, countryCode)
                        if (phoneNumber != null) {
                            if (phoneUtil.isValidNumberForRegion(phoneNumber, countryCode)) phoneNumbers.add(it)
                        }
                    }
                    if (!cursor.moveToNext()) break
                }
            }
        }
        return phoneNumbers
    }

    fun getContacts(): List<UserToInvite> {
        val contacts = ArrayList<UserToInvite>()
        val cursor: Cursor? = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
        cursor?.use { c ->
            if (c.moveToFirst() && c.count > 0) {
                do {
                    // A missing HAS_PHONE_NUMBER value becomes -1, so that contact is treated as
                    // having no number.
                    if ((c.getInt(ContactsContract.Contacts.HAS_PHONE_NUMBER) ?: -1) > 0) {
                        val id = requireNotNull(c.getString(ContactsContract.Contacts._ID))
                        val pCur: Cursor? = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, "${CommonDataKinds.Phone.CONTACT_ID} = ?", arrayOf(id), null)
                        pCur?.use { pc ->
                            if (pc.moveToFirst() && pc.count > 0) {
                                do {
                                    contacts.add(buildContact(id, c, pc))
                                } while (pc.moveToNext())
                            }
                        }
                    }
                } while (c.moveToNext())
            }
        }
        return contacts
    }

    private fun buildContact(id: String, contactCursor: Cursor, phoneCursor: Cursor): UserToInvite {
        // DISPLAY_NAME and NUMBER are required: a null in either throws IllegalArgumentException
        // and ends the whole getContacts call.
        val name = requireNotNull(contactCursor.getString(ContactsContract.Contacts.DISPLAY_NAME))
        val phoneNumber = requireNotNull(phoneCursor.getString(CommonDataKinds.Phone.NUMBER))
        val contactUri = id.toLongOrNull()?.let { ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, it) }
        val photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)
        return UserToInvite(id, name, phoneNumber, photoUri)
    }

    private fun parsePhoneNumber(phoneNumberUtil: PhoneNumberUtil, phoneNumber: String, countryCode: String): PhoneNumber? {
        // A string the library cannot parse gives null instead of an exception.
        return try { phoneNumberUtil.parse(phoneNumber, countryCode) } catch (e: NumberParseException) { null }
    }
}
