/*
 * Runs a cash-product withdrawal appointment screen. initLayout builds the form and sends a
 * bank-list query tagged 2. onPacketReceived fills the bank spinner and the parallel nodes array
 * from that reply, and picks a default bank. The date field is filled either from
 * TradeDict.getToday() or through a DatePickerDialog whose listener updates pyear/pmonth/pday.
 * sendRequest1 sends the amount, date and selected bank node as a request tagged 3, and its reply
 * text is shown in a warning dialog. The isRequestSent and isTimeOut flags connect
 * onNetworkUnavailable to the timeout toast shown by initData.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 现金产品预约取款
 */
public class CashAppointment extends WindowsManager {
    protected int state = 0;
    protected int mode = 0;
    public String[][] textTable = null;
    public int[][] intGrid = null;
    protected TradePacket bankPacket;
    private ArrayList<String> bankNames;
    private String title;
    private CustomTitle titleBar;
    private Button button;
    /** 预约转出日期 */
    EditText editText3;
    /** 转账金额 */
    EditText editText2;
    int pyear;
    int pmonth;
    int pday;
    /**
     * Left-pads a number to two digits, so 7 gives "07" and 12 gives "12"; it is used for the
     * month and day parts of the date text.
     */
    static String itwo(int day) {
        String s;
        if (day >= 10) {
            s = String.valueOf(day);
        } else {
            s = "0" + String.valueOf(day);
        }
        return s;
    }

    /**
     * Calendar months are zero-based, hence the +1; with pmonth 0 and pday 5 the text is the year
     * followed by "0105".
     */
    static void updateDateDisplay(CashAppointment appointment) {
        appointment.editText3.setText(appointment.pyear + itwo(appointment.pmonth + 1) + itwo(appointment.pday));
    }

    /**
     * The listener holds this screen so that a picked date can reach the pyear/pmonth/pday fields,
     * which also seed the dialog in onCreateDialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new CashAppointmentDateListener(this);
    Spinner spiner;
    private boolean isTimeOut = false;
    private boolean isRequestSent = false;
    private String[] nodes;
    private ArrayAdapter<String> adapter;

    /**
     * The amount text is sent under both 1192 and 1737. The bank node is looked up by the
     * spinner's selected id, so nodes must already be filled by a bank-list reply with at least
     * one row.
     */
    private TradePacket defineRequest1() {
        TradePacket pack = TradeDict.buildQuery("12312") ;
        pack = pack.put("1192", editText2.getText().toString()) ;
        pack = pack.put("1287", editText3.getText().toString()) ;
        pack = pack.put("1737", editText2.getText().toString()) ;
        pack = pack.put("1186", nodes[(byte) spiner.getSelectedItemId()]) ;
        return pack;
    }

