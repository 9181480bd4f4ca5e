/*
 * Turns parsed spreadsheet rows into address-book contacts and stores them in the contact
 * database. importContacts drives the flow. It first normalizes the joint-name cells across all
 * rows. Then, for every row except key 0, it splits the joint names, resolves the group cells,
 * builds a Contact, attaches up to two yearly histories and hands the contact to importContact,
 * which inserts, skips or updates it according to the import type. The instance keeps state shared
 * by these steps: a running contact total checked against a 1000 cap, a count of stored rows, the
 * last error code and a map of accepted groups that is written back as group names at the end.
 */
package app.glyph

import android.app.Activity
import android.text.TextUtils
import app.contact.AddressBookField.*
import app.contact.ErrorCode
import app.data.ContactDatabase
import app.util.AppConstants
import com.epson.nenga.model.Contact
import com.epson.nenga.model.ContactHistory

class ContactImporter {

    /**
     * Number of rows stored by importContact, whether inserted or updated; read back through
     * getCount.
     */
    private var count = 0
    /**
     * Running total of contacts in the database, seeded from countContacts in importContacts and
     * raised on each insert; new inserts stop once it reaches 1000.
     */
    private var totalCount = 0
    /**
     * Last failure recorded by importContact; it stays NoError unless a row fails or hits the cap,
     * and importContacts returns whatever value it holds at the end.
     */
    private var error = ErrorCode.NoError
    /**
     * Group id to name pairs accepted during one import; cleared at the start of importContacts
     * and filled by resolveGroup through an alias.
     */
    private val importedGroups = mutableMapOf<Int, String?>()

    /**
     * 年賀データの格納
     */
    private fun buildContact(zipAddressText: List<Any?>, nickNameLists: List<Any?>, contactId: ArrayList<Any?>, row: Int): Contact {
        // Indexes 0, 1 and 2 hold the family-name, first-name and title lists, in the order
        // splitNickNames adds them.
        val nickFamilyNames = nickNameLists[0] as ArrayList<String>
        val nickFirstNames = nickNameLists[1] as ArrayList<String>
        val titleNames = nickNameLists[2] as ArrayList<String>
        // resolveGroup marks "no group" with the string "null" in slot 0, so that marker maps back
        // to a null id here.
        val groupId = if (contactId[0] == "null") null else contactId[0] as Int
        val groupName = contactId[1].toString()

        // The first argument is row + 1, and importContacts passes as row the database total read
        // before its loop, so every row of one import gets the same value here.
        return Contact(
            row + 1,
            zipAddressText[Postcode.ordinal] as String,
            zipAddressText[Address1.ordinal] as String,
            zipAddressText[Address2.ordinal] as String,
            zipAddressText[FamilyName.ordinal] as String,
            zipAddressText[FirstName.ordinal] as String,
            zipAddressText[Furigana.ordinal] as String,
            zipAddressText[TitleName.ordinal] as String,
            zipAddressText[CompanyName.ordinal] as String,
            zipAddressText[DepartmentName.ordinal] as String,
            zipAddressText[PositionName.ordinal] as String,
            nickFamilyNames,
            nickFirstNames,
            titleNames,
            groupId,
            groupName
        )
    }

