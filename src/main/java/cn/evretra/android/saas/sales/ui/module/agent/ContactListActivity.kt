package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.ExpandableListView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MyContacts
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.ui.view.contact_list.ContactAdapter
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.Contact
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.ContactGroup
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.HttpObserver
import net.sourceforge.pinyin4j.PinyinHelper

/**
 * 通讯录导入: the phone's contacts grouped by initial; a tapped contact is imported as an agent
 * (type 0) or a goods owner (type 2), and the caller gets RESULT_OK under request code 4450.
 */
class ContactListActivity : ToolbarActivity() {

    private var type = 0
    private lateinit var adapter: ContactAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        setToolbarTitle("通讯录导入")
        type = intent.getIntExtra("type", 0)
        adapter = ContactAdapter(this)
        val listView = findViewById<ExpandableListView>(R.id.elv_contact)
        listView.setAdapter(adapter)
        listView.setOnChildClickListener { _, _, group, child, _ ->
            confirmImport(adapter.getChild(group, child))
            true
        }
        adapter.modifyList(readContacts())
        for (i in 0 until adapter.groupCount) listView.expandGroup(i)
    }

    private fun readContacts(): List<ContactGroup> {
        val groups = sortedMapOf<String, ContactGroup>()
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val contact = Contact()
                contact.contactName = cursor.getString(0) ?: ""
                contact.contactPhone = cursor.getString(1)?.replace(" ", "")
                contact.pinyin = pinyinOf(contact.contactName)
                val key = contact.pinyin.take(1).let { if (it.isNotEmpty() && it[0] in 'A'..'Z') it else "#" }
                groups.getOrPut(key) { ContactGroup().apply { english = key } }.list.add(contact)
            }
        }
        val list = ArrayList(groups.values)
        // "#" collects names that give no letter and goes last.
        list.sortBy { if (it.english == "#") "[" else it.english }
        return list
    }

    private fun pinyinOf(name: String): String = name.map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.filter { it.isLetter() } ?: c.toString()
    }.joinToString("").toUpperCase()

    private fun confirmImport(contact: Contact) {
        CommonConfirmDialog2.Builder(this)
                .content("是否导入${contact.contactName}？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { requestImport(contact) }
                .show()
    }

    private fun requestImport(contact: Contact) {
        val list = mutableListOf(MyContacts().apply {
            name = contact.contactName
            phone = contact.contactPhone
            select = true
        })
        val request = if (type == 2) CargoManagerService.importOwner(list) else AgentService.importClient(list)
        request.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("导入成功")
                        setResult(Activity.RESULT_OK)
                    }

                    override fun showProgressDialog() = activity
                })
    }

    companion object {
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, ContactListActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, 4450)
        }
    }
}
