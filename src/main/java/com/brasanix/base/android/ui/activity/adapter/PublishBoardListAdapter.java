/*
 * Lists board categories, one row per category, each row showing the category title above two
 * columns of board views. getView flattens the category's board tree into one list, then
 * getBoardView reuses or inflates the row and its holder, and the boards are dealt alternately
 * into the two columns. Both columns are cleared and refilled on every bind.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.PublishBoardListAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCBoardSortView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块列表
 */
public class PublishBoardListAdapter extends BaseAdapter {

    private List<BoardCategoryModel> boardCategoryList;

    private Context context;

    private LayoutInflater inflater;

    private MCResource resource;


    public List<BoardCategoryModel> getBoardCategoryList() {
        return boardCategoryList;
    }

    public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
        this.boardCategoryList = boardCategoryList;
    }

    /**
     * Keeps the given list by reference; getCount reads its size, so the list must not be null.
     */
    public PublishBoardListAdapter(Context context, List<BoardCategoryModel> boardCategoryList) {
        this.boardCategoryList = boardCategoryList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        resource = MCResource.getInstance(context);
    }

    @Override
    public int getCount() {
        return boardCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return boardCategoryList.get(position);
    }

    /**
     * The row id is simply the position, so ids shift if categories are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each first-level board contributes its non-null second-level boards, or itself when it has
     * none, and null entries at either level are skipped. For first-level boards A, with children
     * A1 and A2, and B, with none, the flattened list is A1, A2, B. A category with a null board
     * list yields a row showing only its title.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 板块分类
        BoardCategoryModel boardCategoryModel = boardCategoryList.get(position);

        // 板块列表
        List<BoardModel> boardList = new ArrayList<BoardModel>();

        // 一级板块列表
        List<BoardModel> firstBoardList = boardCategoryModel.getBoardList();

        // 遍历一级板块列表
        if (firstBoardList != null) {
            for (int i = 0; i < firstBoardList.size(); i++) {
                if (firstBoardList.get(i) != null) {

                    // 二级板块列表
                    List<BoardModel> secondBoardList = firstBoardList.get(i)
                            .getBoards();

                    // 如果二级板块的数量大于0个
                    if (secondBoardList != null && !secondBoardList.isEmpty()) {
                        for (int j = 0; j < secondBoardList.size(); j++) {
                            if (secondBoardList.get(j) != null) {
                                boardList.add(secondBoardList.get(j));
                            }
                        }
                    } else {
                        // 如果没有二级板块
                        boardList.add(firstBoardList.get(i));
                    }
                }
            }
        }

        // 获取板块item
        View boardView = getBoardView(convertView);

        // 获取板块item的holder
        PublishBoardListAdapterHolder holder = (PublishBoardListAdapterHolder) boardView
                .getTag();

        // 设置板块分类名称
        holder.getTitleText().setText(boardCategoryModel
                .getBoardCategoryName());

        // 清除LinearLayout子元素
        holder.getBox1().removeAllViews();
        // Both columns are emptied before refilling because a recycled row still holds the
        // previous category's board views.
        holder.getBox2().removeAllViews();

        // 遍历板块
        for (int k = 0; k < boardList.size(); k++) {

            // Even indexes go to the first column and odd ones to the second. With A1, A2, B the
            // first column gets A1 and B and the second gets A2, so the first column is never
            // shorter than the second and at most one longer.
            if (k % 2 == 0) {// 增加板块
                holder.getBox1().addView(
                        new MCBoardSortView(context, boardList.get(k)));
            } else {
                holder.getBox2().addView(
                        new MCBoardSortView(context, boardList.get(k)));
            }

        }

        return boardView;
    }

    /**
     * 获取板块item
     * @param convertView
     * @return
     */
    private View getBoardView(View convertView) {
        PublishBoardListAdapterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource
                    .getLayoutId("mc_forum_choose_board_sort_item"), null);

            holder = new PublishBoardListAdapterHolder();
            initPublishBoardListAdapterHolder(convertView, holder);
            convertView.setTag(holder);

        } else {
            holder = (PublishBoardListAdapterHolder) convertView.getTag();
        }

        // A recycled view without a holder tag is replaced by a freshly inflated row, so getView
        // always receives a view whose tag is a holder.
        if (holder == null) {
            convertView = inflater.inflate(resource
                    .getLayoutId("mc_forum_choose_board_sort_item"), null);

            holder = new PublishBoardListAdapterHolder();
            initPublishBoardListAdapterHolder(convertView, holder);
            convertView.setTag(holder);

        }

        return convertView;
    }

    /**
     * 获取视图
     * @param convertView
     * @param holder
     */
    private void initPublishBoardListAdapterHolder(View convertView,
                                                   PublishBoardListAdapterHolder holder) {

        // 板块标题
        holder.setTitleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_board_title")));

        // 第1列
        holder.setBox1((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_board_content_box1")));

        // 第2列
        holder.setBox2((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_board_content_box2")));
    }

}
