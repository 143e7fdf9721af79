/*
 * Lets the user pick a receipt printer and connect to it. It lists nearby Bluetooth devices, or
 * cloud printers, and also offers a Wi-Fi address dialog. Tapping a Bluetooth row saves a type
 * letter under "sp_printer_type", then connects one of three ways: "A" through PrintYMHelper,
 * which posts Event 291 on completion; "B" or "D" through PrintRTHelper, which reports back
 * through the PrinterObserver callback; any other type by pairing and watching bond-state
 * broadcasts. Each success path saves the address, returns RESULT_OK if the screen was opened for
 * a result, and finishes. onCreate registers EventBus, the printer observer and the broadcast
 * receiver, and onDestroy removes them.
 */
package cn.evretra.android.saas.sales.ui.module.printf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.ui.activity.ToolbarActivity;
import cn.evretra.android.common.ui.view.LoadingDialog;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.PrintSettingConfig;
import cn.evretra.android.saas.sales.ui.view.dialog.WifiConfigDialog;
import cn.evretra.android.saas.sales.ui.view.pop.PrintTypeSelectPop;
import cn.evretra.android.saas.sales.ui.widget.pritf.BluetoothDeviceAdapter;
import cn.evretra.android.saas.sales.util.BluetoothUtil;
import cn.evretra.android.saas.sales.util.LocationUtil;
import cn.evretra.android.saas.sales.util.PrintRTHelper;
import cn.evretra.android.saas.sales.util.pritf.Event;
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper;
import cn.evretra.android.saas.sales.util.rt.TimeRecordUtils;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.rt.printerlibrary.observer.PrinterObserverManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives RT connection state through PrinterObserver, added to PrinterObserverManager in
 * initView. list, existConfigList and position_cache are shared between the click handler and the
 * asynchronous connection callbacks.
 */
public class PrintfSettingActivity extends ToolbarActivity implements PrinterObserver {

    private TextView tv_type;

    private static final int MENU_ITEM_A_114 = 1;
    private static final int MENU_ITEM_B_80 = 2;
    private static final int MENU_ITEM_C_80 = 3;
    private static final int MENU_ITEM_D_110 = 4;
    private static final int MENU_ITEM_WIFI = 0;

    /**
     * 用于处理网络请求
     */
    private PrintfSettingPresenter presenter;

    /**
     * 蓝牙适配器，用于扫描设备
     */
    private BluetoothAdapter btAdapter;

    private ProgressDialog dialog;
    private Dialog progressDialog;

    /**
     * 蓝牙打印机的容器
     */
    private LinearLayout view_blue_tooth_container;

    /**
     * 云打印机的容器
     */
    private LinearLayout view_cloud_container;

    /**
     * 蓝牙打印机列表
     */
    private RecyclerView recycler_view;

    /**
     * 云打印机的列表
     */
    private RecyclerView recycler_view2;

    /**
     * core对象
     */
    private SaasSalesApp application;