    /**
     * グループデータの格納
     */
    private fun resolveGroup(db: ContactDatabase, zipAddressText: List<Any?>, row: Int): ArrayList<Any?> {
        val groupListOrigin = db.groupNames
        // groupsMap is the same map object as importedGroups, so entries written here persist
        // across the rows of the import.
        val groupsMap = importedGroups
        // An empty or "null" cell means no group. Any other non-numeric text also means no
        // group.
        var groupId = if (zipAddressText[GroupID.ordinal] == "" || zipAddressText[GroupID.ordinal] == "null") null else (zipAddressText[GroupID.ordinal] as String).toIntOrNull()
        var groupName: String? = zipAddressText[GroupName.ordinal] as String

        if (groupId != null) {
            // row is the contact total at the start of the import, so this branch runs only when
            // the database was empty, and the groups are defined by the file itself. Example: id
            // "3" named "Friends" is stored when 3 already maps to "Friends" or no id uses that
            // name yet; a later row with id 4 and "Friends" is dropped, as is any id outside 0..10
            // or any empty name.
            if (row == 0) {
                if (groupName != "" && (groupsMap[groupId] == groupName || !groupsMap.containsValue(groupName)) && groupId >= 0 && groupId <= 10) groupsMap[groupId] = groupName
                else if (groupName == "") {
                    groupId = null
                    groupName = null
                } else {
                    groupId = null
                    groupName = null
                }
            } else {
                // When contacts already exist, a row keeps its group only if the name is in the
                // database list and its position there equals the id; with names [A, B], id 1 with
                // B passes and id 0 with B is cleared.
                if (!groupListOrigin.contains(groupName!!) || groupListOrigin.indexOf(groupName) != groupId) {
                    groupId = null
                    groupName = null
                } else {
                    groupsMap[groupId] = groupName
                }
            }
        } else groupName = null

        // The result is positional: the id or "null", then the name, then the shared group map;
        // buildContact and importContacts read slots 0 and 1.
        val contactId = ArrayList<Any?>()
        if (groupId == null) contactId.add("null") else contactId.add(groupId)
        contactId.add(groupName)
        contactId.add(groupsMap)
        return contactId
    }

    /**
     * 年賀履歴の追加
     */
    private fun addHistories(zipAddressText: List<Any?>, contact: Contact): Contact {
        val contactHistoryThisYear = ContactHistory(1)
        // A blank year cell leaves this year's history off the contact. A year that doesn't parse
        // as an integer throws before addHistory runs, so the catch drops the entry; the flags use
        // toBoolean, so only "true" in any letter case counts as set.
        if (zipAddressText[ThisYear.ordinal] != "") {
            try {
                contactHistoryThisYear.year = (zipAddressText[ThisYear.ordinal] as String).toInt()
                // The history is attached before its flags are set, so if a flag cell cast fails,
                // the entry stays on the contact with only the flags set so far.
                contact.addHistory(contactHistoryThisYear)
                contactHistoryThisYear.setMourning((zipAddressText[ThisYearMourning.ordinal] as String).toBoolean())
                contactHistoryThisYear.setSending((zipAddressText[ThisYearSend.ordinal] as String).toBoolean())
                contactHistoryThisYear.setReceiving((zipAddressText[ThisYearReceived.ordinal] as String).toBoolean())
            } catch (e: Exception) {
            }
        }

        // Last year's cells get the same handling as this year's.
        val contactHistoryLastYear = ContactHistory(0)
        if (zipAddressText[LastYear.ordinal] != "") {
            try {
                contactHistoryLastYear.year = (zipAddressText[LastYear.ordinal] as String).toInt()
                contact.addHistory(contactHistoryLastYear)
                contactHistoryLastYear.setMourning((zipAddressText[LastYearMourning.ordinal] as String).toBoolean())
                contactHistoryLastYear.setSending((zipAddressText[LastYearSend.ordinal] as String).toBoolean())
                contactHistoryLastYear.setReceiving((zipAddressText[LastYearReceived.ordinal] as String).toBoolean())
            } catch (e: Exception) {
            }
        }
        return contact
    }

    /**
     * 連名の姓・名・敬称をそれぞれのリストにまとめる
     */
    private fun splitNickNames(zipAddressText: List<Any?>): List<Any?> {
        // Each list holds the five joint-name slots in order 1 to 5; the cells are cast to String,
        // so a non-string cell throws here.
        val nickFamilyNames = arrayListOf(
            zipAddressText[NickFamilyName1.ordinal] as String, zipAddressText[NickFamilyName2.ordinal] as String, zipAddressText[NickFamilyName3.ordinal] as String, zipAddressText[NickFamilyName4.ordinal] as String, zipAddressText[NickFamilyName5.ordinal] as String
        )
        val nickFirstNames = arrayListOf(
            zipAddressText[NickFirstName1.ordinal] as String, zipAddressText[NickFirstName2.ordinal] as String, zipAddressText[NickFirstName3.ordinal] as String, zipAddressText[NickFirstName4.ordinal] as String, zipAddressText[NickFirstName5.ordinal] as String
        )
        val titleNames = arrayListOf(
            zipAddressText[NickTitleName1.ordinal] as String, zipAddressText[NickTitleName2.ordinal] as String, zipAddressText[NickTitleName3.ordinal] as String, zipAddressText[NickTitleName4.ordinal] as String, zipAddressText[NickTitleName5.ordinal] as String
        )
        // The order matters because buildContact reads family names, first names and titles by
        // index 0 to 2.
        val nickNameLists = mutableListOf<Any?>()
        nickNameLists.add(nickFamilyNames)
        nickNameLists.add(nickFirstNames)
        nickNameLists.add(titleNames)
        return nickNameLists
    }

