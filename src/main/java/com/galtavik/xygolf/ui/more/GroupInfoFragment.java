/*
 * Shows the golf group held by AppApplication: its number, level, start time, elapsed and standard
 * durations, pace state, holes, pad, and tables of customers, caddies, carts and pads. onResume
 * and padinfoChanged run the same check: with a caddie logged in they hide the bind view and call
 * initData, which fills the labels and rebuilds each table through the init* methods; otherwise
 * they show the bind view. The fragment registers with MsgManager when its view is created and
 * unregisters when the view is destroyed. Tapping a customer row opens a rename dialog, and the
 * title's right button confirms a return and then goes back to the login menu.
 */
package com.galtavik.xygolf.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.asy.EditCustomerAsy;
import com.galtavik.xygolf.asy.GoBackAsy;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Pad;
import com.galtavik.xygolf.dlg.BaseDlg;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.List;

public class GroupInfoFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Shown only when no caddie is logged in; onResume and padinfoChanged hide it and load the
     * group data once a caddie login exists.
     */
    private View bindCarView;//绑定球车界面

    private TextView groupNumTv;
    private TextView levelTv;
    private TextView startTimeTv;
    private TextView pastTimeTv;
    private TextView standardTimeTv;
    private TextView stateTv;
    private TextView startHoleTv;
    private TextView curHoleTv;
    private TextView willHoleTv;
    private TextView curPadTv;

    /**
     * The three tables keep their first child as a header, and the pad container keeps its first
     * three children; the init* methods remove only the rows after these before adding new ones.
     */
    private TableLayout customerContainer;
    private TableLayout caddieContainer;
    private TableLayout cartContainer;
    private LinearLayout padContainer;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public GroupInfoFragment() {
    }

    /**
     * Builds the fragment with an empty argument Bundle; the fragment reads nothing from it.
     */
    public static GroupInfoFragment newInstance() {
        GroupInfoFragment fragment = new GroupInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cached so that table rows, resources and dialogs created later all use this Activity as
        // their Context.
        mActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered under the class name, and onDestroyView removes the same key, so messages
        // such as padinfoChanged reach the fragment only while its view exists.
        MsgManager.getInstance().addMsgListener(GroupInfoFragment.class.getName(), this);
        View view = inflater.inflate(R.layout.group_info, container, false);

        ImageButton leftButton = (ImageButton) view.findViewById(R.id.title_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        view.findViewById(R.id.title_right).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.title_tv)).setText("客户组信息");
        bindCarView = view.findViewById(R.id.go_login_view);
        groupNumTv = (TextView) view.findViewById(R.id.group_num);
        levelTv = (TextView) view.findViewById(R.id.level);
        startTimeTv = (TextView) view.findViewById(R.id.start_time);
        pastTimeTv = (TextView) view.findViewById(R.id.past_time);

        standardTimeTv = (TextView) view.findViewById(R.id.standard_time);
        stateTv = (TextView) view.findViewById(R.id.state);
        startHoleTv = (TextView) view.findViewById(R.id.start_hole);
        curHoleTv = (TextView) view.findViewById(R.id.cur_hole);
        willHoleTv = (TextView) view.findViewById(R.id.will_hole);
        curPadTv = (TextView) view.findViewById(R.id.cur_pad);

        customerContainer = (TableLayout) view.findViewById(R.id.curtomer_group);
        caddieContainer = (TableLayout) view.findViewById(R.id.caddie_group);
        cartContainer = (TableLayout) view.findViewById(R.id.cart_group);
        padContainer = (LinearLayout) view.findViewById(R.id.pad_group);
        return view;
    }


    @Override
    public void onDestroyView() {
        MsgManager.getInstance().removeMsgListener(GroupInfoFragment.class.getName());
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The group data is loaded only for a caddie login; without one, the labels keep whatever
        // they last showed.
        if (AppApplication.context().isCaddieLogin()) {
            bindCarView.setVisibility(View.GONE);
            initData();
        } else {
            bindCarView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With no group in AppApplication nothing changes and earlier texts stay on screen; otherwise
     * every label is set, with empty strings or "空" (empty) used as fallbacks.
     */
    private void initData() {
        if (AppApplication.context().getGolfGroup() != null) {
            GolfGroup golfGroup = AppApplication.context().getGolfGroup();
            groupNumTv.setText(golfGroup.getGronum());
            levelTv.setText(golfGroup.getGrolev());

            // The start time is a string that TimeUtil converts to a long and then formats; an
            // empty value clears the label rather than keeping the old text.
            if (!StringUtils.isEmpty(golfGroup.getStatim())) {
                startTimeTv.setText(TimeUtil.getChatTime(TimeUtil.getTimeLong(golfGroup.getStatim())));
            } else {
                startTimeTv.setText("");
            }

            // Both durations go through Long.parseLong, so a non-empty value must be a plain digit
            // string or a NumberFormatException is thrown; an empty value gives a blank label.
            if (!StringUtils.isEmpty(golfGroup.getPladur())) {
                pastTimeTv.setText(TimeUtil.getHourMinDur(Long.parseLong(golfGroup.getPladur())));
            } else {
                pastTimeTv.setText("");
            }

            if (!StringUtils.isEmpty(golfGroup.getStddur())) {
                standardTimeTv.setText(TimeUtil.getHourMinDur(Long.parseLong(golfGroup.getStddur())));
            } else {
                standardTimeTv.setText("");
            }
            // Pace state codes: 0 shows normal, 1 rather slow and 2 slow; any other value,
            // including negative ones, shows that a slow group is ahead.
            switch (golfGroup.getGrosta()) {
                case 0:
                    stateTv.setText("正常");
                    break;
                case 1:
                    stateTv.setText("较慢");
                    break;
                case 2:
                    stateTv.setText("慢");
                    break;
                default:
                    stateTv.setText("前方有慢组");
                    break;
            }

            // Hole codes are resolved through AppApplication.getHole and shown by hole number; an
            // unknown code shows "空".
            Hole startHole = AppApplication.context().getHole(golfGroup.getStahol());
            if (startHole != null) {
                startHoleTv.setText(startHole.getHolnum());
            } else {
                startHoleTv.setText("空");
            }

            Hole curHole = AppApplication.context().getHole(golfGroup.getCurholcod());
            if (curHole != null) {
                curHoleTv.setText(curHole.getHolnum());
            } else {
                curHoleTv.setText("空");
            }
            // Unlike the start and current holes, this code is displayed as it is, without a
            // getHole lookup.
            willHoleTv.setText(!StringUtils.isEmpty(golfGroup.getHgcod()) ? golfGroup.getHgcod() : "");

            curPadTv.setText(golfGroup.getCurPadNum(mActivity));

            // Each table builder skips a null or empty list, so the rows from an earlier call stay
            // in place in that case.
            initCustomers(golfGroup.getCuss());
            initCaddies(golfGroup.getCads());
            initCarts(golfGroup.getCars());

            initPad(golfGroup.getPads());

        }
    }

    /**
     * Clears every row after the header before appending one row per customer, so repeated calls
     * do not duplicate rows; for example, a header plus 3 old rows gives a child count of 4 and
     * removeViews(1, 3), which leaves only the header.
     */
    private void initCustomers(List<Customer> customers) {
        if (customers != null && customers.size() > 0) {
            if (customerContainer.getChildCount() > 1) {
                customerContainer.removeViews(1, customerContainer.getChildCount() - 1);
            }
            // The same padding is used on the inner side of each column (right of the name, left
            // of the number), which spaces the two columns apart.
            int paddingEnd = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);

            for (final Customer customer : customers) {
                TableRow customerRow = new TableRow(mActivity);

                TextView nameTextView = new TextView(mActivity);
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                nameTextView.setPadding(0, 0, paddingEnd, 0);
                nameTextView.setTextColor(0xff4f4f4f);
                // An empty customer name is shown as "未知" (unknown); the rename dialog pre-fills
                // the same fallback.
                nameTextView.setText((StringUtils.isEmpty(customer.getCusnam())) ? "未知" : customer.getCusnam());
                nameTextView.setGravity(Gravity.RIGHT);
                ViewUtil.setTextBaseStyle1(mActivity,nameTextView);

                TextView numTextView = new TextView(mActivity);
                numTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                numTextView.setPadding(paddingEnd, 0, 0, 0);
                numTextView.setTextColor(0xff4f4f4f);
                numTextView.setText(customer.getCusnum());

                ViewUtil.setTextBaseStyle1(mActivity,numTextView);

                customerRow.addView(nameTextView);
                customerRow.addView(numTextView);

                // The row captures its own Customer object, so the dialog edits exactly that
                // instance and later changes its name in place.
                customerRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChangeCustomerAlert(mActivity, customer);
                    }
                });
                customerContainer.addView(customerRow);
            }
        }
    }

    /**
     * Builds caddie rows the same way as customer rows, but the rows have no click action.
     */
    private void initCaddies(List<Caddie> caddies) {
        if (caddies != null && caddies.size() > 0) {
            if (caddieContainer.getChildCount() > 1) {
                caddieContainer.removeViews(1, caddieContainer.getChildCount() - 1);
            }
            int paddingEnd = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
            for (Caddie caddie : caddies) {
                TableRow caddieRow = new TableRow(mActivity);

                TextView nameTextView = new TextView(mActivity);
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                nameTextView.setPadding(0, 0, paddingEnd, 0);
                nameTextView.setTextColor(0xff4f4f4f);
                nameTextView.setText(caddie.getName());
                nameTextView.setGravity(Gravity.RIGHT);
                ViewUtil.setTextBaseStyle1(mActivity,nameTextView);

                TextView numTextView = new TextView(mActivity);
                numTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                numTextView.setPadding(paddingEnd, 0, 0, 0);
                numTextView.setText(caddie.getCadnum());

                ViewUtil.setTextBaseStyle1(mActivity,numTextView);

                // The caddie whose employee code equals the logged-in clerk code is shown in blue;
                // equals is called on getEmpcod(), so each caddie needs a non-null code.
                if (caddie.getEmpcod().equals(AppApplication.context().getLoginCleckCode())) {
                    nameTextView.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
                    numTextView.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
                }

                caddieRow.addView(nameTextView);
                caddieRow.addView(numTextView);
                caddieContainer.addView(caddieRow);
            }
        }
    }

    /**
     * Builds one row per cart, with the cart number on the left and the value from getCarsea on
     * the right; no row is highlighted.
     */
    private void initCarts(List<Cart> carts) {
        if (carts != null && carts.size() > 0) {
            if (cartContainer.getChildCount() > 1) {
                cartContainer.removeViews(1, cartContainer.getChildCount() - 1);
            }
            int paddingEnd = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
            for (Cart cart : carts) {
                TableRow cartRow = new TableRow(mActivity);

                TextView numTextView = new TextView(mActivity);
                numTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                numTextView.setPadding(0, 0, paddingEnd, 0);
                numTextView.setTextColor(0xff4f4f4f);
                numTextView.setText(cart.getCarnum());

                ViewUtil.setTextBaseStyle1(mActivity,numTextView);

                TextView seaTextView = new TextView(mActivity);
                seaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                seaTextView.setPadding(paddingEnd, 0, 0, 0);
                seaTextView.setTextColor(0xff4f4f4f);
                seaTextView.setText(cart.getCarsea());

                ViewUtil.setTextBaseStyle1(mActivity,seaTextView);

                cartRow.addView(numTextView);
                cartRow.addView(seaTextView);
                cartContainer.addView(cartRow);
            }
        }
    }


    /**
     * Keeps the first three children of the pad container and replaces the rest; with 5 children
     * it calls removeViews(3, 2). Each pad becomes a single centred label rather than a table row.
     */
    private void initPad(List<Pad> padArr) {
        if (padArr != null && padArr.size() > 0) {
            if (padContainer.getChildCount() > 3) {
                padContainer.removeViews(3, padContainer.getChildCount() - 3);
            }
            // Bottom padding separates the pad labels, which are stacked one below another.
            int paddingButtom = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
            for (Pad pad : padArr) {

                TextView padTextView = new TextView(mActivity);
                padTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                padTextView.setPadding(0, 0, 0, paddingButtom);
                padTextView.setTextColor(0xff4f4f4f);
                padTextView.setText(pad.getPadnum());
                padTextView.setGravity(Gravity.CENTER);

                ViewUtil.setTextBaseStyle1(mActivity,padTextView);

                // The pad whose IMEI matches this device's Machine.getUniqueId is shown in blue;
                // getPadIMEI() must be non-null because equals is called on it.
                if (pad.getPadIMEI().equals(Machine.getUniqueId(mActivity))) {
                    padTextView.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
                }
                padContainer.addView(padTextView);
            }
        }
    }

    /**
     * Run when MsgManager reports a pad information change; it repeats the onResume logic so the
     * screen follows the new data without being resumed.
     */
    @Override
    public void padinfoChanged() {
        if (AppApplication.context().isCaddieLogin()) {
            bindCarView.setVisibility(View.GONE);
            initData();
        } else {
            bindCarView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds and shows a centred rename dialog for one customer and returns it. OK with a trimmed
     * empty name only shows a toast and keeps the dialog open. Otherwise OK starts EditCustomerAsy
     * with the customer code and the new name and closes the dialog at once, without waiting for
     * the result.
     */
    public Dialog showChangeCustomerAlert(final Context context, final Customer customer) {
        final Dialog dlg = new BaseDlg(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View dlgView = inflater.inflate(R.layout.alert_change_customer, null);


        Button btnOk = (Button) dlgView.findViewById(R.id.prompt_ok_bt);
        final EditText nameEt = (EditText) dlgView.findViewById(R.id.name);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    Toast.makeText(context, "客户名字不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Runs only when the edit succeeds: it sets the new name on the captured Customer
                // and rebuilds the table from AppApplication.getCustomers() rather than from the
                // group's list; if that list is null or empty, initCustomers leaves the old rows.
                OnHandleObjListener successListener = new OnHandleObjListener() {
                    @Override
                    public void onHandle(Object result) {
                        customer.setCusnam(name);
                        List<Customer> customers = AppApplication.context().getCustomers();
                        initCustomers(customers);
                    }
                };
                new EditCustomerAsy(context, true, successListener).executeAsy(customer.getCuscod(), name);
                dlg.dismiss();
            }
        });
        Button btnCancel = (Button) dlgView.findViewById(R.id.prompt_cencel_bt);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs a fade-in animation on the dialog content each time the dialog appears.
                Effectstype effect = Effectstype.Fadein;
                effect.getAnimator().start(dlgView);
            }
        });

        // Pre-fills the current name, or "未知" when it is empty, so leaving the fallback unchanged
        // would save "未知" as the name.
        nameEt.setText((StringUtils.isEmpty(customer.getCusnam())) ? "未知" : customer.getCusnam());
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Back or a touch outside the dialog closes it without sending anything, the same as
        // Cancel.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(dlgView);

        // Set dialog width
        WindowManager.LayoutParams dlgParams = dlg.getWindow().getAttributes();

        // Keeps the soft keyboard hidden when the dialog opens, and lets the window resize instead
        // of being covered once the keyboard appears.
        dlg.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The layout parameters are changed after setContentView and applied before show, so the
        // window opens centred and sized to its content.
        dlgParams.gravity = Gravity.CENTER;
        dlgParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dlgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(dlgParams);
        dlg.show();
        return dlg;
    }


    /**
     * The left title button hands back navigation to the host interface when one is set. The right
     * button asks for confirmation, then runs GoBackAsy; on success it opens the login menu
     * through AppApplication.intoLogMenu and finishes this Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (mFragmentHandledInterface != null) {
                    mFragmentHandledInterface.doBackPressed(this);
                }
                break;
            case R.id.title_right:
                CommonConfirmAlert.showOkCancletAlert(mActivity, "回场", "确定要回场吗？", "回场", new OnHandleListener() {
                    @Override
                    public void onHandle() {
                        new GoBackAsy(mActivity, true, new OnHandleObjListener() {
                            @Override
                            public void onHandle(Object result) {
                                AppApplication.intoLogMenu(mActivity,null);
                                mActivity.finish();
                            }
                        }, null).executeAsy();
                    }
                });
                break;
        }
    }

    @Override
    public void groupChangeForCaddie() {
        super.groupChangeForCaddie();
        GolfGroup golfGroup = AppApplication.context().getGolfGroup();
    }

    @Override
    public boolean needFinishWarning() {
        return false;
    }
}
