/*
 * Lets the user pick an address by drilling down a hierarchy of up to four levels, and returns the
 * chosen address id to the caller as the "code" extra with result code 1. initView reads the
 * starting code and the level bounds from the launching intent. updateView reloads the list from
 * AddressModel by parent id whenever the level or the current address changes. List taps go one
 * level deeper, and header taps jump back to a shallower level. mCurrentLevel and mCurrentAddress
 * are the shared state that every path sets before calling updateView, and the title-bar confirm
 * button appears only once mCurrentLevel reaches mMinLevel.
 */
package com.zentanex.dd.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.jalvitra.db.AddressModel;
import com.jalvitra.db.AddressModel.Address;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {
    public static final String CODE = "code";
    public static final String MAX_LEVEL = "max_level";
    public static final String MIN_LEVEL = "min_level";
    /**
     * One header view per level; header i is shown only while i < mCurrentLevel, so it displays
     * the ancestor chosen at that level.
     */
    View[] mLevelViews = new View[4];
    ListView mListView;
    /**
     * Number of levels already chosen; 0 means nothing is chosen and the list shows the entries
     * whose parent id is 0.
     */
    int mCurrentLevel = 0;
    List<Address> mAddressList = new ArrayList<Address>();
    Adapter mAdapter = new Adapter();
    Address mCurrentAddress;
    /**
     * Defaults only; initView overwrites both bounds from the intent extras, using the same
     * defaults.
     */
    int mMaxLevel = 4;
    int mMinLevel = 2;
    private FrameLayout rightRoot;

    /**
     * Confirm-button path: returns the current address id, or 0 when nothing is chosen yet.
     */
    void onfinish() {
        Intent intent = new Intent();
        intent.putExtra(CODE, mCurrentAddress == null ? 0 : mCurrentAddress.id);
        setResult(1, intent);
        finish();
    }

    protected void initView() {

        setContentView(R.layout.activity_select_address);
        setbackTitle("选择所在地");

        int code = getIntent().getIntExtra(CODE, 0);
        mMaxLevel = getIntent().getIntExtra(MAX_LEVEL, 4);
        mMinLevel = getIntent().getIntExtra(MIN_LEVEL, 2);

        // A starting code is passed through getLevelCode at its own level, and that level becomes
        // mCurrentLevel, so the list opens on the children of that address.
        if (code != 0) {
            code = AddressModel.getInstance().getLevelCode(AddressModel.getInstance().getCodeLevel(code), code);
            mCurrentLevel = AddressModel.getInstance().getCodeLevel(code);
            mCurrentAddress = AddressModel.getInstance().getAddressByCode(code);
        }

        // All four header ids must exist in the layout, because updateView indexes mLevelViews
        // 0..3 without null checks.
        mLevelViews[0] = findViewById(R.id.address_1);
        mLevelViews[1] = findViewById(R.id.address_2);
        mLevelViews[2] = findViewById(R.id.address_3);
        mLevelViews[3] = findViewById(R.id.address_4);

        mLevelViews[0].setOnClickListener(this);
        mLevelViews[1].setOnClickListener(this);
        mLevelViews[2].setOnClickListener(this);
        mLevelViews[3].setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        
        rightRoot = (FrameLayout) findViewById(R.id.title_right_rootView);
        setupRightBtnNei("确定", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onfinish();
			}
		});
		// freshBtn uses rightRoot, so it can only run after rightRoot is found above.
		freshBtn();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Address address = mAddressList.get(i);
                // At the last allowed level the tapped item is returned directly instead of
                // descending; e.g. with mMaxLevel 4, a tap at mCurrentLevel 3 finishes. A
                // mMaxLevel of 0 or less skips this branch.
                if (mMaxLevel > 0 && mCurrentLevel == mMaxLevel - 1) {
                    Intent intent = new Intent();
                    intent.putExtra(CODE, address.id);
                    setResult(1, intent);
                    finish();
                } else {
                    mCurrentLevel++;
                    mCurrentAddress = address;
                    updateView(true);
                }
            }
        });
        // Initial render passes false so that a starting address with no children does not close
        // the screen at once.
        updateView(false);

    }

    /**
     * Refreshes the button, the headers and the list for the current state; shoudClose lets a user
     * action finish the screen when the new address has no children.
     */
    protected void updateView(boolean shoudClose) {
    	freshBtn();
        for (int i = 0; i < 4; i++) {
            if (i < mCurrentLevel) {
                mLevelViews[i].setVisibility(View.VISIBLE);
            } else {
                mLevelViews[i].setVisibility(View.GONE);
            }
        }

        if(mCurrentAddress != null){
	        // The loop writes at most four names into headers 0..3; headers at or past
	        // mCurrentLevel stay hidden even if they get text.
	        List<Address> addrs = AddressModel.getInstance().getAddressesByCode(mCurrentAddress.id);
	        for (int i = 0; i < addrs.size() && i <= 3; i++) {
	            TextView name = (TextView) mLevelViews[i].findViewById(R.id.address);
	            name.setText(addrs.get(i).name);
	        }
        }
        
        int parentId = 0;
        if (mCurrentAddress != null){
        	parentId = mCurrentAddress.id;
        }
        // parentId 0 lists the top-level entries; the adapter reads this field, so the
        // reassignment is what it shows.
        mAddressList = AddressModel.getInstance().getAddressByParent(parentId);
        
        // Leaf reached after a user action: there is nothing deeper to pick, so the current
        // address is returned as the result.
        if (mAddressList.size() == 0 && mMaxLevel > 0 && shoudClose) {
            Intent intent = new Intent();
            intent.putExtra(CODE, mCurrentAddress != null ? mCurrentAddress.id : 0);
            setResult(1, intent);
            finish();
        }

        mAdapter.notifyDataSetInvalidated();
    }

    private void freshBtn(){
		if (canReturn()) {
			rightRoot.setVisibility(View.VISIBLE);
		} else {
			rightRoot.setVisibility(View.GONE);
		}
	}
    
    /**
     * True once enough levels are chosen; e.g. with the default mMinLevel 2, confirm appears after
     * the second pick.
     */
    private boolean canReturn(){
    	if(mCurrentLevel >= mMinLevel){
    		return true;
    	}
    	return false;
    }
    
    /**
     * A header tap sets the level to that header's index and the current address to the code
     * getLevelCode gives for that level; header 0 clears back to the top list.
     */
    @Override
    public void onClick(View view) {
        if (view == mLevelViews[0]) {
            mCurrentLevel = 0;
            mCurrentAddress = null;
        } else if (view == mLevelViews[1]) {
            mCurrentLevel = 1;
            int code = AddressModel.getInstance().getLevelCode(1, mCurrentAddress.id);
            mCurrentAddress = AddressModel.getInstance().getAddressByCode(code);
        } else if (view == mLevelViews[2]) {
            mCurrentLevel = 2;
            int code = AddressModel.getInstance().getLevelCode(2, mCurrentAddress.id);
            mCurrentAddress = AddressModel.getInstance().getAddressByCode(code);
        } else if (view == mLevelViews[3]) {
            mCurrentLevel = 3;
            int code = AddressModel.getInstance().getLevelCode(3, mCurrentAddress.id);
            mCurrentAddress = AddressModel.getInstance().getAddressByCode(code);
        }
        updateView(true);
    }

    /**
     * Reads the mAddressList field on every call, so updateView can swap the list without
     * replacing the adapter; item ids are positions.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAddressList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAddressList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Inflates a new row only when no recycled view is given.
                convertView = LayoutInflater.from(SelectAddressActivity.this).inflate(R.layout.item_address, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.item_address_title);
            name.setText(mAddressList.get(i).name);
            return convertView;
        }
    }
}
