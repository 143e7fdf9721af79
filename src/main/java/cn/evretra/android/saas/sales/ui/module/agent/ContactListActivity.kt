/*
 * Reads phone numbers from the device contacts into a selectable list and posts the chosen entries
 * to an import service picked by the "type" extra. Loading needs READ_CONTACTS: it runs at once if
 * the permission is already granted, otherwise only after the permission callback reports a grant.
 * A tap flips the select flag on a MyContacts entry. import sends only flagged entries and returns
 * RESULT_OK on success.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MyContacts
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.ui.widget.ContactAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * Imports phone contacts: type 0 as consignment sellers (client/importClient), type 2 as owners
 * (owner/importOwner). Tapping a contact selects or clears it; the import button sends the selected ones.
 */
class ContactListActivity : ToolbarActivity() {

    private val contacts = ArrayList<MyContacts>()
    private val adapter = ContactAdapter(contacts)
    /**
     * 2 sends to CargoManagerService.importOwner; any other value, including the default 0, sends
     * to AgentService.importClient.
     */
    private var type = 0

    companion object {
        fun start(activity: Activity, type: Int) {
            // Started for a result with request code 4404, so the caller is told through RESULT_OK
            // when an import succeeded.
            activity.startActivityForResult(Intent(activity, ContactListActivity::class.java).putExtra("type", type), 4404)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        setToolbarTitle("导入通讯录")
        type = intent.getIntExtra("type", 0)
        // The adapter gets the type as well, before any row is bound.
        adapter.type = type
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Flips the flag in the backing list and redraws only that row. The selection lives in the
        // entries the adapter shows.
        adapter.setOnItemClickListener { _, _, position ->
            contacts[position].select = !contacts[position].select
            adapter.notifyItemChanged(position)
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener { import() }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            // If the permission is denied, loadContacts never runs and the list stays empty.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, which is the single READ_CONTACTS asked for; the
        // request code is not compared.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) loadContacts()
    }

    private fun loadContacts() {
        // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers becomes
        // two entries. A null cursor adds nothing, and use closes the cursor when done.
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null)?.use {
            while (it.moveToNext()) {
                // Columns follow the projection order: 0 is the name, 1 the number. Spaces are
                // removed, so "123 456 7890" becomes "1234567890".
                contacts.add(MyContacts().apply { name = it.getString(0); phone = it.getString(1)?.replace(" ", "") })
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun import() {
        // The selected entries are copied into a new list, which is the one sent with the request.
        val selected = contacts.filter { it.select }.toMutableList()
        if (selected.isEmpty()) {
            ToastUtils.show("请选择联系人")
            return
        }
        (if (type == 2) CargoManagerService.importOwner(selected) else AgentService.importClient(selected))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("导入成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@ContactListActivity
                })
    }
}
