/*
 * Lets a caddie pick up to four golf carts and bind them. On resume, an existing golf group means
 * the carts are already bound, so the bound panel shows; otherwise the binding panel shows and
 * recommended carts are fetched. Checking a cart in the grid adds a chip to cartNumsLl and an
 * entry in cartViews. The chips' texts, joined with semicolons, are what BindGolfCarAsy sends. The
 * cart checked flags, the chip row and the map are kept in step by both the checkbox listener and
 * the chip's delete icon.
 */
package com.galtavik.xygolf.ui.event;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ping.SendPingAsy;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindCarFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout bindLl;
    private LinearLayout relieveLl;
    private TextView bindSuccesTv;
    
    private LinearLayout cartNumsLl;
    private GridView mCarGV;

    /**
     * Recommended carts shown in the grid; it is refilled in place so the adapter keeps reading
     * the same list.
     */
    private List<Cart> carts = new ArrayList<Cart>();
    /**
     * Maps each checked cart to its chip view in cartNumsLl, keyed by the Cart object.
     */
    private Map<Cart, View> cartViews = new HashMap<Cart, View>();
    private CarNumAdapter  carNumAdapter;
    TextView netState;
    private boolean isAgainBind = false;
    /**
     * Cap enforced both when a checkbox is checked and again when binding is submitted.
     */
    private static final int MAX_BIND_CAR_NUMS = 4;

    public static BindCarFragment newInstance(String param1) {
        BindCarFragment fragment = new BindCarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public BindCarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.caddie_car_bind, container, false);
        
        ((ImageButton)contentView.findViewById(R.id.title_left)).setImageResource(R.drawable.home);
        
        TextView title = (TextView)contentView.findViewById(R.id.title_tv);
        title.setText(R.string.ball_car_binding);
        
        cartNumsLl = (LinearLayout)contentView.findViewById(R.id.cars_ll);
        mCarGV = (GridView)contentView.findViewById(R.id.car_gv);
        carNumAdapter = new CarNumAdapter();
        mCarGV.setAdapter(carNumAdapter);

        contentView.findViewById(R.id.bind_btn).setOnClickListener(this);

        bindLl = (LinearLayout)contentView.findViewById(R.id.bind_ll);
        relieveLl =(LinearLayout)contentView.findViewById(R.id.again_bind_ll);
        bindSuccesTv = (TextView)contentView.findViewById(R.id.hint_tv);
        contentView.findViewById(R.id.bind_again).setOnClickListener(this);
        // A long press on the chip row shows every chip's delete icon; returning false leaves the
        // event unconsumed.
        cartNumsLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                for(View view : cartViews.values()){
                    ImageView deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
                    deleteIv.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        contentView.findViewById(R.id.send_ping).setOnClickListener(this);
        contentView.findViewById(R.id.bind_relieve).setOnClickListener(this);
        return contentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    };
    @Override
    public void onResume() {
    	super.onResume();
    	System.out.println("绑定球车----onResume");
    	// A stored golf group means a binding already exists, so no carts are fetched.
    	if(AppApplication.context().getGolfGroup()!=null){
    		initBindAgain();
    	}else{
    		initBindView(false);
    	}
	}

    private void initBindAgain() {
        bindSuccesTv.setText(String.format(getString(R.string.bind_success_hint)));
        bindLl.setVisibility(View.GONE);
        relieveLl.setVisibility(View.VISIBLE);
	}

	private void initBindView(boolean again) {
    	bindLl.setVisibility(View.VISIBLE);
    	relieveLl.setVisibility(View.GONE);
    	// Fetches only when the list is empty or a rebind forces it, so a plain resume keeps the
    	// earlier list and its checks.
    	if(carts==null || carts.size()==0 || again){
    		new GetRecommendCartAsy(getActivity(), true, new OnHandleObjListener() {
    			@Override
    			public void onHandle(Object resultObj) {
    				// Clear plus addAll replaces the contents without swapping the list the
    				// adapter reads.
    				carts.clear();
    				carts.addAll((List<Cart>)resultObj);
    				carNumAdapter.notifyDataSetChanged();
    			}
    		}).executeAsy();
    	}
	}

	/**
	 * After the user confirms, it refetches the carts and clears the chip row and the map together
	 * so they stay in step.
	 */
	private void againBind() {
		CommonConfirmAlert.showOkCancletAlert(getActivity(), 
				getString(R.string.bind_again), 
				getString(R.string.are_you_sure_again_bind), 
				getString(R.string.sure), new OnHandleListener() {
					@Override
					public void onHandle() {
						initBindView(true);
						cartNumsLl.removeAllViews();
						cartViews.clear();
					}
				});
	}
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_again:
            	againBind();
                break;
            case R.id.bind_btn:{
                // For example, chips "A1" and "B2" give "A1;B2"; no chips give an empty string.
                String cartNum = getBindCartNums();
                if (StringUtils.isEmpty(cartNum)) {
                    Toast.makeText(getActivity(), "请选择需绑定球车的编号！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Counts the selected carts by splitting on semicolons; five chips would give 5 >
                // 4 and be refused, though the checkbox listener normally stops a fifth chip
                // first.
                if(cartNum.split(";").length > MAX_BIND_CAR_NUMS){
                	Toast.makeText(getActivity(), "最多选择4个球车绑定！", Toast.LENGTH_LONG).show();
                	return;
                }
                System.out.println("cartNum.split(;)==="+cartNum.split(";").length);
                new BindGolfCarAsy(getActivity(), true, new OnHandleListener() {
					@Override
					public void onHandle() {
						// After a successful bind, it switches to the bound panel and tells the
						// host that unread counts may have changed.
						initBindAgain();
						((FragmentHandleInterface) getActivity()).eventUnreadChanged();
						((FragmentHandleInterface) getActivity()).otherImUnreadChanged();
					}
				}).executeAsy(cartNum);
            	break;
            }
            // bind_relieve falls through to send_ping, so both buttons send a ping and toast its
            // success or failure.
            case R.id.bind_relieve:
            case R.id.send_ping:
            	new SendPingAsy(getActivity(), new OnHandleObjListener() {
					@Override
					public void onHandle(Object resultObj) {
						Toast.makeText(getActivity(), "发送心跳成功", Toast.LENGTH_LONG).show();
					}
				}, new OnHandleObjListener() {
					@Override
					public void onHandle(Object resultObj) {
						Toast.makeText(getActivity(), "发送心跳失败", Toast.LENGTH_LONG).show();
					}
				}).executeAsy();
            	break;
        }
    }
    
    /**
     * Builds a chip tagged with its cart. Its delete icon unchecks the cart, refreshes the grid so
     * the checkbox redraws unchecked, removes the chip and its map entry, then hides the delete
     * icons left on the other chips (INVISIBLE keeps their layout space).
     */
    private View createCartView(final Cart cart){
    	final View view = View.inflate(getActivity(), R.layout.caddie_bindcar_item, null);
    	TextView cartNumTv = (TextView) view.findViewById(R.id.cart_num);
    	cartNumTv.setText(cart.getCarnum());
    	view.setTag(cart);
    	ImageView deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
    	deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cart.setChecked(false);
				carNumAdapter.notifyDataSetChanged();
				cartNumsLl.removeView(view);
				cartViews.remove(cart);
				for(View itemView : cartViews.values()){
					ImageView itemDeleteIv = (ImageView) itemView.findViewById(R.id.delete_iv);
					itemDeleteIv.setVisibility(View.INVISIBLE);
				}
			}
		});
    	return view;
    }
    
    /**
     * Reads the cart numbers from the chip texts in row order and drops the trailing semicolon
     * with substring; the row is empty when nothing is selected, so it returns "".
     */
    private String getBindCartNums() {
        String cartNum = "";
        if (cartNumsLl.getChildCount() > 0){
        	StringBuffer sb = new StringBuffer();
        	for(int i=0;i<cartNumsLl.getChildCount();i++){
        		View view = cartNumsLl.getChildAt(i);
        		TextView cartNumTV = (TextView) view.findViewById(R.id.cart_num);
        		sb.append(cartNumTV.getText().toString()).append(";");
        	}
        	cartNum = sb.substring(0, sb.length()-1);
        }
        return cartNum;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void groupStateChange(int oldevt, int newevt) {
    }
    
    @Override
    public boolean needFinishWarning() {
        return false;
    }
    
	/**
	 * Builds a fresh CheckBox on every call, ignoring convertView, so each cell's listener is
	 * bound to its own cart and its state comes from cart.isChecked().
	 */
	private class CarNumAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return carts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Cart cart = carts.get(position);
			final CheckBox checkBox = new CheckBox(getActivity());  
			checkBox.setText(cart.getCarnum());
			checkBox.setGravity(Gravity.CENTER);
			checkBox.setButtonDrawable(R.color.transparent);
			checkBox.setBackgroundResource(R.drawable.btn_car_selector);
			checkBox.setTextColor(getResources().getColorStateList(R.color.bind_cart_btn_text));
			// The state is restored before the listener is attached, so redrawing does not fire it
			// and add a duplicate chip.
			checkBox.setChecked(cart.isChecked());
			checkBox.setMinHeight(getResources().getDimensionPixelSize(R.dimen.dimen_35_dip));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					cart.setChecked(isChecked);
					if(isChecked){
						// The limit counts chips. With four chips already present, a fifth check
						// is reverted. setChecked(false) re-enters this listener with false, and
						// cartViews holds no entry for this cart.
						if(cartNumsLl.getChildCount()>=MAX_BIND_CAR_NUMS){
							cart.setChecked(false);
							checkBox.setChecked(false);
							Toast.makeText(getActivity(), "最多只能绑定"+MAX_BIND_CAR_NUMS+"个球车！", Toast.LENGTH_LONG).show();
						}else{
							final View view = createCartView(cart);
							cartNumsLl.addView(view);
							cartViews.put(cart, view);
						}
					}else{
						cartNumsLl.removeView(cartViews.get(cart));
						cartViews.remove(cart);
					}
				}
			});
			return checkBox;
		}
	}
}