    /**
     * 打开页面
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PrintfSettingActivity.class));
    }

    /**
     * Adds the "intent_printer_connecting" flag, which initView reads into hasReturnPrint. Each
     * success path then calls setResult(RESULT_OK) with the same extra, so the caller can tell
     * that a printer was connected.
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, PrintfSettingActivity.class);
        intent.putExtra("intent_printer_connecting", true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_bluetooth_2);
        EventBus.getDefault().register(this);
        initView();

        //初始化蓝牙RecycleView
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // adapter and cloudAdapter are built in field initializers, which run before onCreate, so
        // they already exist when initView attaches click listeners and here when they are
        // attached.
        recycler_view.setAdapter(adapter);
        adapter.setEmptyView(getEmptyView());
        //初始化云打印的RecycleView
        recycler_view2.setLayoutManager(new LinearLayoutManager(this));
        recycler_view2.setAdapter(cloudAdapter);

        //初始化界面
        freshUI();
    }

    private void initView() {
        // True only when the activity was opened through the startActivityForResult overload;
        // otherwise it stays false and connecting just finishes the screen.
        hasReturnPrint = getIntent().getBooleanExtra("intent_printer_connecting", false);
        //实例化Presenter
        presenter = new PrintfSettingPresenter(this);
        progressDialog = new LoadingDialog().initDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        tv_type = (TextView) findViewById(com.iyuhu.trade.erp.R.id.tv_type);

        //设置蓝牙容器
        view_blue_tooth_container = (LinearLayout) findViewById(R.id.view_blue_tooth_container);
        //设置云打印机容器
        view_cloud_container = (LinearLayout) findViewById(R.id.view_cloud_container);

        //初始化蓝牙RecyclerView
        recycler_view = (RecyclerView) findViewById(com.iyuhu.trade.erp.R.id.recycler_view);
        //初始化云打印RecycleView
        recycler_view2 = (RecyclerView) findViewById(R.id.recycler_view_cloud);

        //刷新数据
        findViewById(com.iyuhu.trade.erp.R.id.tv_fresh).setOnClickListener(view -> {
            presenter.getPrinterConfig();
        });

        //刷新云打印机数据
        findViewById(R.id.tv_fresh_cloud).setOnClickListener(view -> {
            presenter.getCloudConfig();
        });

        //设置core对象
        application = (SaasSalesApp) getApplication();
        //注册打印机的连接状态监听
        PrinterObserverManager.getInstance().add(this);
        //注册蓝牙广播
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        // If Bluetooth is off, the permission check and config fetch wait until onActivityResult
        // receives request code 4164 with RESULT_OK. The same two calls are repeated there.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // 开启蓝牙
        if (!btAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 4164);
        } else {
            getBluetoothPermission();
            presenter.getPrinterConfig();
        }

        // Rows are drawn from existConfigList but the device is read from list at the same index.
        // The broadcast receiver always adds to both lists together to keep the indexes matched.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (list.size() > position) {
                BluetoothDevice device = list.get(position);
                if (isPrintConfig) {
                    //判断打印机类型配置
                    for (PrintSettingConfig config : configList) {
                        // The device address contains colons while the configured MAC does not.
                        // The colons are stripped and both sides are upper-cased before comparing.
                        // If no config matches, the type saved earlier is left as it was.
                        if (device.getAddress().toUpperCase().replaceAll(":", "").equals(config.getMac().toUpperCase())) {
                            if (TextUtils.isEmpty(config.getModelType())) {
                                ToastUtils.showShort("请选择打印机类型");
                                return;
                            }
                            // Converts the server's numeric model code to a type letter, e.g. "3"
                            // becomes "C". An unknown code becomes "", which sends the tap to the
                            // pairing branch below.
                            SpUtils.put("sp_printer_type", getConfigType(config.getModelType()));
                            break;
                        }
                    }
                } else {
                    //判断打印机类型配置
                    if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                        ToastUtils.show("请选择打印机类型");
                        return;
                    }
                }

                String printType = SpUtils.getString("sp_printer_type");
                // Remembered so that the asynchronous success handlers (Event 291, bond broadcast,
                // observer callback) can look up the tapped device and save its address. It is -1
                // until the first tap.
                position_cache = position;
                // Discovery is stopped before connecting. On Android, an ongoing scan slows down
                // or disrupts connection attempts.
                btAdapter.cancelDiscovery();
                if (printType.equals("A")) {
                    // Only one printer helper is kept open: the RT connection is closed before
                    // connecting through YM, and YM is closed before RT below.
                    application.closeRT();
                    //通过YM进行连接
                    new PrintYMHelper().connect(this, device.getAddress(), true, () -> {
                        if (position_cache != -1 && list.size() > position_cache) {
                            Event event = new Event(291);
                            EventBus.getDefault().post(event);
                        }
                    });
                } else if (printType.equals("B") || printType.equals("D")) {
                    application.closeYM();
                    dialog = new ProgressDialog(this);
                    dialog.setMessage(getResources().getString(R.string.connecting));
                    dialog.setIndeterminate(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    //通过RT进行连接
                    PrintRTHelper.getInstance().connect(this, device, 1);
                } else {
                    // Covers every type other than "A", "B" and "D", including "" from an unknown
                    // model code. Both helpers are closed before pairing.
                    application.closeYM();
                    application.closeRT();
                    try {
                        // When BluetoothUtil.getIsDevice accepts the address, the address is saved
                        // and the screen finishes at once, without pairing.
                        if (!TextUtils.isEmpty(device.getAddress()) && BluetoothUtil.getIsDevice(BluetoothUtil.getBTAdapter(), device.getAddress())) {
                            SpUtils.put("sp_printer_address", device.getAddress());
                            ToastUtils.show("连接成功！");

                            if (hasReturnPrint) {
                                Intent result = new Intent();
                                result.putExtra("intent_printer_connecting", true);
                                setResult(RESULT_OK, result);
                            }
                            finish();
                            return;
                        }

                        dialog = new ProgressDialog(this);
                        dialog.setMessage(getResources().getString(R.string.connecting));
                        dialog.setIndeterminate(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // Pairing is started by calling createBond through reflection. Its outcome
                        // arrives asynchronously as ACTION_BOND_STATE_CHANGED in mReceiver, which
                        // dismisses this dialog and finishes on BOND_BONDED.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        Log.e(getPackageName(), "开始配对");
                        createBondMethod.invoke(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //云打印机Adapter
        cloudAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A status of "0" means the printer is offline and the tap is refused. Otherwise the
            // type becomes "E", the cloud printer id is stored, and the screen closes without
            // setting a result, even when hasReturnPrint is true.
            if ("0".equals(((PrintSettingConfig) adapter.getItem(position)).getStatus())) {
                ToastUtils.show("打印机已离线");
                return;
            }
            SpUtils.put("sp_printer_type", "E");
            SpUtils.put("sp_cloud_printer_id", cloudDeviceList.get(position).getId());

            finish();
        });
    }

    /**
     * 搜索蓝牙
     */
    private void search() {
        // The scan runs only when LocationUtil.isOpenLocation returns false. It stops any scan in
        // progress, clears list, and shows the loading dialog, which is dismissed by the first
        // ACTION_FOUND or by ACTION_DISCOVERY_FINISHED.
        if (!LocationUtil.isOpenLocation(this)) {
            if (btAdapter.isDiscovering()) {
                btAdapter.cancelDiscovery();
            }

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Only list is cleared here. existConfigList, the adapter's own data, is cleared in
            // returnPrintfConfig before this method is called.
            list.clear();
            adapter.notifyDataSetChanged();
            btAdapter.startDiscovery();
        }
    }

