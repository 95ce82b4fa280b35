/*
 * Lists the customers held by the application object, one row each, showing their stroke and putt
 * counts for the current hole as stored through DBHelper. Tapping either count opens a popup at
 * the bottom of the screen with two NumberPickers; the putt choices are rebuilt from whichever
 * stroke value is picked. Confirming writes the score locally with updateScoring and then uploads
 * it with AddScoringAsy. Tapping a row's detail area passes a PersonalAchievementFragment to the
 * FragmentHandleInterface. The shared ganDisplay labels and the small helper methods convert
 * between stored counts, picker indexes and labels.
 */
package com.galtavik.xygolf.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.AddScoringAsy;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.integral.PersonalAchievementFragment;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.view.numberpicker.NumberPicker;

import java.util.List;

public class IntegralUserAdapter extends BaseAdapter {
    /**
     * Caches a row's views and is stored as the row's tag, so a recycled row skips findViewById.
     */
    class Holder {
        public TextView ganshuTv;
        public TextView tuiganTv;
        public TextView cusNumTv;
        public View scoringDetailView;

    }

    /**
     * Highest stroke count with its own label; any count above it shows as "9+" and is stored as
     * 10.
     */
    private static final int MAX_GAN = 9;

    private Context context;
    private List<Customer> list;
    private LayoutInflater inflater;
    /**
     * Hole whose scores the rows show and edit; when null, score entry is refused with a toast.
     */
    private Hole curHole;
    /**
     * Stroke picker labels built by intGanDisplay: "-", "1" to "9", then "9+", so indexes 1 to 9
     * equal the count itself.
     */
    private String[] ganDisplay;
    private FragmentHandleInterface mFragmentHandledInterface;

    public IntegralUserAdapter(Context context, FragmentHandleInterface mFragmentHandledInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mFragmentHandledInterface = mFragmentHandledInterface;
        // The application context must be an AppApplication or this cast throws; rows start from
        // its customer list.
        list = ((AppApplication) context.getApplicationContext()).context().getCustomers();
        intGanDisplay();
    }

    public Hole getCurHole() {
        return curHole;
    }

    public void setCurHole(Hole curHole) {
        // Only stores the hole; rows already bound keep the old counts until the adapter is
        // redrawn, e.g. through setData.
        this.curHole = curHole;
    }

    @Override
    public int getCount() {
        // A null list, from setData or the application, gives an empty adapter instead of an
        // exception.
        return list != null ? list.size() : 0;
    }