    public final void sendRequest1() {
        TradePacket2[] req = new TradePacket2[1];
        TradePacket bodyPack = defineRequest1();

        req[0] = new TradePacket2(bodyPack.toBytes());

        // The tag 3 passed to sendRequestWithDialog is the code onPacketReceived reads to treat
        // the reply as a transfer result.
        RequestPacket packet = new RequestPacket(req, 21000, screenId);
        sendRequestWithDialog(packet, 3);
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void initLayout() {
        // screenId is passed with every RequestPacket this screen sends.
        screenId = -1000;
        title = "现金产品取款";
        setContentView(R.layout.trade_cash_appointment);
        titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle(title);
        spiner = (Spinner) findViewById(R.id.cash_xzyh_sp);
        bankNames = new ArrayList<String>();

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, bankNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiner.setAdapter(adapter);
        spiner.setPrompt("选择银行");
        spiner.setOnItemSelectedListener(new CashAppointmentItemSelectedListener(this));
        editText2 = (EditText) findViewById(R.id.cash_zzje_et);
        editText3 = (EditText) findViewById(R.id.cash_blrq_et);
        // The text starts from TradeDict.getToday(), while the picker fields below start from the
        // device Calendar.
        editText3.setText(TradeDict.getToday());
        Calendar c = Calendar.getInstance();
        pyear = c.get(Calendar.YEAR);
        pmonth = c.get(Calendar.MONTH);
        pday = c.get(Calendar.DAY_OF_MONTH);
        editText3.setOnClickListener(new CashAppointmentBankPickerListener(this));
        button = ((Button) this.findViewById(R.id.cash_sq_bt));
        button.setOnClickListener(new CashAppointmentSubmitListener(this));
        // Sent last, after the adapter and spinner exist, because the reply writes into both.
        sendRequest();
    }

    private TradePacket defineRequest() {
        TradePacket pack = TradeDict.buildQuery("12092") ;
        return pack;
    }

    private void sendRequest() {
        TradePacket2[] req = new TradePacket2[1];
        TradePacket bodyPack = defineRequest();

        req[0] = new TradePacket2(bodyPack.toBytes());

        RequestPacket packet = new RequestPacket(req, 21000, screenId);
        // Tag 2 routes the reply to the bank-list branch of onPacketReceived.
        sendRequestWithDialog(packet, 2);
    }

    @Override
    public final void initData() {
        // The timeout toast is shown once, then the flag is cleared so later calls stay quiet.
        if (isTimeOut == true) {
            Toast toast = Toast.makeText(CashAppointment.this,
                    "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            isTimeOut = false;
        }
    }

    @Override
    public final void onTapEvent(MotionEvent evt) {
    }

    @Override
    public final void onNetworkUnavailable() {
        // A timeout is only recorded while a request is flagged as outstanding.
        if (isRequestSent == true) {
            isTimeOut = true;
            isRequestSent = false;
        }
    }

    /**
     * Codes 1 to 3 select a validation message; any other value shows nothing.
     */
    public final void showInputError(int x) {
        if (x == 1) {
            showAlertDialog("　　请输入转账金额！");
        } else if (x == 2) {
            showAlertDialog("　　请选择预约转出日期！");
        } else if (x == 3) {
            showAlertDialog("　　预约转出日期大于等于当日！");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so every dialog this screen creates is a date picker opened at the
        // current pyear/pmonth/pday.
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, pyear, pmonth, pday);
        dialog.setTitle("请选择保留日期");
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the stock search screen, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        return super.onKeyUp(keyCode, event);
    }



    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Returning false leaves touch events unconsumed by this screen.
        return false;
    }

    @Override
    public final void onPacketReceived(NetworkResponse resp) {
        TradePacket2[] bytePacksResp = resp.getTradePackets();
        // Replies with code -1369 are dropped before any null or success check.
        if (resp.getCode() == -1369) {
            return;
        }

        if (bytePacksResp == null) {
            Toast toast = Toast.makeText(CashAppointment.this,
                    "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Only the first trade packet of the response is parsed.
        TradePacket packResp = TradePacket.parse(bytePacksResp[0].getData());
        if (!packResp.isSuccess()) {
            showAlertDialog(packResp.getMessage());
            return;
        }
        // 银行列表
        if (resp.getCode() == 2) {
            // Each row gives a name (1187), a node (1186) and a default flag (1415). A missing
            // value becomes "" or "0", so the adapter and the equals check below never see null.
            // Index i in bankNames matches index i in nodes.
            int count = packResp.getRowCount();
            if (count > 0) {
                bankPacket = packResp;
                String[] text1 = new String[count];
                String[] text2 = new String[count];
                nodes = new String[count];
                for (int i = 0; i < text1.length; i++) {
                    text1[i] = packResp.getString(i, "1187");
                    if (text1[i] == null) {
                        text1[i] = "";
                    }
                    nodes[i] = packResp.getString(i, "1186");
                    if (nodes[i] == null) {
                        nodes[i] = "";
                    }
                    text2[i] = packResp.getString(i, "1415");
                    if (text2[i] == null) {
                        text2[i] = "0";
                    }
                    bankNames.add(text1[i]);
                }
                adapter.notifyDataSetChanged();
                // 设置默认值
                if (text2.length > 1) {
                    for (int i = 0; i < text2.length; i++) {
                        if (text2[i].equals("1")) {
                            spiner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
        // 转账
        else if (resp.getCode() == 3) {
            // 交易结果，只提示
            if (packResp.isSuccess()) {
                // Field 1208 of the first row is the result text; if it is absent, an empty dialog
                // message is shown.
                String content = packResp.getString(0, "1208");
                if (content == null) {
                    content = "";
                }
                showWarnDialog(content);
            }
        }
        // Reached only after a successful, non-null reply; the early returns above leave the flag
        // unchanged.
        isRequestSent = false;
    }

    @Override
    public final void onOptionItem(int id) {

    }

    @Override
    public final void buildOptionsMenu(Menu menu) {

    }

    @Override
    public final void onSwipeLeft() {
        if (state == 0) {
        }
    }

    @Override
    public final void releaseResources() {

    }
}