    /**
     * 蓝牙广播接收
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles the three actions registered in initView. Found devices fill the list; bond
            // changes finish a pairing started from the click handler.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // 接收到的广播事件
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceName = device.getName();
                // Devices without a name are skipped. A device already in list (same exact
                // address) is not added again.
                if (!TextUtils.isEmpty(deviceName)) {
                    //按地址去重
                    boolean isTrue = false;
                    for (int i = 0; i < list.size(); i++) {
                        BluetoothDevice bluetoothDevice = list.get(i);
                        if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                            isTrue = true;
                        }
                    }
                    if (!isTrue) {
                        // With no server config, every named device is shown under its own name
                        // and MAC, and it has no model type.
                        if (!isPrintConfig) {
                            //没有打印机配置的情况下
                            PrintSettingConfig config = new PrintSettingConfig();
                            config.setMac(device.getAddress());
                            config.setName(device.getName());

                            existConfigList.add(config);
                            list.add(device);
                        } else {
                            //有打印机配置的情况下，获取本店的以配置好的mac地址
                            for (int i = 0; i < configList.size(); i++) {
                                if (TextUtils.isEmpty(SpUtils.getString("sp_shop_id")) || TextUtils.isEmpty(configList.get(i).getShopId())) {
                                    continue;
                                }
                                if (SpUtils.getString("sp_shop_id").equals(configList.get(i).getShopId()) && device.getAddress().toUpperCase().replaceAll(":", "").equals(configList.get(i).getMac().toUpperCase())) {
                                    PrintSettingConfig config = new PrintSettingConfig();
                                    config.setMac(device.getAddress());
                                    config.setName(configList.get(i).getName());
                                    config.setModelType(configList.get(i).getModelType());

                                    existConfigList.add(config);
                                    list.add(device);
                                }
                            }
                        }

                        // 刷新RecycleView
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                //监听蓝牙的连接状态
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        Log.e(getPackageName(), "取消配对");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(getPackageName(), "配对中");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // A bond only counts as this screen's success after a row has been tapped
                        // (position_cache is not -1). The saved address comes from the broadcast's
                        // device, not from list.
                        if (position_cache != -1 && list.size() > position_cache
                                && list.get(position_cache) != null && !TextUtils.isEmpty(list.get(position_cache).getAddress())) {
                            ToastUtils.show("连接成功！");

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            SpUtils.put("sp_printer_address", device.getAddress());

                            if (hasReturnPrint) {
                                Intent result = new Intent();
                                result.putExtra("intent_printer_connecting", true);
                                getActivity().setResult(RESULT_OK, result);
                            }
                            finish();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 打印机配置
     */
    private List<PrintSettingConfig> configList = new ArrayList<>();
    /**
     * Backing data for adapter. It is filled together with list so that row positions match device
     * positions.
     */
    private List<PrintSettingConfig> existConfigList = new ArrayList<>();
    private BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(existConfigList);
    /**
     * True when the last config list passed to returnPrintfConfig was non-empty. It selects device
     * filtering, type lookup on tap, tv_type visibility and which options menu is built.
     */
    private boolean isPrintConfig = false;