    /**
     * グループ名の格納
     */
    private fun saveGroupNames(activity: Activity, groupMap: Map<Int,String?>) {
        val db = ContactDatabase.getInstance(activity.baseContext)
        // Each accepted id is renamed to its imported name in the database; an empty map leaves
        // the groups untouched.
        if (groupMap.isNotEmpty()) {
            for (mutableEntry in groupMap) {
                db.renameGroup(mutableEntry.key, mutableEntry.value)
            }
        }
    }

    /**
     * 連名データの補正と敬称の補完
     */
    private fun normalizeNickNames(resultMap: Map<Int, MutableList<Any?>>) : Map<Int, MutableList<Any?>>{
        val nickFamilyNameKeys = arrayListOf(NickFamilyName1.ordinal, NickFamilyName2.ordinal, NickFamilyName3.ordinal, NickFamilyName4.ordinal, NickFamilyName5.ordinal)
        val nickFirstNameKeys = arrayListOf(NickFirstName1.ordinal, NickFirstName2.ordinal, NickFirstName3.ordinal, NickFirstName4.ordinal, NickFirstName5.ordinal)
        val nickTitleNameKeys = arrayListOf(NickTitleName1.ordinal, NickTitleName2.ordinal, NickTitleName3.ordinal, NickTitleName4.ordinal, NickTitleName5.ordinal)
        // Key 0 is skipped here and in importContacts; the lists are changed in place and the same
        // map is returned.
        for (map in resultMap) {
            if (map.key == 0) continue
            for (i in 0 until 5) {
                // 名が空なら姓と敬称を消去し、敬称が空なら「様」を補う
                if (map.value[nickFirstNameKeys[i]] as String == "") {
                    // Example: a slot with an empty first name and family name "山田" ends with
                    // blank family and title; first name "花子" with a blank title gets "様".
                    map.value[nickFamilyNameKeys[i]] = ""
                    map.value[nickTitleNameKeys[i]] = ""
                } else if (map.value[nickTitleNameKeys[i]] as String == "") {
                    map.value[nickTitleNameKeys[i]] = "様"
                }
            }
        }
        return resultMap
    }