    public void setData(List<Customer> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = inflater.inflate(R.layout.integral_show_user_item, parent, false);
            holder.cusNumTv = (TextView) convertView.findViewById(R.id.cus_num);

            holder.ganshuTv = (TextView) convertView.findViewById(R.id.gan_shu);
            holder.tuiganTv = (TextView) convertView.findViewById(R.id.tui_gan);
            holder.scoringDetailView = convertView.findViewById(R.id.scoring_detail);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        final Customer customer = list.get(position);
        // Set on every bind, not only when the row is created, so a recycled row opens the detail
        // of the customer it now shows.
        holder.scoringDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customer == null) {
                    return;
                }
                Fragment parentFragment =
                        PersonalAchievementFragment.newInstance(customer);
                mFragmentHandledInterface.chaildAttachFragment(parentFragment,
                        PersonalAchievementFragment.class.getName(), true);
            }
        });


        if (customer != null) {
            holder.cusNumTv.setText(customer.getCusnum() + "");
            // Each bind reads the stored score for this customer and hole, so a redrawn row shows
            // what was last saved.
            final Scoring scoring =
                    DBHelper.getInstance(context).getScoring(customer.getCuscod(), curHole != null ? curHole.getHolcod() : "");
            if (scoring != null) {
                // getScoringNum turns the stored count into a label, e.g. 10 becomes "9+" and -1
                // becomes "0".
                holder.ganshuTv.setText(getScoringNum(scoring.getReacue()));
                holder.tuiganTv.setText(getScoringNum(scoring.getPuscue()));
            } else {
                holder.ganshuTv.setText("");
                holder.tuiganTv.setText("");
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because setCurHole may change or clear the hole after
                    // this row was bound.
                    if (curHole == null) {
                        Toast.makeText(context, "当前位置属于非球洞区域，无法录入成绩", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The score is read again here rather than reusing the bind-time value, so the
                    // dialog starts from the latest saved values.
                    showRecordDlg(DBHelper.getInstance(context).getScoring(customer.getCuscod(), curHole.getHolcod()),
                            holder.ganshuTv, holder.tuiganTv, customer);
                }
            };
            holder.ganshuTv.setOnClickListener(listener);
            holder.tuiganTv.setOnClickListener(listener);
        }
        return convertView;
    }

    /**
     * Requires a non-null curHole, and the context must be a BaseActivity whose layout holds
     * R.id.ui_main.
     */
    private void showRecordDlg(final Scoring scoring, final TextView ganTv, final TextView tuiganTv, final Customer cus) {
        //创建一个窗体
        View v = View.inflate(context, R.layout.record_grate_alert, null);
        final NumberPicker ganPicker = (NumberPicker) v.findViewById(R.id.gan_picker);
        final NumberPicker tuiGranPicker = (NumberPicker) v.findViewById(R.id.tui_gan_picker);
        final TextView hole = (TextView) v.findViewById(R.id.hole);
        hole.setText("客户 " + cus.getCusnum() + "  " + curHole.getHolnum() + "号球洞");
        ganPicker.setDisplayedValues(ganDisplay);
        ganPicker.setMinValue(0);//取值最小值
        ganPicker.setMaxValue(ganDisplay.length - 1);//取值最大值
        if (scoring != null) {
            // Example: stored 4 strokes and 2 putts give stroke index 4, putt labels
            // "-","0","1","2","3", and putt index 3, which shows "2".
            ganPicker.setValue(getGanDisplayValue(scoring.getReacue()));
            String[] tuiGans = getTuiGanDisplay(ganDisplay[ganPicker.getValue()]);
            tuiGranPicker.setDisplayedValues(tuiGans);
            tuiGranPicker.setMinValue(0);//取值最小值
            // The maximum comes from the new label array, so the picker range always matches the
            // labels it shows.
            tuiGranPicker.setMaxValue(tuiGranPicker.getDisplayedValues().length - 1);//取值最大值(可变，根据杆数的不同)
            tuiGranPicker.setValue(getTuiGanDisplayValue(scoring.getPuscue()));
        } else {
            // With no saved score the dialog starts on "-", whose putt list holds only "-".
            ganPicker.setValue(0);
            String[] tuiGans = getTuiGanDisplay(ganDisplay[ganPicker.getValue()]);
            tuiGranPicker.setDisplayedValues(tuiGans);
        }

        ganPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int old, int now) {
                // Every stroke change rebuilds the putt choices, e.g. picking "3" offers
                // "-","0","1","2"; the selection goes back to "-" because the old index may not
                // exist in the shorter list.
                String[] tuiGans = getTuiGanDisplay(ganDisplay[ganPicker.getValue()]);
                tuiGranPicker.setWrapSelectorWheel(false);
                tuiGranPicker.setDisplayedValues(tuiGans);
                tuiGranPicker.setMinValue(0);//取值最小值
                tuiGranPicker.setMaxValue(tuiGranPicker.getDisplayedValues().length - 1);//取值最大值(可变，根据杆数的不同)
                tuiGranPicker.setValue(0);
            }
        });
        // Created before the buttons are wired so their listeners can dismiss it.
        final PopupWindow window = new PopupWindow();
        v.findViewById(R.id.cacle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes picker indexes, not counts; saveSingleHoleScoring maps them back through
                // the same label arrays.
                saveSingleHoleScoring(ganTv, tuiganTv, scoring, curHole, ganPicker.getValue(), tuiGranPicker.getValue(), cus.getCuscod());
                window.dismiss();
            }
        });
        window.setContentView(v);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the pickers and buttons receive input; the transparent drawable leaves the
        // layout's own look visible.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Casts the context to BaseActivity and anchors the popup at the bottom centre of its
        // R.id.ui_main view.
        window.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.ui_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void saveSingleHoleScoring(TextView ganTv, TextView tuiganTv, Scoring scoring, final Hole hole, int ganIndex, int tuiganIndex, String cuscod) {
        // Rebuilds the putt labels from the stroke index exactly as the picker did, so tuiganIndex
        // maps to the label the user saw.
        String[] tuiGans = getTuiGanDisplay(ganDisplay[ganIndex]);
        // A new record takes the customer code and the hole's code, value and index before the
        // counts are filled in.
        if (scoring == null) {
            scoring = new Scoring();
            scoring.setCuscod(cuscod);
            scoring.setHolcod(hole.getHolcod());
            scoring.setHolcue(hole.getHolcue());
            scoring.setScoind(hole.getHolind());
        }
        // Example: index 10 is "9+" and stores 10, index 0 is "-" and stores -1.
        scoring.setReacue(getGanNumByStr(ganDisplay[ganIndex]));
        scoring.setPuscue(getGanNumByStr(tuiGans[tuiganIndex]));

        scoring.setFoutim(Utils.getTimeFormat(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        hole.setFocus(false);
        // The row text is updated before the database write and upload, so it shows the new values
        // even if the upload later fails.
        ganTv.setText(getScoringNum(scoring.getReacue()));
        tuiganTv.setText(getScoringNum(scoring.getPuscue()));
        // Saved locally first, then uploaded; the success callback does nothing and a failure only
        // shows a toast naming the hole.
        DBHelper.getInstance(context).updateScoring(scoring);
        new AddScoringAsy(context,
                false,
                new OnHandleObjListener() {

                    @Override
                    public void onHandle(Object obj) {

                    }
                },
                new OnHandleObjListener() {
                    @Override
                    public void onHandle(Object obj) {
                        Toast.makeText(context, hole.getHolnum() + "号洞成绩保存失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }).executeAsy(cuscod, scoring);
    }

    /**
     * Inverse of the picker labels: "-" gives -1, "9+" gives 10, any other label is parsed as a
     * number.
     */
    private int getGanNumByStr(String str) {
        if (str.equals("-")) {
            return -1;
        }
        if (str.equals("9+")) {
            return 10;
        }

        return Integer.parseInt(str);
    }

    /**
     * Builds the putt labels allowed for a stroke label; null or empty input gives null and "-"
     * gives only "-".
     */
    private String[] getTuiGanDisplay(String gan) {
        if (gan == null || gan.equals("")) {
            return null;
        }
        if (gan.equals("-")) {
            return new String[]{"-"};
        }
        String[] tuiGans = null;
        // "9+" gives 12 labels: "-", "0" to "9", then "9+".
        if (gan.equals("9+")) {
            tuiGans = new String[12];
            tuiGans[0] = "-";
            for (int i = 0; i <= 9; i++) {
                tuiGans[i + 1] = i + "";
            }
            tuiGans[tuiGans.length - 1] = "9+";
            return tuiGans;
        }
        // A numeric label n gives n+1 labels, "-" and putts 0 to n-1, so putts stay below strokes;
        // "1" gives "-","0".
        int total = Integer.parseInt(gan);
        tuiGans = new String[total + 1];
        tuiGans[0] = "-";
        for (int i = 0; i < total; i++) {
            tuiGans[i + 1] = i + "";
        }

        return tuiGans;
    }

    /**
     * Fills ganDisplay with 11 labels: "-" at index 0, "1" to "9" at indexes 1 to 9, "9+" at index
     * 10.
     */
    private void intGanDisplay() {
        ganDisplay = new String[MAX_GAN + 2];
        ganDisplay[0] = "-";
        ganDisplay[ganDisplay.length - 1] = "9+";
        for (int i = 1; i <= MAX_GAN; i++) {
            ganDisplay[i] = i + "";
        }
    }

    /**
     * Display label for a stored count: negative counts show "0", counts above MAX_GAN show "9+".
     */
    public String getScoringNum(int scoring) {
        if (scoring < 0) {
            return "0";
        }
        if (scoring > MAX_GAN) {
            return "9+";
        }

        return scoring + "";
    }


    /**
     * Maps a stored stroke count to its ganDisplay index: counts up to 9 keep their value,
     * anything higher selects index 10 ("9+").
     */
    private int getGanDisplayValue(int scoring) {
        if (scoring <= 9) {
            return scoring;
        }
        return 10;
    }

    /**
     * Maps a stored putt count to its index in the putt labels, offset by one because index 0 is
     * "-"; e.g. 0 gives 1, 12 gives 11.
     */
    private int getTuiGanDisplayValue(int scoring) {
        if (scoring < 0) {
            return 0;
        }
        if (scoring <= 9) {
            return scoring + 1;
        }
        return 11;
    }
}