    /**
     * 搜索到的蓝牙设备
     */
    private List<BluetoothDevice> list = new ArrayList<>();

    /**
     * 选择的打印机在列表中的位置
     */
    private int position_cache = -1;

    /**
     * 是否需要在连接成功以后返回到上个页面
     */
    private boolean hasReturnPrint = false;

    /**
     * 返回打印机配置
     */
    public void returnPrintfConfig(List<PrintSettingConfig> printConfigs) {
        // Replaces the configs, starts a new scan, and rebuilds the options menu through
        // invalidateOptionsMenu. An empty list switches to showing all named devices and requires
        // a manually chosen type.
        existConfigList.clear();
        configList.clear();
        configList.addAll(printConfigs);
        isPrintConfig = !configList.isEmpty();
        tv_type.setVisibility(isPrintConfig ? View.GONE : View.VISIBLE);
        search();

        invalidateOptionsMenu();
    }

    /**
     * 云打印机列表
     */
    private List<PrintSettingConfig> cloudDeviceList = new ArrayList<>();
    private BluetoothDeviceAdapter cloudAdapter = new BluetoothDeviceAdapter(cloudDeviceList);

    /**
     * 返回云打印机列表配置项目
     */
    public void returnCloudPrintfConfig(List<PrintSettingConfig> printConfigs) {
        // Replaces the cloud printer rows in place, so the click handler's
        // cloudDeviceList.get(position) refers to the row that was tapped.
        cloudDeviceList.clear();
        cloudDeviceList.addAll(printConfigs);
        cloudAdapter.notifyDataSetChanged();
    }


    /**
     * 返回打印机配置的类型
     */
    private String getConfigType(String type) {
        // Maps server model codes "1" to "6" to type letters; "5" gives "F" and "6" gives "E". Any
        // other code, including an unknown one, gives "".
        switch (type) {
            case "1":
                return "A";
            case "2":
                return "B";
            case "3":
                return "C";
            case "4":
                return "D";
            case "5":
                return "F";
            case "6":
                return "E";
        }
        return "";
    }


    /**
     * 根据打印机型号获取打印机配置类型
     */
    private String getPrimaryType(String model) {
        // Checks substrings in order and returns the first hit. A model containing both "325" and
        // "410" therefore maps to "B"; a model with none of them gives "".
        if (model.contains("200KIII")) {
            return "A";
        }
        if (model.contains("325")) {
            return "B";
        }
        if (model.contains("K319")) {
            return "C";
        }
        if (model.contains("410")) {
            return "D";
        }
        if (model.contains("Inner")){
            return "F";
        }
        return "";
    }

