/*
 * Score entry screen for one customer. The customer arrives as a serialized argument, and initData
 * loads that customer's saved scorings asynchronously. Only when that result and the course's hole
 * list are both present does initView build one or two nine-cell horizontal grids (ScoringAdaper)
 * and the totals panel (Holer). Tapping a cell opens a bottom popup with two linked NumberPickers
 * whose indices map to stroke and putt values through ganDisplay and getTuiGanDisplay. Confirming
 * writes a Scoring into the shared list, recomputes totals, redraws every grid, stores the record
 * locally and uploads it. mScorings and customer.achievement.scorings must always name the same
 * list.
 */
package com.galtavik.xygolf.ui.integral;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.AddScoringAsy;
import com.galtavik.xygolf.asy.GetScoringAsy;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.IntegralUtil;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.view.DividerGridItemDecoration;
import com.galtavik.xygolf.view.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人成绩录入Fragment
 */
public class PersonalAchievementFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView runs on it later from the async callback, and
     * the popup is anchored to its ui_main child.
     */
    private View mView;
    public static final String DATA_CUSTOMER = "customer";
    /**
     * Null unless the fragment's arguments carry it, as newInstance sets up; initData dereferences
     * it without a check.
     */
    private Customer customer;
    private Holer holer_total;//有关统计的数据控件

    /**
     * One adapter per nine-hole grid, so ntfAdapter can redraw whichever grid holds a changed
     * hole; initView clears and refills it.
     */
    private List<ScoringAdaper> adapers = new ArrayList<>();

    public PersonalAchievementFragment() {

    }

    private static final int MAX_GAN = 9;//最多的杆数,用来控制滑动条
    private String[] ganDisplay;//不同杆数显示的字符串数组
    private List<Scoring> mScorings;//该课客户的本次成绩模组
    private static final int FILL_WIDTH_COUNT = 9;//个人成绩录入界面前9,后9,总18,位置宽度最多9


    /**
     * Use this factory: the customer travels in the argument Bundle as a Serializable so it is
     * restored with the fragment, and onCreate reads it back under DATA_CUSTOMER.
     */
    public static Fragment newInstance(Customer customer) {
        PersonalAchievementFragment fragment = new PersonalAchievementFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA_CUSTOMER, customer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customer = (Customer) (getArguments() != null ? getArguments().getSerializable(DATA_CUSTOMER) : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData starts an async load whose callback calls initView on this same view, so the
        // grids fill in after this method has returned.
        mView = inflater.inflate(R.layout.personal_achievement_fragment, container, false);
        initData();
        return mView;
    }


    /**
     * Redraws every grid after any focus or score change, because the changed hole may sit in
     * either of the two grids.
     */
    private void ntfAdapter() {
        if(adapers == null || adapers.size() <= 0) {
            return;
        }
        for(ScoringAdaper aper:adapers) {
            aper.notifyDataSetChanged();
        }
    }
    /**
     *初始化所有杆的display字符串数组,
     * 注意:String[1]-String[9]对应显示的是杆数 1-9；String[0]对应-1,显示为"-"
     * String[10]对应10,显示为"9+"
     * 注意!
     */
    private void intGanDisplay() {
        ganDisplay = new String[MAX_GAN+2];//9+2
        ganDisplay[0] = "-";//-1 对应-
        ganDisplay[ganDisplay.length-1] = "9+";//10 对应 9+
        for(int i=1;i<=MAX_GAN;i++) {//初始化1-9
            ganDisplay[i] = i+"";
        }
    }

    /**
     * Inverse of the ganDisplay and getTuiGanDisplay labels: "-" gives -1, "9+" gives 10, and any
     * other label is parsed, so it only accepts strings taken from those arrays.
     */
    private int getGanNumByStr(String str) {
        if(str.equals("-")) {
            return -1;
        }
        if(str.equals("9+")) {
            return 10;
        }
        return Integer.parseInt(str);
    }

    /**
     * Label for a stored stroke or putt count: -1 shows "-", anything above 9 (the stored 10 from
     * "9+") shows "9+", and other values print as numbers.
     */
    private String getGanStrByGanNum(int num) {
        if(num == -1) {
            return "-";
        }
        if(num > 9) {
            return "9+";
        }
        return num+"";
    }

   /* 不同正杆数 对应的推杆显示array
    * 注意 当 ganDisplay中为"—"时需要处理,否则 Integer.parseInt("-")就会出现异常
    */
    private String[] getTuiGanDisplay(String gan) {
        // Putt choices always start with "-" at index 0 (value -1), so index i+1 holds putt count
        // i. A numeric stroke count n gives 0..n-1, e.g. "4" gives [-,0,1,2,3], keeping putts
        // below strokes. "9+" gives 12 entries, 0..9 then "9+", and "-" gives only ["-"].
        String[] str = null;
        if(gan.equals("-")) {
            str = new String[1];
            str[0] = "-";
        } else if(gan.equals("9+")) {
            str = new String[MAX_GAN + 3];
            str[0] = "-";//必须加上-1,应为0-1= "-"
            for(int i=0;i<=MAX_GAN;i++) {
                str[i + 1] = i + "";//显示出0-9
            }
            str[str.length-1] = "9+";
        } else {
            int count = Integer.parseInt(gan);
            str = new String[count + 1];//对应的是count杆
            str[0] = "-";//必须加上-1,应为0-1= "-"
            for(int i=0;i<count;i++) {
                str[i + 1] = i + "";//显示出0-count-1;
            }

        }
        return str;
    }
    private void initData() {
        intGanDisplay();
        // Creates the achievement and its list when absent, so the lines below and
        // updateTotalCount read non-null fields.
        if(customer.achievement == null) {
            customer.achievement = new Achievement();
        }
        if(customer.achievement.scorings == null) {
            customer.achievement.scorings = new ArrayList<>();
        }
        mScorings = customer.achievement.scorings;
        // Loads saved scorings for this customer code. A null result or a missing hole table
        // leaves the screen without grids, because initView is only reached at the end of this
        // callback.
        new GetScoringAsy(mContext,true, new OnHandleObjListener() {
            @Override
            public void onHandle(Object obj) {
                if(obj == null) {
                    return;
                }
                if(AppApplication.context().getHoles() == null) {
                    Toast.makeText(mContext,"没有积分表",Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Scoring> scorings = (List<Scoring>)obj;
                if(scorings == null || scorings.size() <=0) {
                    customer.achievement.scorings = new ArrayList<>();//一场都没有,新建
                } else {
                    customer.achievement.scorings = scorings;
                }
                // Re-points mScorings at the replaced list; otherwise getScoring and
                // saveSingleHoleScoring would use the old list while updateTotalCount reads the
                // new one.
                mScorings = customer.achievement.scorings;
                initView(mView);
            }
        },null).executeAsy(customer.getCuscod());
    }

    /**
     * Linear search by hole code that returns the first match, or null when the hole has no record
     * yet; the popup and saveSingleHoleScoring treat null as a new entry.
     */
    private Scoring getScoring(String holCod) {
        if(mScorings != null && mScorings.size() > 0) {
            for (Scoring scoring : mScorings) {
                if (holCod.equals(scoring.getHolcod())) {
                    return scoring;
                }
            }
        }
        return null;
    }

    //获得有多少成绩输入没有  只做统计使用
    private int getScoringNum() {
        // Counts stored records, including ones saved with a "-" stroke.
        return customer.achievement.scorings.size();
    }
    private void initView(View view) {
        view.findViewById(R.id.title_left).setOnClickListener(this);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("客户  "+customer.getCusnum());
        Button title_right = (Button) view.findViewById(R.id.title_right);
        title_right.setText("保存");
        // The save button is hidden because each hole is saved from its popup; its click handler
        // only goes back.
        title_right.setVisibility(View.GONE);
        title_right.setOnClickListener(this);

        ((TextView)view.findViewById(R.id.integral_time)).setText(AppApplication.context().getGolfGroup().getStatim());

        LinearLayout parent_scoring = (LinearLayout) view.findViewById(R.id.scoring_view);
        String teeType = AppApplication.context().getGolfGroup().getHgcod();//积分表号判断是前9,后9,18,
        int scoringViewCount = 0;
        // The number of nine-hole grids comes from the group's code: one when it contains 前九 or
        // 后九, two when it contains 十八, none otherwise.
        if(teeType.contains("前九") || teeType.contains("后九")) {
            scoringViewCount = 1;
        } else if(teeType.contains("十八")) {
            scoringViewCount = 2;
        }
        adapers.clear();
        for(int i=0;i<scoringViewCount;i++) {
            View va = View.inflate(mContext, R.layout.scoring_nine_recycleview, null);
            RecyclerView recycler_view = (RecyclerView) va.findViewById(R.id.recyclerview);
            recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));

            // Grid i starts at hole index i*9 (0, then 9), and ScoringAdaper adds a further 9 for
            // the 后九洞 code, so the app's hole list must hold at least startIndex+9 entries.
            ScoringAdaper aper = new ScoringAdaper( i * FILL_WIDTH_COUNT);
            adapers.add(aper);
            recycler_view.setAdapter(aper);
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.addItemDecoration(new DividerGridItemDecoration(mContext));

            int height = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_200_dip);
            LinearLayout.LayoutParams va_layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            va_layout_params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
            va.setLayoutParams(va_layout_params);
            parent_scoring.addView(va);
        }

        // holer_total is assigned only here and updateTotalCount dereferences it, so totals can
        // only be computed from this point on: by the call below and by saves made through the
        // grids.
        holer_total = new Holer();
        holer_total.ganshu_count = (TextView) view.findViewById(R.id.ganshu_count);
        holer_total.biaozhungan_count = (TextView) view.findViewById(R.id.biaozhungan_count);
        holer_total.tuigan_count = (TextView) view.findViewById(R.id.tuigan_count);
        holer_total.par3_count = (TextView) view.findViewById(R.id.par3_count);
        holer_total.par4_count = (TextView) view.findViewById(R.id.par4_count);
        holer_total.par5_count = (TextView) view.findViewById(R.id.par5_count);
        holer_total.Engle_add_count = (TextView) view.findViewById(R.id.Engle_add_count);
        holer_total.birdie_count = (TextView) view.findViewById(R.id.birdie_count);
        holer_total.Par_count = (TextView) view.findViewById(R.id.Par_count);
        holer_total.Bogey_count = (TextView) view.findViewById(R.id.Bogey_count);
        holer_total.double_bogey_count = (TextView) view.findViewById(R.id.double_bogey_count);
        holer_total.triple_bogey_add_count = (TextView) view.findViewById(R.id.triple_bogey_add_count);

        updateTotalCount();
    }


    /**
     * 每洞的杆数,推杆数的点击都会弹出此界面
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onBindViewHolder tags both the stroke cell and the putt cell with the Hole, so
            // either cell opens the same popup.
            final Hole hole = (Hole) v.getTag();
            ViewGroup ll = (ViewGroup) v.getParent();

            TextView gan = (TextView) ll.findViewById(R.id.gan);
            TextView tui_gan = (TextView) ll.findViewById(R.id.tui_gan);
            View view_shot = View.inflate(mContext, R.layout.record_grate_alert, null);
            final NumberPicker gan_picker = (NumberPicker) view_shot.findViewById(R.id.gan_picker);
            final NumberPicker tui_gan_picker = (NumberPicker) view_shot.findViewById(R.id.tui_gan_picker);

            // Null when the hole has no record yet; the pickers then start at "-".
            final Scoring scoring = getScoring(hole.getHolcod());

            //设置洞号
            ((TextView)view_shot.findViewById(R.id.hole)).setText(hole.getHolnum()+"号洞");

            gan_picker.setDisplayedValues(ganDisplay);
            gan_picker.setMinValue(0);
            gan_picker.setMaxValue(ganDisplay.length - 1);
            if(scoring != null) {

                // Strokes map straight to ganDisplay indices (5 gives 5, 10 gives the "9+" slot).
                // The putt list is built for that stroke label before the putt value is set, so
                // the index falls inside it: 5 strokes and 2 putts give index 3 in [-,0,1,2,3,4].
                gan_picker.setValue(getGanDisplayValue(scoring.getReacue()));
                String[] tuidisplay = getTuiGanDisplay(ganDisplay[gan_picker.getValue()]);
                tui_gan_picker.setDisplayedValues(tuidisplay);
                tui_gan_picker.setMinValue(0);
                tui_gan_picker.setMaxValue(tui_gan_picker.getDisplayedValues().length - 1);
                tui_gan_picker.setValue(getTuiGanDisplayValue(scoring.getPuscue()));

            } else {
                gan_picker.setValue(0);
                String[] tuidisplay = getTuiGanDisplay(ganDisplay[gan_picker.getValue()]);
                tui_gan_picker.setDisplayedValues(tuidisplay);
            }

            // Every stroke change rebuilds the putt list and resets the putt to index 0 ("-"). The
            // old index may lie past the end of the new list, e.g. going from "9+" (12 entries) to
            // "2" (3 entries).
            gan_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    String[] tuidisplay = getTuiGanDisplay(ganDisplay[gan_picker.getValue()]);
                    tui_gan_picker.setWrapSelectorWheel(false);//防止推杆的值来回跳
                    tui_gan_picker.setDisplayedValues(tuidisplay);
                    tui_gan_picker.setMinValue(0);
                    tui_gan_picker.setMaxValue(tui_gan_picker.getDisplayedValues().length - 1);
                    tui_gan_picker.setValue(0);
                }
            });

            // Both buttons dismiss the popup; only sure saves the picker values. Every dismissal,
            // including cancel, a touch outside or back, clears the hole's focus border.
            final PopupWindow popupWindow =  new PopupWindow();
            //取消界面的点击事件
            view_shot.findViewById(R.id.cacle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            view_shot.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveSingleHoleScoring(hole,gan_picker.getValue(),tui_gan_picker.getValue());
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hole.setFocus(false);
                    ntfAdapter();
                }
            });
            popupWindow.setContentView(view_shot);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // PopupWindow needs a background drawable to handle outside touches; ColorDrawable(0)
            // is fully transparent, so nothing visible is drawn.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Shown at the bottom of this fragment's ui_main view at full width, with height set
            // by its content.
            popupWindow.showAtLocation((View) mView.findViewById(R.id.ui_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // The focused hole is drawn with a bold border until the popup is dismissed.
            hole.setFocus(true);//获取焦点
            ntfAdapter();
        }
    };

    /**
     * Converts picker indices to values through the same arrays the pickers showed; the putt list
     * is rebuilt from the stroke index, as onValueChange did. Example: ganindex 5 gives "5", so 5
     * strokes; tuiGanIndex 3 in [-,0,1,2,3,4] gives "2", so 2 putts. Index 0 in either list stores
     * -1.
     */
    private void saveSingleHoleScoring(final Hole hole, int ganindex,int tuiGanIndex) {
        Scoring scoring = getScoring(hole.getHolcod());
        String[] tuiDisplay = getTuiGanDisplay(ganDisplay[ganindex]);
        // An existing record is updated in place. A new one copies the hole's code, par (holcue)
        // and index plus the customer code, then joins mScorings, the same list updateTotalCount
        // reads.
        if(scoring != null) {
            scoring.setReacue(getGanNumByStr(ganDisplay[ganindex]));
            scoring.setPuscue(getGanNumByStr(tuiDisplay[tuiGanIndex]));
            scoring.setFoutim(Utils.getTimeFormat(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        } else {
            scoring = new Scoring();
            scoring.setCuscod(customer.getCuscod());
            scoring.setHolcod(hole.getHolcod());
            scoring.setHolcue(hole.getHolcue());
            scoring.setScoind(hole.getHolind());
            scoring.setReacue(getGanNumByStr(ganDisplay[ganindex]));
            scoring.setPuscue(getGanNumByStr(tuiDisplay[tuiGanIndex]));
            scoring.setFoutim(Utils.getTimeFormat(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            mScorings.add(scoring);
        }

        // Totals and grids are refreshed before storing, so the screen shows the entry even if the
        // upload later fails.
        updateTotalCount();
        ntfAdapter();

        // The grids were just redrawn with the hole still focused; the popup's dismiss listener,
        // which runs right after this returns, clears the focus again and redraws.
        hole.setFocus(false);//设置无焦点

        //存储数据到本地,并上传服务器
        DBHelper.getInstance(mContext).updateScoring(scoring);
        //网络添加成绩录入
        new AddScoringAsy(mContext, false, new OnHandleObjListener() {
            @Override
            public void onHandle(Object obj) {

            }
        }, new OnHandleObjListener() {
            @Override
            public void onHandle(Object obj) {
                Toast.makeText(mContext,hole.getHolnum()+"号洞成绩保存失败",Toast.LENGTH_SHORT).show();
            }
        }).executeAsy(customer.getCuscod(),scoring);
    }

    private NumberPicker getNumberPicker() {
        NumberPicker picker = new NumberPicker(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        picker.setLayoutParams(params);
        return picker;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Both title buttons just go back; nothing is saved here because each hole is
                // saved when its popup is confirmed.
                mFragmentHandledInterface.doBackPressed(this);
                break;
            case R.id.title_right:
                mFragmentHandledInterface.doBackPressed(this);
                break;

            default:


        }

    }

    @Override
    public boolean needFinishWarning() {
        return false;
    }

    /**
     * Recomputes every total from the full scoring list on each call. Example, one par-4 record
     * with 5 strokes and 2 putts: strokes +5, putts +2, sum4 += 1, and the counter for the type
     * IntegralUtil.getBallType(5, 4) returns rises by one. A "9+" entry counts as 10 strokes. A
     * type outside the six cases is not counted anywhere.
     */
    private void updateTotalCount() {
        int engle_add_count = 0;//老鹰
        int birdie_count = 0;//小鸟
        int par_count = 0;
        int bogey_count = 0;
        int double_bogey_count = 0;//双柏忌
        int triple_bogey_count = 0;//三柏忌
        int ganshu_count = 0;//正杆总数
        int tuigan_count = 0;//推杆总数
        int sum3 = 0;//标准3杆洞相对标准杆的杆数合计
        int sum4 = 0;//标准4杆洞相对标准杆的杆数合计
        int sum5 = 0;//标准5杆洞相对标准杆的杆数合计
        if(customer.achievement == null || customer.achievement.scorings == null || customer.achievement.scorings.size() <= 0) {
        } else {

            for (Scoring scoring : customer.achievement.scorings) {
                int gan = scoring.reacue;
                int tuigan = scoring.puscue;
                // An unentered "-" (-1) stroke skips the hole; a "-" putt counts as 0.
                if (gan < 0) {
                    continue;
                }
                if (tuigan < 0) {
                    tuigan = 0;
                }
                ganshu_count += gan;
                tuigan_count += tuigan;

                if (scoring.holcue == 3) {
                    sum3 += (gan - scoring.holcue);
                }
                if (scoring.holcue == 4) {
                    sum4 += (gan - scoring.holcue);
                }
                if (scoring.holcue == 5) {
                    sum5 += (gan - scoring.holcue);
                }

                IntegralUtil.BALL_TYPE type = IntegralUtil.getBallType(gan, scoring.holcue);
                switch (type) {
                    case BALL_EAGLE:
                        engle_add_count++;
                        break;
                    case BALL_BIRDIE:
                        birdie_count++;
                        break;
                    case BALL_PAR:
                        par_count++;
                        break;
                    case BALL_BOGEY:
                        bogey_count++;
                        break;
                    case BALL_DOUBLE_BOGEY:
                        double_bogey_count++;
                        break;
                    case BALL_TRIPLE_BOGEY:
                        triple_bogey_count++;
                        break;
                }

            }
        }

        // Total par covers every hole in the course list, not only the holes entered so far.
        if(holer_total.biaozhungan_count != null) {
            holer_total.biaozhungan_count.setText(getBiaozhunGan() + "");
        }

        holer_total.ganshu_count.setText(ganshu_count + "");
        holer_total.tuigan_count.setText(tuigan_count + "");
        holer_total.par3_count.setText(sum3 + "");
        holer_total.par4_count.setText(sum4 + "");
        holer_total.par5_count.setText(sum5 + "");
        holer_total.Engle_add_count.setText(engle_add_count + "");
        holer_total.birdie_count.setText(birdie_count + "");
        holer_total.Par_count.setText(par_count + "");
        holer_total.Bogey_count.setText(bogey_count + "");
        holer_total.double_bogey_count.setText(double_bogey_count + "");
        holer_total.triple_bogey_add_count.setText(triple_bogey_count + "");

    }
    /**
     * Sums par over the whole hole list; initView is only reached when that list is non-null.
     */
    private int getBiaozhunGan() {
        List<Hole> holes = AppApplication.context().getHoles();
        int count = 0;
        for(Hole hole : holes) {
            count += hole.getHolcue();
        }
        return count;
    }


    /**
     * Maps a stored stroke count to a ganDisplay index: -1 gives 0 ("-"), 1..9 keep their own
     * index, and anything above 9 gives 10 ("9+").
     */
    private int getGanDisplayValue(int reacue) {
        if(reacue < 0) {
            return 0;
        } else if(reacue <=9) {
            return reacue;
        } else {
            return 10;
        }
    }
    /**
     * Maps a stored putt count to an index in the getTuiGanDisplay list: -1 gives 0 ("-"), n in
     * 0..9 gives n+1, and anything above 9 gives 11. Index 11 is the "9+" slot, which only the
     * 12-entry list for "9+" strokes has.
     */
    private int getTuiGanDisplayValue(int puscue) {
        if(puscue < 0) {
            return 0;
        }else if(puscue <= 9) {
            return puscue+1;
        } else {
            return 11;
        }
    }
    /**
     * Same mapping as getTuiGanDisplayValue for values up to 9; values above 9 give num+1 rather
     * than 11.
     */
    private int getTuiganDisplayValue(int num) {
        if(num < 0) {
            return 0;
        }else if(num <= 9) {
            return num+1;
        } else {
            return num+1;
        }
    }
    /**
     * 特殊的holderview
     */
    class Holer {
        public TextView ganshu_count;//总杆数
        public TextView biaozhungan_count;//总标准杆数
        public TextView tuigan_count;//总推杆数
        public TextView par3_count;//标准3杆洞相对标准杆的杆数
        public TextView par4_count;//标准4杆洞相对标准杆的杆数
        public TextView par5_count;//标准5杆洞相对标准杆的杆数
        public TextView Engle_add_count;//低于par2杆
        public TextView birdie_count;//低于par1杆
        public TextView Par_count;//等于标准杆
        public TextView Bogey_count;//高于标准1杆
        public TextView double_bogey_count;//高于标准2杆
        public TextView triple_bogey_add_count;//高于标准3杆及以上
        public TextView par;

    }

    /**
     * Shows nine consecutive holes from the app's hole list, starting at startIndex. Each cell
     * shows stroke and putt labels, and the stroke cell takes either a score color or the bold
     * focus border.
     */
    class ScoringAdaper extends RecyclerView.Adapter<ScoringAdaper.MyViewHolder> {
        private int startIndex = 0;
        public ScoringAdaper(int startIndex) {
            this.startIndex = startIndex;
            // An exact match on 后九洞 shifts the grid to list indices 9-17, on top of the i*9 offset
            // from initView.
            if(AppApplication.context().getGolfGroup().getHgcod().equals("后九洞")) {
                this.startIndex += 9;
            }
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.scoring_item,parent,false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // position runs 0..8 because getItemCount is fixed at 9, so the list needs
            // startIndex+9 entries.
            Hole hole = AppApplication.context().getHoles().get(position+startIndex);
            if (hole != null) {
                holder.holeNumTv.setText(hole.getHolnum());
                holder.standardTv.setText(hole.getHolcue() + "");
            }

            int backgroudColor = 0;
            Scoring scoring = getScoring(hole.getHolcod());
            if(scoring != null) {
                holder.ganTv.setText(getGanStrByGanNum(scoring.getReacue()));
                holder.tuiGanTv.setText(getGanStrByGanNum(scoring.getPuscue()));

                holder.ganTv.setTextColor(Color.BLACK);
                holder.tuiGanTv.setTextColor(Color.BLACK);

                // The color comes from IntegralUtil.getColor, with a "-" stroke passed as 0; a
                // result of 0 is treated below as no color.
                backgroudColor = IntegralUtil.getColor(mContext, scoring.reacue < 0 ? 0 : scoring.reacue,scoring.holcue);
            } else {
                holder.ganTv.setText("");
                holder.tuiGanTv.setText("");
            }
            // The listener and tag are rebound on every bind because RecyclerView reuses holders
            // for other holes.
            holder.ganTv.setOnClickListener(onClickListener);
            holder.tuiGanTv.setOnClickListener(onClickListener);
            holder.ganTv.setTag(hole);
            holder.tuiGanTv.setTag(hole);

            // Backgrounds are reset first so a recycled holder does not keep a previous hole's
            // color or border; the focus border takes priority over the score color.
            holder.ganTv.setBackgroundColor(Color.TRANSPARENT);
            holder.tuiGanTv.setBackgroundColor(Color.TRANSPARENT);
            if(hole.isFocus()) {//判断是否有焦点,有则改变成边框
                holder.ganTv.setBackgroundResource(R.drawable.achievement_cell_bold_bg);
                holder.tuiGanTv.setBackgroundResource(R.drawable.achievement_cell_bold_bg);
            } else {
                if(backgroudColor != 0) {
                    holder.ganTv.setBackgroundColor(backgroudColor);
                } else {
                    holder.ganTv.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.tuiGanTv.setBackgroundColor(Color.TRANSPARENT);
            }
        }



        @Override
        public int getItemCount() {
            // Always nine cells per grid, whatever the hole list holds.
            return FILL_WIDTH_COUNT;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView holeNumTv;
            TextView standardTv;
            TextView ganTv;
            TextView tuiGanTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                holeNumTv = (TextView) itemView.findViewById(R.id.hole_num);
                standardTv = (TextView) itemView.findViewById(R.id.standard_gan);
                ganTv = (TextView) itemView.findViewById(R.id.gan);
                tuiGanTv = (TextView) itemView.findViewById(R.id.tui_gan);
            }
        }


    }
}
