/*
 * Drives the device-scan screen. Between onStart and onStop it runs a UDP receiver and a search
 * thread, lists each newly announced device, and lets the user connect by tapping a row or typing
 * an address. Discovery callbacks and EventBus labels all become numbered messages for
 * ScanMessageHandler, which changes the views. Once connected, four power icons send a
 * newline-terminated text command over the socket kept on the application object.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.activity.SetupActivity;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.ServerProbe;
import com.melverix.wifimouse.HD.util.ServerSearchThread;
import com.melverix.wifimouse.HD.util.SocketWriteThread;
import com.melverix.wifimouse.HD.util.UdpMessageReceiver;
import com.melverix.wifimouse.HD.widget.MyTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ScanDeviceFragment extends Fragment implements View.OnClickListener, UdpMessageReceiver.MessageListener {
  private RecyclerView recyclerDeviceList;

  private ImageView ivRadarOuter;
  private ImageView ivSignal;
  private ImageView ivMacLogout;
  private ImageView ivMacRestart;
  private ImageView ivMacSleep;
  private ImageView ivMacShutdown;
  /**
   * The package-private fields here and below are read by the helper listeners and by
   * ScanMessageHandler. They stay null until onViewCreated assigns them.
   */
  DeviceListAdapter adapter;
  private ServerSearchThread scanThread;
  private UdpMessageReceiver deviceScanner;
  Button btShowEditIp;
  EditText ipInput;
  GridLayout glShutdown;
  TextView tvScanning;
  Button btManLink;
  private AnimationDrawable signalAnimation;
  private LinearLayout llScanAll;
  LinearLayout llEditIp;
  /**
   * Created in onCreate through initHandler, which runs before onViewCreated fills the view fields
   * the handler touches.
   */
  Handler handler;
  private Button btScanFaqs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.initHandler();
    // The fragment stays registered from onCreate until onDestroy, so labels still arrive while it
    // is stopped.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEventMainThread(Label label) {
    Message msg = handler.obtainMessage();
    if (label.getText().equals("start0")) {
      msg.what = 0;
      handler.sendMessage(msg);
    } else if (label.getText().equals("stopscan")) {
      Log.i("onevent bus", "receive stopscan");
      handler.sendEmptyMessage(5);
    } else if (label.getText().equals("connected")) {
      msg.what = 2;
      handler.sendMessage(msg);
    } else if (label.getText().equals("disconnect")) {
      Log.i("scandevicefragment", "receive disconnect");
      msg.what = 3;
      handler.sendMessage(msg);
    } else if (label.getText().equals("connectfailed")) {
      msg.what = 4;
      handler.sendMessage(msg);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_scandevice, container, false);
  }

  public static boolean isValidIp(String ip) {
    String PATTERN = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
    return Pattern.compile(PATTERN).matcher(ip).matches();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    this.btManLink = (Button) view.findViewById(R.id.bt_man_link);
    this.btManLink.setOnClickListener(new IpScanClickListener(this));
    this.recyclerDeviceList = (RecyclerView) view.findViewById(R.id.recycler_device_list);
    this.recyclerDeviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The adapter is rebuilt on every view creation, so the device list starts empty each time the
    // view is recreated.
    this.adapter = new DeviceListAdapter(this.getActivity());
    this.adapter.setOnItemClickListener(new DeviceItemClickListener(this));
    this.recyclerDeviceList.setAdapter(adapter);
    ivSignal = (ImageView) view.findViewById(R.id.iv_signal);
    signalAnimation = new AnimationDrawable();
    // Builds a looping animation from the mipmaps ic_signal_level_1 to ic_signal_level_3, 500 ms
    // per frame, so one cycle lasts 1.5 s.
    for (int i = 1; i < 4; i++) {
      int signalID = getResources().getIdentifier("ic_signal_level_" + i, "mipmap", this.getActivity().getPackageName());
      Drawable drawable = this.getActivity().getResources().getDrawable(signalID);
      signalAnimation.addFrame(drawable, 500);
    }
    signalAnimation.setOneShot(false);
    this.ivSignal.setBackgroundDrawable(signalAnimation);

    ivRadarOuter = (ImageView) view.findViewById(R.id.iv_radar_outer);
    ipInput = (EditText) view.findViewById(R.id.edt_input_ip);
    tvScanning = (TextView) view.findViewById(R.id.tv_scanning);
    glShutdown = (GridLayout) view.findViewById(R.id.gl_shutdown);
    glShutdown.setVisibility(View.GONE);
    ivMacLogout = (ImageView) view.findViewById(R.id.iv_mac_logout);
    ivMacRestart = (ImageView) view.findViewById(R.id.iv_mac_restart);
    ivMacSleep = (ImageView) view.findViewById(R.id.iv_mac_sleep);
    ivMacShutdown = (ImageView) view.findViewById(R.id.iv_mac_shutdown);
    ivMacLogout.setOnClickListener(this);
    ivMacRestart.setOnClickListener(this);
    ivMacSleep.setOnClickListener(this);
    ivMacShutdown.setOnClickListener(this);
    // The watcher is attached before the saved address is restored, so the setText below also
    // triggers it.
    ipInput.addTextChangedListener(ipTextWatcher);
    // Restores the last address accepted by IpScanClickListener. The link button then shows the
    // link selector if the field has text, and the plain input background if it is empty.
    String manip = ConfigStore.getInstance(getActivity()).getString("manip", "");
    if (manip.length() > 0) ipInput.setText(manip);
    if (ipInput.getText().length() > 0) {
      this.btManLink.setBackgroundResource(R.drawable.selector_scan_link);
    } else {
      this.btManLink.setBackgroundResource(R.mipmap.input_dic);
    }
    llScanAll = (LinearLayout) view.findViewById(R.id.ll_scan_all);
    llEditIp = (LinearLayout) view.findViewById(R.id.ll_edit_ip);
    btShowEditIp = (Button) view.findViewById(R.id.bt_show_edit_ip);
    btShowEditIp.setOnClickListener(this);
    // Any touch-down on the outer layout collapses the manual IP row back to its show button.
    llScanAll.setOnTouchListener(new EditIpHideTouchListener(this));
    btScanFaqs = (Button) view.findViewById(R.id.bt_scan_faqs);
    btScanFaqs.setOnClickListener(this);
  }

  /**
   * Built once with the fragment, so the same watcher instance is added on every onViewCreated.
   */
  final TextWatcher ipTextWatcher = new IpTextWatcher(this);

  /**
   * Starts a ServerProbe for hostAddress. The result reaches ConnectResultCallback, which records
   * the connection on the application and posts connected or connectfailed.
   */
  public void connectTo(String hostAddress, String deviceName) {
    ServerProbe probe = new ServerProbe(hostAddress);
    probe.setListener(new ConnectResultCallback(this,hostAddress,deviceName));
    probe.start();
  }

  /**
   * Rotates the outer radar image forever around its centre at a constant speed and starts the
   * signal frame loop. Both are called from onStart and again for message 0.
   */
  final void startRadarAnimation() {
    final RotateAnimation an = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    an.setInterpolator(new LinearInterpolator());
    an.setDuration(2000);
    an.setRepeatCount(Animation.INFINITE);
    an.setFillAfter(true);
    // This later call overrides the 2000 set above, so one full turn takes 4000 ms.
    an.setDuration(4000);
    ivRadarOuter.startAnimation(an);
    final RotateAnimation an2 = new RotateAnimation(360.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    an2.setInterpolator(new LinearInterpolator());
    an2.setDuration(4000);
    an2.setRepeatCount(Animation.INFINITE);
    an2.setFillAfter(true);
    signalAnimation.start();
  }

  /**
   * Undoes startRadarAnimation by stopping the frame loop and clearing the rotation. It is reached
   * through message 5 (stopscan), not from onStop.
   */
  final void stopRadarAnimation() {
    signalAnimation.stop();
    ivRadarOuter.clearAnimation();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Every onStart() makes a fresh receiver and search thread and onStop() stops them, so the two must stay
    // paired.
    deviceScanner = new UdpMessageReceiver();
    // Discovered devices and socket errors come back to this fragment through onMessage and
    // onSocketError.
    deviceScanner.setListener(this);
    deviceScanner.start();

    this.scanThread = new ServerSearchThread();
    this.scanThread.start();

    this.startRadarAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();

    // Both fields are assigned in onStart, which the lifecycle always runs before onStop, so they
    // are set here.
    deviceScanner.stop();
    scanThread.stopSearch();
  }

  /**
   * The four power icons choose a newline-terminated command. The edit-IP and FAQ buttons act
   * locally and leave command empty.
   */
  @Override
  public void onClick(View v) {
    String command = "";
    switch (v.getId()) {
      case R.id.iv_mac_logout:
        command = "logoff\n";
        break;

      case R.id.iv_mac_restart:
        command = "reboot\n";
        break;

      case R.id.iv_mac_sleep:
        command = "sleep\n";
        break;

      case R.id.iv_mac_shutdown:
        command = "poweroff\n";
        break;

      case R.id.bt_show_edit_ip:
        btShowEditIp.setVisibility(View.GONE);
        llEditIp.setVisibility(View.VISIBLE);
        break;
      case R.id.bt_scan_faqs:
        Intent scanFaqs = new Intent(getActivity(), SetupActivity.class);
        this.startActivity(scanFaqs);
        // Uses the activity's static instance to apply the slide-left transition for the setup
        // screen.
        MainActivity.instance.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
      default:
        break;
    }
    rmapplication app = (rmapplication) this.getActivity().getApplication();
    // An empty command sends nothing. Otherwise the write runs on a SocketWriteThread, off the
    // main thread, and any exception while getting the stream is swallowed.
    if (command.length() > 0) {
      try {
        (new SocketWriteThread(app.getSocket().getOutputStream(), command)).start();
      } catch (Exception ign) {
      }
    }
  }

  /**
   * Row-tap callback that receives the row's view and its adapter position.
   */
  public interface ItemClickListener {
    void onItemClick(View view, int position);
  }

  /**
   * Keeps two parallel lists, names and addresses, that must stay index-aligned. Every mutation
   * changes both lists at the same position.
   */
  class DeviceListAdapter extends RecyclerView.Adapter {
    private List<String> names;
    private List<String> addresses;
    private Context context;

    private DeviceListAdapter(Context context) {
      super();
      this.context = context;
      this.names = new ArrayList<>();
      this.addresses = new ArrayList<>();
    }

    ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
      itemClickListener = listener;
    }

    /**
     * Does not notify the RecyclerView itself, so the shown caller follows it with
     * notifyDataSetChanged.
     */
    public void clear() {
      names.clear();
      addresses.clear();
    }

    /**
     * Inserts at position in both lists and notifies the insert. The position must be between 0
     * and the current size, or add throws IndexOutOfBoundsException.
     */
    public void addDevice(String name, String address, int position) {
      names.add(position, name);
      addresses.add(position, address);
      notifyItemInserted(position);
    }

    /**
     * Returns null for a position at or past the end instead of throwing; a negative position
     * still throws. The same rule holds for getName.
     */
    public String getAddress(int position) {
      return position < addresses.size() ? addresses.get(position) : null;
    }

    public String getName(int position) {
      return position < names.size() ? names.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createDeviceViewHolder(parent, viewType);
    }

    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
      return new DeviceViewHolder(LayoutInflater.from(ScanDeviceFragment.this.getActivity()).inflate(R.layout.device_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindDeviceViewHolder((DeviceViewHolder) holder, position);
    }

    /**
     * Each bind creates a new DeviceClickListener that captures this position, and tags the row
     * view with the device name.
     */
    public void bindDeviceViewHolder(DeviceViewHolder holder, int position) {
      holder.nameText.setText(names.get(position));
      holder.itemView.setOnClickListener(new DeviceClickListener(this, holder, position));
      holder.itemView.setTag(names.get(position));
    }

    @Override
    public int getItemCount() {
      return names.size();
    }

    /**
     * Row holder whose MyTextView shows the device name in white with a gray underline.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
      MyTextView nameText;

      public DeviceViewHolder(View view) {
        super(view);
        nameText = (MyTextView) view.findViewById(R.id.tv_device_address);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextUnderLineColor(Color.GRAY);
      }
    }
  }

  /**
   * Compares names with exact equals against the adapter, then packs the pair as "name,address"
   * into message 1. A name containing a comma would split differently in the handler.
   */
  @Override
  public void onMessage(String address, String name) {
    // already listed devices are not announced again
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getName(i).equals(name)) return;
    }
    Message msg = handler.obtainMessage();
    msg.what = 1;
    msg.obj = name + "," + address;
    handler.sendMessage(msg);
  }

  /**
   * Forwards a receiver socket error as code 11. ScanMessageHandler has no case for 11, so it
   * reaches default and changes no view.
   */
  @Override
  public void onSocketError() {
    Message msg = handler.obtainMessage();
    msg.what = 11;
    handler.sendMessage(msg);
  }

  /**
   * Handler's no-argument constructor binds to the calling thread's looper, which is the main
   * thread because onCreate runs there.
   */
  public void initHandler() {
    Log.i("handleMessage", "create handdle");
    handler = new ScanMessageHandler(this);
  }
}