    /**
     * Event监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Event 291 is the signal posted by the YM connect callback. It is handled only if
        // position_cache still indexes a device with a non-empty address.
        if (event.msg == 291) {
            if (position_cache != -1 && list.size() > position_cache
                    && list.get(position_cache) != null && !TextUtils.isEmpty(list.get(position_cache).getAddress())) {
                ToastUtils.show("连接成功！");
                SpUtils.put("sp_printer_address", list.get(position_cache).getAddress());

                if (hasReturnPrint) {
                    Intent result = new Intent();
                    result.putExtra("intent_printer_connecting", true);
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        }
    }

    /**
     * 刷新UI
     */
    private void freshUI() {
        //蓝牙打印类型
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            // Only "B" and "C" get a descriptive label. Any other non-empty type leaves tv_type
            // showing its previous text.
            tv_type.setText("打印机类型: 暂无");
        } else {
            if (SpUtils.getString("sp_printer_type").equals("B")) {
                tv_type.setText("打印机类型: 容大打印机(80mm热敏)");
            } else if (SpUtils.getString("sp_printer_type").equals("C")) {
                tv_type.setText("打印机类型: 优博讯便携打印机(80mm热敏)");
            }
        }
        //如果是云打印，那么更换云打印打印数据
        if ("E".equals(SpUtils.getString("sp_printer_type"))) {
            presenter.getCloudConfig();
            view_cloud_container.setVisibility(View.VISIBLE);
            view_blue_tooth_container.setVisibility(View.GONE);
        } else {
            view_cloud_container.setVisibility(View.GONE);
            view_blue_tooth_container.setVisibility(View.VISIBLE);
        }
        // Passes the current type letter to the Bluetooth adapter, then redraws the rows.
        adapter.setPrintfType(SpUtils.getString("sp_printer_type"));
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取蓝牙权限
     */
    private void getBluetoothPermission() {
        // On Android 6 and later, coarse location permission is needed to receive Bluetooth
        // discovery results. It is requested with code 4180, either directly or after the
        // rationale dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {     //没有权限
            if (showRequest()) {
                return;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4180);
            }
        }
    }

    /**
     * 需要时先显示定位权限的说明对话框
     */
    private boolean showRequest() {
        // Returns true when the rationale dialog is shown. In that case the permission request
        // runs only if the user taps confirm; cancel requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.access_location_info))
                    .setMessage(getString(R.string.location_permission_introduction))
                    .setPositiveButton(getString(R.string.confirm), (dialog1, which) -> {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4180);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示Wifi打印机配置对话框
     */
    private void showWifiChooseDialog() {
        WifiConfigDialog dialog = new WifiConfigDialog(this);
        dialog.setListener(new WifiConfigDialog.Listener() {
            @Override
            public void onConfirm(String address, String port) {
                // Sets type "F" for a Wi-Fi printer. An empty port becomes "9100", so the port
                // check below always passes and the port is always saved. The address is saved
                // only if not empty, but connect is called with it either way.
                SpUtils.put("sp_printer_type", "F");
                if (TextUtils.isEmpty(port)) {
                    port = "9100";
                }
                if (!TextUtils.isEmpty(address)) {
                    SpUtils.put("sp_print_ip", address);
                }
                if (!TextUtils.isEmpty(port)) {
                    SpUtils.put("sp_print_port", port);
                }

                // The result comes back through printerObserverCallback. Because the type is "F",
                // that callback does not overwrite sp_printer_address with a Bluetooth address.
                PrintRTHelper.getInstance().connect(PrintfSettingActivity.this, address, port);
            }
        });
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 4164 is the enable-Bluetooth request from initView. On success it does the same
            // permission check and config fetch as the already-enabled branch.
            case 4164:
                // 当用户开启蓝牙时的回调
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.show(getResources().getString(R.string.open_bt_success));
                    getBluetoothPermission();
                    presenter.getPrinterConfig();
                } else {
                    ToastUtils.show(getResources().getString(R.string.open_bt_faile));
                }
                break;
            // 4166 only restarts the scan, which is still subject to the location check in
            // search().
            case 4166:
                search();
                break;
        }
    }

    @Override
    public void printerObserverCallback(PrinterInterface printerInterface, int state) {
        // The type is read before switching threads. With no type stored, connection events are
        // ignored entirely.
        String printType = SpUtils.getString("sp_printer_type");
        if (TextUtils.isEmpty(printType)) {
            return;
        }
        // Moves to the UI thread before dismissing the dialog, showing toasts or finishing the
        // activity. Any state other than 0 (failure) or 1 (success) only dismisses the dialog.
        runOnUiThread(() -> {
            // 回调
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (state) {
                // 连接失败
                case 0:
                    TimeRecordUtils.record("RT连接end：", System.currentTimeMillis());
                    ToastUtils.show("连接失败");
                    break;
                // 连接成功
                case 1:
                    // 保存地址
                    if (!printType.equals("F")) {
                        if (position_cache != -1 && list.size() > position_cache
                                && list.get(position_cache) != null && !TextUtils.isEmpty(list.get(position_cache).getAddress())) {
                            SpUtils.put("sp_printer_address", list.get(position_cache).getAddress());
                        }
                    }

                    TimeRecordUtils.record("RT连接end：", System.currentTimeMillis());
                    ToastUtils.show("连接成功！");

                    if (hasReturnPrint) {
                        Intent result = new Intent();
                        result.putExtra("intent_printer_connecting", true);
                        setResult(RESULT_OK, result);
                    }
                    finish();
                    break;
            }
        });
    }

    @Override
    public void printerReadMsgCallback(PrinterInterface printerInterface, byte[] bytes) {

    }

    /**
     * 设置菜单按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Built again each time returnPrintfConfig calls invalidateOptionsMenu. With a config
        // there is a single Wi-Fi item with id MENU_ITEM_WIFI (0); otherwise menu_printf_select is
        // inflated and its items are handled below.
        if (isPrintConfig) {
            menu.add(0, MENU_ITEM_WIFI, 0, "wifi打印").setIcon(R.mipmap.ic_wifi_printf).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            getMenuInflater().inflate(R.menu.menu_printf_select, menu);
        }
        return true;
    }


    /**
     * 菜单的点击事件，如果是有配置打印机的话，按照配置打印机打印数据
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the inflated Wi-Fi item and MENU_ITEM_WIFI open the same dialog. The Bluetooth item
        // opens a popup whose positions 1 and 2 save "B" and "C"; other positions do nothing.
        if (item.getItemId() == R.id.menu_wifi_printf) {
            showWifiChooseDialog();
        } else if (item.getItemId() == R.id.menu_bluetooth_printf) {
            PrintTypeSelectPop popWindow = new PrintTypeSelectPop(this);
            popWindow.setOnClickListener(new PrintTypeSelectPop.OnClickListener() {
                @Override
                public void OnClick(int position) {
                    switch (position) {
                        case 1:
                            SpUtils.put("sp_printer_type", "B");
                            freshUI();
                            break;
                        case 2:
                            SpUtils.put("sp_printer_type", "C");
                            freshUI();
                            break;
                    }
                }
            });
            popWindow.show(toolbar);
        }else if (item.getItemId() == MENU_ITEM_WIFI){
            showWifiChooseDialog();
        }
        // The superclass still receives the item, whichever branch ran.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected CharSequence getToolbarTitle() {
        return "连接打印机";
    }

    @Override
    public void onDestroy() {
        // Unregistering once removes both filters registered for mReceiver in initView. The
        // EventBus subscription and the printer observer are removed too, so no callbacks reach
        // this activity after it is destroyed.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        PrinterObserverManager.getInstance().remove(this);
        super.onDestroy();
        // Each dialog is dismissed only if it is still showing, and its field is cleared only
        // then.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * 设置列表为空的情况下的View
     */
    private View getEmptyView() {
        // Inflated without a parent and handed to adapter.setEmptyView in onCreate. It appears
        // when no Bluetooth device has been added to the list.
        View convertView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null, false);
        ImageView iv_empty_flag = (ImageView) convertView.findViewById(R.id.iv_empty_flag);
        TextView tv_empty_name = (TextView) convertView.findViewById(R.id.tv_empty_name);
        iv_empty_flag.setImageResource(R.mipmap.ic_print_empty);
        tv_empty_name.setText("暂无打印设备");
        return convertView;
    }
}