    /**
     * インポート種別に応じて連絡先を登録・上書きする
     */
    private fun importContact(db: ContactDatabase, dialogType: String, contact: Contact): Boolean {
        try {
            // The 1000 cap blocks only new rows. Once totalCount reaches it, an overwrite of an
            // existing match still passes, while every other row sets OverContactError and returns
            // true without storing anything.
            if (totalCount < 1000 || (dialogType == "overWrite" && db.existsContactByFullAddress(contact.address1, contact.address2, contact.name, contact.familyName))) {
                when (dialogType) {
                    "notImport" -> {
                        // notImport skips a row that matches an existing contact on both address
                        // lines and both name fields, and returns true either way.
                        if (!db.existsContactByFullAddress(contact.address1, contact.address2, contact.name, contact.familyName)) {
                            db.insertContact(contact)
                            totalCount++
                            count++
                        }
                        return true
                    }

                    "overWrite" -> {
                        if (db.existsContactByFullAddress(contact.address1, contact.address2, contact.name, contact.familyName)) {
                            // Only the first match is updated: the imported contact takes its id,
                            // and its histories are pointed at that id.
                            val contacts = db.findContactsByFullAddress(contact.address1, contact.address2, contact.name, contact.familyName)
                            contact.id = contacts[0].id
                            val contactHistoryList: ArrayList<ContactHistory>
                            if (contact.historyList != null) {
                                val contactHistory = contact.historyList
                                for (i in contactHistory) {
                                    i.contactId = contacts[0].id
                                }
                            } else {
                                // When there are no histories, two blank entries for the current
                                // and previous year are made, so the update carries both years.
                                contactHistoryList = arrayListOf()
                                val history1 = ContactHistory(contacts[0].id)
                                history1.year = AppConstants.getCurrentYear()
                                history1.setMourning(false)
                                history1.setSending(false)
                                history1.setReceiving(false)
                                contactHistoryList.add(history1)
                                val history2 = ContactHistory(contacts[0].id)
                                history2.year = AppConstants.getCurrentYear() -1
                                history2.setMourning(false)
                                history2.setSending(false)
                                history2.setReceiving(false)
                                contactHistoryList.add(history2)
                                contact.historyList = contactHistoryList
                            }

                            // An update adds no row, so only count rises and totalCount stays the
                            // same.
                            db.updateContact(contact)
                            count++
                        } else {
                            db.insertContact(contact)
                            totalCount++
                            count++
                        }
                        return true
                    }

                    "import" -> {
                        // import inserts without any duplicate check.
                        db.insertContact(contact)
                        totalCount++
                        count++
                        return true
                    }
                }
            } else {
                error = ErrorCode.OverContactError
                return true
            }
        } catch (e: Exception) {
            // Any exception from the database records NotReadError and returns false;
            // importContacts ignores the return value and goes on with the next row.
            error = ErrorCode.NotReadError
            return false
        }
        // Reached only for an import type other than the three handled above.
        error = ErrorCode.NotReadError
        return false
    }
    /**
     * 登録件数を返却
     * @return 数
     */
    fun getCount(): Int {
        // Includes both inserts and overwrite updates.
        return count
    }

    /**
     * 読み込んだデータを連絡先として登録し、グループ名を保存する
     */
    fun importContacts(activity: Activity, importType: String, resultMap: Map<Int, MutableList<Any?>>, countryCheckEnable: Boolean): ErrorCode {
        val db = ContactDatabase.getInstance(activity.baseContext)
        // This local total stays at its starting value and is passed to resolveGroup and
        // buildContact as row, while this.totalCount moves with each insert.
        var totalCount = db.countContacts()
        val groupMap = mutableMapOf<Int, String?>()
        importedGroups.clear()
        var executeFlg: Boolean

        // Normalization runs over all rows before any row is stored.
        val normalizeMap = normalizeNickNames(resultMap)
        this.totalCount = totalCount
        for (map in normalizeMap) {
            if (map.key == 0) continue

            val nickNameLists = splitNickNames(map.value)
            val contactId = resolveGroup(db, map.value, totalCount)
            // Only rows that kept a group add to groupMap; a later row with the same id overwrites
            // the name.
            if (contactId[0] != "null") groupMap[contactId[0] as Int] = contactId[1] as String
            val contact = buildContact(map.value, nickNameLists, contactId, totalCount)

            // With the country check off, a row with a blank zip code, both address lines blank
            // and both name fields blank is not stored; with the check on, every row goes to
            // importContact.
            if (!countryCheckEnable && TextUtils.isEmpty(contact.zipCode)
                && TextUtils.isEmpty(contact.address1) && TextUtils.isEmpty(contact.address2)
                && TextUtils.isEmpty(contact.name) && TextUtils.isEmpty(contact.familyName)) {
                executeFlg = false
            } else {
                executeFlg = true
            }

            // Histories are attached even to rows that won't be stored.
            val contact2 = addHistories(map.value, contact)

            if (executeFlg) {
                importContact(db, importType, contact2)
            }
        }

        // Group names are saved once, after all rows, from the ids accepted during this call.
        saveGroupNames(activity, groupMap)
        return error
    }
}
