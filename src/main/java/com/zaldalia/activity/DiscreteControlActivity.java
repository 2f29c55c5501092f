/*
 * Shows the outputs of one selected controller, lets the user send open and close commands for the
 * ones they tick, and lets them bind or edit devices. onCreate collects twelve switch check boxes
 * and twelve set buttons into two parallel lists, then initArray posts the saved phone number to
 * the main endpoint, builds one button per device and renders the first device. Tapping a
 * different device button or the title-bar refresh button reloads one device through getPort. The
 * digit arrays currentProt, currentCbs and currentCbs2 hold the last loaded state, and every
 * render path refills them. switchOnChange edits nothing itself but sends slots 1 to 12 of
 * currentProt as the command, so btnClick must write the wanted states into currentProt first.
 */
package com.zaldalia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldalia.app.MyApplication;
import com.zaldalia.layout.DiscreteAddDialog;
import com.zaldalia.model.ButtonModel;
import com.zaldalia.model.IndependentGsonModel;
import com.zaldalia.utils.ConstantsUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 分立控制器控制
 */
public class DiscreteControlActivity extends AbActivity implements
        View.OnClickListener {

    /**
     * Shared HTTP helper fetched in onCreate. Every request on this screen goes through it: main,
     * getPort, bind, update and send. So the 60-second timeout set in onCreate covers all of them.
     */
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Starts as an empty model so ref() has an object to test before the first load. initArray
     * replaces the whole object with the parsed reply, and the rest of the class indexes its LIST
     * with currentBtnId.
     */
    private IndependentGsonModel model = new IndependentGsonModel();
    /**
     * Holds the device buttons. addMenuBtn empties it before adding, so a reload with a new device
     * list replaces the old buttons instead of appending to them.
     */
    private LinearLayout mBtnRoot;
    /**
     * Per-device id and name, one entry per LIST element in LIST order, built by initArray. ref()
     * overwrites the selected entry's name when getPort returns one.
     */
    private ArrayList<ButtonModel> buttonArray;
    /**
     * Maps a device button's id, written as a decimal string, to the button itself. Lookups
     * therefore use currentBtnId + "" as the key, and a rebuild in addMenuBtn starts a fresh map.
     */
    private HashMap<String, Button> buttonMap;
    /**
     * Last device button fetched from buttonMap. Each use looks it up again from currentBtnId
     * before touching it.
     */
    private Button currentBtn;
    /**
     * Id of the highlighted device button. It is compared with clicked views in onClick and also
     * used as an index into model.getLIST(). That works only while the ids in buttonArray are the
     * LIST positions that initArray passes to ButtonModel.
     */
    private int currentBtnId;
    /**
     * Fault line. Loads write decoded fault text here, ref(String) can override it with a fixed
     * message, and a successful send clears it.
     */
    @AbIocView(id = R.id.discrete_error_tv)
    private TextView errorTv;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button1)
    private CheckBox btn1;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button2)
    private CheckBox btn2;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button3)
    private CheckBox btn3;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button4)
    private CheckBox btn4;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button5)
    private CheckBox btn5;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button6)
    private CheckBox btn6;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button7)
    private CheckBox btn7;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button8)
    private CheckBox btn8;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button9)
    private CheckBox btn9;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button10)
    private CheckBox btn10;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button11)
    private CheckBox btn11;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_button12)
    private CheckBox btn12;

    // 开关按钮
    private List<CheckBox> switchList = new ArrayList<CheckBox>();
    // 设置按钮
    private List<Button> setbtnList = new ArrayList<Button>();
    // 当前端口状态
    private String[] currentProt;
    /**
     * Preferences file LOGIN_INFOS. The shown code reads only its TEL entry, which initArray sends
     * as the tel parameter of the main request.
     */
    private SharedPreferences settings;

    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn1, click = "btnClick")
    private Button setBtn1;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn2, click = "btnClick")
    private Button setBtn2;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn3, click = "btnClick")
    private Button setBtn3;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn4, click = "btnClick")
    private Button setBtn4;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn5, click = "btnClick")
    private Button setBtn5;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn6, click = "btnClick")
    private Button setBtn6;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn7, click = "btnClick")
    private Button setBtn7;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn8, click = "btnClick")
    private Button setBtn8;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn9, click = "btnClick")
    private Button setBtn9;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn10, click = "btnClick")
    private Button setBtn10;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn11, click = "btnClick")
    private Button setBtn11;
    // 添加按钮对象
    @AbIocView(id = R.id.discrete_set_btn12, click = "btnClick")
    private Button setBtn12;
    /**
     * Sends an open command for the ticked switches through the discrete_all_open case of
     * btnClick.
     */
    @AbIocView(id = R.id.discrete_all_open, click = "btnClick")
    private Button openBtn;
    /**
     * Sends a close command for the ticked switches through the discrete_all_close case of
     * btnClick.
     */
    @AbIocView(id = R.id.discrete_all_close, click = "btnClick")
    private Button closeBtn;
    /**
     * Opens SettingActivity with the selected device's MID and a midType of 2.
     */
    @AbIocView(id = R.id.discrete_goto_setting_btn, click = "btnClick")
    private Button gotoSettingBtn;
    /**
     * Opens ErrorActivity with midType 2 and no device id.
     */
    @AbIocView(id = R.id.discrete_error_btn, click = "btnClick")
    private Button errorBtn;
    // 添加机器
    @AbIocView(id = R.id.discrete_add_btn, click = "btnClick")
    private Button addBtn;
    /**
     * Per-output digits from a CBS field (LIST entry 0 in initArray, s[1] in ref and onClick),
     * with an empty slot 0 so currentCbs[k] belongs to output k. A 0 gives set button k the closed
     * background; any other digit gives it the open one.
     */
    private String[] currentCbs;
    /**
     * Per-output visibility digits from CBS2 or s[3], indexed like currentCbs. A 0 hides both the
     * switch and the set button of that output. onClick hands this array to the edit dialog.
     */
    private String[] currentCbs2;
    /**
     * Builds the title bar with a refresh button, gathers the switch views and starts the first
     * load. The device state itself arrives later, in the initArray callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose views the @AbIocView fields name. addSwitch further down reads
        // those fields, so it has to run after this call.
        setAbContentView(R.layout.activity_discrete);
        // 添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);
        // The helper is configured once, before any request starts. 60 * 1000 ms gives every
        // request on this screen a 60-second timeout.
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(60 * 1000);
        // Title bar setup: title text, back logo, background, a 10-pixel left margin for the title
        // and a divider image beside the logo.
        AbTitleBar mAbTitleBar = this.getTitleBar();
        // 标题内容
        mAbTitleBar.setTitleText("分立控制器");
        // 左侧内容
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
        mAbTitleBar.setLogoLine(R.drawable.line);
        // 存储
        settings = getSharedPreferences("LOGIN_INFOS", MODE_PRIVATE);
        // The refresh button lives in a separate layout that is inflated and added to the right
        // side of the title bar. That is why it is found through refreshView rather than through
        // the activity.
        View refreshView = mInflater.inflate(R.layout.button_refresh_discrete,
                null);
        mAbTitleBar.addRightView(refreshView);
        Button reBtn = (Button) refreshView
                .findViewById(R.id.button_refresh_discrete);
        // Refresh reloads only the selected device through ref(); the device list and buttons are
        // not rebuilt.
        reBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ref();
            }
        });
        // Container that addMenuBtn fills with the device buttons.
        mBtnRoot = (LinearLayout) findViewById(R.id.discrete_btn_linearLayout);
        // addSwitch fills switchList and setbtnList in output order before initArray sends its
        // request. Every render path indexes both lists from 0 to 11, so they must be full before
        // any reply arrives.
        addSwitch();
        initArray();
    }

    /**
     * Reloads the selected device from getPort. It does nothing until initArray() has loaded the
     * model, and currentBtnId must be a valid LIST index.
     */
    private void ref() {
        // Null means no override, so the decoded fault text is shown after the reload.
        ref(null);
    }

    /**
     * As ref(), but a non-null fault is shown on the fault line in place of the reloaded faults.
     */
    private void ref(final String fault) {
        // Before a successful initArray the LIST is null or empty, so there is no MID to send. The
        // method returns without a request and without a progress dialog.
        if (model.getLIST() == null || model.getLIST().isEmpty()) {
            return;
        }
        AbRequestParams params = new AbRequestParams();
        // The selected device's MID is the only parameter sent to getPort.
        params.put("mid", model.getLIST().get(currentBtnId).getMID());
        mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Discrete/getPort",
                params, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String result) {
                        // The literal reply NULL means there is nothing to render. Any other reply
                        // is split on commas, and its fields are used by position.
                        if (!"NULL".equals(result)) {
                            // Clears the selection flag, because every switch comes back unticked
                            // in the redraw below.
                            isCheck = false;
                            // Fields by position: s[0] holds the state and fault digits, s[1] the
                            // CBS digits, s[2] the device name and s[3] the CBS2 digits. This path
                            // does not read s[4].
                            String[] s = result.split(",");
                            // The leading comma forces an empty element 0, so digit k lands at
                            // index k. The regex splits at commas and also between any two word
                            // characters, so each character becomes its own element. For example,
                            // "0110" turns into "", "0", "1", "1", "0". Indexes up to 25 are read
                            // below, so s[0] must have at least 25 characters.
                            currentProt = ("," + s[0]).split(",|\\B");
                            // Outputs 1 to 10 are numbered switches. A digit of 0 gives the closed
                            // background and text like "3关"; any other digit gives the open
                            // background and text like "3开".
                            for (int i = 0; i < 10; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_close_bg);
                                    switchList.get(i).setText((i + 1) + "关");
                                    // Both branches untick the box, so after a render no switch
                                    // stays selected for the next open or close pass.
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_open_bg);
                                    switchList.get(i).setText((i + 1) + "开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Output 11 is the pump switch, drawn with the long backgrounds. The
                            // single-pass loop keeps the same i + 1 indexing, so its state digit
                            // is currentProt[11].
                            for (int i = 10; i < 11; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("水泵关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("水泵开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Output 12 is the feeder switch with the long backgrounds; its state
                            // digit is currentProt[12].
                            for (int i = 11; i < 12; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("投料关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("投料开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Visibility comes from s[3]. With "110000000000", outputs 1 and 2
                            // stay visible and the other ten switch and set-button pairs are set
                            // to GONE. s[3] therefore needs at least twelve characters.
                            currentCbs2 = ("," + s[3]).split(",|\\B");
                            for (int i = 1; i <= 12; i++) {
                                if ("0".equals(currentCbs2[i])) {
                                    switchList.get(i - 1).setVisibility(View.GONE);
                                    setbtnList.get(i - 1).setVisibility(View.GONE);
                                } else {
                                    switchList.get(i - 1).setVisibility(View.VISIBLE);
                                    setbtnList.get(i - 1).setVisibility(View.VISIBLE);
                                }
                            }
                            // Set-button backgrounds come from s[1], one digit per output: 0 gives
                            // the closed background and any other digit the open one.
                            currentCbs = ("," + s[1]).split(",|\\B");
                            for (int i = 1; i <= 12; i++) {
                                if ("0".equals(currentCbs[i])) {
                                    setbtnList.get(i - 1).setBackgroundResource(
                                            R.drawable.discrete_set_button_close);
                                } else {
                                    setbtnList.get(i - 1).setBackgroundResource(
                                            R.drawable.discrete_set_button_open);
                                }
                            }
                            // The name in s[2] is written to buttonArray, the model and the
                            // visible button, so all three copies agree after the reload.
                            buttonArray.get(currentBtnId).setName(s[2]);
                            // The selected button is found again by its string key, because this
                            // callback may run long after currentBtn was last set.
                            currentBtn = buttonMap.get(currentBtnId + "");
                            model.getLIST().get(currentBtnId).setNAME(s[2]);
                            currentBtn.setText(s[2]);

                            // Fault text is built by appending one phrase for each reported fault,
                            // in slot order. It stays empty when every code is 0.
                            String error = "";
                            // Slots 13 to 22 are the fault codes of aerators 1 to 10, so slot i
                            // reports aerator i - 12. Codes 1 to 4 add leakage, phase loss,
                            // overload or power cut for that aerator, and any other code adds
                            // nothing. For example, currentProt[15] = "3" appends "3号增氧机过载；".
                            for (int i = 13; i < 23; i++) {
                                if ("1".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机漏电；";
                                } else if ("2".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机缺相；";
                                } else if ("3".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机过载；";
                                } else if ("4".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机停电；";
                                }
                            }
                            // Slot 23 is the pump: code 1 adds leakage and code 2 adds overload.
                            if ("1".equals(currentProt[23])) {
                                error = error + "水泵漏电；";
                            } else if ("2".equals(currentProt[23])) {
                                error = error + "水泵过载；";
                            }
                            // Slot 24 is the feeder, with the same two codes as the pump.
                            if ("1".equals(currentProt[24])) {
                                error = error + "投料机漏电；";
                            } else if ("2".equals(currentProt[24])) {
                                error = error + "投料机过载；";
                            }
                            // Slot 25 is the controller itself: code 3 adds an offline phrase and
                            // code 1 a power-failure phrase. Neither ends with the separator the
                            // other phrases carry.
                            if ("3".equals(currentProt[25])) {
                                error = error + "控制器离线";
                            } else if ("1".equals(currentProt[25])) {
                                error = error + "停电故障";
                            }

                            // A fault passed to ref(String) replaces the decoded text, so a
                            // message set by switchOnChange stays visible after this reload.
                            errorTv.setText(fault == null ? error : fault);
                        } else {
                            // On a NULL reply only a toast appears; the switches, set buttons and
                            // fault line keep whatever they showed before.
                            Toast.makeText(DiscreteControlActivity.this, "meishuju！",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                        // The progress dialog opens when the request starts, and onFinish removes
                        // it after either success or failure.
                        AbDialogUtil.showProgressDialog(
                                DiscreteControlActivity.this, 0, "正在查询...");
                    }

                    // 失败，调用

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // A failed request only shows a toast; the screen keeps the state it had.
                        Toast.makeText(DiscreteControlActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
                    }

                    // 完成后调用，失败，成功都调用
                    @Override
                    public void onFinish() {
                        // Runs after both onSuccess and onFailure, so the dialog opened in onStart
                        // is removed either way.
                        AbDialogUtil
                                .removeDialog(DiscreteControlActivity.this);
                    }

                });
    }

    /**
     * Loads the device list and renders the first device, or opens the bind dialog when the server
     * has no device. onCreate calls it, and so does each successful bind, here or in btnClick.
     */
    private void initArray() {
        AbRequestParams params = new AbRequestParams();
        // The saved TEL value, or an empty string if none is stored, is the only parameter of the
        // main request.
        params.put("tel", settings.getString("TEL", ""));
        mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Discrete/main",
                params, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String result) {
                        // Any reply other than the literal NULL is handed to Gson as the JSON form
                        // of IndependentGsonModel.
                        if (!"NULL".equals(result)) {
                            // The TypeToken supplies the IndependentGsonModel type to Gson. The
                            // result replaces model completely, so names or SIMs written into the
                            // old model by ref() or onClick are dropped.
                            Type listType = new TypeToken<IndependentGsonModel>() {
                            }.getType();
                            model = new Gson()
                                    .fromJson(result, listType);

                            // One ButtonModel per LIST entry, with its LIST position as id. This
                            // is what lets a button id double as a LIST index later.
                            buttonArray = new ArrayList<>();
                            for (int i = 0; i < model.getLIST().size(); i++) {
                                buttonArray.add(new ButtonModel(i, model
                                        .getLIST().get(i).getNAME()));
                            }
                            // addMenuBtn rebuilds the buttons and highlights the first one, which
                            // is why everything below reads LIST entry 0.
                            addMenuBtn();
                            isCheck = false;
                            // PORT uses the same digit layout as s[0] of a getPort reply: slots 1
                            // to 12 hold switch states and slots 13 to 25 hold fault codes. It is
                            // split the same way, leaving an empty slot 0.
                            currentProt = ("," + model.getPORT()).split(",|\\B");
                            // Same switch rendering as in ref(): outputs 1 to 10 get numbered on
                            // or off text, and every box is unticked.
                            for (int i = 0; i < 10; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_close_bg);
                                    switchList.get(i).setText((i + 1) + "关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_open_bg);
                                    switchList.get(i).setText((i + 1) + "开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Pump switch at list index 10, driven by currentProt[11].
                            for (int i = 10; i < 11; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("水泵关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("水泵开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Feeder switch at list index 11, driven by currentProt[12].
                            for (int i = 11; i < 12; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("投料关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("投料开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // CBS comes from LIST entry 0 to match the button addMenuBtn
                            // highlighted. It sets the twelve set-button backgrounds, so it needs
                            // at least twelve characters.
                            currentCbs = ("," + model.getLIST().get(0).getCBS()).split(",|\\B");
                            for (int i = 1; i <= 12; i++) {
                                if ("0".equals(currentCbs[i])) {
                                    setbtnList.get(i - 1).setBackgroundResource(
                                            R.drawable.discrete_set_button_close);
                                } else {
                                    setbtnList.get(i - 1).setBackgroundResource(
                                            R.drawable.discrete_set_button_open);
                                }
                            }
                            // CBS2 from LIST entry 0 decides which outputs are shown. A 0 hides
                            // both the switch and its set button.
                            currentCbs2 = ("," + model.getLIST().get(0).getCBS2()).split(",|\\B");
                            for (int i = 1; i <= 12; i++) {
                                if ("0".equals(currentCbs2[i])) {
                                    switchList.get(i - 1).setVisibility(View.GONE);
                                    setbtnList.get(i - 1).setVisibility(View.GONE);
                                } else {
                                    switchList.get(i - 1).setVisibility(View.VISIBLE);
                                    setbtnList.get(i - 1).setVisibility(View.VISIBLE);
                                }
                            }
                            /*error*/
                            String error = "";
                            // Fault decoding identical to ref(): slots 13 to 22 for aerators 1 to
                            // 10, 23 for the pump, 24 for the feeder and 25 for the controller.
                            for (int i = 13; i < 23; i++) {
                                if ("1".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机漏电；";
                                } else if ("2".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机缺相；";
                                } else if ("3".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机过载；";
                                } else if ("4".equals(currentProt[i])) {
                                    error = error + (i - 12) + "号增氧机停电；";
                                }
                            }
                            if ("1".equals(currentProt[23])) {
                                error = error + "水泵漏电；";
                            } else if ("2".equals(currentProt[23])) {
                                error = error + "水泵过载；";
                            }
                            if ("1".equals(currentProt[24])) {
                                error = error + "投料机漏电；";
                            } else if ("2".equals(currentProt[24])) {
                                error = error + "投料机过载；";
                            }
                            if ("3".equals(currentProt[25])) {
                                error = error + "控制器离线";
                            } else if ("1".equals(currentProt[25])) {
                                error = error + "停电故障";
                            }
                            // Unlike ref(String), this load has no override and always shows the
                            // decoded faults, empty if there are none.
                            errorTv.setText(error);

                            // The expiry check uses the first device's ENDTIME. " 23:59:59" is
                            // appended below, so the stored value is compared as the last second
                            // of its day.
                            String endtime = model.getLIST().get(0).getENDTIME();
                            Date d = new Date();
                            // The pattern puts year first with fixed-width fields, so the string
                            // comparison below follows time order. kk formats the hour as 1 to 24.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd kk:mm:ss");
                            try {
                                // The formatted current time goes through ConstantsUtil.subMonth
                                // before the comparison. sdf.format cannot throw ParseException,
                                // so the catch below exists for that call.
                                String currentTime = ConstantsUtil.subMonth(sdf
                                        .format(d));
                                String overTime = endtime + " 23:59:59";
                                // A plain string comparison: a positive result means the adjusted
                                // current time sorts after the end of ENDTIME's day. This holds
                                // only while both strings share the same layout.
                                if (currentTime.compareTo(overTime) > 0) {
                                    // An expired end time only raises a notice dialog. The
                                    // listener on its button is empty, and no control on the
                                    // screen is disabled.
                                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                                            DiscreteControlActivity.this);
                                    normalDialog.setIcon(R.drawable.nk_icon);
                                    normalDialog.setTitle("提示");
                                    normalDialog.setMessage("您的分立控制器于" + endtime
                                            + "到期，请及时续费，以免影响您的正常使用！");
                                    normalDialog.setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            });
                                    normalDialog.show();
                                }
                            } catch (ParseException e) {
                                // If the time conversion throws, the expiry notice is skipped and
                                // the rest of the load stays on screen.
                                e.printStackTrace();
                            }
                        } else {
                            // On a NULL reply a toast asks the user to add a device, and a bind
                            // dialog opens right away.
                            Toast.makeText(DiscreteControlActivity.this,
                                            "请先添加设备！", Toast.LENGTH_LONG)
                                    .show();
                            // The same bind form as the add button in btnClick. Here, though, the
                            // dialog cannot be cancelled by back or an outside touch, and its
                            // cancel button closes the activity.
                            final DiscreteAddDialog.Builder builder = new DiscreteAddDialog.Builder(
                                    DiscreteControlActivity.this);
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                final DialogInterface dialog,
                                                int which) {
                                            // All fields and the twelve check-box states are read
                                            // when the confirm button is pressed, not when the
                                            // dialog opened.
                                            String mid = builder.getId();
                                            String name = builder.getName();
                                            String sim = builder.getSim();
                                            boolean cb1 = builder.getCb1Status();
                                            boolean cb2 = builder.getCb2Status();
                                            boolean cb3 = builder.getCb3Status();
                                            boolean cb4 = builder.getCb4Status();
                                            boolean cb5 = builder.getCb5Status();
                                            boolean cb6 = builder.getCb6Status();
                                            boolean cb7 = builder.getCb7Status();
                                            boolean cb8 = builder.getCb8Status();
                                            boolean cb9 = builder.getCb9Status();
                                            boolean cb10 = builder.getCb10Status();
                                            boolean cb11 = builder.getCb11Status();
                                            boolean cb12 = builder.getCb12Status();
                                            // Both ID and name must be non-empty before anything
                                            // is sent. The SIM goes out as typed, even when empty.
                                            if (!"".equals(mid)
                                                    && !"".equals(name)) {
                                                // cbs gets one character per check box, in order 1
                                                // to 12. Adding the int 1 or 0 to a String appends
                                                // "1" or "0", so ticking boxes 1 and 3 gives
                                                // "101000000000".
                                                String cbs = "";
                                                if(cb1)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb2)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb3)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb4)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb5)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb6)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb7)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb8)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb9)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb10)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb11)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                if(cb12)
                                                    cbs = cbs + 1;
                                                else
                                                    cbs = cbs + 0;
                                                // The bind request carries mid, name, sim, the
                                                // packed cbs flags and action set to discrete.
                                                AbRequestParams params = new AbRequestParams();
                                                params.put("mid", mid);
                                                params.put("name", name);
                                                params.put("sim", sim);
                                                params.put("cbs", cbs);
                                                params.put("action", "discrete");
                                                mAbHttpUtil
                                                        .post(
                                                                ConstantsUtil.serverIp
                                                                        + "/zkhtgl/App/Bind/bind",
                                                                params,
                                                                new AbStringHttpResponseListener() {

                                                                    @Override
                                                                    public void onSuccess(
                                                                            int statusCode,
                                                                            String result) {
                                                                        // On SUCCESS the list reloads through initArray,
                                                                        // which rebuilds the buttons and renders the first
                                                                        // device. Dismiss is called only in this branch.
                                                                        if ("SUCCESS"
                                                                                .equals(result)) {
                                                                            Toast.makeText(
                                                                                    DiscreteControlActivity.this,
                                                                                    "绑定成功！",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                            initArray();
                                                                            dialog.dismiss();
                                                                        } else if ("ERROR"
                                                                                .equals(result)) {
                                                                            // ERROR, NOTEXIST, HASBIND, NOTSIM and SIMBIND each
                                                                            // get their own toast. Any other reply shows
                                                                            // nothing.
                                                                            Toast.makeText(
                                                                                    DiscreteControlActivity.this,
                                                                                    "绑定不成功，请重试！",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        } else if ("NOTEXIST"
                                                                                .equals(result)) {
                                                                            Toast.makeText(
                                                                                    DiscreteControlActivity.this,
                                                                                    "ID不存在！",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        } else if ("HASBIND"
                                                                                .equals(result)) {
                                                                            Toast.makeText(
                                                                                    DiscreteControlActivity.this,
                                                                                    "ID已被他人使用！",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        } else if ("NOTSIM"
                                                                                .equals(result)) {
                                                                            Toast.makeText(
                                                                                    DiscreteControlActivity.this,
                                                                                    "SIM不存在！",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        } else if ("SIMBIND"
                                                                                .equals(result)) {
                                                                            Toast.makeText(
                                                                                    DiscreteControlActivity.this,
                                                                                    "SIM已被使用！",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        }
                                                                    }

                                                                    // 开始执行前
                                                                    @Override
                                                                    public void onStart() {
                                                                        // Progress dialog for the bind request, removed
                                                                        // again in onFinish.
                                                                        AbDialogUtil
                                                                                .showProgressDialog(
                                                                                        DiscreteControlActivity.this,
                                                                                        0,
                                                                                        "正在执行...");
                                                                    }

                                                                    // 失败，调用

                                                                    @Override
                                                                    public void onFailure(
                                                                            int statusCode,
                                                                            String content,
                                                                            Throwable error) {
                                                                        // A failed bind request shows a toast and does not
                                                                        // dismiss the bind dialog.
                                                                        Toast.makeText(
                                                                                DiscreteControlActivity.this,
                                                                                "网络异常，请稍后重试！",
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    }

                                                                    // 完成后调用，失败，成功都调用
                                                                    @Override
                                                                    public void onFinish() {
                                                                        AbDialogUtil
                                                                                .removeDialog(DiscreteControlActivity.this);
                                                                    }

                                                                });
                                            } else {
                                                Toast.makeText(
                                                        DiscreteControlActivity.this,
                                                        "请输入ID和名称！",
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }

                                        }
                                    });
                            // Cancelling while no device exists dismisses the dialog and also
                            // finishes the activity, leaving this screen.
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            // setCancelable(false) stops the back key and outside touches from
                            // cancelling the dialog, so the buttons are the way out.
                            DiscreteAddDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            // Returning true consumes only the search key. Every other key returns
                            // false and goes on to the dialog's normal handling.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                                     int keyCode, KeyEvent event) {
                                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                                }
                            });
                            dialog.show();

                        }
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                        // Progress dialog for the list request, removed in onFinish after success
                        // or failure.
                        AbDialogUtil.showProgressDialog(
                                DiscreteControlActivity.this, 0, "正在查询...");
                    }

                    // 失败，调用

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // A failed list request only shows a toast. The model stays unloaded, so
                        // ref() has nothing to request until a later initArray succeeds.
                        Toast.makeText(DiscreteControlActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
                    }

                    // 完成后调用，失败，成功都调用
                    @Override
                    public void onFinish() {
                        // Runs after both outcomes, so the progress dialog from onStart is always
                        // removed.
                        AbDialogUtil
                                .removeDialog(DiscreteControlActivity.this);
                    }

                });
    }

    /**
     * Fills the two parallel lists in output order, so index i of switchList and of setbtnList
     * both belong to output i + 1. The render loops and the open and close passes rely on this
     * order.
     */
    private void addSwitch() {
        switchList.add(btn1);
        switchList.add(btn2);
        switchList.add(btn3);
        switchList.add(btn4);
        switchList.add(btn5);
        switchList.add(btn6);
        switchList.add(btn7);
        switchList.add(btn8);
        switchList.add(btn9);
        switchList.add(btn10);
        switchList.add(btn11);
        switchList.add(btn12);
        // Set buttons go in the same order as the switches, so one index reaches both views of an
        // output.
        setbtnList.add(setBtn1);
        setbtnList.add(setBtn2);
        setbtnList.add(setBtn3);
        setbtnList.add(setBtn4);
        setbtnList.add(setBtn5);
        setbtnList.add(setBtn6);
        setbtnList.add(setBtn7);
        setbtnList.add(setBtn8);
        setbtnList.add(setBtn9);
        setbtnList.add(setBtn10);
        setbtnList.add(setBtn11);
        setbtnList.add(setBtn12);
    }

    /**
     * 添加按钮组
     */
    private void addMenuBtn() {
        // A null buttonArray, before any list has loaded, leaves the container and the map as they
        // are.
        if (buttonArray != null) {
            // A new map for each rebuild, so ids of removed buttons no longer resolve.
            buttonMap = new HashMap<String, Button>();
            LinearLayout.LayoutParams lp;
            // Old buttons are removed before the new ones are added, so the container holds
            // exactly one button per current device.
            mBtnRoot.removeAllViews();
            for (int i = 0; i < buttonArray.size(); i++) {
                // Each button sits in its own wrap-content LinearLayout that carries the margins,
                // in pixels: 10 left, 10 top, 20 right and 10 bottom.
                LinearLayout linearLayout = new LinearLayout(
                        getApplicationContext());
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 20, 10);
                linearLayout.setLayoutParams(lp);
                Button button = new Button(getApplicationContext());
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The button's view id is the ButtonModel id. onClick compares it with
                // currentBtnId and uses it as a LIST index.
                button.setId(buttonArray.get(i).getId());
                button.setLayoutParams(p);
                button.setText(buttonArray.get(i).getName());
                // The first button gets the selected background and becomes currentBtnId, which
                // matches initArray rendering LIST entry 0 right after this call.
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.inde_button_selector_bg);
                    currentBtnId = buttonArray.get(i).getId();
                } else {
                    button.setBackgroundResource(R.drawable.inde_button_bg);
                }
                // Device buttons report to this activity's onClick, not to btnClick, which serves
                // only the annotated buttons.
                button.setOnClickListener(this);
                // Keyed by the id as a string, matching the currentBtnId + "" lookups elsewhere.
                buttonMap.put(buttonArray.get(i).getId() + "", button);
                linearLayout.addView(button);
                // Each wrapper goes into mBtnRoot in list order, so the buttons appear in LIST
                // order.
                mBtnRoot.addView(linearLayout);
            }
        }
    }

    /**
     * Handles the device buttons. A tap on the highlighted button opens its edit dialog; a tap on
     * any other button highlights it and loads its state from getPort.
     */
    @Override
    public void onClick(View v) {
        // Matching currentBtnId picks edit over select, so with a single device every tap opens
        // the edit dialog.
        if (currentBtnId == v.getId()) {
            // The edit dialog is pre-filled with this device's CBS2 array, MID, SIM and NAME, and
            // it gets an extra false argument that the add dialogs do not pass.
            final DiscreteAddDialog.Builder builder = new DiscreteAddDialog.Builder(
                    this, currentCbs2, model.getLIST().get(currentBtnId).getMID(), model.getLIST()
                    .get(currentBtnId).getSIM(), model.getLIST()
                    .get(currentBtnId).getNAME(), false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog,
                                    int which) {
                    // Values are read when the confirm button is pressed, after the user has
                    // edited the form.
                    String mid = builder.getId();
                    String name = builder.getName();
                    String sim = builder.getSim();
                    // updateType comes from the dialog and is passed unchanged to the update
                    // request.
                    String updateType = builder.getUpdateType();

                    boolean cb1 = builder.getCb1Status();
                    boolean cb2 = builder.getCb2Status();
                    boolean cb3 = builder.getCb3Status();
                    boolean cb4 = builder.getCb4Status();
                    boolean cb5 = builder.getCb5Status();
                    boolean cb6 = builder.getCb6Status();
                    boolean cb7 = builder.getCb7Status();
                    boolean cb8 = builder.getCb8Status();
                    boolean cb9 = builder.getCb9Status();
                    boolean cb10 = builder.getCb10Status();
                    boolean cb11 = builder.getCb11Status();
                    boolean cb12 = builder.getCb12Status();

                    // This path checks only that the SIM is non-empty. With an empty SIM nothing
                    // is sent and the dialog stays as it is.
                    if ("".equals(sim)) {
                        Toast.makeText(
                                DiscreteControlActivity.this,
                                "请输入sim！",
                                Toast.LENGTH_LONG)
                                .show();
                    } else {

                        // Same twelve-character packing as the bind paths: box k adds "1" or "0"
                        // at position k.
                        String cbs = "";
                        if(cb1)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb2)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb3)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb4)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb5)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb6)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb7)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb8)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb9)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb10)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb11)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;
                        if(cb12)
                            cbs = cbs + 1;
                        else
                            cbs = cbs + 0;


                        // Same fields as a bind request, plus updateType.
                        AbRequestParams params = new AbRequestParams();
                        params.put("mid", mid);
                        params.put("name", name);
                        params.put("sim", sim);
                        params.put("action", "discrete");
                        params.put("cbs", cbs);
                        params.put("updateType", updateType);
                        mAbHttpUtil
                                .post(
                                        ConstantsUtil.serverIp
                                                + "/zkhtgl/App/Bind/update",
                                        params,
                                        new AbStringHttpResponseListener() {

                                            @Override
                                            public void onSuccess(
                                                    int statusCode,
                                                    String result) {
                                                // Only SUCCESS updates the model, reloads and
                                                // dismisses.
                                                if ("SUCCESS"
                                                        .equals(result)) {
                                                    // The model keeps the SIM only once the server
                                                    // has taken it.
                                                    model.getLIST().get(currentBtnId).setSIM(sim);
                                                    Toast.makeText(
                                                            DiscreteControlActivity.this,
                                                            "设置成功！",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    // ref() reloads the device, so visibility,
                                                    // set-button backgrounds and the name come from the
                                                    // server again. The dialog is dismissed after the
                                                    // reload has been started.
                                                    ref();
                                                    dialog.dismiss();
                                                } else if ("ERROR"
                                                        .equals(result)) {
                                                    // ERROR, NOTSIM and SIMBIND each get their own
                                                    // toast. Any other reply shows nothing and leaves
                                                    // the dialog open.
                                                    Toast.makeText(
                                                            DiscreteControlActivity.this,
                                                            "设置不成功，请重试！",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                } else if ("NOTSIM"
                                                        .equals(result)) {
                                                    Toast.makeText(
                                                            DiscreteControlActivity.this,
                                                            "SIM不存在！",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                } else if ("SIMBIND"
                                                        .equals(result)) {
                                                    Toast.makeText(
                                                            DiscreteControlActivity.this,
                                                            "SIM已被使用！",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }

                                            // 开始执行前
                                            @Override
                                            public void onStart() {
                                                // Progress dialog for the update request, removed in
                                                // onFinish.
                                                AbDialogUtil
                                                        .showProgressDialog(
                                                                DiscreteControlActivity.this,
                                                                0,
                                                                "正在执行...");
                                            }

                                            // 失败，调用

                                            @Override
                                            public void onFailure(
                                                    int statusCode,
                                                    String content,
                                                    Throwable error) {
                                                // A failed update request shows a toast; the model
                                                // keeps its old SIM.
                                                Toast.makeText(
                                                        DiscreteControlActivity.this,
                                                        "网络异常，请稍后重试！",
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }

                                            // 完成后调用，失败，成功都调用
                                            @Override
                                            public void onFinish() {
                                                AbDialogUtil
                                                        .removeDialog(DiscreteControlActivity.this);
                                            }

                                        });
                    }

                }
            });
            // Cancel only dismisses the dialog; the model and the selected device stay as they
            // were.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            DiscreteAddDialog dialog = builder.create();
            builder.setFocusable();
            // Shown without setCancelable(false), so unlike the first-bind dialog it can be
            // cancelled normally.
            dialog.show();
        } else {
            // The old button is found and given the plain background before currentBtnId changes.
            // After the change, the same lookup finds the new button.
            currentBtn = buttonMap.get(currentBtnId + "");
            currentBtn.setBackgroundResource(R.drawable.inde_button_bg);
            currentBtnId = v.getId();
            currentBtn = buttonMap.get(currentBtnId + "");
            currentBtn.setBackgroundResource(R.drawable.inde_button_selector_bg);

            // Same getPort request as ref(). This path, however, does not rewrite the device name,
            // always shows the decoded faults and reads s[4] for an expiry check.
            AbRequestParams params = new AbRequestParams();
            params.put("mid", model.getLIST().get(currentBtnId).getMID());
            mAbHttpUtil.post(
                    ConstantsUtil.serverIp + "/zkhtgl/App/Discrete/getPort",
                    params, new AbStringHttpResponseListener() {

                        @Override
                        public void onSuccess(int statusCode, String result) {
                            // On any reply but NULL the record is split by position, exactly as in
                            // ref().
                            if (!"NULL".equals(result)) {
                                isCheck = false;
                                String[] s = result.split(",");
                                // The leading comma leaves slot 0 empty, so currentProt[k] is
                                // output k for k from 1 to 12 and a fault code for k from 13 to
                                // 25.
                                currentProt = ("," + s[0]).split(",|\\B");
                                // Outputs 1 to 10 get numbered on or off text and backgrounds, and
                                // every box is unticked.
                                for (int i = 0; i < 10; i++) {
                                    if ("0".equals(currentProt[i + 1])) {
                                        switchList
                                                .get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_close_bg);
                                        switchList.get(i).setText(
                                                (i + 1) + "关");
                                        switchList.get(i).setChecked(false);
                                    } else {
                                        switchList.get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_open_bg);
                                        switchList.get(i).setText(
                                                (i + 1) + "开");
                                        switchList.get(i).setChecked(false);
                                    }
                                }
                                // Pump switch at list index 10, driven by currentProt[11].
                                for (int i = 10; i < 11; i++) {
                                    if ("0".equals(currentProt[i + 1])) {
                                        switchList
                                                .get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_long_close_bg);
                                        switchList.get(i).setText("水泵关");
                                        switchList.get(i).setChecked(false);
                                    } else {
                                        switchList.get(i).setBackgroundResource(
                                                R.drawable.checkbox_long_open_bg);
                                        switchList.get(i).setText("水泵开");
                                        switchList.get(i).setChecked(false);
                                    }
                                }
                                for (int i = 10; i < 11; i++) {
                                    if ("0".equals(currentProt[i + 1])) {
                                        switchList
                                                .get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_long_close_bg);
                                        switchList.get(i).setText("水泵关");
                                        switchList.get(i).setChecked(false);
                                    } else {
                                        switchList.get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_long_open_bg);
                                        switchList.get(i).setText("水泵开");
                                        switchList.get(i).setChecked(false);
                                    }
                                }
                                // Feeder switch at list index 11, driven by currentProt[12].
                                for (int i = 11; i < 12; i++) {
                                    if ("0".equals(currentProt[i + 1])) {
                                        switchList
                                                .get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_long_close_bg);
                                        switchList.get(i).setText("投料关");
                                        switchList.get(i).setChecked(false);
                                    } else {
                                        switchList.get(i)
                                                .setBackgroundResource(
                                                        R.drawable.checkbox_long_open_bg);
                                        switchList.get(i).setText("投料开");
                                        switchList.get(i).setChecked(false);
                                    }
                                }
                                // s[1] sets the twelve set-button backgrounds: 0 means closed,
                                // anything else open.
                                currentCbs = ("," + s[1]).split(",|\\B");
                                for (int i = 1; i <= 12; i++) {
                                    if ("0".equals(currentCbs[i])) {
                                        setbtnList.get(i - 1)
                                                .setBackgroundResource(
                                                        R.drawable.discrete_set_button_close);
                                    } else {
                                        setbtnList.get(i - 1)
                                                .setBackgroundResource(
                                                        R.drawable.discrete_set_button_open);
                                    }
                                }

                                // s[3] decides which outputs are shown; a 0 hides both views of
                                // that output.
                                currentCbs2 = ("," + s[3]).split(",|\\B");
                                for (int i = 1; i <= 12; i++) {
                                    if ("0".equals(currentCbs2[i])) {
                                        switchList.get(i - 1).setVisibility(View.GONE);
                                        setbtnList.get(i - 1).setVisibility(View.GONE);
                                    } else {
                                        switchList.get(i - 1).setVisibility(View.VISIBLE);
                                        setbtnList.get(i - 1).setVisibility(View.VISIBLE);
                                    }
                                }
                                /*error*/
                                String error = "";
                                // Same fault decoding as ref(): slot i from 13 to 22 reports
                                // aerator i - 12.
                                for (int i = 13; i < 23; i++) {
                                    if ("1".equals(currentProt[i])) {
                                        error = error + (i - 12) + "号增氧机漏电；";
                                    } else if ("2".equals(currentProt[i])) {
                                        error = error + (i - 12) + "号增氧机缺相；";
                                    } else if ("3".equals(currentProt[i])) {
                                        error = error + (i - 12) + "号增氧机过载；";
                                    } else if ("4".equals(currentProt[i])) {
                                        error = error + (i - 12) + "号增氧机停电；";
                                    }
                                }
                                if ("1".equals(currentProt[23])) {
                                    error = error + "水泵漏电；";
                                } else if ("2".equals(currentProt[23])) {
                                    error = error + "水泵过载；";
                                }
                                if ("1".equals(currentProt[24])) {
                                    error = error + "投料机漏电；";
                                } else if ("2".equals(currentProt[24])) {
                                    error = error + "投料机过载；";
                                }
                                if ("3".equals(currentProt[25])) {
                                    error = error + "控制器离线";
                                } else if ("1".equals(currentProt[25])) {
                                    error = error + "停电故障";
                                }
                                // The fault line is always replaced here; this path has no
                                // override parameter.
                                errorTv.setText(error);

                                // s[4] is this device's end date. It gets the same last-second
                                // suffix and the same string comparison as in initArray.
                                String endtime = s[4];
                                Date d = new Date();
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd kk:mm:ss");
                                try {
                                    // sdf.format cannot throw ParseException, so the catch below
                                    // covers ConstantsUtil.subMonth.
                                    String currentTime = ConstantsUtil.subMonth(sdf.format(d));
                                    String overTime = endtime + " 23:59:59";
                                    // Both strings share the year-first, fixed-width layout, so a
                                    // positive result means the end day has passed.
                                    if (currentTime.compareTo(overTime) > 0) {
                                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                                                DiscreteControlActivity.this);
                                        normalDialog.setIcon(R.drawable.nk_icon);
                                        normalDialog.setTitle("提示");
                                        normalDialog.setMessage("您的分立控制器于" + endtime + "到期，请及时续费，以免影响您的正常使用！");
                                        normalDialog.setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                });
                                        // Only a notice; the newly selected device stays fully
                                        // usable.
                                        normalDialog.show();
                                    }
                                } catch (ParseException e) {
                                    // A conversion failure skips the expiry notice and keeps the
                                    // rendered state.
                                    e.printStackTrace();
                                }

                            } else {
                                // On a NULL reply only a toast appears; the switch views are not
                                // redrawn.
                                Toast.makeText(
                                        DiscreteControlActivity.this,
                                        "meishuju！",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        // 开始执行前
                        @Override
                        public void onStart() {
                            // Progress dialog for the getPort request, removed in onFinish.
                            AbDialogUtil.showProgressDialog(
                                    DiscreteControlActivity.this, 0,
                                    "正在查询...");
                        }

                        // 失败，调用

                        @Override
                        public void onFailure(int statusCode,
                                              String content, Throwable error) {
                            // A failed request keeps the new highlight, while the switches still
                            // show the previous render.
                            Toast.makeText(
                                    DiscreteControlActivity.this,
                                    "网络异常，请稍后重试！",
                                    Toast.LENGTH_LONG).show();
                        }

                        // 完成后调用，失败，成功都调用
                        @Override
                        public void onFinish() {
                            // Removes the dialog after either outcome.
                            AbDialogUtil
                                    .removeDialog(DiscreteControlActivity.this);
                        }

                    });
        }
    }

    /**
     * Set to true when an open/close pass finds a checked switch. It is reset to false at the start
     * of each pass, after every load and after a successful send.
     */
    private boolean isCheck = false;
    /**
     * Twelve state digits for the send request, rebuilt from currentProt at the start of each
     * switchOnChange.
     */
    private String sendPort = "";
    
    public void btnClick(View v) {
        // This Intent is used only by the fault and settings cases; each set-button case builds
        // its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.discrete_add_btn :
                // Add dialog for another device. Unlike the first-bind dialog in initArray,
                // cancelling it only dismisses it.
                final DiscreteAddDialog.Builder builder = new DiscreteAddDialog.Builder(
                        this);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        String mid = builder.getId();
                        String name = builder.getName();
                        String sim = builder.getSim();
                        boolean cb1 = builder.getCb1Status();
                        boolean cb2 = builder.getCb2Status();
                        boolean cb3 = builder.getCb3Status();
                        boolean cb4 = builder.getCb4Status();
                        boolean cb5 = builder.getCb5Status();
                        boolean cb6 = builder.getCb6Status();
                        boolean cb7 = builder.getCb7Status();
                        boolean cb8 = builder.getCb8Status();
                        boolean cb9 = builder.getCb9Status();
                        boolean cb10 = builder.getCb10Status();
                        boolean cb11 = builder.getCb11Status();
                        boolean cb12 = builder.getCb12Status();
                        // Both ID and name must be non-empty; the SIM is sent as typed, even when
                        // empty.
                        if (!"".equals(mid) && !"".equals(name)) {
                            // Packs the twelve check boxes in order into one string. Ticking only
                            // box 12 gives "000000000001".
                            String cbs = "";
                            if(cb1)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb2)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb3)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb4)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb5)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb6)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb7)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb8)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb9)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb10)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb11)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            if(cb12)
                                cbs = cbs + 1;
                            else
                                cbs = cbs + 0;
                            // Same bind request as in initArray, with action set to discrete.
                            AbRequestParams params = new AbRequestParams();
                            params.put("mid", mid);
                            params.put("name", name);
                            params.put("sim", sim);
                            params.put("action", "discrete");
                            params.put("cbs", cbs);
                            mAbHttpUtil
                                    .post(
                                            ConstantsUtil.serverIp
                                                    + "/zkhtgl/App/Bind/bind",
                                            params,
                                            new AbStringHttpResponseListener() {

                                                @Override
                                                public void onSuccess(
                                                        int statusCode,
                                                        String result) {
                                                    // SUCCESS reloads the whole list through initArray,
                                                    // which rebuilds the buttons and selects the first
                                                    // device again, whichever device was selected
                                                    // before.
                                                    if ("SUCCESS"
                                                            .equals(result)) {
                                                        Toast.makeText(
                                                                DiscreteControlActivity.this,
                                                                "绑定成功！",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                        initArray();
                                                        dialog.dismiss();
                                                    } else if ("ERROR"
                                                            .equals(result)) {
                                                        // ERROR, NOTEXIST, HASBIND, NOTSIM and SIMBIND each
                                                        // show their own toast. Other replies show nothing,
                                                        // and dismiss is not called.
                                                        Toast.makeText(
                                                                DiscreteControlActivity.this,
                                                                "绑定不成功，请重试！",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    } else if ("NOTEXIST"
                                                            .equals(result)) {
                                                        Toast.makeText(
                                                                DiscreteControlActivity.this,
                                                                "ID不存在！",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    } else if ("HASBIND"
                                                            .equals(result)) {
                                                        Toast.makeText(
                                                                DiscreteControlActivity.this,
                                                                "ID已被他人使用！",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    } else if ("NOTSIM"
                                                            .equals(result)) {
                                                        Toast.makeText(
                                                                DiscreteControlActivity.this,
                                                                "SIM不存在！",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    } else if ("SIMBIND"
                                                            .equals(result)) {
                                                        Toast.makeText(
                                                                DiscreteControlActivity.this,
                                                                "SIM已被使用！",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }

                                                // 开始执行前
                                                @Override
                                                public void onStart() {
                                                    // Progress dialog for the bind request, removed in
                                                    // onFinish.
                                                    AbDialogUtil
                                                            .showProgressDialog(
                                                                    DiscreteControlActivity.this,
                                                                    0,
                                                                    "正在执行...");
                                                }

                                                // 失败，调用

                                                @Override
                                                public void onFailure(
                                                        int statusCode,
                                                        String content,
                                                        Throwable error) {
                                                    // A failed bind shows a toast and leaves the dialog
                                                    // open.
                                                    Toast.makeText(
                                                            DiscreteControlActivity.this,
                                                            "网络异常，请稍后重试！",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }

                                                // 完成后调用，失败，成功都调用
                                                @Override
                                                public void onFinish() {
                                                    AbDialogUtil
                                                            .removeDialog(DiscreteControlActivity.this);
                                                }

                                            });
                        } else {
                            Toast.makeText(DiscreteControlActivity.this,
                                            "请输入ID和名称！",
                                            Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // Cancel just dismisses; nothing is sent.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog is built and shown in one step, since no extra settings are applied
                // to it.
                builder.create().show();
                break;
            // Set button k starts SetTimesActivity with the extra number set to the string "k" and
            // mid set to the selected device's MID.
            case R.id.discrete_set_btn1 :
                Intent setIntent1 = new Intent();
                setIntent1.putExtra("number", "1");
                setIntent1.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent1.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent1);
                break;
            case R.id.discrete_set_btn2 :
                Intent setIntent2 = new Intent();
                setIntent2.putExtra("number", "2");
                setIntent2.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent2.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent2);
                break;
            case R.id.discrete_set_btn3 :
                Intent setIntent3 = new Intent();
                setIntent3.putExtra("number", "3");
                setIntent3.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent3.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent3);
                break;
            case R.id.discrete_set_btn4 :
                Intent setIntent4 = new Intent();
                setIntent4.putExtra("number", "4");
                setIntent4.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent4.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent4);
                break;
            case R.id.discrete_set_btn5 :
                Intent setIntent5 = new Intent();
                setIntent5.putExtra("number", "5");
                setIntent5.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent5.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent5);
                break;
            case R.id.discrete_set_btn6 :
                Intent setIntent6 = new Intent();
                setIntent6.putExtra("number", "6");
                setIntent6.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent6.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent6);
                break;
            case R.id.discrete_set_btn7 :
                Intent setIntent7 = new Intent();
                setIntent7.putExtra("number", "7");
                setIntent7.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent7.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent7);
                break;
            case R.id.discrete_set_btn8 :
                Intent setIntent8 = new Intent();
                setIntent8.putExtra("number", "8");
                setIntent8.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent8.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent8);
                break;
            case R.id.discrete_set_btn9 :
                Intent setIntent9 = new Intent();
                setIntent9.putExtra("number", "9");
                setIntent9.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent9.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent9);
                break;
            case R.id.discrete_set_btn10 :
                Intent setIntent10 = new Intent();
                setIntent10.putExtra("number", "10");
                setIntent10.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent10.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent10);
                break;
            case R.id.discrete_set_btn11 :
                Intent setIntent11 = new Intent();
                setIntent11.putExtra("number", "11");
                setIntent11.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent11.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent11);
                break;
            case R.id.discrete_set_btn12 :
                Intent setIntent12 = new Intent();
                setIntent12.putExtra("number", "12");
                setIntent12.putExtra("mid", model.getLIST().get(currentBtnId)
                        .getMID());
                setIntent12.setClass(DiscreteControlActivity.this,
                        SetTimesActivity.class);
                startActivity(setIntent12);
                break;
            // Writes "1" into currentProt for each ticked output before sending, so the command
            // merges the new states with the loaded ones. For example, loaded states
            // "000000000000" with boxes 2 and 11 ticked send "010000000010".
            case R.id.discrete_all_open : {
                isCheck = false;
                // 开启选中的机器
                for (int i = 0; i < 12; i++) {
                    // List index i is output i + 1, so currentProt[i + 1] holds that output's
                    // digit. currentProt must already hold a loaded record at this point.
                    if (switchList.get(i).isChecked()) {
                        currentProt[i + 1] = "1";
                        isCheck = true;
                    }
                }
                // With nothing ticked only a toast appears: no request is made and currentProt is
                // left as it was.
                if (isCheck) {
                    switchOnChange("开启", "1");
                } else {
                    Toast.makeText(DiscreteControlActivity.this,
                                    "请先选择机器！", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Mirror of the open case, writing "0" for each ticked output. An output that was
            // already closed simply sends its 0 again.
            case R.id.discrete_all_close : {
                isCheck = false;
                // 关闭选中的机器
                for (int i = 0; i < 12; i++) {
                    if (switchList.get(i).isChecked()) {
                        currentProt[i + 1] = "0";
                        isCheck = true;
                    }
                }
                if (isCheck) {
                    switchOnChange("关闭", "0");
                } else {
                    Toast.makeText(DiscreteControlActivity.this,
                                    "请先选择机器！", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // The fault screen gets midType 2 and no device id.
            case R.id.discrete_error_btn : {
                intent.putExtra("midType", "2");
                intent.setClass(DiscreteControlActivity.this, ErrorActivity.class);
                startActivity(intent);
                break;
            }
            // The settings screen gets the selected device's MID and midType 2.
            case R.id.discrete_goto_setting_btn : {
                intent.putExtra("mid", model.getLIST().get(currentBtnId).getMID());
                intent.putExtra("midType", "2");
                intent.setClass(DiscreteControlActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds nothing to the superclass behaviour; reloading on return happens in onRestart instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开关操作
     * 
     * @param msg
     */
    public void switchOnChange(final String msg, final String type) {

        // Reset on each call, so digits from an earlier send never carry over.
        sendPort = "";
        // Slots 1 to 12 of currentProt become the twelve-character port parameter. The fault slots
        // from 13 onward are not sent.
        for (int i = 1; i < 13; i++) {
            sendPort += currentProt[i];
        }

        AbRequestParams params = new AbRequestParams();
        // The command goes to the selected device with the full port string plus type: "1" for
        // open and "0" for close, as btnClick passes them.
        params.put("mid", model.getLIST().get(currentBtnId).getMID());
        params.put("port", sendPort);
        params.put("type", type);
        mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Discrete/send",
                params, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String result) {
                        // On SUCCESS the screen redraws from the locally edited currentProt
                        // without asking the server again, and the fault line is cleared.
                        if ("SUCCESS".equals(result)) {
                            errorTv.setText("");
                            Toast.makeText(DiscreteControlActivity.this,
                                    "机器已" + msg + "!", Toast.LENGTH_LONG).show();
                            isCheck = false;
                            // Same switch redraw as the load paths, now showing the states just
                            // sent. Every box is unticked, ready for the next pass.
                            for (int i = 0; i < 10; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_close_bg);
                                    switchList.get(i).setText((i + 1) + "关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_open_bg);
                                    switchList.get(i).setText((i + 1) + "开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Pump switch at list index 10, redrawn from currentProt[11].
                            for (int i = 10; i < 11; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("水泵关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("水泵开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            for (int i = 10; i < 11; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("水泵关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("水泵开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                            // Feeder switch at list index 11, redrawn from currentProt[12].
                            for (int i = 11; i < 12; i++) {
                                if ("0".equals(currentProt[i + 1])) {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_close_bg);
                                    switchList.get(i).setText("投料关");
                                    switchList.get(i).setChecked(false);
                                } else {
                                    switchList.get(i).setBackgroundResource(
                                            R.drawable.checkbox_long_open_bg);
                                    switchList.get(i).setText("投料开");
                                    switchList.get(i).setChecked(false);
                                }
                            }
                        } else if ("ERROE1".equals(result)) {
                            // ERROE1 and ERROE2 must match the reply text exactly. Both replace
                            // the fault text and, like a failed request, reload the device via
                            // ref(), so currentProt drops the requested states; the reload keeps
                            // their fault text.
                            ref("增氧机出错");
                            Toast.makeText(DiscreteControlActivity.this,
                                    "增氧机出错！", Toast.LENGTH_LONG).show();
                            // ref() answers asynchronously, so this sets the message at once,
                            // before the reload writes the same text again.
                            errorTv.setText("增氧机出错");
                        } else if ("ERROE2".equals(result)) {
                            ref("电源出现问题");
                            Toast.makeText(DiscreteControlActivity.this,
                                    "电源出现问题！", Toast.LENGTH_LONG).show();
                            errorTv.setText("电源出现问题");
                        } else if ("ERROR".equals(result)) {
                            // ERROR and OVERTIME reload without an override. The server's states
                            // replace the local edits in currentProt, and the decoded faults are
                            // shown.
                            ref();
                            Toast.makeText(DiscreteControlActivity.this,
                                    "操作不成功，请稍后再试！", Toast.LENGTH_LONG).show();
                        } else if ("OVERTIME".equals(result)) {
                            ref();
                            Toast.makeText(DiscreteControlActivity.this,
                                    "您的独立控制器已过期，请续费！", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                        // Progress dialog for the send request, removed in onFinish.
                        AbDialogUtil.showProgressDialog(
                                DiscreteControlActivity.this, 0, "正在执行...");
                    }

                    // 失败，调用

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // A failed request also reloads, so the switches return to the server's
                        // states rather than the attempted ones.
                        ref();
                        Toast.makeText(DiscreteControlActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
                    }

                    // 完成后调用，失败，成功都调用
                    @Override
                    public void onFinish() {
                        // Removes the dialog after either outcome.
                        AbDialogUtil
                                .removeDialog(DiscreteControlActivity.this);
                    }

                });
    }

    /**
     * Runs when this activity comes back after being stopped, for example after returning from
     * SetTimesActivity or SettingActivity. The selected device is reloaded, so changes made there
     * show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ref();
    }

    // 返回事件不处理
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Consumes only the first back-key event, with repeat count 0, by returning true. Held-key
        // repeats and all other keys return false and go on to the dialog's own handling.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

}
