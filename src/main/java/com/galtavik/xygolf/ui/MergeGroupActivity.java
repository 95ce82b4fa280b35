/*
 * Screen for building a group of players. Ten entries are shown in one grid, and tapping one
 * toggles it through the adapter. Each entry then left flagged is copied into merList, which the
 * second grid shows, up to four people. When the chosen-player adapter reports an entry, that
 * entry's flag is cleared in the full list.
 */
package com.galtavik.xygolf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组队功能
 */
public class MergeGroupActivity extends BaseActivity {

    private GridView group;
    private NoScrollGridView gridView;
    private MergeGroupAdapter adapter;
    private MergeChooesItemAdapter chooesItemAdapter;
    private List<MergeGroupMess> list = new ArrayList<>();
    /**
     * Chosen entries in tap order, shown by chooesItemAdapter; it goes back down to at most four
     * after each tap.
     */
    private List<MergeGroupMess> merList = new ArrayList<MergeGroupMess>();
    private MergeGroupMess mess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mergegroupactivity_layout);
        initView();
        initData();
    }

    /**
     * Fills the grid with ten new default entries that carry no data.
     */
    private void initData() {
        for (int i = 0; i < 10; i++) {
            MergeGroupMess mess = new MergeGroupMess();
            list.add(mess);
        }
    }

    //选择玩球人员的显示
    private void initView() {
        gridView = (NoScrollGridView) findViewById(R.id.mergeGroup_gridView);
        group = (GridView) findViewById(R.id.megerGroup_groupView);
        adapter = new MergeGroupAdapter(this, list);
        chooesItemAdapter = new MergeChooesItemAdapter(this, merList);
        group.setAdapter(adapter);
        gridView.setAdapter(chooesItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setItem(i);
                // The adapter has just updated the item, so its flag now tells whether the tap
                // selected or deselected it.
                MergeGroupMess temp = (MergeGroupMess) adapter.getItem(i);
                if (temp.isFalg()) {
                    merList.add(temp);
                    AddList(merList);
                    // A fifth pick is undone: AddList has already shown the limit toast and left
                    // the chosen grid as it was, so the newest entry is removed and unflagged, and
                    // the full grid is refreshed.
                    if (merList.size() > 4) {
                        merList.remove(merList.size() - 1);
                        temp.setFalg(false);
                        adapter.setData(list);
                    }
                } else {
                    //取消选中则从已选列表中移除
                    merList.remove(temp);
                    AddList(merList);
                }
            }
        });

        chooesItemAdapter.setIsContainListener(new MergeChooesItemAdapter.isContainListener() {
            @Override
            public void isContain(MergeGroupMess mess) {
                // Clears the flag on every entry equal to the reported one, then refreshes the
                // full grid; merList itself is not changed here.
                for (int m = 0; m < list.size(); m++) {
                    if (list.get(m).equals(mess)) {
                        list.get(m).setFalg(false);
                    }
                }
                adapter.setData(list);
            }
        });

    }

    /**
     * Updates the chosen grid only while the list holds four or fewer entries; with five, only the
     * limit toast is shown.
     */
    public void AddList(List<MergeGroupMess> lists) {
        if (lists.size() <= 4) {
            chooesItemAdapter.setData(lists);
            chooesItemAdapter.setData(lists);
            return;
        } else {
            Toast.makeText(MergeGroupActivity.this, "最大选择4人", Toast.LENGTH_LONG).show();
        }
    }
}
