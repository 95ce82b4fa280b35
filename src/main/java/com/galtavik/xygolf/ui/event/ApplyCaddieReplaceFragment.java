/*
 * Shows a screen where the user picks one caddie from the group and one or more reasons, then
 * files a replacement request. Caddies come from the application object and become radio buttons
 * that carry their Caddie as a tag. Reasons are a fixed list of three entries shown as check boxes
 * in a grid, and each box writes its state straight into its Paramdict. On submit, the checked
 * caddie and the joined reason codes go to ApplyCaddieReplaceAsy, whose success callback opens the
 * chat screen for the new event. The reason list is rebuilt in every onCreateView, so recreating
 * the view clears all checks.
 */
package com.galtavik.xygolf.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyCaddieReplaceFragment extends BaseFragment implements OnClickListener {
    private Activity mActivity;
    private Button submit;
    private RadioGroup mCadRG;
    private GridView mReasonGv;
    /**
     * Shared by the grid adapter, the reason check and the code builder; its checked flags are the
     * only record of which reasons are selected.
     */
    List<Paramdict> reasonsList;


    public static ApplyCaddieReplaceFragment newInstance() {
        ApplyCaddieReplaceFragment fragment = new ApplyCaddieReplaceFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because showRepCads and the adapter build views with it, and both run
        // later, from onCreateView.
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.caddie_apply_caddie_replace, container, false);
        reasonsList = new ArrayList<Paramdict>();
        // Only the name and code arguments vary; the codes 21, 22 and 99 are what getReasonCodes
        // sends.
        Paramdict r1 = new Paramdict("", "", 0l, "球童原因", "21", "");
        Paramdict r2 = new Paramdict("", "", 0l, "顾客要求", "22", "");
        Paramdict r3 = new Paramdict("", "", 0l, "其他", "99", "");
        reasonsList.add(r1);
        reasonsList.add(r2);
        reasonsList.add(r3);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View contentView) {
        TextView title = ((TextView) contentView.findViewById(R.id.title_tv));

        title.setText(R.string.apply_replace_caddie);

        submit = (Button) contentView.findViewById(R.id.applycaddy_submit);

        ImageButton back = (ImageButton) contentView.findViewById(R.id.title_left);

        back.setImageResource(R.drawable.all_imageview_back_selecter);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        Button submitApply = (Button) contentView.findViewById(R.id.title_right);
        submitApply.setText(R.string.submit_applay);
        submitApply.setOnClickListener(this);
        // The title-bar submit button is hidden, so the in-page submit button is the one a user
        // can reach, though both route to submitApply.
        submitApply.setVisibility(View.GONE);
        mCadRG = (RadioGroup) contentView.findViewById(R.id.replace_cad_rg);
        mReasonGv = (GridView) contentView.findViewById(R.id.holes_gl);
        showRepCads();
        mReasonGv.setAdapter(new ReasonAdapter());
    }

    private void showRepCads() {
        // A null or empty caddie list leaves the radio group empty, and submitApply then reports
        // that no caddie is selected.
        List<Caddie> mList = AppApplication.context().getCaddies();
        if (mList != null && mList.size() > 0) {
            for (Caddie caddie : mList) {
                RadioButton mRb = new RadioButton(mActivity);
                mRb.setButtonDrawable(R.color.transparent);
                mRb.setText(caddie.getCadnum() + "\n" + caddie.getCadnam());
                // The tag is how submitApply gets the Caddie back from the checked button.
                mRb.setTag(caddie);
                mRb.setTextSize(14);
                // A sex value of 2 selects the female background; any other value selects the male
                // one.
                if (caddie.getCadsex() == 2) {
                    mRb.setBackgroundResource(R.drawable.caddie_female_selector);
                } else {
                    mRb.setBackgroundResource(R.drawable.caddie_male_selector);
                }
                mRb.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                mRb.setPadding(0, 0, 0, 20);
                int size = getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
                int margin = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                mRb.setLayoutParams(params);
                ViewUtil.setTextSize(mRb, R.dimen.font_small);
                mRb.setTextColor(getResources().getColorStateList(R.color.textcolor_blue_white));

                // No id is set on the button; RadioGroup assigns a generated id to children that
                // lack one, and getCheckedRadioButtonId relies on that.
                mCadRG.addView(mRb);

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applycaddy_submit:
                submitApply();
                break;
            case R.id.title_right:
                submitApply();
                break;
            case R.id.title_left:
                if (mFragmentHandledInterface != null) {
                    mFragmentHandledInterface.doBackPressed(this);
                }
                break;
        }
    }

    private void submitApply() {
        // Returns -1 when nothing is checked, so findViewById finds no button and the else branch
        // shows the select-caddie toast.
        int cadId = mCadRG.getCheckedRadioButtonId();
        RadioButton cadRb = (RadioButton) mCadRG.findViewById(cadId);
        if (cadRb != null) {
            Caddie oldcad = (Caddie) cadRb.getTag();
            // The caddie check comes first, so with neither chosen the user is asked for the
            // caddie before the reason.
            if(!hasSelectReason()){
                Toast.makeText(mActivity, "请选择更换球童原因！", Toast.LENGTH_LONG).show();
                return;
            }

            // The proposer is the login code from the application object; on success the listener
            // opens EventChatFragment, attached under the event's code.
            new ApplyCaddieReplaceAsy(mActivity, true, new OnHandleObjListener() {
                @Override
                public void onHandle(Object obj) {
                    EventBean event = (EventBean) obj;
                    mFragmentHandledInterface.chaildAttachFragment(EventChatFragment.newInstance(event), event.getEvecod(), true);
                }
            }).executeAsy(AppApplication.context().getLoginCleckCode(), oldcad, getReasonCodes());
        } else {
            Toast.makeText(mActivity, "请选择待更换球童！", Toast.LENGTH_LONG).show();
        }
    }

    public boolean hasSelectReason(){
        for(int i=0;i<reasonsList.size();i++){
            if(reasonsList.get(i).isChecked()){
                return true;
            }
        }
        return false;
    }

    public String getReasonCodes(){
        // Joins the codes of checked reasons in list order, each followed by a semicolon: checking
        // the first and third gives "21;99;". With none checked the result is empty, which
        // submitApply avoids by calling hasSelectReason first.
        String codes = "";
        for(int i=0;i<reasonsList.size();i++){
            if(reasonsList.get(i).isChecked()){
                codes += reasonsList.get(i).getPdtag()+";";
            }
        }
        return codes;
    }

    @Override
    public boolean needFinishWarning() {
        return false;
    }

    @Override
    public void groupStateChange(int groupState, int newState) {

    }

    class ReasonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reasonsList != null ? reasonsList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Cells read reasonsList by position directly, so getItem and getItemId carry no data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Only new cells are styled here; recycled check boxes keep their styling and are
                // just rebound below.
                view = new CheckBox(mActivity);

                CheckBox mRb = (CheckBox) view;
                mRb.setButtonDrawable(R.color.transparent);
                mRb.setBackgroundResource(R.drawable.reason_selector);
                mRb.setGravity(Gravity.CENTER);
                int size = getResources().getDimensionPixelSize(R.dimen.dimen_90_dip);
                AbsListView.LayoutParams gridLayoutParams = new AbsListView.LayoutParams(size, size);
                mRb.setLayoutParams(gridLayoutParams);
                mRb.setTextColor(getResources().getColorStateList(R.color.textcolor_blue_white));
                ViewUtil.setTextSize(mRb, R.dimen.fond_h1);

            }
            final Paramdict reason = reasonsList.get(i);
            CheckBox box = (CheckBox) view;
            // The old listener is removed before setChecked; otherwise a recycled box would push
            // its new state into the reason it showed before.
            box.setOnCheckedChangeListener(null);
            box.setChecked(reason.isChecked());
            String name = reason.getPdnam();

            // break names longer than two characters onto a second line
            if (name.length() > 2) {
                // The first two characters stay on line one and the rest go to line two: "顾客要求"
                // shows as "顾客" over "要求", while "其他" is short enough to stay unchanged.
                String front = name.substring(0, 2);
                String end = "";
                for (int index = 2; index < name.length(); index++) {

                    end += name.charAt(index);

                }
                name = front + "\n" + end;
            }
            box.setText(name);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Writes the state into the shared reason, so hasSelectReason and
                    // getReasonCodes still see it after the cell is recycled.
                    reason.setChecked(b);
                }
            });

            return view;
        }
    }
}
