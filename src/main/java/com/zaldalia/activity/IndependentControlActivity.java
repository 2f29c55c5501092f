/*
 * Shows the aerator controllers bound to the phone number saved under "TEL" and lets the user
 * switch the five ports of the selected controller. initArray posts that number to the server,
 * parses the JSON reply into model, builds one button per controller through addMenuBtn, and
 * paints the five switches from the port digits and the visibility flags. Tapping another
 * controller button loads that controller's ports through getPort; tapping the selected one opens
 * an edit dialog that posts to the update endpoint. The open and close buttons write new digits
 * for the ticked switches into currentProt, and switchOnChange sends them. model, currentBtnId,
 * currentProt, currentCbs and switchList are shared by all these paths, and every network reply is
 * handled in a listener callback.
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
import com.zaldalia.layout.IndenpendentAddDialog;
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

public class IndependentControlActivity extends AbActivity implements View.OnClickListener{
	
	/**
	 * Single HTTP client for every request in this activity; onCreate sets it up before initArray
	 * makes the first post.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Starts as an empty model so ref() can call getLIST() before initArray replaces it with the
	 * parsed server reply.
	 */
	private IndependentGsonModel model = new IndependentGsonModel();
	private LinearLayout mBtnRoot;
	/**
	 * Port digits split one per slot. Index 0 is always the empty string produced by the prepended
	 * comma, indexes 1-5 hold the states of ports 1-5, and index 6 holds the status code shown in
	 * errorTv.
	 */
	private String[] currentProt;
	/**
	 * Visibility flags split the same way as currentProt: index 0 is empty and indexes 1-5 hold
	 * one flag per port, where "0" hides that switch.
	 */
	private String[] currentCbs;
	/**
	 * Holds btn1 to btn5 in port order once addSwitch has run, so list position i is port i+1.
	 */
	private List<CheckBox> switchList = new ArrayList<CheckBox>();
	/**
	 * Id and name of each controller in the order of model.getLIST(); rebuilt on every successful
	 * initArray.
	 */
	private ArrayList<ButtonModel> buttonArray;
	/**
	 * Maps the string form of a button's id to the controller button that addMenuBtn created, so a
	 * selection can be repainted by id.
	 */
	private HashMap<String ,Button> buttonMap;
	/**
	 * Id of the selected controller button. It is compared with the view id in onClick, and the
	 * same value is used as an index into model.getLIST() and as a buttonMap key, so the code
	 * relies on these ids matching list positions.
	 */
	private int currentBtnId;
	/**
	 * Set when at least one switch is ticked for a bulk open/close. Reset to false at each press of
	 * open or close and after every successful load or send.
	 */
	private boolean isCheck = false;
	/**
	 * Five-digit port string that switchOnChange assembles from currentProt[1..5] and posts as
	 * "port".
	 */
	private String sendPort = "";
	/**
	 * The controller button that was last repainted or renamed; it is fetched again from buttonMap
	 * before each use.
	 */
	private Button currentBtn;
	/**
	 * Login preferences; only the "TEL" entry is read, and it is used as the lookup key in
	 * initArray.
	 */
	private SharedPreferences settings;
	
	/**
	 * The five port switches. Each one is ticked to choose it for a bulk open or close, and its
	 * background and text show the last known state.
	 */
	@AbIocView(id = R.id.independent_button1)
	private CheckBox btn1;
	@AbIocView(id = R.id.independent_button2)
	private CheckBox btn2;
	@AbIocView(id = R.id.independent_button3)
	private CheckBox btn3;
	@AbIocView(id = R.id.independent_button4)
	private CheckBox btn4;
	@AbIocView(id = R.id.independent_button5)
	private CheckBox btn5;
	@AbIocView(click = "btnClick",id=R.id.independent_all_open)
	private Button openBtn;
	@AbIocView(click = "btnClick",id=R.id.independent_all_close)
	private Button closeBtn;
	@AbIocView(click = "btnClick", id = R.id.indenpendent_add_btn)
	private Button addBtn;
	@AbIocView(click = "btnClick",id=R.id.independent_error_btn)
	private Button errorBtn;
	/**
	 * Shows the message chosen from currentProt[6], or the message set after a failed send.
	 */
	@AbIocView(id=R.id.independent_error_tv)
	private TextView errorTv;
	@AbIocView(click = "btnClick",id=R.id.independent_goto_setting_btn)
	private Button gotoSettingBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_independent);
		MyApplication.getInstance().addActivity(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Timeout in milliseconds: 30 * 1000 gives 30 seconds for each request made by this
        // client.
        mAbHttpUtil.setTimeout(30 * 1000);
        
        //获取Title布局
        AbTitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("独立控制器");
        //设置Logo图标
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
        //获取存放的个人信息
        settings = getSharedPreferences("LOGIN_INFOS", MODE_PRIVATE);
        
        // Refresh button placed on the right of the title bar; it reloads the selected controller
        // through ref().
        View refreshView = mInflater.inflate(R.layout.button_refresh_inde, null);
		mAbTitleBar.addRightView(refreshView);
		Button reBtn = (Button) refreshView.findViewById(R.id.button_refresh);
		reBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ref();
			}});
        
        // mBtnRoot must be found before initArray's reply reaches addMenuBtn. addSwitch must fill
        // switchList before any reply handler indexes it by port.
        mBtnRoot = (LinearLayout) findViewById(R.id.independent_btn_linearLayout);
        addSwitch();
        initArray();
	}

	/**
	 * Reloads ports, switch visibility, status and name for the selected controller. It reads
	 * model.getLIST().get(currentBtnId), so it does nothing until initArray has loaded the list.
	 */
	private void ref(){
		// Nothing to reload while no controller has been loaded.
		if(model.getLIST() == null || model.getLIST().isEmpty()){
			return;
		}
		// Posts the selected controller's MID to getPort. The reply is one comma-separated line:
		// port digits, visibility flags, name, and further fields.
		AbRequestParams params = new AbRequestParams();
    	params.put("mid", model.getLIST().get(currentBtnId).getMID());
    	mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Independent/getPort", 
    			params,new AbStringHttpResponseListener(){

    		@Override
    		public void onSuccess(int statusCode, String content){
    			// A literal "NULL" reply means no data. In that case nothing on screen changes and
    			// only a toast is shown.
    			if(!"NULL".equals(content)){

    				// Clears the bulk-selection flag because the setChecked(false) calls below
    				// untick every switch.
    				isCheck = false;
    				String[] s = content.split(",");
    				// Example: s[0] = "101102" becomes ",101102", and splitting on a comma or a
    				// non-boundary between two word characters gives ["", "1", "0", "1", "1", "0",
    				// "2"]. Ports 1-5 then sit at indexes 1-5, and the status "2" sits at index 6.
    				// If the string has fewer than six characters, index 6 is out of range.
    				currentProt = ("," + s[0]).split(",|\\B");
    				for(int i=0;i<5;i++){
						// "0" paints a switch as closed; any other digit paints it as open. Every
						// switch is also unticked, so a bulk action only acts on ticks made after
						// this load.
						if("0".equals(currentProt[i+1]) ){
							switchList.get(i).setBackgroundResource(R.drawable.checkbox_close_bg);
							switchList.get(i).setText((i+1)+"关");
							switchList.get(i).setChecked(false);
						}else{
							switchList.get(i).setBackgroundResource(R.drawable.checkbox_open_bg);
							switchList.get(i).setText((i+1)+"开");
							switchList.get(i).setChecked(false);
						}
					}
    				
    				// s[1] is split the same way. A "0" flag hides the switch with GONE, and any
    				// other value shows it.
    				currentCbs = ("," + s[1]).split(",|\\B");
    				for(int i =1 ; i<=5;i++){
    					if("0".equals(currentCbs[i])){
    						switchList.get(i-1).setVisibility(View.GONE);
    					}else{
    						switchList.get(i-1).setVisibility(View.VISIBLE);
    					}
    				}
    				// The name from s[2] is written into buttonArray, model and the button text,
    				// so all three agree. The switching path in onClick does not do this renaming,
    				// and it checks expiry, which this method does not.
    				buttonArray.get(currentBtnId).setName(s[2]);
    				currentBtn = buttonMap.get(currentBtnId+"");
    				model.getLIST().get(currentBtnId).setNAME(s[2]);
    				currentBtn.setText(s[2]);
    				
    				// Status codes "0" to "3" each select a message for errorTv ("0" clears it).
    				// Any other value leaves the previous text in place.
    				if("1".equals(currentProt[6])){
        				errorTv.setText("增氧机出错");
        			}else if("2".equals(currentProt[6])){
        				errorTv.setText("电源出现问题");
        			}else if("0".equals(currentProt[6])){
        				errorTv.setText("");
        			}else if("3".equals(currentProt[6])){
        				errorTv.setText("控制器离线");
        			}
    			}else{
    				Toast.makeText(IndependentControlActivity.this, "meishuju！", Toast.LENGTH_LONG).show();
    			}
    		}

    		@Override
    		public void onStart() {
    			AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在查询...");
    		}
    		
    		@Override  
    		public void onFailure(int statusCode, String content, Throwable error) {
    			Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
    		}
    		@Override
    		public void onFinish(){
    			AbDialogUtil.removeDialog(IndependentControlActivity.this);
    		}
    	});
	}
	
	/**
	 * Loads every controller bound to the saved phone number and resets the screen to the first
	 * one. If the server has none, it opens a bind dialog that can only be confirmed or cancelled.
	 * It runs at start and again after each successful bind.
	 */
	private void initArray(){
		AbRequestParams params = new AbRequestParams();
		// If no number is saved, an empty tel is posted.
		params.put("tel", settings.getString("TEL", ""));
		mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Independent/main", 
				params, new AbStringHttpResponseListener(){

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在查询...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// A literal "NULL" reply means no controller is bound, and the else branch
						// below handles that case.
						if(!"NULL".equals(content)){
							Type listType = new TypeToken<IndependentGsonModel>(){}.getType(); 
							Gson gson = new Gson();
							model = gson.fromJson(content, listType); 
							buttonArray = new ArrayList<ButtonModel>();
							// Each ButtonModel is built from its list position and its
							// controller's name, in list order.
							for(int i =0;i<model.getLIST().size();i++){
								buttonArray.add(new ButtonModel(i, model.getLIST().get(i).getNAME()));
							}
							
							// addMenuBtn selects the first button again, which is why the
							// visibility flags and the end time below are read from
							// getLIST().get(0).
							addMenuBtn();

							isCheck = false;
							// The top-level PORT string is parsed in the same way as s[0] in
							// ref(): a leading empty slot, then ports 1-5, then the status code at
							// index 6.
							currentProt = ("," + model.getPORT()).split(",|\\B");
							for(int i=0;i<5;i++){
								if("0".equals(currentProt[i+1]) ){
									switchList.get(i).setBackgroundResource(R.drawable.checkbox_close_bg);
									switchList.get(i).setText((i+1)+"关");
									switchList.get(i).setChecked(false);
								}else{
									switchList.get(i).setBackgroundResource(R.drawable.checkbox_open_bg);
									switchList.get(i).setText((i+1)+"开");
									switchList.get(i).setChecked(false);
								}
							}
							
							currentCbs = ("," + model.getLIST().get(0).getCBS()).split(",|\\B");
							for(int i =1 ; i<=5;i++){
		    					if("0".equals(currentCbs[i])){
		    						switchList.get(i-1).setVisibility(View.GONE);
		    					}else{
		    						switchList.get(i-1).setVisibility(View.VISIBLE);
		    					}
		    				}
							
							if("1".equals(currentProt[6])){
								errorTv.setText("增氧机出错");
							}else if("2".equals(currentProt[6])){
								errorTv.setText("电源出现问题");
							}else if("0".equals(currentProt[6])){
								errorTv.setText("");
							}else if("3".equals(currentProt[6])){
								errorTv.setText("控制器离线");
							}
							
							// Expiry check. endtime is taken as a day, and appending " 23:59:59"
							// makes the last second of that day the limit.
							String endtime = model.getLIST().get(0).getENDTIME();
							Date d = new Date();
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
							String currentTime;
							try {
								// The catch compiles only because subMonth declares the checked
								// ParseException. On that failure the stack trace is printed and
								// no alert is shown.
								currentTime = ConstantsUtil.subMonth(sdf.format(d));
								String overTime = endtime+" 23:59:59";
								// This is a plain string comparison, so it follows time order only
								// while both strings share the same fixed-width year-month-day
								// layout. When the current value sorts after the limit, an expiry
								// alert with a single OK button is shown.
								if(currentTime.compareTo(overTime)>0){
									AlertDialog.Builder normalDialog = 
					                        new AlertDialog.Builder(IndependentControlActivity.this);
					                normalDialog.setIcon(R.drawable.nk_icon);
					                normalDialog.setTitle("提示");
					                normalDialog.setMessage("您的独立控制器于"+endtime+"到期，请及时续费，以免影响您的正常使用！");
					                normalDialog.setPositiveButton("确定", 
					                        new DialogInterface.OnClickListener() {
					                            @Override
					                            public void onClick(DialogInterface dialog, int which) {
					                                
					                            }
					                        });
					                normalDialog.show();
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
						}else{
							// No controller is bound, so the user is asked to bind one before this
							// screen can be used.
							Toast.makeText(IndependentControlActivity.this, "请先添加设备！", Toast.LENGTH_LONG).show();
							final IndenpendentAddDialog.Builder builder = new IndenpendentAddDialog.Builder(IndependentControlActivity.this);
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        	String mid = builder.getId();
		                        	String name = builder.getName();
		                        	String sim = builder.getSim();
		                        	boolean cb1 = builder.getCb1Status();
		                        	boolean cb2 = builder.getCb2Status();
		                        	boolean cb3 = builder.getCb3Status();
		                        	boolean cb4 = builder.getCb4Status();
		                        	boolean cb5 = builder.getCb5Status();
		                        	// A device ID and a name are required, while the SIM may be
		                        	// left empty. A failed check only shows a toast.
		                        	if("".equals(mid)||"".equals(name)){
		        	                	Toast.makeText(IndependentControlActivity.this, "请输入ID和名称！", Toast.LENGTH_LONG).show();
		                        	}else{
		                        		// Builds one character per checkbox, in order, with "1"
		                        		// for ticked and "0" otherwise. For example, boxes 1 and 3
		                        		// ticked gives "10100".
		                        		String cbs = "";
		                        		if(cb1){
		                        			cbs = cbs+1;
		                        		}else{
		                        			cbs = cbs+0;
		                        		}
		                        		if(cb2){
		                        			cbs = cbs+1;
		                        		}else{
		                        			cbs = cbs+0;
		                        		}
		                        		if(cb3){
		                        			cbs = cbs+1;
		                        		}else{
		                        			cbs = cbs+0;
		                        		}
		                        		if(cb4){
		                        			cbs = cbs+1;
		                        		}else{
		                        			cbs = cbs+0;
		                        		}
		                        		if(cb5){
		                        			cbs = cbs+1;
		                        		}else{
		                        			cbs = cbs+0;
		                        		}
		                        		AbRequestParams params = new AbRequestParams();
		                            	params.put("mid", mid);
		                            	params.put("name", name);
		                            	params.put("sim", sim);
		                            	params.put("action", "independent");
		                            	params.put("cbs", cbs);
		                            	
		                    			// Posts the bind request with action "independent". Each
		                    			// known reply code maps to its own toast.
		                    			mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Bind/bind", 
		                    					params,new AbStringHttpResponseListener(){
		                    						                    				
		                    				public void onStart() {
		                    					AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在执行...");
		                    				}

											@Override
											public void onSuccess(int statusCode, String content) {
												// The dialog is dismissed only on SUCCESS, after
												// initArray has been started to load the new
												// controller. Any other reply leaves it open so the
												// input can be corrected.
												if("SUCCESS".equals(content)){
													Toast.makeText(IndependentControlActivity.this, "绑定成功！", Toast.LENGTH_LONG).show();
													initArray();
													dialog.dismiss();
												}else if("ERROR".equals(content)){
													Toast.makeText(IndependentControlActivity.this, "绑定不成功，请重试！", Toast.LENGTH_LONG).show();
								            	}else if("NOTEXIST".equals(content)){
													Toast.makeText(IndependentControlActivity.this, "ID不存在！", Toast.LENGTH_LONG).show();
												}else if("HASBIND".equals(content)){
													Toast.makeText(IndependentControlActivity.this, "ID已被他人使用！", Toast.LENGTH_LONG).show();
												}else if("NOTSIM".equals(content)){
													Toast.makeText(IndependentControlActivity.this, "SIM不存在！", Toast.LENGTH_LONG).show();
												}else if("SIMBIND".equals(content)){
													Toast.makeText(IndependentControlActivity.this, "SIM已被使用！", Toast.LENGTH_LONG).show();
												}
											}
		                    					
		                    					@Override  
		                    		    		public void onFailure(int statusCode, String content, Throwable error) {
		                    		    			Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
		                    		    		}
		                    					@Override
		                    		    		public void onFinish(){
		                    		    			AbDialogUtil.removeDialog(IndependentControlActivity.this);
		                    		    		}
		                    				});
		                        	}
		                        }
		                    });
							
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Cancel also closes the activity, so the screen is never left
									// open without a controller.
									finish();
								}
							});
			                // The dialog cannot be cancelled by touch or by the back key. The key
			                // listener also consumes the search key, which leaves the two buttons
			                // as the only way out.
			                IndenpendentAddDialog dialog = builder.create();
			                dialog.setCancelable(false);
			                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			                	@Override
			                	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			                		return keyCode == KeyEvent.KEYCODE_SEARCH;
			                	}
			                });
							dialog.show();
							
						}
					}
					
					@Override  
		    		public void onFailure(int statusCode, String content, Throwable error) {
		    			Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
		    		}
		    		@Override
		    		public void onFinish(){
		    			AbDialogUtil.removeDialog(IndependentControlActivity.this);
		    		}
		    		
				});
		
	}
	
	/**
	 * Fills switchList in port order; every reply handler depends on position i being port i+1.
	 */
	private void addSwitch(){
		switchList.add(btn1);
		switchList.add(btn2);
		switchList.add(btn3);
		switchList.add(btn4);
		switchList.add(btn5);
	}
	
	 //设置按钮
	private void addMenuBtn(){
		// Rebuilds the controller buttons from buttonArray, removing the old ones first; nothing
		// happens while buttonArray is null. Each button sits in its own wrapping LinearLayout.
		if(buttonArray!=null){
		buttonMap=new HashMap<String, Button>();
		mBtnRoot.removeAllViews();
		
		LinearLayout.LayoutParams lp=null;
        for(int i=0;i<buttonArray.size();i++){
            LinearLayout linearLayout=new LinearLayout (getApplicationContext());
            lp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are given in pixels: 10 on the left, top and bottom, and 20 on the
            // right.
            lp.setMargins(10, 10, 20,10);
            linearLayout.setLayoutParams(lp);

             Button button=new Button(getApplicationContext());
             ViewGroup.LayoutParams layoutParams = 
             new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
             // The view id is taken from the ButtonModel id. onClick matches clicks against
             // currentBtnId using this id.
             button.setId(buttonArray.get(i).getId());
             
            button.setLayoutParams(layoutParams);
            button.setText(buttonArray.get(i).getName());
            // The first button always becomes the selected one, so every rebuild resets
            // currentBtnId to the first entry's id.
            if(i==0){
            	button.setBackgroundResource(R.drawable.inde_button_selector_bg);
            	currentBtnId = buttonArray.get(i).getId();
            }else{
            	button.setBackgroundResource(R.drawable.inde_button_bg);
            }
             
            button.setOnClickListener(this);

            // Keys are the id as a string, which is the form that onClick and ref() use when they
            // look up a button.
            buttonMap.put(buttonArray.get(i).getId()+"", button);
            linearLayout.addView(button);
            mBtnRoot.addView(linearLayout);
            }

		}
	}
	
	
	/**
	 * Handles clicks on the controller buttons. A second tap on the selected button edits it, and
	 * a tap on any other button selects that controller and loads its ports.
	 */
	@Override
	public void onClick(View v) {

		
		// The selected controller was tapped again. The edit dialog is pre-filled with its
		// visibility flags, MID, SIM and name.
		if(currentBtnId == v.getId()){
			final IndenpendentAddDialog.Builder builder = 
			new IndenpendentAddDialog.Builder(this,currentCbs,model.getLIST().get(currentBtnId).getMID(),model.getLIST().get(currentBtnId).getSIM(),model.getLIST().get(currentBtnId).getNAME());

		    //设置按钮
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            	       
                	String mid = builder.getId();
                	String name = builder.getName();
                	String sim = builder.getSim();
                	String updateType = builder.getUpdateType();
                	
                	
                	boolean cb1 = builder.getCb1Status();
                	boolean cb2 = builder.getCb2Status();
                	boolean cb3 = builder.getCb3Status();
                	boolean cb4 = builder.getCb4Status();
                	boolean cb5 = builder.getCb5Status();
                	// Only the SIM is checked here. The ID and the name come from the pre-filled
                	// dialog.
                	if("".equals(sim)){
	                	Toast.makeText(IndependentControlActivity.this, "请输入sim！", Toast.LENGTH_LONG).show();
                	}else{
                		String cbs = "";
                		if(cb1){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb2){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb3){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb4){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb5){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		AbRequestParams params = new AbRequestParams();
                  	    params.put("mid", mid);
                      	params.put("name", name);
                      	params.put("sim", sim);
                      	params.put("action", "independent");
                      	params.put("cbs", cbs);
                      	// Unlike bind, update also sends the updateType chosen in the dialog.
                      	params.put("updateType", updateType);
        				mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Bind/update", 
        						params, new AbStringHttpResponseListener(){

    						@Override
    						public void onStart() {
    							AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在执行...");
    						}

    						@Override
    						public void onSuccess(int statusCode, String content) {
    							if("SUCCESS".equals(content)){
    								// The SIM is stored locally, and ref() then reloads the name,
    								// ports and visibility from the server before the dialog
    								// closes.
    								model.getLIST().get(currentBtnId).setSIM(sim);
    								Toast.makeText(IndependentControlActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
    								
    								ref();
    								dialog.dismiss();
    							}else if("ERROR".equals(content)){
    								Toast.makeText(IndependentControlActivity.this, "设置不成功，请重试！", Toast.LENGTH_LONG).show();
    			            	}else if("NOTSIM".equals(content)){
    			            		Toast.makeText(IndependentControlActivity.this, "SIM不存在！", Toast.LENGTH_LONG).show();
    							}else if("SIMBIND".equals(content)){
    								Toast.makeText(IndependentControlActivity.this, "SIM已被使用！", Toast.LENGTH_LONG).show();
    							}
    						}
    						
    						@Override  
    			    		public void onFailure(int statusCode, String content, Throwable error) {
    							Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();	
    			    		}
    			    		@Override
    			    		public void onFinish(){
    			    			AbDialogUtil.removeDialog(IndependentControlActivity.this);
    			    		}
    					});
                	}
                    
                }
            });
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			});		

			IndenpendentAddDialog dialog = builder.create();
			builder.setFocusable();
			dialog.show();
		}else{
			// The old button's background goes back to the normal style, currentBtnId moves to the
			// tapped id, and the new button gets the selected style before its ports are
			// requested.
			currentBtn = buttonMap.get(currentBtnId+"");
			currentBtn.setBackgroundResource(R.drawable.inde_button_bg);
			currentBtnId = v.getId();
			currentBtn = buttonMap.get(currentBtnId+"");
			currentBtn.setBackgroundResource(R.drawable.inde_button_selector_bg);
			
			AbRequestParams params = new AbRequestParams();
        	params.put("mid", model.getLIST().get(currentBtnId).getMID());
        	mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Independent/getPort", 
        			params,new AbStringHttpResponseListener(){

        		@Override
        		public void onSuccess(int statusCode, String content){
        			System.out.println(content);
        			if(!"NULL".equals(content)){

        				isCheck = false;
        				// The fields are split as in ref(): s[0] ports, s[1] flags, s[2] name, and
        				// here s[3] the end time used for the expiry alert.
        				String[] s = content.split(",");
        				currentProt = ("," + s[0]).split(",|\\B");
        				for(int i=0;i<5;i++){
    						if("0".equals(currentProt[i+1]) ){
    							switchList.get(i).setBackgroundResource(R.drawable.checkbox_close_bg);
    							switchList.get(i).setText((i+1)+"关");
    							switchList.get(i).setChecked(false);
    						}else{
    							switchList.get(i).setBackgroundResource(R.drawable.checkbox_open_bg);
    							switchList.get(i).setText((i+1)+"开");
    							switchList.get(i).setChecked(false);
    						}
    					}
        				
        				currentCbs = ("," + s[1]).split(",|\\B");
        				for(int i =1 ; i<=5;i++){
        					if("0".equals(currentCbs[i])){
        						switchList.get(i-1).setVisibility(View.GONE);
        					}else{
        						switchList.get(i-1).setVisibility(View.VISIBLE);
        					}
        				}
        				if("1".equals(currentProt[6])){
            				errorTv.setText("增氧机出错");
            			}else if("2".equals(currentProt[6])){
            				errorTv.setText("电源出现问题");
            			}else if("0".equals(currentProt[6])){
            				errorTv.setText("");
            			}else if("3".equals(currentProt[6])){
            				errorTv.setText("控制器离线");
            			}
        				
        				// Same expiry test as in initArray, but using the end date the server
        				// returned for this controller.
        				String endtime = s[3];
                		Date d = new Date();
                		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                		String currentTime;
                		try {
                			currentTime = ConstantsUtil.subMonth(sdf.format(d));
                			String overTime = endtime+" 23:59:59";
                			if(currentTime.compareTo(overTime)>0){
                				AlertDialog.Builder normalDialog = 
                						new AlertDialog.Builder(IndependentControlActivity.this);
                				normalDialog.setIcon(R.drawable.nk_icon);
                				normalDialog.setTitle("提示");
                				normalDialog.setMessage("您的独立控制器于"+endtime+"到期，请及时续费，以免影响您的正常使用！");
                				normalDialog.setPositiveButton("确定", 
                						new DialogInterface.OnClickListener() {
                					@Override
                					public void onClick(DialogInterface dialog, int which) {
                						
                					}
                				});
                				normalDialog.show();
                			}
                		} catch (ParseException e) {
                			e.printStackTrace();
                		}
        				
        			}else{
        				Toast.makeText(IndependentControlActivity.this, "meishuju！", Toast.LENGTH_LONG).show();
        			}
        		}

        		@Override
        		public void onStart() {
        			AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在查询...");
        		}
        		
        		@Override  
        		public void onFailure(int statusCode, String content, Throwable error) {
        			Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
        		}
        		@Override
        		public void onFinish(){
        			AbDialogUtil.removeDialog(IndependentControlActivity.this);
        		}
        	});
		}
	}

	@SuppressWarnings("deprecation")
	public void btnClick(View v){
		
		Intent intent = new Intent();
		switch (v.getId()) {
        case R.id.indenpendent_add_btn:
        	// Add dialog for a new controller. Its validation, the flag string and the bind
        	// request match the empty-list dialog in initArray, except that cancel only closes the
        	// dialog.
        	final IndenpendentAddDialog.Builder builder = new IndenpendentAddDialog.Builder(this);

            //设置按钮
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	String mid = builder.getId();
                	String name = builder.getName();
                	String sim = builder.getSim();
                	boolean cb1 = builder.getCb1Status();
                	boolean cb2 = builder.getCb2Status();
                	boolean cb3 = builder.getCb3Status();
                	boolean cb4 = builder.getCb4Status();
                	boolean cb5 = builder.getCb5Status();
                	if("".equals(mid)||"".equals(name)){
	                	Toast.makeText(IndependentControlActivity.this, "请输入ID和名称！", Toast.LENGTH_LONG).show();
                	}else{
                		String cbs = "";
                		if(cb1){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb2){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb3){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb4){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		if(cb5){
                			cbs = cbs+1;
                		}else{
                			cbs = cbs+0;
                		}
                		AbRequestParams params = new AbRequestParams();
                  	    params.put("mid", mid);
                      	params.put("name", name);
                      	params.put("sim", sim);
                      	params.put("action", "independent");
                      	params.put("cbs", cbs);
                      	
        				mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Bind/bind", 
        						params,new AbStringHttpResponseListener(){
        							                    				
        					public void onStart() {
        						AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在执行...");
        					}

							@Override
							public void onSuccess(int statusCode, String content) {
								if("SUCCESS".equals(content)){
									Toast.makeText(IndependentControlActivity.this, "绑定成功！", Toast.LENGTH_LONG).show();
									initArray();
									dialog.dismiss();
								}else if("ERROR".equals(content)){
									Toast.makeText(IndependentControlActivity.this, "绑定不成功，请重试！", Toast.LENGTH_LONG).show();
				            	}else if("NOTEXIST".equals(content)){
									Toast.makeText(IndependentControlActivity.this, "ID不存在！", Toast.LENGTH_LONG).show();
								}else if("HASBIND".equals(content)){
									Toast.makeText(IndependentControlActivity.this, "ID已被他人使用！", Toast.LENGTH_LONG).show();
								}else if("NOTSIM".equals(content)){
									Toast.makeText(IndependentControlActivity.this, "SIM不存在！", Toast.LENGTH_LONG).show();
								}else if("SIMBIND".equals(content)){
									Toast.makeText(IndependentControlActivity.this, "SIM已被使用！", Toast.LENGTH_LONG).show();
								}
							}
        					
        					@Override  
        		    		public void onFailure(int statusCode, String content, Throwable error) {
        		    			Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
        		    		}
        					@Override
        		    		public void onFinish(){
        		    			AbDialogUtil.removeDialog(IndependentControlActivity.this);
        		    		}
        				});
                	}
                }
            });
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			}
			});
			builder.create().show();
        	break;
        case R.id.independent_all_open:
        	// Each ticked switch has its digit set to "1" in currentProt before sending, and
        	// unticked switches keep their loaded digits. This needs a loaded controller, because
        	// currentProt is only set by a reply handler.
        	isCheck = false;
        	for(int i =0;i<5;i++){
        		if(switchList.get(i).isChecked()){
        			currentProt[i+1] = "1";
        			isCheck = true;
        		}
        	}
        	// A request is sent only if at least one switch was ticked; otherwise a toast asks the
        	// user to choose a machine first.
        	if(isCheck){
        		switchOnChange("开启");
        	}else{
        		Toast.makeText(this, "请先选择机器！", Toast.LENGTH_LONG).show();
        	}
        	
			break;
        case R.id.independent_all_close:
        	isCheck = false;
		    for(int i =0;i<5;i++){
        		if(switchList.get(i).isChecked()){
        			// Same as open, but ticked switches are set to "0".
        			currentProt[i+1] = "0";
        			isCheck = true;
        		}
        	}
        	if(isCheck){
        		switchOnChange("关闭");
        	}else{
        		Toast.makeText(this, "请先选择机器！", Toast.LENGTH_LONG).show();
        	}
        	
			break;
		case R.id.independent_error_btn:
			intent = new Intent();
			// midType "1" is passed to ErrorActivity; the settings path below passes the same
			// value.
			intent.putExtra("midType", "1");
			intent.setClass(this, ErrorActivity.class);
			startActivity(intent);
			break;
		case R.id.independent_goto_setting_btn:
			intent = new Intent();
			// Passes the MID of the selected controller, which it reads through currentBtnId as a
			// list index.
			intent.putExtra("mid", model.getLIST().get(currentBtnId).getMID());
			intent.putExtra("midType", "1");
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sends the five port digits from currentProt for the selected controller. msg is the action
	 * word placed in the success toast.
	 */
	public void switchOnChange(final String msg){
		sendPort = "";
		// Joins indexes 1-5 only, leaving out the empty slot and the status code. For example,
		// ["", "1", "0", "1", "1", "0", "2"] with switch 2 ticked for open gives "11110".
		for(int i=1;i<6;i++){
			sendPort = sendPort+currentProt[i];
		}
		AbRequestParams params = new AbRequestParams();
		params.put("mid", model.getLIST().get(currentBtnId).getMID());
		params.put("port", sendPort);
		mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Independent/send", 
				params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(IndependentControlActivity.this, 0, "正在执行...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// currentProt already holds the sent digits, so the switches are repainted from it
				// and unticked, and the error text is cleared.
				if("SUCCESS".equals(content)){
					errorTv.setText("");
					Toast.makeText(IndependentControlActivity.this, "增氧机已"+msg+"!", Toast.LENGTH_LONG).show();
					isCheck = false;
					for(int i=0;i<5;i++){
						if("0".equals(currentProt[i+1]) ){
							switchList.get(i).setBackgroundResource(R.drawable.checkbox_close_bg);
							switchList.get(i).setText((i+1)+"关");
							switchList.get(i).setChecked(false);
						}else{
							switchList.get(i).setBackgroundResource(R.drawable.checkbox_open_bg);
							switchList.get(i).setText((i+1)+"开");
							switchList.get(i).setChecked(false);
						}
					}
					
				}else if("ERROE1".equals(content)){
					// ref() runs asynchronously, so the error text set here stays on screen until
					// its reply repaints errorTv from the server status.
					ref();
					Toast.makeText(IndependentControlActivity.this, "增氧机出错！", Toast.LENGTH_LONG).show();
					errorTv.setText("增氧机出错");
				}else if("ERROE2".equals(content)){
					ref();
					Toast.makeText(IndependentControlActivity.this, "电源出现问题！", Toast.LENGTH_LONG).show();
					errorTv.setText("电源出现问题");
				}else if("ERROR".equals(content)){
					// currentProt was already changed before sending, so here, on ERROE1, ERROE2
					// and on a failed request ref() reloads the real states from the server.
					ref();
					Toast.makeText(IndependentControlActivity.this, "操作不成功，请稍后再试！", Toast.LENGTH_LONG).show();
            	}else if("OVERTIME".equals(content)){
            		// Expiry is reported by the server when it refuses a send; ref() restores the
            		// real port states.
            		ref();
            		Toast.makeText(IndependentControlActivity.this, "您的独立控制器已过期，请续费！", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override  
    		public void onFailure(int statusCode, String content, Throwable error) {
    			// A network failure also reloads the ports, because currentProt was changed before
    			// sending.
    			ref();
    			Toast.makeText(IndependentControlActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
    		}
    		@Override
    		public void onFinish(){
    			AbDialogUtil.removeDialog(IndependentControlActivity.this);
    		}
		});
	}
	
	/**
	 * Consumes the back key when it is not a repeat, so a dialog that uses this listener is not
	 * closed by back; other keys are passed on.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            return true;
	        } else {
	            return false;
	           
	        }
	    }
	};
	
	/**
	 * Reloads the selected controller when the activity comes back into view, for example after
	 * returning from the settings or error screen.
	 */
	protected void onRestart(){  
        super.onRestart();  
        ref();
    } 
}
